/*
 * Single callback with no arguments: it signals completion and carries no result.
 */
package com.gd.sdk.listener;

/**
 * Called once the ads tip has been handled.
 */
public interface GamedreamerAdsTipWithCompletionListener {
    void onCallBack();
}
