// Stand-in for the TapDB SDK (com.tapdb.sdk): the client id, user and every tracked event
// are kept in memory (getEvents) for runs and tests to read; nothing leaves the machine.
package com.tapdb.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TapDB {
    private static final List<Map.Entry<String, JSONObject>> EVENTS = new CopyOnWriteArrayList<>();
    private static volatile String clientId;
    private static volatile String userId;
    private static volatile int initCount;

    private TapDB() {
    }

    /**
     * context and channel are not used here; only the client id is kept, while the TapDB SDK uses
     * both when it starts.
     */
    public static void init(Context context, String clientId, String channel) {
        TapDB.clientId = clientId;
        initCount++;
    }

    public static void trackEvent(String name, JSONObject properties) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(name, properties == null ? new JSONObject() : properties));
    }

    public static void setUser(String userId) {
        TapDB.userId = userId;
    }

    public static String getClientId() {
        return clientId;
    }

    /** How many times init was called. */
    public static int getInitCount() {
        return initCount;
    }

    public static String getUserId() {
        return userId;
    }

    /** Every event tracked in this process, oldest first: name → properties. */
    public static List<Map.Entry<String, JSONObject>> getEvents() {
        return EVENTS;
    }
}
