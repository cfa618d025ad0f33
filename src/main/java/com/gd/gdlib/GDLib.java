/*
 * A lazily created singleton that saves the logged-in user as one JSON string in a private
 * preferences file and reads it back. The Context is passed to each call rather than stored, so
 * the singleton holds no reference to it. getConfigSP gives access to a separate preferences file.
 */
package com.gd.gdlib;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.sp.GDConfigSharedPreferences;

/**
 * Holds the logged-in user (as JSON in SharedPreferences) and gives access to the platform config.
 */
public class GDLib {
    private static final String PREFS = "gd_lib_user";
    private static final String KEY_USER = "user_info";
    /**
     * Created on first getInstance; the synchronized getter prevents two instances.
     */
    private static GDLib instance;

    private GDLib() {
    }

    public static synchronized GDLib getInstance() {
        if (instance == null) {
            instance = new GDLib();
        }
        return instance;
    }

    /**
     * Each call reopens the same named file; Android caches the SharedPreferences object per name.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public GDInfoUser getUserInfo(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // Fastjson fills the bean through its setters. Fields missing from the stored JSON keep
        // their defaults (null or 0).
        return json == null ? null : JSON.parseObject(json, GDInfoUser.class);
    }

    public void saveUserInfo(Context context, GDInfoUser user) {
        // apply writes to disk in the background, but a getUserInfo right after it already sees
        // the new value.
        prefs(context).edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
    }

    public void clearUserInfo(Context context) {
        // Removing the key makes getUserInfo return null again.
        prefs(context).edit().remove(KEY_USER).apply();
    }

    /**
     * A new wrapper on each call, but all of them share one preferences file, so values written
     * through one are seen by the others.
     */
    public GDConfigSharedPreferences getConfigSP(Context context) {
        return new GDConfigSharedPreferences(context);
    }
}
