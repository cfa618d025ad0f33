/*
 * Process-wide hub between the SDK's screens and the game. GDSDK stores the game's listeners here
 * through the setters. Each screen later reports back with handlerResult(code, payload), which
 * decodes the payload for that code, clears the matching open-call flag in GDApiCallUtil and calls
 * the stored listener on the calling thread. A code whose listener is null is dropped silently,
 * and some listeners exclude or outrank others. Role saving and lifecycle codes go the other way,
 * through handlerAD and GDAD.logEvent to the ad SDKs.
 */
package com.gd.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.gdlib.dto.User;
import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.sdk.GDSDK;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.appsflyer.GDAppsFlyer;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.GamedreamerBindListener;
import com.gd.sdk.listener.GamedreamerCheckServerControlByGameListener;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerFacebookGetInvitableFriListener;
import com.gd.sdk.listener.GamedreamerFacebookInviteFriendsListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerGetPicUrlListener;
import com.gd.sdk.listener.GamedreamerLocalInfoListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberBindListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerPayResultAndFinishListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.tapdb.GDTapDB;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the game's listeners, and routes every screen's answer
 * (handlerResult) to the listener of its code.
 */
public class GDController {
    /**
     * Tag for the debug log of every result and for warnings about unknown codes or a missing
     * user.
     */
    private static final String TAG = "GDController";

    /** Member center: "close" or "logout". */
    public static final int MEMBER_CENTER = 7;
    /** Pay result: {"point":int,"state":bool}; the single-pay finish form's listener hears it while current. */
    public static final int WEB_PAY_RESULT = 19;
    /** Bind made in the member center: {"bindType"}. */
    public static final int MEMBER_CENTER_BIND = 21;
    /** Bind center: {"status","bindType"} or "close". */
    public static final int BIND = 22;
    /** Store prices: price JSON, or "Fail:" + message. */
    public static final int LOCAL_INFO = 25;
    /** Web pay page closed. */
    public static final int WEB_PAY_CLOSE = 30;
    /** Start: {"success","message"}. */
    public static final int START = 31;
    /** Login: JSON of User, or null when closed. */
    public static final int LOGIN = 32;
    /** Server check: {"success","message"}. */
    public static final int CHECK_SERVER = 33;
    /** Server check controlled by the game: {"serverCode","state","notice"}. */
    public static final int CHECK_SERVER_CONTROL = 34;
    /** Server list: JSON of GDUserServer, or null when closed. */
    public static final int SERVER_LIST = 35;
    /** Facebook avatar: {"success","url"}. */
    public static final int GET_PIC_URL = 37;
    /** Facebook share: "success", "cancel" or "error:" + message. */
    public static final int FB_SHARE = 38;
    /** Facebook friends: {"success","friends":[...]}. */
    public static final int FB_FRIENDS = 39;
    /** Facebook invite: {"success","invited":[...]}. */
    public static final int FB_INVITE = 40;
    /** Notification permission: "granted" or "denied". */
    public static final int NOTIFICATION_PERMISSION = 41;

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same stored listeners.
     */
    private static final GDController INSTANCE = new GDController();

    /**
     * One slot per result code; each setter replaces the earlier listener, and a slot left null
     * makes handlerResult drop that code's answer. Nothing here clears a slot after use, so a
     * listener keeps hearing later answers until it is replaced.
     */
    private GamedreamerStartListener startListener;
    private GamedreamerLoginListener loginListener;
    private GamedreamerBindListener bindListener;
    private GamedreamerCheckServerListener checkServerListener;
    private GamedreamerCheckServerControlByGameListener checkServerControlByGameListener;
    private GamedreamerServerListListener serverListListener;
    private GamedreamerMemberBindListener memberBindListener;
    private GamedreamerMemberListener memberListener;
    private GamedreamerPayListener payListener;
    /**
     * Checked before payListener for WEB_PAY_RESULT, so while it is set the plain pay listener
     * hears nothing; only setGamedreamerPayListener clears it.
     */
    private GamedreamerPayResultAndFinishListener payResultAndFinishListener;
    private GamedreamerGetPicUrlListener getPicUrlListener;
    private GamedreamerFacebookShareListener facebookShareListener;
    private GamedreamerFacebookGetInvitableFriListener facebookGetInvitableFriListener;
    private GamedreamerFacebookInviteFriendsListener facebookInviteFriendsListener;
    private GamedreamerLocalInfoListener localInfoListener;
    private GDNotificationPermissionRequestListener notificationPermissionRequestListener;

    private GDController() {
    }

    public static GDController getInstance() {
        return INSTANCE;
    }

    /**
     * GDSDK hands over the caller's context with each call; nothing here needs to keep it.
     */
    public void setCurrentContext(Context context) {
    }

    public void setGamedreamerStartListener(GamedreamerStartListener listener) {
        this.startListener = listener;
    }

    public void setGamedreamerLoginListener(GamedreamerLoginListener listener) {
        this.loginListener = listener;
    }

    public void setGamedreamerBindListener(GamedreamerBindListener listener) {
        this.bindListener = listener;
    }

    public void setGamedreamerCheckServerListener(GamedreamerCheckServerListener listener) {
        this.checkServerListener = listener;
    }

    public void setGamedreamerCheckServerControByGameListener(GamedreamerCheckServerControlByGameListener listener) {
        this.checkServerControlByGameListener = listener;
    }

    public void setGamedreamerServerListListener(GamedreamerServerListListener listener) {
        this.serverListListener = listener;
    }

    /**
     * The member center answers the listener of the latest call, so this replaces a
     * GamedreamerMemberListener set earlier.
     */
    public void setGamedreamerMemberBindListener(GamedreamerMemberBindListener listener) {
        this.memberBindListener = listener;
        // Clearing the other slot leaves MEMBER_CENTER with one listener to call: whichever setter
        // ran last.
        this.memberListener = null;
    }

    /**
     * Replaces a GamedreamerMemberBindListener set earlier.
     */
    public void setGamedreamerMemberListener(GamedreamerMemberListener listener) {
        this.memberListener = listener;
        this.memberBindListener = null;
    }

    /** Also drops the single-pay-with-finish listener, so a later pay answers this form's listener. */
    public void setGamedreamerPayListener(GamedreamerPayListener listener) {
        this.payListener = listener;
        // Without this reset, a single-pay listener left from an earlier call would still win in
        // handlerResult, and the new pay listener would never hear its result.
        this.payResultAndFinishListener = null;
    }

    public void setPayResultAndFinishListener(GamedreamerPayResultAndFinishListener listener) {
        // payListener is kept; this one only outranks it until setGamedreamerPayListener runs
        // again.
        this.payResultAndFinishListener = listener;
    }

    public void setGamedreamerGetPicUrlListener(GamedreamerGetPicUrlListener listener) {
        this.getPicUrlListener = listener;
    }

    public void setGamedreamerFacebookShareListener(GamedreamerFacebookShareListener listener) {
        this.facebookShareListener = listener;
    }

    public void setGamedreamerFacebookGetInvitableFriListener(GamedreamerFacebookGetInvitableFriListener listener) {
        this.facebookGetInvitableFriListener = listener;
    }

    public void setGamedreamerFacebookInviteFriendsListener(GamedreamerFacebookInviteFriendsListener listener) {
        this.facebookInviteFriendsListener = listener;
    }

    public void setGamedreamerLocalInfoListener(GamedreamerLocalInfoListener listener) {
        this.localInfoListener = listener;
    }

    public void setGDNotificationPermissionRequestListener(GDNotificationPermissionRequestListener listener) {
        this.notificationPermissionRequestListener = listener;
    }

    /**
     * Forgets the stored user and the third-party sessions; the game may log in again.
     */
    public void Logout(Context context) {
        GDApp.clearSession(context);
    }

    /**
     * Stores the role for the current user (GDAppInfo.getRoleInfo reads it back), posts it to
     * the platform and hands it to the ad SDKs. type is 7 for a new role, 8 for a saved one.
     */
    public void gamedreamerSaveRoleInfo(Activity activity, String roleId, String roleName, String level, int type) {
        // The user comes from GDLib. When there is none, or its id is empty, nothing is stored or
        // posted, but the ad event below is still sent, with no userid.
        GDInfoUser user = GDLib.getInstance().getUserInfo(activity);
        String userId = user == null ? null : user.getUserid();
        if (userId != null && !userId.isEmpty()) {
            GDRoleIdInfo role = new GDRoleIdInfo();
            role.setRoleId(roleId);
            role.setRoleName(roleName);
            role.setLevel(level);
            GDAppInfo.getInstance().saveRoleInfo(activity, userId, role);
            // The local save runs first; the post gets the same values plus the type.
            new GDRoleAction(activity).saveRole(userId, roleId, roleName, level, type);
        } else {
            Log.w(TAG, "gamedreamerSaveRoleInfo: no user logged in, role not stored");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("roleid", roleId);
        map.put("rolename", roleName);
        map.put("level", level);
        // userId may be null here; GDAD.logEvent drops null values, so the event then simply has
        // no userid key.
        map.put("userid", userId);
        // The server code is read from GDSDK's static field at call time, so it is whatever server
        // was set last.
        map.put("servercode", GDSDK.sServerCode);
        // type doubles as the ad code: 7 gives gd_ad_new_role and 8 gives gd_ad_save_role. Any
        // other type sends no event at all.
        handlerAD(activity, type, map);
    }

    /**
     * Hands an SDK happening to the ad SDKs: lifecycle 1-5, game event 6 (its values are the
     * game's map), role 7/8, start game 9 (also names the user to AppsFlyer and TapDB), review
     * 14, channel pay start 17 and result 18. Other codes are ignored.
     */
    @SuppressWarnings("unchecked")
    public void handlerAD(Context context, int code, Map<String, Object> map) {
        String name = adEventName(code);
        // Codes without a name, and a null context, return before anything is copied or sent.
        if (name == null || context == null) {
            return;
        }
        // Works on a copy, so removing mapEvent and merging never change the caller's map.
        Map<String, Object> values = new HashMap<>();
        if (map != null) {
            values.putAll(map);
            // A nested map under mapEvent is flattened into the top level, and its keys win over
            // outer keys with the same name. A mapEvent that is not a Map is removed and lost.
            // Example: {userid:"u", mapEvent:{lv:3, userid:"x"}} becomes {userid:"x", lv:3}.
            Object mapEvent = values.remove("mapEvent");
            if (mapEvent instanceof Map) {
                values.putAll((Map<String, Object>) mapEvent);
            }
        }
        // Only the start-game code names the user to AppsFlyer and TapDB. String.valueOf turns a
        // numeric id into text, so 1024 becomes "1024". A userid supplied through mapEvent is the
        // one used.
        if (code == 9 && values.get("userid") != null) {
            String userId = String.valueOf(values.get("userid"));
            GDAppsFlyer.setCustomerUserId(userId);
            GDTapDB.setUser(userId);
        }
        // The event goes out under its gd_ad_ name, and GDAD then drops null and Context values.
        GDAD.logEvent(context, name, values);
    }

    /**
     * Codes 10-13, 15, 16 and anything above 18 have no name, so handlerAD ignores them.
     */
    private static String adEventName(int code) {
        switch (code) {
            case 1: return "gd_ad_on_start";
            case 2: return "gd_ad_on_resume";
            case 3: return "gd_ad_on_pause";
            case 4: return "gd_ad_on_stop";
            case 5: return "gd_ad_on_destroy";
            case 6: return "gd_ad_event";
            case 7: return "gd_ad_new_role";
            case 8: return "gd_ad_save_role";
            case 9: return "gd_ad_start_game";
            case 14: return "gd_ad_app_review";
            case 17: return "gd_ad_channel_pay_start";
            case 18: return "gd_ad_channel_pay_result";
            default: return null;
        }
    }

    /**
     * Answers the game: routes the payload of a screen's code to the listener kept for it. A code
     * whose listener the game did not give is dropped.
     */
    public void handlerResult(int code, String payload) {
        // Every answer is logged at debug level with its full payload.
        Log.d(TAG, "handlerResult: code=" + code + ", payload=" + payload);
        // Shared open-call flags; they are cleared below for login, bind, server check and server
        // list answers.
        GDApiCallUtil calls = GDApiCallUtil.getInstance();
        switch (code) {
            case MEMBER_CENTER:
                // The bind-aware listener is tried first, though the setters leave at most one of
                // the two set.
                if (memberBindListener != null) {
                    memberBindListener.onResult(payload);
                } else if (memberListener != null) {
                    memberListener.onResult(payload);
                }
                break;
            case WEB_PAY_RESULT:
                if (payResultAndFinishListener != null) {
                    // A missing state reads as false and a missing point as 0, so {"state":true}
                    // gives (true, 0).
                    JSONObject json = JSON.parseObject(payload);
                    payResultAndFinishListener.onPayResult(json.getBooleanValue("state"), json.getIntValue("point"));
                } else if (payListener != null) {
                    JSONObject json = JSON.parseObject(payload);
                    payListener.onPayResult(json.getBooleanValue("state"), json.getIntValue("point"));
                }
                break;
            case MEMBER_CENTER_BIND:
                // Only the bind-aware member listener hears binds; a plain member listener never
                // learns of them.
                if (memberBindListener != null) {
                    memberBindListener.onBind(JSON.parseObject(payload).getString("bindType"));
                }
                break;
            case BIND:
                // Only the exact text "close" clears the bind flag; a JSON bind result leaves it
                // set. The payload reaches the listener unchanged either way.
                if ("close".equals(payload)) {
                    calls.isBindCall = false;
                }
                if (bindListener != null) {
                    bindListener.onResult(payload);
                }
                break;
            case LOCAL_INFO:
                if (localInfoListener != null) {
                    // Example: "Fail:timeout" gives (false, "timeout"), with the five-character
                    // prefix cut. null gives (false, null), and any other text, price JSON
                    // included, passes whole as a success.
                    boolean failed = payload == null || payload.startsWith("Fail:");
                    localInfoListener.onResult(!failed, failed && payload != null ? payload.substring(5) : payload);
                }
                break;
            case WEB_PAY_CLOSE:
                // Fires only for the single-pay form; a plain pay listener gets no close signal.
                if (payResultAndFinishListener != null) {
                    payResultAndFinishListener.onFinish();
                }
                break;
            case START:
                if (startListener != null) {
                    JSONObject json = JSON.parseObject(payload);
                    // A missing success field reads as false, so a payload without it reports
                    // failure.
                    startListener.onResult(json.getBooleanValue("success"), json.getString("message"));
                }
                break;
            case LOGIN:
                // Cleared before the listener check, so a login answer frees the flag even when
                // the game set no listener.
                calls.isLoginCall = false;
                if (loginListener != null) {
                    // A null payload means the screen was closed, giving a null user and isSuccess
                    // false. Otherwise the JSON is mapped onto User.
                    User user = payload == null ? null : JSON.parseObject(payload, User.class);
                    loginListener.onLoginResult(user != null, user);
                }
                break;
            case CHECK_SERVER:
                // Both server-check codes clear this same flag.
                calls.isCheckServerCall = false;
                if (checkServerListener != null) {
                    JSONObject json = JSON.parseObject(payload);
                    checkServerListener.onResult(json.getBooleanValue("success"), json.getString("message"));
                }
                break;
            case CHECK_SERVER_CONTROL:
                calls.isCheckServerCall = false;
                if (checkServerControlByGameListener != null) {
                    JSONObject json = JSON.parseObject(payload);
                    // state is 0 when the field is missing.
                    checkServerControlByGameListener.onResult(json.getString("serverCode"),
                            json.getIntValue("state"), json.getString("notice"));
                }
                break;
            case SERVER_LIST:
                // A null payload (the list was closed) gives (false, null); otherwise the JSON is
                // mapped onto GDUserServer.
                calls.isServerListCall = false;
                if (serverListListener != null) {
                    GDUserServer server = payload == null ? null : JSON.parseObject(payload, GDUserServer.class);
                    serverListListener.onResult(server != null, server);
                }
                break;
            case GET_PIC_URL:
                if (getPicUrlListener != null) {
                    JSONObject json = JSON.parseObject(payload);
                    // A missing url passes null, and a missing success reads as false.
                    getPicUrlListener.onResult(json.getBooleanValue("success"), json.getString("url"));
                }
                break;
            case FB_SHARE:
                if (facebookShareListener != null) {
                    // The exact texts select success and cancel; everything else, null included,
                    // is an error.
                    if ("success".equals(payload)) {
                        facebookShareListener.onSuccess();
                    } else if ("cancel".equals(payload)) {
                        facebookShareListener.onCancel();
                    } else {
                        // Example: "error:timeout" gives "timeout", with six characters cut. Text
                        // without the prefix passes as is, and null stays null.
                        String message = payload == null ? null : payload.startsWith("error:") ? payload.substring(6) : payload;
                        facebookShareListener.onError(message);
                    }
                }
                break;
            case FB_FRIENDS:
                if (facebookGetInvitableFriListener != null) {
                    JSONObject json = JSON.parseObject(payload);
                    // friends is handed over as the raw JSON array text, not as a parsed list.
                    facebookGetInvitableFriListener.onResult(json.getBooleanValue("success"), json.getString("friends"));
                }
                break;
            case FB_INVITE:
                if (facebookInviteFriendsListener != null) {
                    JSONObject json = JSON.parseObject(payload);
                    // invited is likewise passed as JSON array text.
                    facebookInviteFriendsListener.onResult(json.getBooleanValue("success"), json.getString("invited"));
                }
                break;
            case NOTIFICATION_PERMISSION:
                if (notificationPermissionRequestListener != null) {
                    // Anything but exactly "granted", null included, counts as denied.
                    if ("granted".equals(payload)) {
                        notificationPermissionRequestListener.onGranted();
                    } else {
                        notificationPermissionRequestListener.onDenied();
                    }
                }
                break;
            default:
                // Unknown codes reach no listener; they are only logged as a warning.
                Log.w(TAG, "handlerResult: unknown code " + code);
        }
    }
}
