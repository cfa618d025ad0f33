/*
 * Logs any object at debug level under tag GDSDK; null prints as null.
 */
package com.gd.platform.util;

import android.util.Log;

public class GDLog {

    public static void log(Object message) {
        Log.d("GDSDK", String.valueOf(message));
    }
}
