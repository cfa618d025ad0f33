/*
 * Logs the player out by clearing the platform's stored user, the Facebook session, the WebView
 * cookies and the login-call flag, then closing every SDK screen.
 */
package com.gd.platform.app;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.util.GDApiCallUtil;

public class GDApp {

    /**
     * Logs the player out of the SDK: the stored user and the third-party sessions are cleared and
     * every open SDK screen is finished.
     */
    public static void exitSDK(Activity activity) {
        // The session is cleared before the screens close, so a screen that answers while closing,
        // such as the login screen's null answer, runs with no user stored.
        clearSession(activity);
        GDBaseActivity.finishAll();
    }

    /**
     * Forgets the stored user, the Facebook session and the web login page's cookies (Apple,
     * Twitter, WhatsApp), so the next login signs in afresh, and lets gamedreamerLogin be called
     * again.
     */
    public static void clearSession(Context context) {
        GDAppInfo.getInstance().clearUserInfo(context);
        // Facebook logout is called only after the Facebook SDK has been initialized.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        // The null callback means the cookie removal runs without waiting for its result.
        CookieManager.getInstance().removeAllCookies(null);
        GDApiCallUtil.getInstance().isLoginCall = false;
    }
}
