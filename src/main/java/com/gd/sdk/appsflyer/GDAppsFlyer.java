/*
 * Thin layer over the AppsFlyer singleton. init starts tracking, and logEvent and
 * setCustomerUserId pass straight through. buildInviteLink asks AppsFlyer's share helper for an
 * invite URL and reports it asynchronously through the nested listener.
 */
package com.gd.sdk.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.gd.gdcore.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's use of AppsFlyer: start-up, event logging, user id and invite links.
 */
public class GDAppsFlyer {
    /**
     * Starts AppsFlyer with the dev key from string resource gd_af_dev_key (GDSDK runs it once).
     */
    public static void init(Context context) {
        // Uses the application context when there is one, so AppsFlyer is not handed a short-lived
        // Activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // init must come before start. The conversion listener argument is null, so no attribution
        // callbacks come back.
        AppsFlyerLib.getInstance().init(ResLoader.getString(app, "gd_af_dev_key"), null, app);
        AppsFlyerLib.getInstance().start(app);
    }

    public static void logEvent(Context context, String name, Map<String, Object> values) {
        AppsFlyerLib.getInstance().logEvent(context, name, values);
    }

    public static void setCustomerUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    /**
     * Builds an invite link carrying the inviter's user, server and role and the invite event.
     * The listener hears the link, or the failure message.
     */
    public static void buildInviteLink(Context context, String userId, String serverCode, String roleId,
                                       String roleName, String inviteEventKey, String inviteEventValue,
                                       String inviteChannel, String afId, final BuildInviteLinkListener listener) {
        LinkGenerator generator = ShareInviteHelper.generateInviteUrl(context);
        generator.setChannel(inviteChannel);
        generator.setReferrerCustomerId(userId);
        // The parameters are gathered first so null values can be skipped in one place.
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("servercode", serverCode);
        params.put("roleid", roleId);
        params.put("rolename", roleName);
        params.put("event_key", inviteEventKey);
        params.put("event_value", inviteEventValue);
        params.put("af_id", afId);
        // HashMap order is unspecified, so the parameter order in the link is not the order above.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                generator.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // A success always pairs the link with the message "success".
        generator.generateLink(context, new LinkGenerator.ResponseListener() {
            @Override
            public void onResponse(String link) {
                listener.onResult(true, link, "success");
            }

            @Override
            public void onResponseError(String error) {
                // On failure the URL is null and the message is AppsFlyer's error text.
                listener.onResult(false, null, error);
            }
        });
    }

    /**
     * Result callback for buildInviteLink, with the same shape as GamedreamerInviteLinkListener.
     */
    public interface BuildInviteLinkListener {
        void onResult(boolean isSuccess, String inviteUrl, String message);
    }
}
