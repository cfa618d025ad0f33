package com.gd.platform.app;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gd.platform.view.GDBaseActivity;

public class GDApp {

    /**
     * Logs the player out of the SDK: the stored user and the Facebook session are cleared and
     * every open SDK screen is finished.
     */
    public static void exitSDK(Activity activity) {
        GDAppInfo.getInstance().clearUserInfo(activity);
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        GDBaseActivity.finishAll();
    }
}
