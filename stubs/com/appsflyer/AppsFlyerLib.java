// Stand-in for the AppsFlyer SDK (com.appsflyer): init state, start count, the uninstall token
// and every logged event are kept in memory (getEvents) for runs and tests to read; the customer
// user id is not kept; nothing leaves the machine.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<Map.Entry<String, Map<String, Object>>> EVENTS = new CopyOnWriteArrayList<>();

    private volatile String devKey;
    private volatile int startCount;
    private volatile String uninstallToken;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The listener is kept by nobody: the stand-in has no attribution data to report. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        startCount++;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(eventName,
                eventValues == null ? new HashMap<>() : new HashMap<>(eventValues)));
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    /**
     * Empty here, whereas AppsFlyer stores the id and reports it with the launch and events sent
     * after it.
     */
    public void setCustomerUserId(String id) {
    }

    /** True once init was called with a dev key. */
    public boolean isInitialised() {
        return devKey != null;
    }

    /** How many times start was called. */
    public int getStartCount() {
        return startCount;
    }

    public String getUninstallToken() {
        return uninstallToken;
    }

    /** Every event logged in this process, oldest first: name → values. */
    public static List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return EVENTS;
    }
}
