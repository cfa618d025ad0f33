/*
 * Read-only access to one string in a private preferences file, opened once in the constructor.
 */
package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Extra Facebook read permissions to ask for at login, comma separated.
 */
public class GDFacebookPermissionSharedPreferences {
    private final SharedPreferences sp;

    public GDFacebookPermissionSharedPreferences(Context context) {
        sp = context.getSharedPreferences("gd_facebook_permission", Context.MODE_PRIVATE);
    }

    /**
     * Null when none were saved.
     */
    public String getFacebookPermission() {
        // Returned as stored, commas included; it is not split here.
        return sp.getString("permission", null);
    }
}
