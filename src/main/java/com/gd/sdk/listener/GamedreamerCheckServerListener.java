/*
 * GDController reads success and message from the check's JSON payload.
 */
package com.gd.sdk.listener;

/**
 * Result of checking the chosen server.
 */
public interface GamedreamerCheckServerListener {
    void onResult(boolean isSuccess, String message);
}
