/*
 * GDActiveInviteService passes the data field on success and the message otherwise.
 */
package com.gd.sdk.listener;

/**
 * Invitation rewards result.
 */
public interface GamedreamerInvitationRewardsListener {
    void onResult(boolean isSuccess, String rewards);
}
