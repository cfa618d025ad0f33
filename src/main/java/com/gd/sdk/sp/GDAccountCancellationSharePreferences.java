/*
 * Two independent flags in one private preferences file, each written with apply and read with its
 * own default.
 */
package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which account button the member center shows: cancellation (default) or release.
 */
public class GDAccountCancellationSharePreferences {
    private static final String NAME = "gd_account_cancellation";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveIsCancel(Context context, boolean isCancel) {
        sp(context).edit().putBoolean("isCancel", isCancel).apply();
    }

    public static void saveIsRelease(Context context, boolean isRelease) {
        sp(context).edit().putBoolean("isRelease", isRelease).apply();
    }

    public static boolean showCancel(Context context) {
        // Defaults to true, so the cancellation button shows until it is saved as false.
        return sp(context).getBoolean("isCancel", true);
    }

    public static boolean showRelease(Context context) {
        // Defaults to false, so release shows only after it is saved as true.
        return sp(context).getBoolean("isRelease", false);
    }
}
