/*
 * Reads game settings from string resources through ResLoader, using one instance shared by the
 * whole process. getInstance creates the instance on the first call and keeps the context from
 * that call. Each getter reads the resource again on every call, so only the context is cached.
 */
package com.gd.sdk.util;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.gd.gdcore.utils.ResLoader;

/**
 * Game settings read from string resources: screen orientation and game name.
 */
public class GDSDKConfig {
    private static GDSDKConfig sInstance;
    private final Context context;

    private GDSDKConfig(Context context) {
        // Keeping the application context stops the shared instance from holding an activity
        // alive. It falls back to the given context when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GDSDKConfig getInstance(Context context) {
        // Only the first caller's context is used; later contexts passed to getInstance are
        // ignored.
        if (sInstance == null) {
            sInstance = new GDSDKConfig(context);
        }
        return sInstance;
    }

    /**
     * gd_orientation as an ActivityInfo.SCREEN_ORIENTATION_* value: "portrait", "landscape",
     * "sensorPortrait", "sensorLandscape" or "sensor"; anything else is UNSPECIFIED.
     */
    public int getOrientation() {
        // A missing resource reads as "" (CoreTest checks this) and so gives UNSPECIFIED. Matching
        // is case-sensitive after trimming, so " landscape " matches but "Landscape" does not.
        switch (ResLoader.getString(context, "gd_orientation").trim()) {
            case "portrait":
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case "landscape":
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case "sensorPortrait":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case "sensorLandscape":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            case "sensor":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    public String getGameName() {
        return ResLoader.getString(context, "gd_game_name");
    }
}
