/*
 * Setting this in GDController drops any GamedreamerMemberBindListener set before.
 */
package com.gd.sdk.listener;

/**
 * Member center result: "close" or "logout".
 */
public interface GamedreamerMemberListener {
    void onResult(String result);
}
