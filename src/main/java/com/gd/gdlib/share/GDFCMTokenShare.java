/*
 * Keeps one Firebase messaging token in its own private preferences file. A new token overwrites
 * the old one.
 */
package com.gd.gdlib.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the Firebase messaging token.
 */
public class GDFCMTokenShare {
    private static final String PREFS = "gd_fcm_token";
    private static final String KEY_TOKEN = "token";
    private final SharedPreferences sp;

    public GDFCMTokenShare(Context context) {
        // The preferences object is opened once, when the wrapper is built.
        sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(String token) {
        // Saving null removes the key, so get returns null afterwards.
        sp.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * The stored token, or null when none was received yet.
     */
    public String get() {
        return sp.getString(KEY_TOKEN, null);
    }
}
