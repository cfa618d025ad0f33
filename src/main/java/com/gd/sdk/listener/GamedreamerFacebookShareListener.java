/*
 * GDController strips the "error:" prefix before passing the message to onError.
 */
package com.gd.sdk.listener;

/**
 * Facebook share outcome.
 */
public interface GamedreamerFacebookShareListener {
    void onSuccess();
    void onCancel();
    void onError(String message);
}
