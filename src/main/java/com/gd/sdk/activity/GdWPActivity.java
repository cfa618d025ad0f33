/*
 * Hosts a web payment page in a WebView and connects it to the SDK. init reads three Intent
 * extras: a URL, an optional JavaScript bridge name and an optional JSON pay item. It then
 * configures the WebView and loads the URL with a language parameter added. The page calls back
 * into this same activity through its @JavascriptInterface methods, and results go to GDController
 * as JSON. When a bridge name is given, the progress bar stays visible until both onPageFinished
 * and the page's "enter-page" event have arrived. If that event is late and the pay item has pmtty
 * 3, the item goes to BillingServices instead. onDestroy reports WEB_PAY_CLOSE unless the page
 * asked to switch payment paths.
 */
package com.gd.sdk.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDGpPayItem;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.pay.billingv3.service.BillingServices;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.dto.WebPayResultBean;
import com.gd.sdk.util.GDController;
import com.gd.sdk.util.GDSDKConfig;
import com.gd.sdk.util.GDUtil;

import java.util.HashMap;
import java.util.Objects;

/**
 * 合作方支付的三方Activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class GdWPActivity extends GDBaseActivity {

    private WebView gd_third_webview;
    private View w_p_bar;
    private ImageButton gd_iv_close;
    private Button gd_header_close, gd_header_back;
    private static final String TAG = "GDSDK_WEBVIEW";
    private ProgressBar progress_bar;
    private CountDownTimer mCountDownTimer;
    private GDGpPayItem mPayItem;
    /**
     * enterPage is set only by the page's "enter-page" event, and pageFinished only by the first
     * onPageFinished. checkInitStatus needs both before it hides the progress bar.
     */
    private boolean enterPage = false;
    private boolean pageFinished = false;
    /**
     * Cleared only when the page switches to the origin purchase path, so that onDestroy does not
     * also report WEB_PAY_CLOSE.
     */
    private boolean mWebPayFlag = true;
    /**
     * True when no bridge name was passed. In that case the progress bar is hidden at once and
     * onPageFinished skips the enter-page handshake entirely.
     */
    private boolean mIsJsInterfaceNull;

    @Override
    public void bindListener() {
        setOnClick(gd_header_close, gd_header_back, gd_iv_close);
    }

    @Override
    public void requestSuccess(GData mRequestData) {

    }

    @Override
    public void requestFail(GData mRequestData) {

    }

    @Override
    public void init() {
        // Fixed portrait orientations pass true to setFullScreen and fixed landscape orientations
        // pass false. Any other configured value is decided at runtime through
        // GDUtil.isScreenChange.
        int orientation = GDSDKConfig.getInstance(getActivity()).getOrientation();
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                setFullScreen(true);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                setFullScreen(false);
                break;
            default:
                setFullScreen(!GDUtil.isScreenChange(this));
                break;
        }

        gd_header_back.setVisibility(View.GONE);
        gd_header_close.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);

        // 隐藏状态栏
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // An explicit URL extra wins over the pay item. itemInfo is parsed only when URL is
        // absent, and then the page address comes from pmttrdlk. If both extras are missing,
        // nothing is loaded.
        String webPayUrl = getIntent().getStringExtra("URL");
        String jsInterface = getIntent().getStringExtra("jsInterface");
        String itemInfo = getIntent().getStringExtra("itemInfo");
        if (webPayUrl == null && itemInfo != null) {
            mPayItem = JSON.parseObject(itemInfo, GDGpPayItem.class);
            webPayUrl = mPayItem.pmttrdlk;
            // For pay items with pmtty 2, the start log is sent here, before the page loads.
            if (mPayItem.pmtty == 2) {   // 单机网游记录频道支付开始日志
                singlePayWebStartLog();
            }
        }
        mIsJsInterfaceNull = jsInterface == null;
        GDDebug.debug(this, String.format("WebPayUrl = {%s},jsInterface={%s}", webPayUrl, mIsJsInterfaceNull ? "null" : jsInterface));

        if (mIsJsInterfaceNull) {
            progress_bar.setVisibility(View.GONE);
        }

        gd_third_webview.setWebViewClient(new WebPayClient());
        gd_third_webview.setWebChromeClient(new WebPayChromeClient());
        // The activity itself is the exposed object, so the page can call only the methods marked
        // @JavascriptInterface. With no bridge name given, it is registered as "GdSDKCall".
        gd_third_webview.addJavascriptInterface(this, mIsJsInterfaceNull ? "GdSDKCall" : Objects.requireNonNull(jsInterface));
        // No cache, plus cleared history, form data and cache, so every payment starts from a
        // fresh page. This also means canGoBack in onBackPressed only walks pages visited in this
        // session.
        gd_third_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        gd_third_webview.clearHistory();
        gd_third_webview.clearFormData();
        gd_third_webview.clearCache(true);
        gd_third_webview.requestFocus(View.FOCUS_DOWN); // 点击屏幕会弹出键盘
        gd_third_webview.requestFocusFromTouch();
        gd_third_webview.getSettings().setBuiltInZoomControls(false);
        gd_third_webview.setVerticalScrollBarEnabled(false);
        gd_third_webview.setHorizontalScrollBarEnabled(false);
        gd_third_webview.getSettings().setJavaScriptEnabled(true);
        gd_third_webview.getSettings().setDomStorageEnabled(true);
        // 防止长按图片自动保存
        gd_third_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (webPayUrl != null) {
            webPayUrl += "&language=" + GDUtil.getLanguage(this);
            GDDebug.debug(getActivity(), "GdWPActivity,loadUrl:" + webPayUrl);
            gd_third_webview.loadUrl(webPayUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == gd_iv_close || v == gd_header_close) {
            showCloseDialog();
        }
    }

    /**
     * Confirming calls finish, which leads to onDestroy and its close report. Cancelling only
     * dismisses the dialog and leaves the page as it is.
     */
    private void showCloseDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResLoader.getString(this, "gd_pay_cancel"));
        builder.setPositiveButton(ResLoader.getString(this, "gd_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(ResLoader.getString(this, "gd_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history. The close confirmation appears only
        // once no earlier page remains.
        if (gd_third_webview.canGoBack()) {
            gd_third_webview.goBack();
        } else {
            showCloseDialog();
        }
    }

    /**
     * Adds no overrides, so the default WebChromeClient behaviour applies.
     */
    static class WebPayChromeClient extends WebChromeClient {

    }

    class WebPayClient extends WebViewClient {
        /**
         * 资源加载失败回调
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The error code and description are logged only on API 23 and above; older devices
            // log just the URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int errorCode = error.getErrorCode();
                CharSequence description = error.getDescription();
                Log.e(TAG, String.format("onReceivedError: url={%s}\nerrorCode={%s}\nmessage={%s}", request.getUrl(), errorCode, description));
            } else {
                Log.e(TAG, String.format("onReceivedError: url={%s}", request.getUrl()));
            }
            // Only a failed main-frame load shows the dialog. Failures of images, scripts and
            // other subresources are only logged.
            if (request.isForMainFrame()) {
                showLoadErrorDialog();
            }
        }

        private void showLoadErrorDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(GdWPActivity.this);
            builder.setTitle(ResLoader.getString(GdWPActivity.this, "gd_pay_load_web_error"));
            builder.setPositiveButton(ResLoader.getString(GdWPActivity.this, "gd_retry"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry reloads the current page without closing the dialog chain. A repeated
                    // main-frame failure shows the dialog again.
                    gd_third_webview.reload();
                }
            });
            builder.setNegativeButton(ResLoader.getString(GdWPActivity.this, "gd_exist"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }

        /**
         * 加载完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs at most once per activity, on the first finished page, and only when a bridge
            // name was supplied. Later redirects or navigations do not restart the handshake.
            if (!mIsJsInterfaceNull && !pageFinished) {
                Log.d(TAG, "onPageFinished() called with: view = [" + view + "], url = [" + url + "]");
                pageFinished = true;
                checkInitStatus();
            }
        }

        /**
         * 处理目标页面跳转
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            // Any URL not starting with "http" is handed to the system as ACTION_VIEW, for example
            // a scheme that opens a payment app. Returning true stops the WebView from trying to
            // load it itself.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                    view.post(() -> Toast.makeText(getApplication(), "Opening App...", Toast.LENGTH_LONG).show());
                } catch (Exception e) {
                    Log.e(TAG, "shouldOverrideUrlLoading: ", e);
                    // startActivity throws when no installed app handles the URI, which leads to
                    // this toast. The toasts are posted through the view so they show on the UI
                    // thread.
                    view.post(() -> Toast.makeText(getApplication(), "App is not installed.", Toast.LENGTH_LONG).show());
                }
                return true;
            }
            // Returning false lets the WebView load http and https URLs normally.
            return false;
        }
    }

    /**
     * Called from onPageFinished and from the "enter-page" event, both on the UI thread. Example:
     * the page finishes at 0 ms and "enter-page" arrives at 300 ms. The next tick, about every 100
     * ms, sees enterPage, hides the bar and cancels the timer, so onFinish never runs. If the
     * event never comes, onFinish at 500 ms either falls back to v3Pay or simply hides the bar.
     */
    private void checkInitStatus() {
        if (enterPage && pageFinished) {
            //网页完全加载
            progress_bar.setVisibility(View.GONE);
        } else if (pageFinished) {
            mCountDownTimer = new CountDownTimer(500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
                    if (enterPage) {
                        progress_bar.setVisibility(View.GONE);
                        mCountDownTimer.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish() called");
                    if (!enterPage) {
                        if (mPayItem != null && mPayItem.pmtty == 3) {  // model three channel
                            v3Pay();
                        } else {
                            //网页资源加载失败
                            progress_bar.setVisibility(View.GONE);
                        }
                    }
                }
            };
            mCountDownTimer.start();
        } else if (enterPage) {
            Log.i(TAG, "checkInitStatus: pageFinished=false.");
        }
    }

    /**
     * Wraps the pay item as JSON under "GDGpPayItem" in a HashMap and sends it in the
     * "PROXY_INTENT_DATA" bundle extra. It starts BillingServices with no transition animation and
     * finishes this activity.
     */
    private void v3Pay() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("GDGpPayItem", JSON.toJSONString(mPayItem));
        Intent intent = new Intent(getActivity(), BillingServices.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROXY_INTENT_DATA", data);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Sends a JSON object with keys point and state to GDController as WEB_PAY_RESULT. For
     * example, handlerResult(100, true) sends point 100 and state true.
     */
    private void handlerResult(int point, boolean status) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("point", point);
        result.put("state", status);
        String jsonStr = JSON.toJSONString(result);
        GDController.getInstance().handlerResult(GDController.WEB_PAY_RESULT, jsonStr);
    }

    /**
     * close and CloseWebview behave the same, so pages using either name can dismiss the activity.
     */
    @JavascriptInterface
    public void close() {
        finish();
    }

    @JavascriptInterface
    public void CloseWebview() {
        finish();
    }

    /**
     * Records a purchase event with the point and empty strings for the other two arguments, then
     * reports a successful result.
     */
    @JavascriptInterface
    public void SendPayResult(int point) {
        GDAD.adPurchaseEvent(this, point, "", "");
        handlerResult(point, true);
    }

    @JavascriptInterface
    public void notify(String eventName, String eventValue) {
        Log.i(TAG, "notify() called with: eventName = [" + eventName + "], eventValue = [" + eventValue + "]");
        // An empty value falls through to the one-argument overload. A non-empty value is acted on
        // only for "pch-result", and other event names are ignored.
        if (eventValue.isEmpty()) {
            notify(eventName);
        } else if ("pch-result".equals(eventName)) {   // 记录频道支付结果
            WebPayResultBean webPayResultBean = JSON.parseObject(eventValue, WebPayResultBean.class);
            // With data present, the order id, currency, amount and game item id are sent to GDAD,
            // handler 18 is invoked, and success is reported with epoint. Without data, a failure
            // with point 0 is reported.
            if (webPayResultBean.data != null) {
                GDAD.adPurchaseEvent(this, webPayResultBean.data.orderid, webPayResultBean.data.currency, String.valueOf(webPayResultBean.data.amount), mPayItem != null ? mPayItem.getGameItemId() : null);
                HashMap<String, Object> params = new HashMap<>();
                params.put("context", this);
                GDController.getInstance().handlerAD(this, 18, params);

                handlerResult(webPayResultBean.data.epoint, true);
            } else {
                handlerResult(0, false);
            }
        }
    }

    @JavascriptInterface
    public void notify(String eventName) {
        Log.i(TAG, "notify() called with: eventName = [" + eventName + "]");
        // Bridge calls arrive on a WebView background thread. "enter-page" therefore switches to
        // the UI thread, because checkInitStatus touches views and creates the timer. Unrecognised
        // names are ignored.
        switch (eventName) {
            case "enter-page":   // 进入页面
                runOnUiThread(() -> {
                    enterPage = true;
                    checkInitStatus();
                });
                break;
            case "user-click-partner-pch":   // 用户点击合作支付按钮
                singlePayWebStartLog();
                break;
            case "user-click-origin-pch":    // 点击切换至三方支付
                // The flag is cleared before v3Pay finishes the activity, so the onDestroy that
                // follows skips the close report.
                mWebPayFlag = false;
                v3Pay();
                break;
        }
    }

    /**
     * 记录频道支付开始日志
     */
    private void singlePayWebStartLog() {
        // Also triggered from init for pmtty 2 items and from the "user-click-partner-pch" event,
        // so one payment can log its start more than once.
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", this);
        GDController.getInstance().handlerAD(this, 17, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending onFinish from calling v3Pay or touching the
        // progress bar after destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
        gd_third_webview.destroy();
        gd_third_webview = null;
        if (mWebPayFlag) {
            GDController.getInstance().handlerResult(GDController.WEB_PAY_CLOSE, null);
        }
    }
}
