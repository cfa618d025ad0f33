/*
 * Each instance opens the private gd_user_sp file. setTimesTamp overwrites the single timestamp
 * key and writes it in the background through apply().
 */
package com.gd.platform.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the timestamp of the last signed login request.
 */
public class GDUserSharedPreferences {

    private final SharedPreferences prefs;

    public GDUserSharedPreferences(Context context) {
        prefs = context.getSharedPreferences("gd_user_sp", Context.MODE_PRIVATE);
    }

    public void setTimesTamp(String timestamp) {
        prefs.edit().putString("timestamp", timestamp).apply();
    }
}
