/*
 * Keeps FirebaseAnalytics behind a singleton and creates it lazily. logEvent calls init itself, so
 * the first event creates the instance. It then converts the value map into a Bundle.
 */
package com.gd.sdk.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * The SDK's use of Firebase Analytics: event logging.
 */
public class GDFirebaseAnalytics {
    private static final GDFirebaseAnalytics INSTANCE = new GDFirebaseAnalytics();
    private FirebaseAnalytics analytics;

    private GDFirebaseAnalytics() {
    }

    public static GDFirebaseAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so that first events racing on different threads create the instance only once.
     */
    public synchronized void init(Context context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * Logs the event with its values: whole numbers as long, other numbers as double, the rest as
     * text.
     */
    public void logEvent(Context context, String name, Map<String, Object> values) {
        init(context);
        Bundle bundle = new Bundle();
        // values must not be null; GDAD always passes a map, which is empty when there were no
        // values.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Example: point=5 (Integer) becomes long 5, 9.5 (Double) stays a double, and "9.99"
            // (String) stays text.
            if (value instanceof Integer || value instanceof Long) {
                bundle.putLong(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        analytics.logEvent(name, bundle);
    }
}
