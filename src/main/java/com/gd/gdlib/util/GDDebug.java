/*
 * Does nothing unless the SDK debug switch has been turned on, which openDebug does. Once on,
 * debug writes to Logcat, and debugs also saves each SDK call and its parameters through
 * GDDebugSharedPreferences. The switch is stored, so it stays on across launches.
 */
package com.gd.gdlib.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gd.gdlib.sp.GDDebugSharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Integration-debug logging, active only after openDebug.
 */
public class GDDebug {
    private static final String TAG = "GDDebug";

    public static void debug(Context context, String msg) {
        // The switch is read from preferences on every call, so a change takes effect at once.
        if (new GDDebugSharedPreferences(context).isSDKDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * Records a call of an SDK method; each pair is {name, value}. The values are stored as one
     * JSON object, or "" when there are none.
     */
    public static void debugs(Context context, String sdkMethodName, Object[]... nameValuePairs) {
        // One preferences wrapper is used both for the check and for saving the record.
        GDDebugSharedPreferences sp = new GDDebugSharedPreferences(context);
        if (!sp.isSDKDebug()) {
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        for (Object[] pair : nameValuePairs) {
            // Each pair needs at least two elements. A repeated name keeps its first position but
            // takes the later value.
            params.put(String.valueOf(pair[0]), pair[1]);
        }
        // With no pairs the record's params are empty text rather than "{}".
        String json = params.isEmpty() ? "" : JSON.toJSONString(params);
        sp.addDebugChild(sdkMethodName, json);
        Log.d(TAG, sdkMethodName + " " + json);
    }

    public static void openDebug(Context context) {
        // Only turns debugging on; nothing here turns it off.
        new GDDebugSharedPreferences(context).setSDKDebug(true);
    }
}
