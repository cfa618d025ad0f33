/*
 * Subclasses start one call from init with graph or withToken. That call gets a Facebook token,
 * reusing the current one or signing in first, and hands it on. Every outcome goes through answer,
 * which reports to GDController and then finishes the screen. Sign-in results return through
 * onActivityResult, which forwards them to both callbackManager and the login helper; the other
 * GDBaseActivity hooks are empty.
 */
package com.gd.platform.view;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.gd.gdcore.core.GData;
import com.gd.platform.login.GDFacebookLogin;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Base of the screens that run one Facebook call for the game: they show nothing, answer once
 * through GDController and finish.
 */
public abstract class GDFacebookBaseActivity extends GDBaseActivity {

    /**
     * Created along with the screen and fed every activity result; subclasses can register their
     * own Facebook callbacks on it.
     */
    protected final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Set only when a sign-in starts, so onActivityResult forwards to it only then.
     */
    private GDFacebookLogin facebookLogin;

    /**
     * Answers {"success": ok, key: value} under code and finishes.
     */
    protected void answer(int code, String key, boolean ok, Object value) {
        // answer(5, "name", true, "Ann") sends a JSON object with success true and name Ann under
        // code 5.
        answer(code, new JSONObject().fluentPut("success", ok).fluentPut(key, value).toJSONString());
    }

    protected void answer(int code, String payload) {
        // The game is answered before the screen is finished.
        handlerCallback(code, payload);
        finish();
    }

    /**
     * Runs call with the current Facebook token, signing in first when there is none; a failed
     * sign-in answers {"success": false, key: error}.
     */
    protected void withToken(final int code, final String key, final Consumer<AccessToken> call) {
        if (AccessToken.getCurrentAccessToken() != null) {
            // An existing token is used without signing in.
            call.accept(AccessToken.getCurrentAccessToken());
            return;
        }
        facebookLogin = new GDFacebookLogin(this);
        facebookLogin.loginFacebbok(new GDFacebookLogin.LoginFacebookLitener() {
            @Override
            public void onFacebook(String facebookuid) {
                // Reads the current token again once the sign-in has succeeded.
                call.accept(AccessToken.getCurrentAccessToken());
            }

            @Override
            public void onFacebookFail(String error) {
                answer(code, key, false, error);
            }
        });
    }

    /**
     * Asks the Graph API for path with the signed-in user's token and answers with what pick takes
     * from the answer, or with the Graph error.
     */
    protected void graph(final int code, final String key, final String path, final Function<org.json.JSONObject, Object> pick) {
        // The request runs asynchronously; its callback answers with either the Graph error
        // message or pick's value for the response JSON, for example the name field of path "me".
        withToken(code, key, token -> GraphRequest.newGraphPathRequest(token, path, response -> {
            if (response.getError() != null) {
                answer(code, key, false, response.getError().getErrorMessage());
            } else {
                answer(code, key, true, pick.apply(response.getJSONObject()));
            }
        }).executeAsync());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager sees every result first, then the sign-in helper if one was started.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (facebookLogin != null) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View view) {
    }
}
