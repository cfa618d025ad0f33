package com.gd.sdk.appsflyer.service;

import android.content.Context;

import com.gd.sdk.GDSDK;

/**
 * Claims the invitation rewards of the current role and answers GDSDK.sInvitationRewardsListener.
 */
public class GDActiveInviteService {

    public static void startActionReward(Context context, String serverCode) {
        if (GDSDK.sInvitationRewardsListener != null) {
            GDSDK.sInvitationRewardsListener.onResult(false, "not available");
        }
    }
}
