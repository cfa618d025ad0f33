/*
 * Toast helpers whose paths all end in showToast, which posts itself to the main looper when
 * called from another thread. The debug variants read the SDK-debug flag from
 * GDDebugSharedPreferences on every call and show nothing while it is off.
 */
package com.gd.platform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.sp.GDDebugSharedPreferences;
import com.gd.gdlib.util.GDDebug;

import java.util.Map;

public class GDToast {

    /**
     * Shows the text; callable from any thread.
     */
    public static void showToast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // Re-enters showToast on the main thread, where the looper check then takes the first
            // branch.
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
        GDDebug.openDebug(context);
    }

    /**
     * A new preferences wrapper is built per call, so a changed flag applies to the next toast.
     */
    private static boolean isDebug(Context context) {
        return new GDDebugSharedPreferences(context).isSDKDebug();
    }

    public static void debugToast(Context context, String method) {
        if (isDebug(context)) {
            showToast(context, method);
        }
    }

    public static void debugToast(Context context, String method, Map<String, String> params) {
        if (isDebug(context)) {
            // Appends the map's toString after a single space.
            showToast(context, method + " " + params);
        }
    }
}
