/*
 * Builds and sends signed login requests for guest (trial) logins, platform account logins and
 * third-party providers, then turns the server's answer into stored session data. setActivity
 * creates the provider helpers. Each provider callback hands its uid to loginThird, which posts
 * with request type 102, while loginTrial posts with type 101. jsonRequestHandle branches on that
 * type code, records bound accounts through checkBinding, saves user info and records through
 * GDAppInfo, and fills the shared result map with the user and server fields. Failures from either
 * path go to sendLoginFailEvent, and Facebook requests are marked so that a failed answer also
 * logs the Facebook session out.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gd.gdcore.core.GDPostBean;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.User;
import com.gd.gdlib.share.GDFCMTokenShare;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDBindingUserAccountInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDThirdLoginNew;
import com.gd.platform.dto.GDTourLoginNew;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.login.GDAppleLogin;
import com.gd.platform.login.GDFacebookLogin;
import com.gd.platform.login.GDGoogleAuthLogin;
import com.gd.platform.login.GDLineLogin;
import com.gd.platform.login.GDTwitterLogin;
import com.gd.platform.login.GDWhatsAppLogin;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDBitmap;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.util.GDSDKConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:登入请求处理
 *
 **/

public class GDLoginAction extends GDAction {

    /**
     * The provider helpers are created only in setActivity. Every provider login method and
     * onActivityResult dereferences them, so setActivity has to run first or those calls throw
     * NullPointerException.
     */
    private GDFacebookLogin mGDFacebookLogin;
    private GDTwitterLogin mTwitterLogin;
    private GDAppleLogin mAppleLogin;
    private GDLineLogin mLineLogin;
    private GDGoogleAuthLogin mGoogleAuthLogin;
    private GDWhatsAppLogin mWhatsAppLogin;
    /**
     * Set just before the trial request is sent; the type 101 handler logs the elapsed
     * milliseconds from this value.
     */
    private long mBeginTrialLoginTime;


    public GDLoginAction(Context context) {
        super(context);
    }

    /**
     * Each call replaces all six helpers, binding the new ones to the given activity; the Twitter
     * helper is taken from getInstance rather than constructed.
     */
    public void setActivity(Activity activity) {
        mGDFacebookLogin = new GDFacebookLogin(activity);
        mLineLogin = new GDLineLogin(activity);
        mGoogleAuthLogin = new GDGoogleAuthLogin(activity);
        mTwitterLogin = GDTwitterLogin.getInstance();
        mAppleLogin = new GDAppleLogin(activity);
        mWhatsAppLogin = new GDWhatsAppLogin();
    }

    /**
     * Returns true when the trial-account warning should be shown. Once the stored flag is set it
     * always returns false. With no saved user it returns true without setting the flag, so the
     * warning can show again. A user whose binding record holds a phone or email name gets false;
     * otherwise the flag is set and true is returned, so that case shows the warning only once.
     */
    public boolean showWarningDialog() {
        if (GDLib.getInstance().getConfigSP(context).getIsShowTrialWarnning()) {
            return false;
        }

        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            return true;
        }

        GDBindingUserRecord record = GDAppInfo.getInstance().getUserBindingAccount(context, user.getUserid());
        if (record != null) {
            if (record.getUserPhoneName() != null || record.getUserEmailName() != null) {
                return false;
            }
        }
        GDLib.getInstance().getConfigSP(context).setIsShowTrialWarnning(true);
        return true;
    }

    /**
     * Starts a guest login; the answer comes back through jsonRequestHandle under request type
     * 101.
     */
    public void loginTrial() {
        HashMap<String, String> map = new HashMap<>();

        String machineId = GDAppInfo.getInstance().getMachineID(context);
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // The signature is the MD5 of machine id, game code, the literal gdandroid, the timestamp
        // and a fixed suffix, in that order. The same timestamp is sent in the body, so both must
        // come from this one call.
        String signature = MD5.getMD5(machineId + gameCode + "gdandroid" + timestamp + "SIGNATURE_SALT_PLACEHOLDER");
        GDUserSharedPreferences shared = new GDUserSharedPreferences(context);
        // The timestamp used for signing is also persisted in the user preferences.
        shared.setTimesTamp(timestamp);

        map.put("gamecode", gameCode);
        map.put("comefrom", "android");
        map.put("sitecode", "gd");
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", timestamp);
        map.put("machineid", machineId);
        map.put("version", GDAppInfo.getInstance().getVersionCode(context));
        map.put("signature", signature);
        map.put("cpu", Build.CPU_ABI);
        // The emulator detection fields are merged after the keys above and overwrite any of them
        // they share; the keys put afterwards override these fields in turn.
        map.putAll(GDUtil.getAndroidEmulatorData(context));
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        GDFCMTokenShare gdfcmTokenShare = new GDFCMTokenShare(context);
        String notifyToken = gdfcmTokenShare.get();
        // A missing push token is sent as the literal string null rather than being omitted.
        map.put("notifyToken", notifyToken!=null?notifyToken:"null");

        map.put("channel", "android");
        map.put("mode", "new");

        // Request type 101 selects the guest branch in jsonRequestHandle, and the response is
        // parsed into GDTourLoginNew.
        GDPostBean bean = new GDPostBean(GDConfig.GD_LOGIN_TRIAL_NEW, 101, map, GDTourLoginNew.class);

        this.mBeginTrialLoginTime = System.currentTimeMillis();
        this.jsonRequest(bean);
    }


    /**
     * Posts a third-party login for a provider uid. siteCode is the provider string each listener
     * passes (fb, line, google, twitter, apple, whatsapp), and it comes back as the login type in
     * the response handler.
     */
    private void loginThird(String thirdId, String siteCode) {
        HashMap<String, String> map = new HashMap<>();

        String machineId = GDAppInfo.getInstance().getMachineID(context);
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // The signature order differs from the guest login: third id, game code, site code,
        // android, machine id, timestamp, then the fixed suffix.
        String signature = MD5.getMD5(thirdId + gameCode + siteCode + "android" + machineId + timestamp + "SIGNATURE_SALT_PLACEHOLDER");
        GDUserSharedPreferences shared = new GDUserSharedPreferences(context);
        shared.setTimesTamp(timestamp);

        map.put("thirdid", thirdId);
        map.put("gamecode", gameCode);
        map.put("comefrom", "android");
        map.put("sitecode", siteCode);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", timestamp);
        map.put("machineid", machineId);
        map.put("version", GDAppInfo.getInstance().getVersionCode(context));
        map.put("signature", signature);
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        GDFCMTokenShare gdfcmTokenShare = new GDFCMTokenShare(context);
        String notifyToken = gdfcmTokenShare.get();
        map.put("notifyToken", notifyToken!=null?notifyToken:"null");

        map.put("channel", "android");
        map.put("mode", "new");

        GDPostBean bean = new GDPostBean(GDConfig.GD_LOGIN_THIRD_NEW, 102, map, GDThirdLoginNew.class);
        // Only Facebook requests get a type 1 marker in the bean's data. jsonRequestHandle and
        // requestFailed check that marker to log out of Facebook when the login fails.
        if (siteCode.equals("fb")) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("type", 1);
            bean.setData(data);
        }

        this.jsonRequest(bean);
    }

    /**
     * Logs in with an account bound or registered on the platform: login type 4 for a phone number
     * (digits, optional leading +), 3 for an email. The answer has the third-party login's shape and
     * request type 102, with sitecode "gd".
     */
    public void loginAccount(String account, String password) {
        HashMap<String, String> map = new HashMap<>();

        String machineId = GDAppInfo.getInstance().getMachineID(context);
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // Unlike the other two logins, this signature ends with GDConfig.LOGIN_KEY. Its sitecode
        // part is the literal gd, which is also sent in the body.
        String signature = MD5.getMD5(account + gameCode + "gd" + "android" + machineId + timestamp + GDConfig.LOGIN_KEY);
        new GDUserSharedPreferences(context).setTimesTamp(timestamp);

        map.put("account", account);
        map.put("password", password);
        map.put("logintype", account.matches("\\+?\\d+") ? "4" : "3");
        map.put("gamecode", gameCode);
        map.put("comefrom", "android");
        map.put("sitecode", "gd");
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", timestamp);
        map.put("machineid", machineId);
        map.put("version", GDAppInfo.getInstance().getVersionCode(context));
        map.put("signature", signature);
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        String notifyToken = new GDFCMTokenShare(context).get();
        map.put("notifyToken", notifyToken != null ? notifyToken : "null");
        map.put("channel", "android");
        map.put("mode", "new");

        this.jsonRequest(new GDPostBean(GDConfig.GD_LOGIN_ACCOUNT, 102, map, GDThirdLoginNew.class));
    }

    /**
     * Reports a failed login twice, as a GD_EVENT_TYPE_LOGIN_FAIL log event and to GDAD, each
     * carrying the provider string and the error text.
     */
    private void sendLoginFailEvent(String loginType, String error) {
        HashMap<String, Object> obj = new HashMap<>();
        obj.put("loginType", loginType);
        obj.put("errorMsg", error);
        handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_FAIL, obj);
        GDAD.loginFail(context, loginType, error);
    }

    /**
     * Each provider method below follows the same pattern. A uid from the provider goes to
     * loginThird with that provider's site code, and a provider error is reported under the same
     * code without any server request.
     */
    public void whatsappLogin(Activity activity) {
        mWhatsAppLogin.whatsAppLogin(activity, "LoginAuth", new GDWhatsAppLogin.WhatsAppLoginListener() {
            private final String loginType = "whatsapp";

            @Override
            public void onWhatsApp(String uid) {
                loginThird(uid, loginType);
            }

            @Override
            public void onWhatsAppFail(String error) {
                sendLoginFailEvent(loginType, error);
            }
        });
    }


    public void facebookLogin() {
        // The fb code passed on here is what makes loginThird attach the Facebook marker.
        mGDFacebookLogin.loginFacebbok(new GDFacebookLogin.LoginFacebookLitener() {
            private final String gdValueFacebook = "fb";

            @Override
            public void onFacebook(String uid) {
                loginThird(uid, gdValueFacebook);
            }

            @Override
            public void onFacebookFail(String error) {
                sendLoginFailEvent(gdValueFacebook, error);
            }
        });
    }

    public void appleLogin() {
        mAppleLogin.appleLogin(new GDAppleLogin.AppleLoginListener() {
            private final String gdValueApple = "apple";

            @Override
            public void onSuccess(String uid) {
                loginThird(uid, gdValueApple);
            }

            @Override
            public void onFail(String error) {
                sendLoginFailEvent(gdValueApple, error);
            }
        });
    }

    public void lineLogin() {
        mLineLogin.lineLogin(new GDLineLogin.LineLoginListener() {
            private final String gdValueLine = "line";

            @Override
            public void onSuccess(String uid) {
                loginThird(uid, gdValueLine);
            }

            @Override
            public void onFail(String error) {
                sendLoginFailEvent(gdValueLine, error);
            }
        });
    }

    public void googleLogin() {
        mGoogleAuthLogin.login(new GDGoogleAuthLogin.GoogleAuthLoginListener() {
            private final String gdValueGoogle = "google";

            @Override
            public void onSuccess(String uid) {
                loginThird(uid, gdValueGoogle);
            }

            @Override
            public void onFail(String error) {
                sendLoginFailEvent(gdValueGoogle, error);
            }
        });
    }

    /**
     * Twitter and WhatsApp take the activity on each call, while the other providers use the one
     * given to setActivity.
     */
    public void twitterLogin(Activity activity) {
        mTwitterLogin.login(activity, new GDTwitterLogin.GDTwitterLoginListener() {
            private final String gdValueTwitter = "twitter";

            @Override
            public void onSuccess(String uid) {
                loginThird(uid, gdValueTwitter);
            }

            @Override
            public void onFail(String error) {
                sendLoginFailEvent(gdValueTwitter, error);
            }
        });
    }

    /**
     * Handles server answers for both login requests. The map from getMap always gets the return
     * code; the user, svr, sts and rfct entries are added only on success.
     */
    @Override
    public void jsonRequestHandle(final JSONObject jb, final int requestType, final int retCode, final GDPostBean orgiRequestBean) {

        Map<String,Object> map = this.getMap();
        map.put("code", retCode);
        if (requestType == 101) {
            Log.i("测试login", "trial login: " + (System.currentTimeMillis() - this.mBeginTrialLoginTime));

            // On success the parsed bean is taken from the request bean. currentType must be
            // numeric text, otherwise Integer.parseInt throws before anything is saved.
            if (retCode == default_code) {

                GDTourLoginNew bean = (GDTourLoginNew) orgiRequestBean.getObj();
                GDTourLoginNew.DataBean data = bean.data;
                GDTourLoginNew.DataBean.LgBean lgBean = data.lg;
                List<GDBindingUserAccountInfo> listBinding = lgBean.data;

                // Binding accounts are stored before the user info and are keyed by the numeric
                // login type.
                this.checkBinding(Integer.parseInt(lgBean.currentType), lgBean.userid, listBinding);

                GDInfoUser user = new GDInfoUser();
                user.setUserid(lgBean.userid);
                user.setShowname(lgBean.showname);
                user.setLoginType(Integer.parseInt(lgBean.currentType));
                user.setSessionid(lgBean.sessionid);
                user.setToken(lgBean.token);

                GDAppInfo.getInstance().saveUserInfo(context, user);

                GDUserRecordInfo info = new GDUserRecordInfo();
                info.setUserId(lgBean.userid);
                info.setUserName(lgBean.showname);
                info.setUserLoginType(Integer.parseInt(lgBean.currentType));
                info.setUserSessionid(lgBean.sessionid);
                GDAppInfo.getInstance().saveUserRecord(context, info);
                // Saves an image of the guest's show id and generated password together with the
                // game name.
                GDBitmap.saveTrialUIDBitmap(context, lgBean.showid, lgBean.randomPwd, GDSDKConfig.getInstance(context).getGameName());

                User userInfo = new User();
                userInfo.setUserId(lgBean.userid);
                userInfo.setSessionId(lgBean.sessionid);
                userInfo.setToken(lgBean.token);
                userInfo.setLoginType(Integer.parseInt(lgBean.currentType));
                // Guest sessions always carry the site name tourist; the third-party branch
                // derives its site name from the sitecode instead.
                userInfo.setSiteName("tourist");
                map.put("user", userInfo);
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GUEST_LOGIN,null);

                map.put("svr", data.svr);
                map.put("sts", data.sts);
                map.put("rfct", data.rfct);

            } else {
                String msg;
                try {
                    // If the failed answer has no message field, the JSON exception's own text
                    // becomes the error message, so a failure event is still sent.
                    msg = jb.getString("message");
                } catch (JSONException e) {
                    Log.e("GDSDK", "jsonRequestHandle: ", e);
                    msg = e.getLocalizedMessage();
                }
                this.sendLoginFailEvent("tourist", String.format("SDK API Response: %s", msg));
            }

        } else if (requestType == 102) {
            // The provider is read back from the sitecode in the sent body rather than from the
            // response; account logins send gd here.
            String loginType = orgiRequestBean.getBodyMap().get("sitecode");
            if (retCode == default_code) {

                GDThirdLoginNew bean = (GDThirdLoginNew) orgiRequestBean.getObj();
                GDThirdLoginNew.DataBean data = bean.data;
                GDThirdLoginNew.DataBean.LgBean lgBean = data.lg;
                List<GDBindingUserAccountInfo> listBinding = lgBean.data;

                this.checkBinding(Integer.parseInt(lgBean.currentType), lgBean.userid, listBinding);

                GDInfoUser user = new GDInfoUser();
                user.setUserid(lgBean.userid);
                user.setShowname(lgBean.showname);
                user.setLoginType(Integer.parseInt(lgBean.currentType));
                // requireNonNull throws if the request body had no sitecode. The same third type
                // is saved in both the user info and the user record.
                int thirdType = GDUtil.getThirdType(Objects.requireNonNull(loginType));
                user.setThirdType(thirdType);
                user.setSessionid(lgBean.sessionid);
                user.setToken(lgBean.token);
                GDAppInfo.getInstance().saveUserInfo(context, user);

                GDUserRecordInfo info = new GDUserRecordInfo();
                info.setUserId(lgBean.userid);
                info.setUserName(lgBean.showname);
                info.setUserLoginType(Integer.parseInt(lgBean.currentType));
                info.setUserSessionid(lgBean.sessionid);
                info.setThirdType(thirdType);
                GDAppInfo.getInstance().saveUserRecord(context, info);

                User userInfo = new User();
                userInfo.setUserId(lgBean.userid);
                userInfo.setSessionId(lgBean.sessionid);
                userInfo.setToken(lgBean.token);
                userInfo.setLoginType(Integer.parseInt(lgBean.currentType));
                userInfo.setSiteName(GDUtil.getSiteName(loginType));
                map.put("user", userInfo);
                // loginType is added to the result only in this branch, so guest results carry no
                // loginType entry.
                map.put("loginType",loginType);

                // Matching ignores case. Sitecodes outside these six, such as gd from
                // loginAccount, log no provider event.
                if (loginType.equalsIgnoreCase("fb")) {
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_FB_LOGIN,null);
                } else if ( loginType.equalsIgnoreCase("line")) {
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LINE_LOGIN,null);
                } else if (loginType.equalsIgnoreCase("google")) {
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GOOGLE_LOGIN,null);
                }else if (loginType.equalsIgnoreCase("twitter")) {
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_TWITTER_LOGIN,null);
                }
                else if (loginType.equalsIgnoreCase("apple")) {
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_APPLE_LOGIN,null);
                }
                else if (loginType.equalsIgnoreCase("whatsapp")) {
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_WHATSAPP_LOGIN,null);
                }

                map.put("svr", data.svr);
                map.put("sts", data.sts);
                map.put("rfct", data.rfct);

            } else {
                // only Facebook requests carry the "type" marker
                if (orgiRequestBean.getData() != null && Integer.valueOf(1).equals(orgiRequestBean.getData().get("type"))) {
                    // Logging out clears the Facebook session, so the next Facebook attempt starts
                    // a fresh provider login.
                    this.handlerFBError();
                }

                String msg;
                try {
                    msg = jb.getString("message");
                } catch (JSONException e) {
                    Log.e("GDSDK", "jsonRequestHandle: ", e);
                    msg = e.getLocalizedMessage();
                }
                // Account logins report their failures under gd, because the login type is the
                // sitecode that was sent.
                this.sendLoginFailEvent(loginType, String.format("SDK API Response: %s", msg));
            }

        }
    }

    /**
     * Only transport failures of marked Facebook requests of type 102 trigger a logout. No login
     * fail event is sent from here, and this method does nothing for guest requests.
     */
    @Override
    public void requestFailed(VolleyError volleyError, final int requestType, final GDPostBean orgiRequestBean) {
        if (requestType == 102) {
            if (orgiRequestBean.getData() != null && Integer.valueOf(1).equals(orgiRequestBean.getData().get("type"))) {
                this.handlerFBError();
            }
        }
    }

    /**
     * Builds one binding record from the server's account list and saves it under the given login
     * type. A null or empty list saves nothing, so any earlier record is kept. Types 4, 3, 5 and 6
     * store both the type number and the username; 8, 7, 9 and 11 store only the username; other
     * types are ignored. If a type appears twice, the later entry's username wins.
     */
    private void checkBinding(int loginType, String userId, List<GDBindingUserAccountInfo> listBinding) {
        if (listBinding != null) {
            if (listBinding.size() > 0) {
                GDBindingUserRecord record = new GDBindingUserRecord();
                record.setUserId(userId);
                for (GDBindingUserAccountInfo info : listBinding) {
                    int ty = info.getType();
                    if (ty == 4) {
                        record.setUserTypePhone(ty);
                        record.setUserPhoneName(info.getUsername());
                    } else if (ty == 3) {
                        record.setUserTypeEmail(ty);
                        record.setUserEmailName(info.getUsername());
                    } else if (ty == 5) {
                        record.setUserTypeFacebook(ty);
                        record.setUserFacebookName(info.getUsername());
                    } else if (ty == 6) {
                        record.setUserTypeLine(ty);
                        record.setUserLineName(info.getUsername());
                    } else if (ty == 8) {
                        record.setUserGoogleName(info.getUsername());
                    } else if (ty == 7) {
                        record.setUserTwitterName(info.getUsername());
                    } else if (ty == 9) {
                        record.setUserAppleName(info.getUsername());
                    }else if (ty == 11) {
                        record.setUserWhatsAppName(info.getUsername());
                    }
                }
                GDAppInfo.getInstance().saveUserBindingAccount(context, loginType, record);
            }
        }
    }

    /**
     * Routes an activity result by request code to the helper that started it. Any code not listed
     * here, including Facebook's, goes to the Facebook helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GDLineLogin.LINE_LOGIN_REQUEST_CODE) {
            mLineLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GDAppleLogin.APPLE_LOGIN_REQUEST_CODE) {
            mAppleLogin.onActivityResult(requestCode, resultCode, data);

            GDDebug.debug(context, "apple登入回调数据：" + data);
        } else if (requestCode == GDGoogleAuthLogin.REQUEST_CODE) {
            mGoogleAuthLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GDTwitterLogin.TWITTER_LOGIN_REQUEST_CODE) {
            mTwitterLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GDWhatsAppLogin.WHATSAPP_LOGIN_REQUEST_CODE) {
            mWhatsAppLogin.onActivityResult(requestCode, resultCode, data);
        } else {
            mGDFacebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs out of Facebook only when its SDK is initialized, so calling this before Facebook setup
     * does nothing.
     */
    private void handlerFBError() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }
}
