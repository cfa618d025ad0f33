/*
 * Posts the current user id and a server code to the platform's invite rewards endpoint and passes
 * the outcome to the game's listener kept on GDSDK. Every path, including a missing user and a
 * network failure, ends in answer(). answer() does nothing when the game set no listener.
 */
package com.gd.sdk.appsflyer.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.gdcore.core.GDPostBean;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.action.GDAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.GDSDK;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the platform for the rewards the current user's invitations earned on the server (the
 * players that came with the user's invite links there) and answers
 * GDSDK.sInvitationRewardsListener with the answer's data, or the failure message.
 */
public class GDActiveInviteService {
    /**
     * Request code that tags this post; GDAction hands it back to the callbacks.
     */
    private static final int REQUEST_INVITE_REWARDS = 801;

    public static void startActionReward(final Context context, String serverCode) {
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        // Without a user id no request is made, and the game hears a failure with a localized
        // parameter error.
        if (user == null || user.getUserid() == null) {
            answer(false, ResLoader.getString(context, "gd_params_error_user"));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", user.getUserid());
        params.put("servercode", serverCode);
        GDPostBean bean = new GDPostBean(GDConfig.GD_INVITE_REWARDS, REQUEST_INVITE_REWARDS, params);
        // The loading indicator is off; the callbacks below decide what the game hears.
        bean.setShowLoading(false);
        bean.setHandlerError(false);
        new GDAction(context) {
            @Override
            public void jsonRequestHandle(JSONObject json, int requestCode, int code, GDPostBean postBean) {
                // default_code marks success and passes the data field; any other code passes the
                // message field. optString yields an empty string for a missing field.
                answer(code == default_code, json.optString(code == default_code ? "data" : "message"));
            }

            @Override
            public void requestFailed(VolleyError error, int requestCode, GDPostBean postBean) {
                answer(false, ResLoader.getString(context, "gd_network_fail"));
            }
        }.jsonRequest(bean);
    }

    /**
     * Answers the listener the game gave to gamedreamerInvitationRewards.
     */
    private static void answer(boolean isSuccess, String rewards) {
        if (GDSDK.sInvitationRewardsListener != null) {
            GDSDK.sInvitationRewardsListener.onResult(isSuccess, rewards);
        }
    }
}
