/*
 * Builds the login address once from the intent extras, then lets LoginClient watch every page
 * change in gd_web_login. LoginClient calls end both for the done address and for a main-frame
 * load error. end is the screen's exit: it picks the result code and the optional userId intent,
 * then finishes. gd_web_login must already be set when init runs, since init uses it directly.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gd.gdcore.core.GData;
import com.gd.platform.util.GDConfig;
import com.gd.platform.view.GDBaseActivity;

/**
 * Web login screen for Apple, Twitter and WhatsApp (extra "channel", apple when none; extra
 * "mode" is passed on): shows the platform's web login page for the channel. When the page goes
 * to its done address, a userId there ends the screen with RESULT_OK and extra "userId"; none,
 * back, or a page that fails to load end it with RESULT_CANCELED.
 */
public class GdAppleWebActivity extends GDBaseActivity {

    private WebView gd_web_login;

    @Override
    public void init() {
        String channel = getIntent().getStringExtra("channel");
        String mode = getIntent().getStringExtra("mode");
        gd_web_login.setWebViewClient(new LoginClient());
        // The mode is appended only when given. For example, channel null and mode "x" load
        // GD_LOGIN_WEB + "?channel=apple&mode=x"; both extras absent give GD_LOGIN_WEB +
        // "?channel=apple".
        gd_web_login.loadUrl(GDConfig.GD_LOGIN_WEB + "?channel=" + (channel == null ? "apple" : channel)
                + (mode == null ? "" : "&mode=" + mode));
    }

    private void end(String userId) {
        // A null userId selects RESULT_CANCELED with no data intent; any non-null value, even an
        // empty one, selects RESULT_OK.
        setResult(userId == null ? RESULT_CANCELED : RESULT_OK,
                userId == null ? null : new Intent().putExtra("userId", userId));
        finish();
    }

    class LoginClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any other address returns false, so the WebView loads it itself. Example:
            // GD_LOGIN_WEB + "/done?userId=42" ends the screen with "42", while GD_LOGIN_WEB +
            // "/done" alone yields a null parameter and cancels.
            if (!url.startsWith(GDConfig.GD_LOGIN_WEB + "/done")) {
                return false;
            }
            end(Uri.parse(url).getQueryParameter("userId"));
            // Returning true stops the WebView from loading the done page after the screen has
            // ended.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failure of the page itself ends the screen; a failed image or script inside a
            // loaded page is ignored.
            if (request.isForMainFrame()) {
                end(null);
            }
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
