/*
 * Keeps the platform's per-install data. Everything except the user (held by GDLib) and binding
 * records (held in GDBindingUserRecordDb) is stored as strings or JSON in the private preferences
 * file "gd_app_info". Values sent with every request come from string resources, the package
 * version and the stored language. A single shared instance serves all callers.
 */
package com.gd.platform.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.platform.db.GDBindingUserRecordDb;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.dto.GDUserServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * What the platform knows about this install and its player: the stored user (kept by GDLib),
 * the chosen server, the role per user, the binding record, the saved accounts, and the values
 * every request sends (machine id, game code, platform, version, language).
 */
public class GDAppInfo {

    private static final GDAppInfo INSTANCE = new GDAppInfo();
    private static final String PREFS = "gd_app_info";
    private static final String KEY_SERVER = "server";
    /**
     * A prefix: each user's role is stored under "role_" plus the user id, so "42" uses the key
     * "role_42".
     */
    private static final String KEY_ROLE = "role_";
    private static final String KEY_RECORDS = "user_records";
    private static final String KEY_MACHINE_ID = "machine_id";
    private static final String KEY_LANGUAGE = "language";

    private GDAppInfo() {
    }

    public static GDAppInfo getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public GDInfoUser getUserInfo(Context context) {
        return GDLib.getInstance().getUserInfo(context);
    }

    public void saveUserInfo(Context context, GDInfoUser user) {
        GDLib.getInstance().saveUserInfo(context, user);
    }

    public void clearUserInfo(Context context) {
        GDLib.getInstance().clearUserInfo(context);
    }

    public GDUserServer getServer(Context context) {
        String json = prefs(context).getString(KEY_SERVER, null);
        // Returns null until a server has been chosen with saveServer.
        return json == null ? null : JSON.parseObject(json, GDUserServer.class);
    }

    public void saveServer(Context context, GDUserServer server) {
        prefs(context).edit().putString(KEY_SERVER, JSON.toJSONString(server)).apply();
    }

    public GDRoleIdInfo getRoleInfo(Context context, String userId) {
        String json = prefs(context).getString(KEY_ROLE + userId, null);
        // A user with no stored role gets a new, empty GDRoleIdInfo instead of null.
        return json == null ? new GDRoleIdInfo() : JSON.parseObject(json, GDRoleIdInfo.class);
    }

    public void saveRoleInfo(Context context, String userId, GDRoleIdInfo role) {
        prefs(context).edit().putString(KEY_ROLE + userId, JSON.toJSONString(role)).apply();
    }

    public GDBindingUserRecord getUserBindingAccount(Context context, String userId) {
        // A null user id returns null without opening the database.
        if (userId == null) {
            return null;
        }
        return new GDBindingUserRecordDb(context).query(userId);
    }

    /**
     * Merges the record into the stored one for its user id (accounts it leaves out are kept).
     * loginType is the login type of the user the record belongs to; the store does not need it.
     */
    public void saveUserBindingAccount(Context context, int loginType, GDBindingUserRecord record) {
        new GDBindingUserRecordDb(context).save(record);
    }

    /**
     * Saved accounts, most recent first.
     */
    public List<GDUserRecordInfo> getUserRecords(Context context) {
        String json = prefs(context).getString(KEY_RECORDS, null);
        // Each read returns a new list, so callers such as the login screen can filter it without
        // changing what is stored.
        List<GDUserRecordInfo> list = json == null ? null : JSON.parseArray(json, GDUserRecordInfo.class);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Puts the account first, replacing an earlier entry with the same user id.
     */
    public void saveUserRecord(Context context, GDUserRecordInfo info) {
        List<GDUserRecordInfo> list = getUserRecords(context);
        // For example, saving B into [A, B, C] gives [B, A, C]. Records with a null id are never
        // matched, so they are not replaced.
        list.removeIf(r -> r.getUserId() != null && r.getUserId().equals(info.getUserId()));
        list.add(0, info);
        prefs(context).edit().putString(KEY_RECORDS, JSON.toJSONString(list)).apply();
    }

    public void deleteUserRecord(Context context, String userId) {
        List<GDUserRecordInfo> list = getUserRecords(context);
        // Storage is rewritten only when an entry was actually removed.
        if (list.removeIf(r -> r.getUserId() != null && r.getUserId().equals(userId))) {
            prefs(context).edit().putString(KEY_RECORDS, JSON.toJSONString(list)).apply();
        }
    }

    /**
     * A random id made on first use and kept for this install.
     */
    public synchronized String getMachineID(Context context) {
        // Synchronized so that two first calls on different threads cannot both generate and store
        // different ids. apply updates the in-memory values at once, so the next read sees the
        // saved id.
        String id = prefs(context).getString(KEY_MACHINE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_MACHINE_ID, id).apply();
        }
        return id;
    }

    public String getGameCode(Context context) {
        return ResLoader.getString(context, "gd_game_code");
    }

    public String getPlatform(Context context) {
        return ResLoader.getString(context, "gd_platform");
    }

    @SuppressWarnings("deprecation")
    public String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "0" if the package manager does not know this app's own package.
            return "0";
        }
    }

    public void setLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * The language set through gamedreamerSwitchLanguage, else the device's language tag.
     */
    public String getLanguage(Context context) {
        String language = prefs(context).getString(KEY_LANGUAGE, null);
        // An empty stored value counts as unset. For example, with nothing stored on a US English
        // device this returns "en-US".
        return language == null || language.isEmpty() ? Locale.getDefault().toLanguageTag() : language;
    }

    public String getHostLineId(Context context) {
        return ResLoader.getString(context, "gd_line_channel_id");
    }
}
