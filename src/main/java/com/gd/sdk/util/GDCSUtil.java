package com.gd.sdk.util;

import android.content.Context;

/**
 * Customer-service entry handed to the game by GDSDK.gamedreamerCs.
 */
public class GDCSUtil {
    private final Context context;

    public GDCSUtil(Context context) {
        this.context = context;
    }
}
