/*
 * GDController reads success and message from the start payload JSON.
 */
package com.gd.sdk.listener;

/**
 * Result of the start flow (version check).
 */
public interface GamedreamerStartListener {
    void onResult(boolean isSuccess, String message);
}
