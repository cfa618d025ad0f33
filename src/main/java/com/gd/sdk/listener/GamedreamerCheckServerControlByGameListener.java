/*
 * GDController fills the three arguments from the JSON fields serverCode, state and notice.
 */
package com.gd.sdk.listener;

/**
 * Server check result when the game controls the server state.
 */
public interface GamedreamerCheckServerControlByGameListener {
    void onResult(String serverCode, int state, String notice);
}
