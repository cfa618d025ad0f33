/*
 * Static helpers for the SDK that keep no state of their own. The language is stored and read
 * through the GDAppInfo singleton. The web pay address is built from the logged-in user, the role
 * GDAppInfo saved for that user and the server code in GDSDK. The JSON, regex and orientation
 * helpers wrap single library calls.
 */
package com.gd.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.GDSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers for GDSDK and its screens (not com.gd.platform.util.GDUtil).
 */
public class GDUtil {
    /**
     * Stores the language the SDK screens and requests use from now on.
     */
    public static void setSwitchLanguage(Context context, String language) {
        GDAppInfo.getInstance().setLanguage(context, language);
    }

    /**
     * The language set by setSwitchLanguage, else the device language (as GDAppInfo reads it).
     */
    public static String getLanguage(Context context) {
        return GDAppInfo.getInstance().getLanguage(context);
    }

    /**
     * The web pay page for the item, with the user, server and role as query parameters (so the
     * result already holds a '?'). Null when no user is logged in.
     */
    public static String getWebPayUrl(Context context, String proItemId, String level, String extendData) {
        GDInfoUser user = GDLib.getInstance().getUserInfo(context);
        // The method ends here when the user id is missing or empty, before the role lookup that
        // is keyed by that id.
        if (user == null || user.getUserid() == null || user.getUserid().isEmpty()) {
            return null;
        }
        GDRoleIdInfo role = GDAppInfo.getInstance().getRoleInfo(context, user.getUserid());
        // LinkedHashMap keeps the insertion order, so gamecode is always first in the address and
        // extendData last.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
        query.put("userid", user.getUserid());
        query.put("servercode", GDSDK.sServerCode);
        query.put("roleid", role.getRoleId());
        query.put("proItemid", proItemId);
        query.put("level", level);
        query.put("extendData", extendData);
        StringBuilder url = new StringBuilder(GDConfig.GD_WEB_PAY).append('?');
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                // Null values, such as an unset server code, are sent as an empty parameter
                // ("servercode=") rather than the text "null".
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Only values are URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c". Keys are
                // written as they are, and every pair ends with '&'.
                url.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this is rethrown unchecked and
            // callers need not handle it.
            throw new IllegalStateException(e);
        }
        // This drops the '&' left by the last pair. The map always holds seven entries, so one is
        // always there, for example "...&extendData=x&" becomes "...&extendData=x".
        url.setLength(url.length() - 1);
        return url.toString();
    }

    /**
     * The object as JSON, for the PROXY_INTENT_DATA extra.
     */
    public static String toExtraJson(Object object) {
        return com.gd.platform.util.GDUtil.toExtraJson(object);
    }

    /**
     * The object as JSON with enums written by their toString (the enum name).
     */
    public static String toExtraJsonWithEnumToString(Object object) {
        return JSON.toJSONString(object, SerializerFeature.WriteEnumUsingToString);
    }

    /**
     * True when the whole input matches the regex; false for a null input.
     */
    public static boolean patternMatches(String regex, String input) {
        // The regex is compiled anew on each call. A null input returns before Pattern.matches is
        // reached.
        return input != null && Pattern.matches(regex, input);
    }

    /**
     * True when the activity is shown in landscape.
     */
    public static boolean isScreenChange(Activity activity) {
        // Portrait and undefined orientations both give false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
