/*
 * GDController strips the "Fail:" prefix from failure payloads before calling.
 */
package com.gd.sdk.listener;

/**
 * Store prices as JSON, or the failure message.
 */
public interface GamedreamerLocalInfoListener {
    void onResult(boolean isSuccess, String result);
}
