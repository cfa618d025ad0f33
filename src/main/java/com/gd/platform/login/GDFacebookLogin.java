/*
 * Facebook login through the shared LoginManager. init initializes the SDK if needed, creates a
 * CallbackManager and registers one callback that forwards results to loginFacebookLitener.
 * loginFacebbok stores the listener, clears the current access token, switches to web-only login
 * when the Facebook app is absent, and requests read permissions. Results arrive only when the
 * host activity forwards onActivityResult here. Cancel and error both reset GDConfig.isLoginView
 * and show a toast; success does neither.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.sdk.sp.GDFacebookPermissionSharedPreferences;

import java.util.Arrays;

public class GDFacebookLogin {

    private Activity activity;
    /**
     * Set only by loginFacebbok; callbacks arriving before that are skipped by the null checks.
     */
    private LoginFacebookLitener loginFacebookLitener;
    public GDFacebookLogin(Activity activity) {
        this.activity = activity;
        init();
    }
    private CallbackManager callbackManager;
    private void init(){
        // sdkInitialize is called only if the SDK is not yet initialized.
        if (!FacebookSdk.isInitialized()) {
            //初始化facebook
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        // Each instance creates its own CallbackManager; the result is handled by whichever one
        // receives onActivityResult below.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GDDebug.debug(activity,"facebook sdk login,onSuccess.");
                        if (loginFacebookLitener!=null) {
                            // Only the user id of the access token is passed on; the token itself
                            // is not.
                            loginFacebookLitener.onFacebook(loginResult.getAccessToken().getUserId());
                        }
                    }

                    @Override
                    public void onCancel() {
                        GDDebug.debug(activity,"facebook sdk login，onCancel.");
                        GDConfig.isLoginView = false;
                        GDToast.showToast(activity, ResLoader.getString(activity,"gd_fb_login_cancel"));
                        if (loginFacebookLitener!=null) {
                            loginFacebookLitener.onFacebookFail("user cancel.");
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        GDDebug.debug(activity,"facebook sdk login，onError：{"+error.getMessage()+"}");
                        if (loginFacebookLitener!=null) {
                            loginFacebookLitener.onFacebookFail(error.getMessage());
                        }
                        GDConfig.isLoginView = false;
                        GDToast.showToast(activity, ResLoader.getString(activity,"gd_fb_login_error"));
                    }
                });
    }

    public void loginFacebbok(LoginFacebookLitener loginFacebookLitener) {
        this.loginFacebookLitener = loginFacebookLitener;
        // Clears any access token currently held before the new login request is made.
        AccessToken.setCurrentAccessToken(null);
        String facebookPermission = new GDFacebookPermissionSharedPreferences(activity).getFacebookPermission();
        // WEB_ONLY is set on the shared LoginManager and never reset here, so once it is chosen it
        // stays in effect for later logins in the same process, even after the app is installed.
        if (!isAppInstalled("com.facebook.katana")) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        }
        // Stored permissions are comma separated and "public_profile" is always appended. For
        // example, "email,user_friends" becomes [email, user_friends, public_profile]; a null or
        // empty value requests only public_profile.
        if(facebookPermission!=null&&!facebookPermission.isEmpty()) {
            String[] permissionStr = facebookPermission.split(",");
            String[] newPermissionStr = new String[(permissionStr.length+1)];
            System.arraycopy(permissionStr, 0, newPermissionStr, 0, permissionStr.length);
            newPermissionStr[newPermissionStr.length-1] = "public_profile";
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(newPermissionStr));
        }else{
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }
    /**
     * A package that cannot be found (NameNotFoundException) counts as not installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * callbackManager is created in the constructor, so it is non-null here; the request code is
     * checked by the Facebook callback manager, not here.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    public interface LoginFacebookLitener{
        void onFacebook(String facebookuid);
        void onFacebookFail(String error);
    }
}
