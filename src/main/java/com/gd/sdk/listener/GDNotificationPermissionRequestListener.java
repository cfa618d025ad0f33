/*
 * GDController calls onGranted for the payload "granted" and onDenied for anything else.
 */
package com.gd.sdk.listener;

/**
 * Outcome of the notification permission request.
 */
public interface GDNotificationPermissionRequestListener {
    void onGranted();
    void onDenied();
}
