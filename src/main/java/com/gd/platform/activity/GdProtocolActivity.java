/*
 * Opens the event notice page in a WebView and closes again for any other page code. The page
 * address is built from the configured notice address, this game's code and the current language.
 */
package com.gd.platform.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.gd.gdcore.core.GData;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.view.GDBaseActivity;

/**
 * Shows the platform page chosen by extra "loadUrl" in a WebView: 5 is the event notice.
 */
public class GdProtocolActivity extends GDBaseActivity {

    public static final int EVENT_NOTICE = 5;

    private Button gd_header_back;
    private WebView gd_protocol_webview;

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void init() {
        // A missing extra reads as 0, which is not 5, so the screen closes before anything loads.
        if (getIntent().getIntExtra("loadUrl", 0) != EVENT_NOTICE) {
            finish();
            return;
        }
        GDAppInfo info = GDAppInfo.getInstance();
        // With a plain WebViewClient, links on the notice page load inside this WebView instead of
        // leaving the app.
        gd_protocol_webview.setWebViewClient(new WebViewClient());
        // For example, with game code "g1" and language "en-US" the query becomes
        // "?gamecode=g1&language=en-US".
        gd_protocol_webview.loadUrl(GDConfig.GD_EVENT_NOTICE + "?gamecode=" + info.getGameCode(this)
                + "&language=" + info.getLanguage(this));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            finish();
        }
    }
}
