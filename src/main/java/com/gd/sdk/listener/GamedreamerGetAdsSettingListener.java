/*
 * Two flags, named like the isChild and isShare fields of GDAdsSettings.
 */
package com.gd.sdk.listener;

/**
 * The saved ads choice.
 */
public interface GamedreamerGetAdsSettingListener {
    void onResult(boolean isChild, boolean isShare);
}
