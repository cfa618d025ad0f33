/*
 * No argument is passed, so no review outcome reaches the game.
 */
package com.gd.sdk.listener;

/**
 * Called once the app review flow has ended.
 */
public interface GamedreamerCommentListener {
    void onFinish();
}
