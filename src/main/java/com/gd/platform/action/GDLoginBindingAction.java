/*
 * Links further sign-in methods to the stored user. Each turn2 method creates the matching login
 * helper, keeps it in a field and hands it a BindListener carrying a site code and request type.
 * The host Activity must forward its onActivityResult here so the helper can finish, after which
 * the listener posts the third-party id as a bind. Phone and email binds and new-account
 * registration are plain posts, and jsonRequestHandle writes the bound account's name into a
 * GDBindingUserRecord saved through GDAppInfo.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gd.gdcore.core.GDPostBean;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.login.GDAppleLogin;
import com.gd.platform.login.GDFacebookLogin;
import com.gd.platform.login.GDGoogleAuthLogin;
import com.gd.platform.login.GDLineLogin;
import com.gd.platform.login.GDTwitterLogin;
import com.gd.platform.login.GDWhatsAppLogin;
import com.gd.platform.util.GDConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Binds an account to the logged-in user: a third-party account signed in through the login
 * helpers (request types 217 fb, 218 line, 219 google, 220 twitter, 221 apple, 222 whatsapp), or
 * a phone number or email with a password (223). Also registers a new phone or email account
 * (224). An accepted bind is stored in the user's binding record.
 */
public class GDLoginBindingAction extends GDAction {

    /**
     * Request type of phone and email binds; third-party binds use 217 to 222 instead.
     */
    public static final int BIND_ACCOUNT = 223;
    public static final int REGISTER_ACCOUNT = 224;

    /**
     * Helpers are kept in fields so onActivityResult can reach the one that started a sign-in; a
     * helper that was never started stays null and is skipped there.
     */
    private GDFacebookLogin mGDFacebookLogin;
    private GDTwitterLogin mTwitterLogin;
    private GDAppleLogin mAppleLogin;
    private GDLineLogin mLineLogin;
    private GDGoogleAuthLogin mGoogleAuthLogin;
    private GDWhatsAppLogin mWhatsAppLogin;

    public GDLoginBindingAction(Context context) {
        super(context);
    }

    public void turn2Facebook(Activity activity) {
        mGDFacebookLogin = new GDFacebookLogin(activity);
        // The site code and request type travel with the listener, so one listener class serves
        // every helper.
        mGDFacebookLogin.loginFacebbok(new BindListener("fb", 217));
    }

    public void turn2Line(Activity activity) {
        mLineLogin = new GDLineLogin(activity);
        mLineLogin.lineLogin(new BindListener("line", 218));
    }

    public void turn2Google(Activity activity) {
        mGoogleAuthLogin = new GDGoogleAuthLogin(activity);
        mGoogleAuthLogin.login(new BindListener("google", 219));
    }

    public void turn2twitter(Activity activity) {
        // Twitter alone uses the shared instance from getInstance rather than a new helper.
        mTwitterLogin = GDTwitterLogin.getInstance();
        mTwitterLogin.login(activity, new BindListener("twitter", 220));
    }

    public void turn2Apple(Activity activity) {
        mAppleLogin = new GDAppleLogin(activity);
        mAppleLogin.appleLogin(new BindListener("apple", 221));
    }

    public void turn2WhatsApp(Activity activity) {
        mWhatsAppLogin = new GDWhatsAppLogin();
        mWhatsAppLogin.whatsAppLogin(activity, "LoginAuth", new BindListener("whatsapp", 222));
    }

    /**
     * type 4 binds a phone number, 3 an email; the account then logs in with the password.
     */
    public void bindAccount(int type, String account, String password) {
        // Built on userParams, so the bind is tied to the stored userid and sessionid.
        HashMap<String, String> params = userParams();
        params.put("type", String.valueOf(type));
        params.put("account", account);
        params.put("password", password);
        jsonRequest(new GDPostBean(GDConfig.GD_BIND_ACCOUNT, BIND_ACCOUNT, params));
    }

    public void registerAccount(String account, String password) {
        // Registration sends only gamecode, account and password, with no user fields, and its
        // answer is not recorded as a bind.
        HashMap<String, String> params = new HashMap<>();
        params.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
        params.put("account", account);
        params.put("password", password);
        jsonRequest(new GDPostBean(GDConfig.GD_REGISTER_ACCOUNT, REGISTER_ACCOUNT, params));
    }

    private void bindThird(String thirdId, String siteCode, int requestType) {
        // Uses the same stored-user params as bindAccount, plus the helper's site code and the
        // signed-in id.
        HashMap<String, String> params = userParams();
        params.put("sitecode", siteCode);
        params.put("thirdid", thirdId);
        // The request type picked by the listener, 217 to 222, is the requestCode that
        // jsonRequestHandle later sees.
        jsonRequest(new GDPostBean(GDConfig.GD_BIND_THIRD, requestType, params));
    }

    /**
     * A bind answer names the bound account as "type" (the binding record's type code) and
     * "username".
     */
    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean bean) {
        super.jsonRequestHandle(jsonObject, requestCode, code, bean);
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        // Only successful binds for a stored user are recorded; registration answers and refusals
        // leave just code and message.
        if (code != default_code || requestCode == REGISTER_ACCOUNT || user == null) {
            return;
        }
        String name = jsonObject.optString("username");
        GDBindingUserRecord record = new GDBindingUserRecord();
        record.setUserId(user.getUserid());
        // Type codes 3 to 6 set both a type field and a name, while 7, 8, 9 and 11 set only the
        // name; any other code leaves the record with just the userId, and the record is saved
        // either way.
        switch (jsonObject.optInt("type")) {
            case 3:
                record.setUserTypeEmail(3);
                record.setUserEmailName(name);
                break;
            case 4:
                record.setUserTypePhone(4);
                record.setUserPhoneName(name);
                break;
            case 5:
                record.setUserTypeFacebook(5);
                record.setUserFacebookName(name);
                break;
            case 6:
                record.setUserTypeLine(6);
                record.setUserLineName(name);
                break;
            case 7:
                record.setUserTwitterName(name);
                break;
            case 8:
                record.setUserGoogleName(name);
                break;
            case 9:
                record.setUserAppleName(name);
                break;
            case 11:
                record.setUserWhatsAppName(name);
                break;
        }
        // Saved under the user's login type, together with this new record holding one account
        // name.
        GDAppInfo.getInstance().saveUserBindingAccount(context, user.getLoginType(), record);
    }

    /**
     * Hands a sign-in result to the helper that started it, routed by request code as
     * GDLoginAction does.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is checked in a fixed order against each helper's code, and any code
        // that matches none falls to the Facebook helper when it exists. For example, a result
        // with LINE_LOGIN_REQUEST_CODE reaches mLineLogin only if turn2Line ran first.
        if (requestCode == GDLineLogin.LINE_LOGIN_REQUEST_CODE && mLineLogin != null) {
            mLineLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GDAppleLogin.APPLE_LOGIN_REQUEST_CODE && mAppleLogin != null) {
            mAppleLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GDGoogleAuthLogin.REQUEST_CODE && mGoogleAuthLogin != null) {
            mGoogleAuthLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GDTwitterLogin.TWITTER_LOGIN_REQUEST_CODE && mTwitterLogin != null) {
            mTwitterLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GDWhatsAppLogin.WHATSAPP_LOGIN_REQUEST_CODE && mWhatsAppLogin != null) {
            mWhatsAppLogin.onActivityResult(requestCode, resultCode, data);
        } else if (mGDFacebookLogin != null) {
            mGDFacebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the account a helper signed in; a failed sign-in binds nothing (the helper reports it).
     */
    private class BindListener implements GDFacebookLogin.LoginFacebookLitener, GDLineLogin.LineLoginListener,
            GDGoogleAuthLogin.GoogleAuthLoginListener, GDTwitterLogin.GDTwitterLoginListener,
            GDAppleLogin.AppleLoginListener, GDWhatsAppLogin.WhatsAppLoginListener {
        /**
         * The provider name sent to the platform as sitecode: fb, line, google, twitter, apple or
         * whatsapp.
         */
        private final String siteCode;
        private final int requestType;

        BindListener(String siteCode, int requestType) {
            this.siteCode = siteCode;
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(String uid) {
            // Every provider's success callback ends here, posting the uid with this listener's
            // site code and request type.
            bindThird(uid, siteCode, requestType);
        }

        @Override
        public void onFacebook(String uid) {
            // Facebook and WhatsApp use their own callback names and just forward to onSuccess.
            onSuccess(uid);
        }

        @Override
        public void onWhatsApp(String uid) {
            onSuccess(uid);
        }

        /**
         * The failure callbacks of all providers are empty, so no request is made and this
         * action's map stays unchanged.
         */
        @Override
        public void onFail(String error) {
        }

        @Override
        public void onFacebookFail(String error) {
        }

        @Override
        public void onWhatsAppFail(String error) {
        }
    }
}
