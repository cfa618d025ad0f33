// Stand-in for Firebase Analytics (com.google.firebase.analytics): logged events are kept in memory
// (getEvents) for runs and tests to read; nothing leaves the machine.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Map.Entry<String, Bundle>> EVENTS = new CopyOnWriteArrayList<>();

    private static volatile int instanceCount;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        instanceCount++;
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Names and params are not checked here, while Firebase does not log events whose names
        // break its naming rules.
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /** How many times getInstance was called. */
    public static int getInstanceCount() {
        return instanceCount;
    }

    /** Every event logged in this process, oldest first: name → params. */
    public static List<Map.Entry<String, Bundle>> getEvents() {
        return EVENTS;
    }
}
