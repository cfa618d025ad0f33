/*
 * GDController reads success and url from the payload JSON before calling.
 */
package com.gd.sdk.listener;

/**
 * Facebook avatar URL.
 */
public interface GamedreamerGetPicUrlListener {
    void onResult(boolean isSuccess, String url);
}
