/*
 * Same shape as GDAppsFlyer.BuildInviteLinkListener: a flag, the URL or null, and a message.
 */
package com.gd.sdk.listener;

/**
 * Result of building an invite link.
 */
public interface GamedreamerInviteLinkListener {
    void onResult(boolean isSuccess, String inviteUrl, String message);
}
