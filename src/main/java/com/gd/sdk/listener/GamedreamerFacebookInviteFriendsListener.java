/*
 * GDController takes success and the invited field from the payload JSON.
 */
package com.gd.sdk.listener;

/**
 * Invited Facebook friends as JSON array text.
 */
public interface GamedreamerFacebookInviteFriendsListener {
    void onResult(boolean isSuccess, String invited);
}
