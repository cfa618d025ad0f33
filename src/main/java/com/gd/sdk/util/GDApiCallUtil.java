/*
 * Process-wide guard against repeated SDK calls. The public is...Call flags are plain fields that
 * callers set and clear, and GDController clears several of them when a screen answers. The
 * check...ReplyCall methods all go through isReplyCall. isReplyCall tests and records in one
 * synchronized step against a shared map of last accepted times, keyed by method name.
 */
package com.gd.sdk.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards against repeated SDK calls: flags for calls that stay open until their screen answers,
 * and short-window checks for calls that may be repeated once the window has passed.
 */
public class GDApiCallUtil {
    /**
     * A repeat within this many milliseconds of the last accepted call is blocked.
     */
    public static final long REPLY_WINDOW_MS = 1000;

    private static final GDApiCallUtil INSTANCE = new GDApiCallUtil();

    /**
     * These are unsynchronized public fields; of them, GDController resets only the login, bind,
     * server check and server list flags.
     */
    public boolean isStartCall;
    public boolean isLoginCall;
    public boolean isBindCall;
    public boolean isCheckServerCall;
    public boolean isServerListCall;
    public boolean isInvitationRewardsCall;
    public boolean isInviteLinkCall;
    public boolean isAppReviewCall;

    /**
     * Blocked calls do not update their entry, so the window always runs from the last accepted
     * call.
     */
    private final Map<String, Long> lastCalls = new HashMap<>();

    private GDApiCallUtil() {
    }

    public static GDApiCallUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True (blocked) while the last accepted call of this kind is less than the window ago;
     * otherwise records this call and returns false.
     */
    private synchronized boolean isReplyCall(String method) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so a clock
        // change cannot open or close the window.
        long now = SystemClock.elapsedRealtime();
        Long last = lastCalls.get(method);
        // Example: for calls at 0, 600 and 1200 ms, 600 is blocked and 1200 is accepted, because
        // 1200 - 0 is not below 1000.
        if (last != null && now - last < REPLY_WINDOW_MS) {
            return true;
        }
        lastCalls.put(method, now);
        return false;
    }

    public boolean checkCheckServerReplyCall() {
        return isReplyCall("checkServer");
    }

    public boolean checkMemberCenterReplyCall() {
        return isReplyCall("memberCenter");
    }

    public boolean checkPayReplyCall() {
        return isReplyCall("pay");
    }

    public boolean checkSinglePayReplyCall() {
        return isReplyCall("singlePay");
    }

    public boolean checkWebPayReplyCall() {
        return isReplyCall("webPay");
    }

    public boolean checkFacebookShareUrlReplyCall() {
        return isReplyCall("facebookShareUrl");
    }

    public boolean checkLineShareReplyCall() {
        return isReplyCall("lineShare");
    }

    public boolean checkFacebookShareImageReplyCall() {
        return isReplyCall("facebookShareImage");
    }

    public boolean checkStartGameForEventRecordedCall() {
        return isReplyCall("startGameForEventRecorded");
    }

    public boolean checkWhatsAppReplyCall() {
        return isReplyCall("whatsApp");
    }
}
