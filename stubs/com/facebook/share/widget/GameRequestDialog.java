// Stand-in for the Facebook SDK: sends to the recipients if the current token is
// "standin.facebook.account"'s, on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Result result = new Result();
        // Echoes the given recipients; Facebook reports the ones the user actually picked and a
        // request id.
        result.recipients = content.getRecipients();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || !token.getUserId().equals(System.getProperty("standin.facebook.account"))) {
                callback.onError(new FacebookException("not logged in"));
            } else {
                callback.onSuccess(result);
            }
        });
    }

    public static final class Result {
        private List<String> recipients;

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
