package com.gd.platform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gd.gdcore.utils.ResLoader;

import java.util.Map;

public class GDToast {

    private static final String PREFS = "gd_toast";
    private static final String KEY_DEBUG = "debug";

    /**
     * Shows the text; callable from any thread.
     */
    public static void showToast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, text));
        }
    }

    /**
     * Shows the string resource with this name.
     */
    public static void showFastToast(Context context, String resName) {
        showToast(context, ResLoader.getString(context, resName));
    }

    /**
     * Turns on the debug toasts for this install.
     */
    public static void openDebug(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DEBUG, true).apply();
    }

    private static boolean isDebug(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DEBUG, false);
    }

    public static void debugToast(Context context, String method) {
        if (isDebug(context)) {
            showToast(context, method);
        }
    }

    public static void debugToast(Context context, String method, Map<String, String> params) {
        if (isDebug(context)) {
            showToast(context, method + " " + params);
        }
    }
}
