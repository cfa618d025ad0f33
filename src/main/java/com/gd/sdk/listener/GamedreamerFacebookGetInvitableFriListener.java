/*
 * GDController takes success and the friends field from the payload JSON.
 */
package com.gd.sdk.listener;

/**
 * Facebook friend list as JSON array text.
 */
public interface GamedreamerFacebookGetInvitableFriListener {
    void onResult(boolean isSuccess, String friends);
}
