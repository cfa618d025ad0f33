/*
 * Static facade that the game calls for the SDK's flows: start-up, login, binding, server checks,
 * payments, sharing, invites, reviews, event tracking and lifecycle forwarding. Most entry points
 * first return on a null context. Many then refuse repeats through flags or checks on the
 * GDApiCallUtil singleton. They register the caller's listener and the current context on the
 * GDController singleton, then start an activity or service that does the work, so results arrive
 * later through those listeners rather than as return values. Request data reaches the launched
 * screen under the extra key "PROXY_INTENT_DATA". The server code captured during a server check
 * is held statically, and the invitation entry points need it.
 */
package com.gd.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.gdlib.invite.GDFacebookInviteFrisContent;
import com.gd.gdlib.invite.GDGetFBFriendsMode;
import com.gd.gdlib.share.GDShareFacebookContent;
import com.gd.gdlib.sp.GDDebugSharedPreferences;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.activity.GdCheckUserServerActivity;
import com.gd.platform.activity.GdFacebookGetInvitableFriActivity;
import com.gd.platform.activity.GdFacebookGetPicUrlActivity;
import com.gd.platform.activity.GdFacebookInviteFriendsActivity;
import com.gd.platform.activity.GdFacebookShareActivity;
import com.gd.platform.activity.GdMemberCenterActivity;
import com.gd.platform.activity.GdNewBindActivity;
import com.gd.platform.activity.GdNotificationPermissionRequestActivity;
import com.gd.platform.activity.GdPayActivity;
import com.gd.platform.activity.GdSdkLoginActivity;
import com.gd.platform.activity.GdServerActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDAdsSettingDialog;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.pay.billingv3.service.PayMainServices;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.pay.billingv3.service.PreRegistrationRewardsService;
import com.gd.platform.pay.billingv3.service.SkuDetailServices;
import com.gd.platform.util.GDDomains;
import com.gd.platform.util.GDToast;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.activity.GdFacebookImageShareActivity;
import com.gd.sdk.activity.GdMediaPlayerActivity;
import com.gd.sdk.activity.GdWPActivity;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.appsflyer.GDAppsFlyer;
import com.gd.sdk.appsflyer.service.GDActiveInviteService;
import com.gd.sdk.dto.GDAdsSettings;
import com.gd.sdk.firebase.analytics.GDFirebaseAnalytics;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.GamedreamerAdsTipWithCompletionListener;
import com.gd.sdk.listener.GamedreamerBindListener;
import com.gd.sdk.listener.GamedreamerCheckServerControlByGameListener;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerCommentListener;
import com.gd.sdk.listener.GamedreamerFacebookGetInvitableFriListener;
import com.gd.sdk.listener.GamedreamerFacebookInviteFriendsListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerGetAdsSettingListener;
import com.gd.sdk.listener.GamedreamerGetBindDataListener;
import com.gd.sdk.listener.GamedreamerGetPicUrlListener;
import com.gd.sdk.listener.GamedreamerInvitationRewardsListener;
import com.gd.sdk.listener.GamedreamerInviteLinkListener;
import com.gd.sdk.listener.GamedreamerLocalInfoListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberBindListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerPayResultAndFinishListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.sp.GDCommentOnSharePreferences;
import com.gd.sdk.tapdb.GDTapDB;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDCSUtil;
import com.gd.sdk.util.GDController;
import com.gd.sdk.util.GDUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDSDK {
    public static final String SESSION_ID_ACTION = "com.gd.session.action";
    private static final String TAG = "GDSDK";
    /**
     * Guards the one-time ad and analytics setup. It is set only after every initialiser has
     * returned, so an exception part-way leaves it false and the next call runs the setup again.
     */
    private static boolean sIsADInit = false;
    /**
     * Taken from the "serverCode" entry of the map passed to either server check, and may become
     * null if that entry is absent. It is read when recording game start, and the
     * invitation-reward and invite-link entry points throw NullPointerException while it is null.
     */
    public static String sServerCode;
    public static String sServerName;
    /**
     * Bitmap handed to the image share activity through this static field instead of an intent
     * extra. It is assigned just before that activity is started.
     */
    public static Bitmap sFacebookShareBitmap;
    /**
     * Stored by the invitation-rewards entry point just before the reward service starts; nothing
     * in this class calls it.
     */
    public static GamedreamerInvitationRewardsListener sInvitationRewardsListener;

    /**
     * 廣告初始化，只執行一次
     */
    public static void gamedreamerADInit(Context context) {
        Log.i(TAG, "gamedreamerADInit() called with: context = [" + context + "]");
        if (null == context) return;
        // Calls after the first complete run do nothing, so the start entry point can call this
        // again without re-running the initialisers.
        if (!sIsADInit) {
            GDDebug.debugs(context, "gamedreamerADInit");
            GDDomains.setUrl(context);
            GDAppsFlyer.init(context);
            GDTapDB.init(context);
            GDFirebaseAnalytics.getInstance().init(context);
            // Facebook SDK debug output and app-event logging are switched on whenever the setup
            // runs, with no build or config check.
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            sIsADInit = true;
        }
    }

    /**
     * 開始接口
     */
    public static void gamedreamerStart(Context context, GamedreamerStartListener listener) {
        Log.i(TAG, "gamedreamerStart() called with: context = [" + context + "]");
        if (null == context) return;

        // Makes start one-shot for the process: the flag is set before any work and this class
        // never clears it, so a second call only logs a warning.
        if (GDApiCallUtil.getInstance().isStartCall) {
            Log.w(TAG, "gamedreamerStart: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isStartCall = true;

        //預加載屬性
        GDDomains.initUrl(context);
        //廣告初始化
        gamedreamerADInit(context);

        /* 設置回調 */
        GDController.getInstance().setGamedreamerStartListener(listener);
        // The listener and context are stored on the controller singleton, not put into the
        // intent; the launched screen receives no extras.
        GDController.getInstance().setCurrentContext(context);

        // Defaults to 0, so a missing or non-numeric resource falls through to the version-check
        // screen. For example, "1" shows the media player first, while "0" or "abc" goes straight
        // to version check.
        int playMedia = 0;

        try {
            playMedia = Integer.parseInt(ResLoader.getString(context, "gd_is_play_media"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the exact value 1 selects the media player; any other number, such as 2, also opens
        // the version-check screen.
        if (playMedia == 1) {
            launchActivity(context, GdMediaPlayerActivity.class);
        } else {
            launchActivity(context, GdCheckVersionActivity.class);
        }
    }

    /**
     * 獲取設備ID
     */
    public static String gamedreamerGetMachineID(Context context) {
        return GDAppInfo.getInstance().getMachineID(context);
    }

    /**
     * 登錄接口
     */
    public static void gamedreamerLogin(final Context context, GamedreamerLoginListener listener) {
        Log.i(TAG, "gamedreamerLogin() called with: context = [" + context + "]");
        if (null == context) return;

        // Same one-shot pattern as start: the flag is set before the login screen launches, and
        // this class never clears it.
        if (GDApiCallUtil.getInstance().isLoginCall) {
            Log.w(TAG, "gamedreamerLogin: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isLoginCall = true;

        GDController.getInstance().setGamedreamerLoginListener(listener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdSdkLoginActivity.class);
    }

    /**
     * 切換語言
     */
    public static void gamedreamerSwitchLanguage(Context context, String switchLanguage) {
        Log.i(TAG, "gamedreamerSwitchLanguage() called with: context = [" + context + "]");
        if (null == context) return;
        // Only stores the requested language. There is no repeat guard, no listener and no screen
        // launch.
        GDUtil.setSwitchLanguage(context, switchLanguage);
    }

    /**
     * 綁定接口
     */
    public static void gamedreamerBind(final Context context, final String[] bindString, GamedreamerBindListener listener) {
        Log.i(TAG, "gamedreamerBind() called with: context = [" + context + "]");
        if (null == context) return;

        // The flag is set before validation and cleared again only when the requested bind methods
        // are rejected, so an unsupported request can be retried at once.
        if (GDApiCallUtil.getInstance().isBindCall) {
            Log.w(TAG, "gamedreamerBind:  重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isBindCall = true;

        GDDebug.debug(context, "gamedreamerBind:" + Arrays.toString(bindString));

        GDController.getInstance().setGamedreamerBindListener(listener);
        GDController.getInstance().setCurrentContext(context);

        // Validation compares the requested methods with the comma-separated login types held in
        // the config preferences; see isSupportedBind.
        boolean isSupported = isSupportedBind(context, bindString);


        if (!isSupported) {
            GDApiCallUtil.getInstance().isBindCall = false;
            // An empty array shows the failure text followed by "null", while a non-empty one
            // shows its contents, e.g. "[line]".
            if (bindString.length == 0) {
                GDToast.showToast(context, ResLoader.getString(context, "gd_bind_center_fail") + "null");
                GDDebug.debug(context, "不支持的绑定方式：null");
            } else {
                GDToast.showToast(context, ResLoader.getString(context, "gd_bind_center_fail") + Arrays.toString(bindString));
                GDDebug.debug(context, "不支持的绑定方式：" + Arrays.toString(bindString));
            }
        } else {
            // The requested methods travel as a String[] extra under the shared key.
            launchActivity(context, GdNewBindActivity.class, bindString);
        }
    }

    /**
     * Returns true when at least one requested bind method is enabled in the login-type config,
     * with phone and email both mapped to the config entry "account". A request containing "all"
     * is accepted without any config check, and an empty array is always rejected. Example: config
     * "fb,account" with ["phone"] gives true through isPhone, ["line"] gives false, and
     * ["line","all"] gives true.
     */
    private static boolean isSupportedBind(Context context, String[] bindList) {
        String loginTypeString = GDLib.getInstance().getConfigSP(context).getLoginType();
        // Splits on commas without trimming, so "fb, google" yields " google", which does not
        // match "google".
        String[] loginTypeArray = loginTypeString.split(",");
        //loginTypeList [fb,account] type 從API取得SDK所有接入登入方式
        List<String> loginTypeList = new ArrayList<>(Arrays.asList(loginTypeArray));
        boolean isLine = (Arrays.asList(bindList).contains("line") && loginTypeList.contains("line"));
        boolean isFacebook = (Arrays.asList(bindList).contains("fb") && loginTypeList.contains("fb"));
        boolean isGoogle = (Arrays.asList(bindList).contains("google") && loginTypeList.contains("google"));
        boolean isTwitter = (Arrays.asList(bindList).contains("twitter") && loginTypeList.contains("twitter"));
        boolean isApple = (Arrays.asList(bindList).contains("apple") && loginTypeList.contains("apple"));
        boolean isWhatsApp = (Arrays.asList(bindList).contains("whatsapp") && loginTypeList.contains("whatsapp"));
        boolean isPhone = (Arrays.asList(bindList).contains("phone") && loginTypeList.contains("account"));
        boolean isEmail = (Arrays.asList(bindList).contains("email") && loginTypeList.contains("account"));
        // The per-method flags above are computed first, but they are consulted only when the
        // array is non-empty and lacks "all".
        if (bindList.length > 0) {
            if (Arrays.asList(bindList).contains("all")) {
                return true;
            } else {
                if (!isPhone && !isEmail && !isLine && !isFacebook && !isApple && !isGoogle && !isWhatsApp && !isTwitter) {
                    return false;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 檢查角色所選服
     */
    public static void gamedreamerCheckServer(final Context context, final HashMap<String, String> paramsMap, GamedreamerCheckServerListener listener) {
        Log.i(TAG, "gamedreamerCheckServer() called with: context = [" + context + "]");
        if (null == context) return;

        // This overload guards through checkCheckServerReplyCall, while the game-controlled
        // overload tests the isCheckServerCall flag directly. launchCheckUserServerActivity sets
        // that flag for both.
        if (GDApiCallUtil.getInstance().checkCheckServerReplyCall()) {
            Log.w(TAG, "gamedreamerCheckServer: 重複調用");
            return;
        }

        // Only the listener is set here; the shared helper sets the current context, records the
        // server code and launches the screen.
        GDController.getInstance().setGamedreamerCheckServerListener(listener);
        GDDebug.debugs(context, "gamedreamerCheckServer", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "gamedreamerCheckServer", paramsMap);
        launchCheckUserServerActivity(context, paramsMap);
    }

    /**
     * 检查角色所选服，由游戏控制开服状态
     */
    public static void gamedreamerCheckServer(final Context context, final HashMap<String, String> paramsMap, GamedreamerCheckServerControlByGameListener listener) {
        Log.i(TAG, "gamedreamerCheckServer() GamedreamerCheckServerControlByGameListener called with: context = [" + context + "]");
        if (null == context) return;

        if (GDApiCallUtil.getInstance().isCheckServerCall) {
            Log.w(TAG, "gamedreamerCheckServer: 重複調用");
            return;
        }

        GDController.getInstance().setGamedreamerCheckServerControByGameListener(listener);
        GDDebug.debugs(context, "gamedreamerCheckServer,ControlByGameListener", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "gamedreamerCheckServer,ControlByGameListener", paramsMap);
        // Marks the request as game-controlled by writing "isControlByGame"="true" into the
        // caller's own map, so the caller sees this entry afterwards. The map must be mutable.
        paramsMap.put("isControlByGame", "true");
        launchCheckUserServerActivity(context, paramsMap);
    }

    /**
     * 开启选伺服器列表
     */
    public static void gamedreamerServerList(final Context context, GamedreamerServerListListener listener) {
        Log.i(TAG, "gamedreamerServerList() called with: context = [" + context + "]");
        if (null == context) return;

        // Same one-shot flag pattern as login; this class never clears it.
        if (GDApiCallUtil.getInstance().isServerListCall) {
            Log.w(TAG, "gamedreamerServerList: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isServerListCall = true;

        GDDebug.debugs(context, "gamedreamerServerList");
        GDToast.debugToast(context, "gamedreamerServerList");

        GDController.getInstance().setGamedreamerServerListListener(listener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdServerActivity.class);
    }

    /**
     * Returns a new helper on every call. It has no null check, registers nothing on the
     * controller and applies no repeat guard.
     */
    public static GDCSUtil gamedreamerCs(final Context context) {
        return new GDCSUtil(context);
    }


    /**
     * 会员中心
     */
    public static void gamedreamerMemberCenter(final Context context, GamedreamerMemberBindListener listener) {
        Log.i(TAG, "gamedreamerMemberCenter() GamedreamerMemberBindListener called with: context = [" + context + "]");
        if (null == context) return;

        // Both member-center overloads share one repeat check, so calling either soon after the
        // other is also refused.
        if (GDApiCallUtil.getInstance().checkMemberCenterReplyCall()) {
            Log.w(TAG, "gamedreamerMemberCenter: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "gamedreamerMemberCenter");
        GDToast.debugToast(context, "gamedreamerMemberCenter");

        // Fills the bind-listener slot. The other overload fills the plain member-listener slot,
        // and both open the same screen.
        GDController.getInstance().setGamedreamerMemberBindListener(listener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdMemberCenterActivity.class);
    }

    /**
     * 会员中心
     */
    public static void gamedreamerMemberCenter(Context context, GamedreamerMemberListener listener) {
        Log.i(TAG, "gamedreamerMemberCenter() called with: context = [" + context + "]");
        if (null == context) return;

        if (GDApiCallUtil.getInstance().checkMemberCenterReplyCall()) {
            Log.w(TAG, "gamedreamerMemberCenter: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "gamedreamerMemberCenter");
        GDToast.debugToast(context, "gamedreamerMemberCenter");

        GDController.getInstance().setGamedreamerMemberListener(listener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdMemberCenterActivity.class);
    }

    /**
     * 充值接口
     */
    public static void gamedreamerPay(final Context context, final HashMap<String, String> paramsMap, GamedreamerPayListener listener) {
        Log.i(TAG, "gamedreamerPay() called with: context = [" + context + "]");
        if (null == context) return;

        // The payment entry points use separate repeat checks, one each for this call, single pay
        // and web pay.
        if (GDApiCallUtil.getInstance().checkPayReplyCall()) {
            Log.w(TAG, "gamedreamerPay: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "gamedreamerPay", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "gamedreamerPay", paramsMap);

        /* 前置引导付费 */
        GDAD.adEnterPayment(context);

        // The ad payment hook just above fires on every accepted call before the screen opens, so
        // it runs even when no purchase follows.
        GDController.getInstance().setGamedreamerPayListener(listener);
        GDController.getInstance().setCurrentContext(context);
        // The map is sent as a Serializable inside a Bundle under the shared key.
        launchActivity(context, GdPayActivity.class, paramsMap);
    }

    /**
     * 充值接口，直接调起单次购买页面
     */
    public static void gamedreamerSinglePay(final Context context, final HashMap<String, String> paramsMap, GamedreamerPayListener listener) {
        Log.i(TAG, "gamedreamerSinglePay() called with: context = [" + context + "]");
        if (null == context) return;

        // Both single-pay overloads share one repeat check.
        if (GDApiCallUtil.getInstance().checkSinglePayReplyCall()) {
            Log.w(TAG, "gamedreamerSinglePay: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "gamedreamerSinglePay", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "gamedreamerSinglePay", paramsMap);

        GDController.getInstance().setGamedreamerPayListener(listener);
        GDController.getInstance().setCurrentContext(context);
        // Unlike the main pay entry, no ad payment hook runs first. PayMainServices is started
        // through the activity launcher with the same map.
        launchActivity(context, PayMainServices.class, paramsMap);
    }

    /**
     * 充值接口，直接调起单次购买页面，并且在关闭支付页面时，回调通知支付结果并关闭。
     */
    public static void gamedreamerSinglePay(final Context context, final HashMap<String, String> paramsMap, GamedreamerPayResultAndFinishListener listener) {
        Log.i(TAG, "gamedreamerSinglePay() GamedreamerPayResultAndFinishListener called with: context = [" + context + "]");
        if (null == context) return;

        if (GDApiCallUtil.getInstance().checkSinglePayReplyCall()) {
            Log.w(TAG, "gamedreamerSinglePay: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "gamedreamerSinglePay", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "gamedreamerSinglePay", paramsMap);

        // Registers the result-and-finish listener instead of the pay listener. The destination
        // and the extras match the other overload.
        GDController.getInstance().setPayResultAndFinishListener(listener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, PayMainServices.class, paramsMap);
    }

    /**
     * 取得某Facebook账号的头像URL
     */
    public static void gamedreamerGetPicUrl(final Context context, GamedreamerGetPicUrlListener listener) {
        Log.i(TAG, "gamedreamerGetPicUrl() called with: context = [" + context + "]");
        if (null == context) return;

        GDDebug.debugs(context, "gamedreamerGetPicUrl");
        GDToast.debugToast(context, "gamedreamerGetPicUrl");

        // No repeat guard applies here, so each call replaces the stored listener and opens
        // another screen.
        GDController.getInstance().setGamedreamerGetPicUrlListener(listener);

        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookGetPicUrlActivity.class);
    }

    /**
     * Web充值接口
     */
    public static void gamedreamerWebPay(final Context context, final HashMap<String, String> paramsMap, GamedreamerPayListener listener) {
        Log.i(TAG, "gamedreamerWebPay() called with: context = [" + context + "]");
        if (null == context) return;

        if (GDApiCallUtil.getInstance().checkWebPayReplyCall()) {
            Log.w(TAG, "gamedreamerWebPay: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "gamedreamerWebPay", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "gamedreamerWebPay", paramsMap);

        GDController.getInstance().setGamedreamerPayListener(listener);
        GDController.getInstance().setCurrentContext(context);
        // Three keys are read, and only "proItemid" (note the lower-case "id") is required. Level
        // and extend_data may be null and are passed unchanged to the URL builder.
        String proItemId = paramsMap.get("proItemid");
        String level = paramsMap.get("level");
        String extendData = paramsMap.get("extend_data");
        // A missing or empty item id only shows a toast and never calls the listener. A failed URL
        // does call it, with onPayResult(false, 0).
        if (proItemId != null && !proItemId.isEmpty()) {
            String url = GDUtil.getWebPayUrl(context, proItemId, level, extendData);
            if (url != null && !url.isEmpty()) {
                // The built URL goes under the extra "URL" rather than the shared key. Like the
                // launch helpers, this path casts the context to Activity for the transition call.
                Intent intent = new Intent(context, GdWPActivity.class);
                intent.putExtra("URL", url);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
            } else {
                GDToast.showToast(context, "Error, Url Null! Retry Later Please Or Connect Developer!");
                listener.onPayResult(false, 0);
            }
        } else {
            GDToast.showToast(context, "ProItemId 不能為null。");
        }

    }

    /**
     * 检查商品购买成功却未发放
     */
    public static void gamedreamerCheckPurchase(final Context context) {
        Log.i(TAG, "gamedreamerCheckPurchase() called with: context = [" + context + "]");
        if (null == context) return;
        GDDebug.debugs(context, "gamedreamerCheckPurchase");
        GDToast.debugToast(context, "gamedreamerCheckPurchase");
        // Hands the missed-purchase query to a manager obtained for this context. There is no
        // listener and no repeat guard.
        PayMissManager.getInstance(context).query();
    }

    /**
     * FB分享
     */
    public static void gamedreamerFacebookShare(final Context context, final GDShareFacebookContent shareContent, GamedreamerFacebookShareListener listener) {
        Log.i(TAG, "gamedreamerFacebookShare() called with: context = [" + context + "]");
        if (null == context) return;

        // Has its own repeat check, separate from the image-share check.
        if (GDApiCallUtil.getInstance().checkFacebookShareUrlReplyCall()) {
            Log.w(TAG, "gamedreamerFacebookShare: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "gamedreamerFacebookShare", new Object[]{"GDShareFacebookContent", shareContent});

        GDController.getInstance().setGamedreamerFacebookShareListener(listener);
        GDController.getInstance().setCurrentContext(context);
        // The share content is serialised to JSON and sent as a string extra.
        launchActivity(context, GdFacebookShareActivity.class, GDUtil.toExtraJson(shareContent));
    }


    /**
     * FB 取得可邀請的列表
     */
    public static void gamedreamerFacebookInvitableFriendList(final Context context, GamedreamerFacebookGetInvitableFriListener listener) {
        Log.i(TAG, "gamedreamerFacebookInvitableFriendList() called with: context = [" + context + "]");
        if (null == context) return;

        // No repeat guard or debug log applies to this entry point.
        GDController.getInstance().setGamedreamerFacebookGetInvitableFriListener(listener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookGetInvitableFriActivity.class);
    }

    public static void facebookGetFriList(final Context context, final GDGetFBFriendsMode mode, GamedreamerFacebookGetInvitableFriListener listener) {
        Log.i(TAG, "facebookGetFriList() called with: context = [" + context + "]");
        if (null == context) return;
        GDDebug.debugs(context, "gamedreamerFBGetFriList", new Object[]{"GetFBFriendsMode", mode});

        GDController.getInstance().setCurrentContext(context);
        GDController.getInstance().setGamedreamerFacebookGetInvitableFriListener(listener);
        GDController.getInstance().setCurrentContext(context);
        // Opens the same screen as the invitable-friend entry point, but sends the mode as JSON
        // with enum values written as strings.
        launchActivity(context, GdFacebookGetInvitableFriActivity.class, GDUtil.toExtraJsonWithEnumToString(mode));

    }


    /**
     * FB 邀請朋友
     */
    public static void gamedreamerFacebookInviteWithFriends(final Context context, final GDFacebookInviteFrisContent contentBean, GamedreamerFacebookInviteFriendsListener listener) {
        Log.i(TAG, "gamedreamerFacebookInviteWithFriends() called with: context = [" + context + "]");
        if (null == context) return;

        GDDebug.debugs(context, "gamedreamerFacebookInviteWithFriends", new Object[]{"GDFacebookInviteFrisContent", contentBean});
        GDToast.debugToast(context, "gamedreamerFacebookInviteWithFriends");

        // No repeat guard applies here; each call replaces the stored listener.
        GDController.getInstance().setGamedreamerFacebookInviteFriendsListener(listener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookInviteFriendsActivity.class, GDUtil.toExtraJson(contentBean));
    }


    /**
     * 登出
     */

    public static void gamedreamerLogout(final Context context) {
        Log.i(TAG, "gamedreamerLogout() called with: context = [" + context + "]");
        if (null == context) return;
        GDDebug.debug(context, "gamedreamerLogout");
        GDToast.debugToast(context, "gamedreamerLogout");
        GDController.getInstance().setCurrentContext(context);
        // The controller performs the whole logout, after it has been given the calling context.
        GDController.getInstance().Logout(context);
    }

    /**
     * 新增角色名称
     */

    public static void gamedreamerNewRoleName(Activity context, String roleId, String roleName) {
        // Records a new role in three steps. It adds an entry to the debug required-method
        // checklist, saves the role info with level "1" and code 7, then fires the ad create-role
        // hook.
        Log.i(TAG, "gamedreamerNewRoleName() called with: activity = [" + context + "]");
        if (null == context) return;
        GDDebug.debugs(context, "gamedreamerNewRoleName", new Object[]{"roleId", roleId}, new Object[]{"roleName", roleName});
        HashMap<String, String> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        GDToast.debugToast(context, "gamedreamerNewRoleName", map);
        // The value is a hand-built, unquoted JSON-like string. For example, roleId 42 and
        // roleName Hero give "{roleId:42, roleName:Hero}".
        new GDDebugSharedPreferences(context).addRequiredMethod(
                GDDebugSharedPreferences.GD_NEW_ROLE, GDDebugSharedPreferences.GD_NEW_ROLE_EXPLAIN,
                "{roleId:" + roleId + ", roleName:" + roleName + "}");
        GDController.getInstance().gamedreamerSaveRoleInfo(context, roleId, roleName, "1", 7);
        GDAD.adCreateRole(context, roleId, roleName);
    }

    /**
     * 保存角色名称
     */

    public static void gamedreamerSaveRoleName(Activity context, String roleId, String roleName, String roleLevel) {
        // Works like the new-role entry point, but uses the caller's level and code 8 and adds no
        // checklist entry.
        Log.i(TAG, "gamedreamerSaveRoleName() called with: activity = [" + context + "]");
        if (null == context) return;
        GDDebug.debugs(context, "gamedreamerSaveRoleName", new Object[]{"roleId", roleId}, new Object[]{"roleName", roleName}, new Object[]{"roleLevel", roleLevel});
        HashMap<String, String> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        GDToast.debugToast(context, "gamedreamerSaveRoleName", map);
        GDController.getInstance().gamedreamerSaveRoleInfo(context, roleId, roleName, roleLevel, 8);

        GDAD.adSaveRole(context, roleId, roleName, roleLevel);
    }

    /**
     * 事件统计
     */

    public static void gamedreamerEvent(Activity context, String eventType, Map<String, Object> mapEvent) {
        // Events named in the fixed list below are only recorded in the debug checklist and are
        // never dispatched. Any other name is validated, then sent to the controller with code 6
        // and to the ad event hook. A null eventType throws at the first equals call.
        Log.i(TAG, "gamedreamerEvent() called with: activity = [" + context + "]");
        if (null == context) return;
        GDDebug.debug(context, "gamedreamerEvent,eventType={" + eventType + "}");

        // Each of these names takes only the checklist branch; mapEvent is ignored for them.
        if (eventType.equals("gd_first_open") || eventType.equals("open_sdk_startview")
                || eventType.equals("sdk_startview_finish") || eventType.equals("show_sdk_loginview")
                || eventType.equals("sdk_start_login") || eventType.equals("af_login")
                || eventType.equals("start_game") || eventType.equals("click_login")
                || eventType.equals("create_role") || eventType.equals("save_role")
                || eventType.equals("af_purchase") || eventType.equals("share")
                || eventType.equals("gd_child_reg_phone") || eventType.equals("gd_child_reg_email")) {
            new GDDebugSharedPreferences(context).addRequiredMethod(
                    GDDebugSharedPreferences.GD_EVENT, GDDebugSharedPreferences.GD_EVENT_EXPLAIN,
                    "{event:" + eventType + "}");
        } else {

            HashMap<String, String> params = new HashMap<>();
            params.put("eventType", eventType);
            if (mapEvent != null) {
                params.put("mapEvent", mapEvent.toString());
            }
            GDToast.debugToast(context, "gamedreamerEvent", params);

            // A custom name may contain only ideographs in the range the pattern gives, ASCII
            // letters, digits and underscores, and it may not consist of underscores alone. For
            // example, "level_up" passes, while "level-up" and "___" log an error and return
            // without dispatch.
            boolean isEventTypeNameMatched = GDUtil.patternMatches("^[\\u4e00-\\u9fa5a-zA-Z0-9_]+$", eventType);
            boolean isEventTypeNameMatchedByUnderscope = GDUtil.patternMatches("^[_]+$", eventType);
            if (!isEventTypeNameMatched || isEventTypeNameMatchedByUnderscope) {
                Log.e(TAG, String.format("錯誤，調用gamedreamerEvent接口，eventType值：\n{%s}\n不符合規則要求。", eventType));
                return;
            }

            // A name longer than 40 characters only logs a warning; the event is still sent.
            if (eventType.length() > 40) {
                Log.w(TAG, String.format("警告，調用gamedreamerEvent接口，eventType值：\n{%s}\n過長。", eventType));
            }

            // The dispatch map carries the activity object along with the name. "mapEvent" is
            // included only when it is non-null.
            Map<String, Object> map = new HashMap<>();
            map.put("activity", context);
            map.put("event", eventType);
            if (mapEvent != null) {
                map.put("mapEvent", mapEvent);
            }
            GDController.getInstance().handlerAD(context, 6, map);
            GDAD.adGameEvent(context, eventType, mapEvent);
        }
    }

    /**
     * LINE分享
     */
    public static void gamedreamerLineShare(Activity context, String message) {
        Log.i(TAG, "gamedreamerLineShare() called with: activity = [" + context + "]");
        if (null == context) return;

        // Uses its own repeat check and sets no listener, so the game gets no result for this
        // share.
        if (GDApiCallUtil.getInstance().checkLineShareReplyCall()) {
            Log.w(TAG, "gamedreamerLineShare: 短時間重複調用");
            return;
        }

        GDDebug.debug(context, "gamedreamerLineShare");
        HashMap<String, String> params = new HashMap<>();
        params.put("message", message);
        GDToast.debugToast(context, "gamedreamerLineShare", params);

        String encodeMSG = "";
        try {
            encodeMSG = URLEncoder.encode(message, "UTF-8");
            Log.e(TAG, "line encodeMSG:" + encodeMSG);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "line share", e);
        }
        Uri uri = Uri.parse("https://line.me/R/msg/text/?" + encodeMSG);
        Log.e(TAG, "line Url:" + uri);
        // Implicit VIEW intent, so any app registered for that URL may handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 圖片分享
     */
    public static void gamedreamerFacebookShareImage(final Context context, Bitmap bitmap, GamedreamerFacebookShareListener listener) {
        Log.i(TAG, "gamedreamerFacebookShareImage() called with: context = [" + context + "]");
        if (null == context) return;

        // The repeat check runs before the null-bitmap check.
        if (GDApiCallUtil.getInstance().checkFacebookShareImageReplyCall()) {
            Log.w(TAG, "gamedreamerFacebookShareImage: 短時間重複調用");
            return;
        }

        // A null bitmap shows a toast and returns before the listener is stored, so the listener
        // is never called.
        if (null == bitmap) {
            GDToast.showToast(context, "Facebook Share Image Error:" + "Bitmap Null!");
            return;
        }

        GDDebug.debug(context, "gamedreamerFacebookShareImage");
        HashMap<String, String> params = new HashMap<>();
        // The debug map records only the bitmap's byte count.
        params.put("bitmap大小", bitmap.getByteCount() + "");
        GDToast.debugToast(context, "gamedreamerFacebookShareImage", params);

        GDController.getInstance().setGamedreamerFacebookShareListener(listener);
        // The bitmap is stored statically just before launch. Unlike most entry points, this one
        // does not set the current context on the controller.
        sFacebookShareBitmap = bitmap;
        launchActivity(context, GdFacebookImageShareActivity.class);
    }

    /**
     * 打开调试模式开关
     */
    public static void gamedreamerDebug(Context context) {
        Log.i(TAG, "gamedreamerDebug() called with: context = [" + context + "]");
        if (null == context) return;

        Log.w(TAG, "调用了gamedreamerDebug()");
        // Turns on debug mode in both the toast helper and the log helper. This class has no
        // matching call to turn it off.
        GDToast.openDebug(context);
        GDDebug.openDebug(context);
    }

    /**
     * 獲取角色信息， 呼叫發生在用戶登入成功開始遊戲的情況下呼叫
     */
    public static void gamedreamerStartGameForEventRecorded(Activity activity) {
        // Reads the logged-in user id and the role saved for that user, then reports the game
        // start to the controller with code 9 and to the ad hook. The reported server code is the
        // static value, which may still be null.
        Log.i(TAG, "gamedreamerStartGameForEventRecorded() called with: activity = [" + activity + "]");
        if (null == activity) return;

        if (GDApiCallUtil.getInstance().checkStartGameForEventRecordedCall()) {
            Log.w(TAG, "gamedreamerStartGameForEventRecorded: 短時間重複調用");
            return;
        }
        GDDebug.debug(activity, "gamedreamerStartGameForEventRecorded");
        Map<String, Object> map = new HashMap<>();

        String mUserId = GDLib.getInstance().getUserInfo(activity).getUserid();

        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(activity, mUserId);
        String mRoleId = roleIdInfo.getRoleId();
        String mRoleName = roleIdInfo.getRoleName();

        GDDebug.debug(activity, ("Params: "
                + "roleId=" + mRoleId + " roleName=" + mRoleName + " serverCode=" + GDSDK.sServerCode));

        map.put("activity", activity);
        map.put("roleid", mRoleId);
        map.put("rolename", mRoleName);
        map.put("servercode", GDSDK.sServerCode);
        map.put("userid", mUserId);

        GDController.getInstance().handlerAD(activity, 9, map);
        GDAD.adStartGame(activity, mRoleId, mRoleName, GDSDK.sServerCode, mUserId);

        // The pre-registration reward request runs only when both the server code and the role id
        // are known. The tracking calls above run regardless.
        if (sServerCode == null || mRoleId == null) return;
        PreRegistrationRewardsService.startAction(activity, mUserId, sServerCode, mRoleId);
    }


    /**
     * 邀请奖励
     */
    public static void gamedreamerInvitationRewards(Context context, GamedreamerInvitationRewardsListener listener) {
        Log.i(TAG, "gamedreamerInvitationRewards() called with: context = [" + context + "]");
        if (null == context) return;

        // Throws before the repeat flag is touched, so a call made after a server check has run
        // can still proceed.
        if (null == sServerCode) {
            throw new NullPointerException("請確認是否調用了GDSDK.gamedreamerCheckServer接口！");
        }

        if (GDApiCallUtil.getInstance().isInvitationRewardsCall) {
            Log.w(TAG, "gamedreamerInvitationRewards: 重複調用");
            return;
        }
        // Set here, and never cleared anywhere in this class.
        GDApiCallUtil.getInstance().isInvitationRewardsCall = true;

        sInvitationRewardsListener = listener;
        GDActiveInviteService.startActionReward(context, sServerCode);
    }

    /**
     * 生成邀请链接
     */
    public static void gamedreamerInviteLink(final Context context,
                                             String inviteEventKey, String inviteEventValue,
                                             String inviteChannel, final GamedreamerInviteLinkListener listener) {
        Log.i(TAG, "gamedreamerInviteLink() called with: context = [" + context + "]");

        if (null == context) return;
        // The server-code check comes before the repeat flag, so this throw does not lock out
        // later calls.
        if (null == sServerCode) {
            throw new NullPointerException("請確認是否調用了GDSDK.gamedreamerCheckServer接口！");
        }

        if (GDApiCallUtil.getInstance().isInviteLinkCall) {
            Log.w(TAG, "gamedreamerInviteLink: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isInviteLinkCall = true;

        // The debug map keeps the raw key, and a null event value is shown as an empty string
        // there. The link builder receives the raw value.
        Map<String, String> params = new HashMap<>();
        params.put("event key", inviteEventKey);
        // An "&" in the key is escaped as %26, so "gift&vip" becomes "gift%26vip". Only the
        // escaped key reaches the link builder.
        if (inviteEventKey.contains("&")) {
            inviteEventKey = inviteEventKey.replace("&", "%26");
        }
        params.put("event value", inviteEventValue != null ? inviteEventValue : "");
        params.put("channel", inviteChannel);

        GDDebug.debugs(context, "gamedreamerInviteLink", new Object[]{"paramsMap", params});
        GDToast.debugToast(context, "gamedreamerInviteLink", params);


        // An empty key or an empty channel clears the flag before throwing, so the caller can
        // retry with valid values.
        if (inviteEventKey.isEmpty()) {
            GDApiCallUtil.getInstance().isInviteLinkCall = false;
            throw new NullPointerException("inviteEventKey不能為空！");
        }

        if (inviteChannel.isEmpty()) {
            GDApiCallUtil.getInstance().isInviteLinkCall = false;
            throw new NullPointerException("inviteChannel不能為空！");
        }

        String mUserId = GDLib.getInstance().getUserInfo(context).getUserid();
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, mUserId);
        String mRoleId = roleIdInfo.getRoleId();
        String mRoleName = roleIdInfo.getRoleName();

        // The machine id is passed as the builder's id argument.
        String afId = GDAppInfo.getInstance().getMachineID(context);
        GDAppsFlyer.buildInviteLink(context, mUserId, sServerCode, mRoleId, mRoleName,
                inviteEventKey, inviteEventValue, inviteChannel, afId, new GDAppsFlyer.BuildInviteLinkListener() {
                    @Override
                    public void onResult(boolean isSuccess, String inviteUrl, String message) {
                        // The flag is cleared on both success and failure before the listener is
                        // called, so the game can request another link from inside onResult.
                        GDApiCallUtil.getInstance().isInviteLinkCall = false;
                        Log.d(TAG, "gamedreamerInviteLink, onResult() called with: isSuccess = ["
                                + isSuccess + "], message = [" + message + "]");
                        if (isSuccess) {
                            GDDebug.debug(context, "生成AF邀請鏈接成功：{" + inviteUrl + "}");
                        } else {
                            GDDebug.debug(context, "生成AF邀請鏈接失敗：{" + message + "}");
                        }
                        listener.onResult(isSuccess, inviteUrl, message);
                    }
                });

    }


    /**
     * WhatsApp 分享
     */
    public static void gamedreamerWhatsAppShare(Context context, String shareContent) {
        Log.i(TAG, "gamedreamerWhatsAppShare() called with: context = [" + context + "]");
        if (null == context) return;

        // Has its own repeat check and no listener.
        if (GDApiCallUtil.getInstance().checkWhatsAppReplyCall()) {
            Log.w(TAG, "gamedreamerWhatsAppShare: 短時間重複調用");
            return;
        }

        // Sends plain text to the com.whatsapp package only. If that app is missing, startActivity
        // throws ActivityNotFoundException, which is caught here to show a localised toast.
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");

        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

        try {
            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            GDToast.showToast(context, ResLoader.getString(context, "gd_not_found_whats_app"));
        }
    }

    /**
     * 應用程序評論
     */
    public static void gamedreamerAppReview(Activity context, GamedreamerCommentListener listener) {
        Log.i(TAG, "gamedreamerAppReview() called with: activity = [" + context + "]");
        if (null == context) return;

        if (GDApiCallUtil.getInstance().isAppReviewCall) {
            Log.w(TAG, "gamedreamerAppReview: 重複調用");
            return;
        }

        // The flag is cleared on every later path, including the disabled case, a failed request
        // and a finished flow, so a new review can be requested afterwards.
        GDApiCallUtil.getInstance().isAppReviewCall = true;

        GDCommentOnSharePreferences preferences = new GDCommentOnSharePreferences(context);
        // When the stored comment switch is off, onFinish is called at once so the game does not
        // wait for a flow that never starts.
        if (!preferences.getCommentOn()) {
            Log.e(TAG, "commentOn False! gamedreamerAppReview: Connect Dev To Open CommentOn!");
            GDApiCallUtil.getInstance().isAppReviewCall = false;
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("context", context);
        // The controller is notified with code 14 before the review flow is requested, and this
        // happens whether or not the flow succeeds.
        GDController.getInstance().handlerAD(context, 14, params);

        // Play in-app review runs in two asynchronous steps: request the review info, then launch
        // the flow with it. Completion of the flow does not tell whether the user actually left a
        // review, so the listener only learns that the flow ended.
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(requestTask -> {
            if (requestTask.isSuccessful()) {
                ReviewInfo reviewInfo = requestTask.getResult();
                Task<Void> flow = manager.launchReviewFlow(context, reviewInfo);
                flow.addOnCompleteListener(launchReviewFlowTask -> {
                    Log.v(TAG, "aunchReviewFlowTask: " + launchReviewFlowTask.toString());
                    GDApiCallUtil.getInstance().isAppReviewCall = false;
                    if (listener != null) {
                        listener.onFinish();
                    }
                });
            } else {
                GDApiCallUtil.getInstance().isAppReviewCall = false;
                Log.e(TAG, "inAppReview: ", requestTask.getException());
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * 獲取商店售價
     */
    public static void gamedreamerLocalInfo(Context context, GamedreamerLocalInfoListener listener) {
        Log.i(TAG, "gamedreamerLocalInfo() called with: activity = [" + context + "]");
        if (null == context) return;

        GDDebug.debug(context, "gamedreamerLocalInfo");
        GDToast.debugToast(context, "gamedreamerLocalInfo");

        // Results reach the game through the listener stored on the controller once the SKU detail
        // service has run.
        GDController.getInstance().setGamedreamerLocalInfoListener(listener);
        GDController.getInstance().setCurrentContext(context);

        SkuDetailServices.startAction(context);
    }

    /**
     * 獲取所有登入模式及其是否被綁定
     */
    public static void gamedreamerGetBindData(Context context, GamedreamerGetBindDataListener listener) {
        Log.i(TAG, "gamedreamerGetBindData() called with: activity = [" + context + "]");
        if (null == context) return;

        GDDebug.debugs(context, "gamedreamerGetBindData");
        GDToast.debugToast(context, "gamedreamerGetBindData");

        // Requires a logged-in user. Otherwise it logs and returns without calling the listener.
        GDInfoUser infoUser = GDLib.getInstance().getUserInfo(context);
        if (infoUser == null || infoUser.getUserid().isEmpty()) {
            Log.e(TAG, "gamedreamerGetBindData: user info null，please call this after user login.");
            return;
        }

        String mUserId = infoUser.getUserid();
        int loginType = infoUser.getLoginType();
        // The site code of the user's third-party type, used only when loginType is 1.
        String loginTypeStr = com.gd.platform.util.GDUtil.getSiteCode(infoUser.getThirdType());

        List<String> bindLoginMethodList = new ArrayList<>();
        List<String> notBindLoginMethodList = new ArrayList<>();

        // The "account" config entry is replaced by "phone" and "email" so each can be reported
        // separately; for example, "fb,account" becomes [fb, phone, email].
        String loginTypeString = GDLib.getInstance().getConfigSP(context).getLoginType();
        String[] loginTypeArray = loginTypeString.split(",");
        List<String> loginTypeList = new ArrayList<>(Arrays.asList(loginTypeArray));
        //split account to phone and email
        if (loginTypeList.contains("account")) {
            loginTypeList.remove("account");
            loginTypeList.add("phone");
            loginTypeList.add("email");
        }
        GDBindingUserRecord bindRecord = GDAppInfo.getInstance().getUserBindingAccount(context, mUserId);
        // Without a stored binding record, every configured method except "tourist" starts as
        // unbound, and only the current login's method moves to bound: type 1 uses the site code,
        // 3 email and 4 phone, and any other type leaves all unbound. Example: config
        // "fb,account,tourist" with type 3 gives bound [email] and unbound [fb, phone].
        if (bindRecord == null) {
            notBindLoginMethodList.addAll(loginTypeList);
            notBindLoginMethodList.remove("tourist");
            switch (loginType) {
                case 1:
                    bindLoginMethodList.add(loginTypeStr);
                    notBindLoginMethodList.remove(loginTypeStr);
                    break;
                case 3:
                    bindLoginMethodList.add("email");
                    notBindLoginMethodList.remove("email");
                    break;
                case 4:
                    bindLoginMethodList.add("phone");
                    notBindLoginMethodList.remove("phone");
                    break;
            }
            listener.onResult(bindLoginMethodList, notBindLoginMethodList);
            return;
        } else {
            // With a record, a configured method counts as bound when its stored name is
            // non-empty. Names outside this switch, such as "tourist" or "whatsapp", end up in
            // neither list.
            for (String method : loginTypeList) {
                switch (method) {
                    case "line":
                        if (isNotEmpty(bindRecord.getUserLineName())) {
                            bindLoginMethodList.add("line");
                        } else {
                            notBindLoginMethodList.add("line");
                        }
                        break;
                    case "google":
                        if (isNotEmpty(bindRecord.getUserGoogleName())) {
                            bindLoginMethodList.add("google");
                        } else {
                            notBindLoginMethodList.add("google");
                        }
                        break;
                    case "apple":
                        if (isNotEmpty(bindRecord.getUserAppleName())) {
                            bindLoginMethodList.add("apple");
                        } else {
                            notBindLoginMethodList.add("apple");
                        }
                        break;
                    case "twitter":
                        if (isNotEmpty(bindRecord.getUserTwitterName())) {
                            bindLoginMethodList.add("twitter");
                        } else {
                            notBindLoginMethodList.add("twitter");
                        }
                        break;
                    case "fb":
                        if (isNotEmpty(bindRecord.getUserFacebookName())) {
                            bindLoginMethodList.add("fb");
                        } else {
                            notBindLoginMethodList.add("fb");
                        }
                        break;
                    case "phone":
                        if (isNotEmpty(bindRecord.getUserPhoneName())) {
                            bindLoginMethodList.add("phone");
                        } else {
                            notBindLoginMethodList.add("phone");
                        }
                        break;
                    case "email":
                        if (isNotEmpty(bindRecord.getUserEmailName())) {
                            bindLoginMethodList.add("email");
                        } else {
                            notBindLoginMethodList.add("email");
                        }
                }
            }
            // A third-party login always counts as bound, even when the record holds no name for
            // that method.
            if (loginType == 1 && !bindLoginMethodList.contains(loginTypeStr)) {
                bindLoginMethodList.add(loginTypeStr);
                notBindLoginMethodList.remove(loginTypeStr);
            }
        }
        GDDebug.debug(context, String.format("綁定渠道：%s\n未綁定渠道：%s", bindLoginMethodList, notBindLoginMethodList));
        listener.onResult(bindLoginMethodList, notBindLoginMethodList);
    }

    /**
     * gamedreamerAdsTipWithCompletion 結果查詢接口
     */
    public static void gamedreamerGetAdsSetting(Context context, GamedreamerGetAdsSettingListener listener) {
        Log.i(TAG, "gamedreamerGetAdsSetting() called with: activity = [" + context + "]");
        if (null == context) return;

        boolean isChild;
        boolean isShare;
        // A gd_ads_tips value of "0" reports not-child and sharing allowed without reading the
        // stored settings. Any other value returns the choices saved by the tip dialog.
        if (ResLoader.getString(context, "gd_ads_tips").equals("0")) {
            isChild = false;
            isShare = true;
        } else {
            GDAdsSettings settings = new GDGetAdsSettingSP(context).getSettings();
            isChild = settings.isChild;
            isShare = settings.isShare;
        }

        listener.onResult(isChild, isShare);
    }

    /**
     * 廣告提示彈窗接口
     */
    public static void gamedreamerAdsTipWithCompletion(Context context, GamedreamerAdsTipWithCompletionListener listener) {
        Log.i(TAG, "gamedreamerAdsTipWithCompletion() called with: activity = [" + context + "]");
        if (null == context) return;

        // The listener's callback fires exactly once on each path: tips off, tip not to be shown,
        // tip already shown, or after the dialog choice has been saved.
        if (ResLoader.getString(context, "gd_ads_tips").equals("0")) {
            GDToast.debugToast(context, "gd_ads_tips = 0");
            listener.onCallBack();
        } else {
            if (!new GDGetAdsSettingSP(context).getIsShowTip()) {
                GDToast.debugToast(context, "get is show tip return false");
                listener.onCallBack();
                return;
            }
            if (new GDGetAdsSettingSP(context).getSettings().isShow) {
                GDToast.debugToast(context, "ads was showed.");
                listener.onCallBack();
                return;
            }

            new GDAdsSettingDialog(context, (isChild, isShare) -> {
                GDToast.debugToast(context, isChild + "," + isShare);
                // The choice is saved with the shown flag true, so later calls return early at the
                // isShow check without showing the dialog again.
                new GDGetAdsSettingSP(context).saveAdsSettings(new GDAdsSettings(isChild, isShare, true));
                listener.onCallBack();
            }).show();
        }
    }


    /**
     * Android13請求授權彈窗
     */
    public static void gamedreamerNotificationPermissionRequest(Context context, GDNotificationPermissionRequestListener listener) {
        Log.i(TAG, "gamedreamerNotificationPermissionRequest() called with: activity = [" + context + "]");
        if (null == context) return;

        GDDebug.debug(context, "gamedreamerNotificationPermissionRequest");
        GDToast.debugToast(context, "gamedreamerNotificationPermissionRequest");

        // Runtime notification permission exists only from Android 13 (API 33). Older versions
        // report granted at once, without a screen and without storing the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            GDController.getInstance().setGDNotificationPermissionRequestListener(listener);
            GdNotificationPermissionRequestActivity.launch(context);
        } else {
            listener.onGranted();
        }
    }


    /*Logic*/
    private static boolean isNotEmpty(String name) {
        // True only for a non-null string with at least one character.
        return name != null && !name.isEmpty();
    }


    /**
     * Shared by both server-check overloads. It sets the repeat flag and the current context, and
     * it overwrites the static server code from the map's "serverCode" entry before launching.
     */
    private static void launchCheckUserServerActivity(Context context, HashMap<String, String> paramsMap) {
        GDApiCallUtil.getInstance().isCheckServerCall = true;
        GDController.getInstance().setCurrentContext(context);
        sServerCode = paramsMap.get("serverCode");
        launchActivity(context, GdCheckUserServerActivity.class, paramsMap);
    }

    /**
     * Each launch helper starts the target with no transition animation, and casts the context to
     * Activity for that, so callers must pass an Activity. This one sends the map as a
     * Serializable inside a Bundle.
     */
    private static void launchActivity(Context context, Class<?> cls, HashMap<String, String> paramsMap) {
        Intent intent = new Intent(context, cls);
        Bundle data = new Bundle();
        data.putSerializable("PROXY_INTENT_DATA", paramsMap);
        intent.putExtras(data);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Sends the bind methods as a String[] extra under the shared key.
     */
    private static void launchActivity(Context context, Class<?> cls, String[] bindString) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("PROXY_INTENT_DATA", bindString);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Sends a JSON string extra under the shared key.
     */
    private static void launchActivity(Context context, Class<?> cls, String jsonExtra) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("PROXY_INTENT_DATA", jsonExtra);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Starts the target without extras; the screen's inputs live on the controller.
     */
    private static void launchActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }


    /**
     * 生命週期呼叫 onStart
     */
    public static void onStart(Activity activity) {
        // Each lifecycle method forwards the activity to the controller with its own code, 1 to 5
        // in callback order, and no parameter map.
        GDController.getInstance().handlerAD(activity, 1, null);
    }

    /**
     * 生命週期呼叫 onResume
     */
    public static void onResume(Activity activity) {
        GDController.getInstance().handlerAD(activity, 2, null);
    }

    /**
     * 生命週期呼叫 onPause
     */
    public static void onPause(Activity activity) {
        GDController.getInstance().handlerAD(activity, 3, null);
    }

    /**
     * 生命週期呼叫 onStop
     */
    public static void onStop(Activity activity) {
        GDController.getInstance().handlerAD(activity, 4, null);
    }

    /**
     * 生命週期呼叫 onDestroy
     */
    public static void onDestroy(Activity activity) {
        GDController.getInstance().handlerAD(activity, 5, null);
    }

    /**
     * Returns true and does nothing else.
     */
    public static boolean onBackPressed() {
        return true;
    }

}
