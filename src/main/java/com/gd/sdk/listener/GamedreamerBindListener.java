/*
 * GDController passes the bind payload through unchanged as the result string.
 */
package com.gd.sdk.listener;

/**
 * Bind center result: a JSON {"status","bindType"} or "close".
 */
public interface GamedreamerBindListener {
    void onResult(String result);
}
