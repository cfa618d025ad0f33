/*
 * Sends error messages to Logcat under one fixed tag. String.valueOf turns a null message into the
 * text "null".
 */
package com.gd.gdcore.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GDSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
