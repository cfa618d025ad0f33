// Stand-in for the Facebook SDK (com.facebook.login): a login signs in only the account
// named by system property "standin.facebook.account": it becomes the current AccessToken and the
// registered callback's onSuccess gets it; without the property the callback's onCancel is called.
// The answer is posted to the main looper; no activity is started.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The last registered callback is the one that hears the next login. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    /**
     * Permissions are ignored here; Facebook asks the user to grant them and records the granted
     * ones on the token.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookCallback<LoginResult> listener = callback;
            String account = System.getProperty("standin.facebook.account");
            if (account == null || account.isEmpty()) {
                if (listener != null) {
                    listener.onCancel();
                }
                return;
            }
            AccessToken token = new AccessToken(account);
            AccessToken.setCurrentAccessToken(token);
            if (listener != null) {
                listener.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
