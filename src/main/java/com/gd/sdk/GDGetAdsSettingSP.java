/*
 * Wraps the private gd_ads_setting preferences file. The three user choices are read and written
 * together as one GDAdsSettings, while the tip switch is a separate key with its own default.
 */
package com.gd.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.gd.sdk.dto.GDAdsSettings;

/**
 * Stores the ads tip choice and whether the tip is to be shown at all.
 */
public class GDGetAdsSettingSP {
    private final SharedPreferences sp;

    public GDGetAdsSettingSP(Context context) {
        sp = context.getSharedPreferences("gd_ads_setting", Context.MODE_PRIVATE);
    }

    /**
     * Never null: before any choice it is not-child, no sharing, not shown.
     */
    public GDAdsSettings getSettings() {
        return new GDAdsSettings(sp.getBoolean("isChild", false), sp.getBoolean("isShare", false),
                sp.getBoolean("isShow", false));
    }

    public void saveAdsSettings(GDAdsSettings settings) {
        // apply writes to disk asynchronously, but a getSettings call right after already sees the
        // new values in memory.
        sp.edit().putBoolean("isChild", settings.isChild).putBoolean("isShare", settings.isShare)
                .putBoolean("isShow", settings.isShow).apply();
    }

    /**
     * The platform's switch for the ads tip (on until the version check turns it off).
     */
    public boolean getIsShowTip() {
        // Defaults to true, unlike the three choices, which default to false.
        return sp.getBoolean("isShowTip", true);
    }

    public void setIsShowTip(boolean isShowTip) {
        sp.edit().putBoolean("isShowTip", isShowTip).apply();
    }
}
