/*
 * Static wrapper over TapDB. init registers the configured client id under a fixed channel, and
 * the event and user calls pass straight through.
 */
package com.gd.sdk.tapdb;

import android.content.Context;

import com.gd.gdcore.utils.ResLoader;
import com.tapdb.sdk.TapDB;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's use of TapDB: start-up, user id and event tracking.
 */
public class GDTapDB {
    private static final String CHANNEL = "google_play";

    /**
     * Starts TapDB with the client id from string resource gd_tapdb_client_id (GDSDK runs it once).
     */
    public static void init(Context context) {
        TapDB.init(context, ResLoader.getString(context, "gd_tapdb_client_id"), CHANNEL);
    }

    public static void trackEvent(String name, Map<String, Object> values) {
        // new JSONObject(Map) copies the entries into JSON; GDAD hands over a map already free of
        // nulls.
        TapDB.trackEvent(name, new JSONObject(values));
    }

    public static void setUser(String userId) {
        TapDB.setUser(userId);
    }
}
