/*
 * init gets the content from content() and answers an error at once when there is none. Otherwise
 * it registers the callback on callbackManager and shows the ShareDialog. Each outcome answers
 * once with code FB_SHARE. content() is protected, so a subclass can share another kind of content
 * while keeping the dialog and the answers.
 */
package com.gd.platform.activity;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gd.gdlib.share.GDShareFacebookContent;
import com.gd.platform.view.GDFacebookBaseActivity;
import com.gd.sdk.util.GDController;

/**
 * Shares the link and quote the game gives (GDShareFacebookContent as JSON under
 * PROXY_INTENT_DATA) through the Facebook share dialog and answers "success", "cancel" or
 * "error:" + message.
 */
public class GdFacebookShareActivity extends GDFacebookBaseActivity {

    @Override
    public void init() {
        ShareContent content = content();
        // A null content ends the screen with an error answer before any dialog is created.
        if (content == null) {
            answer(GDController.FB_SHARE, "error:nothing to share");
            return;
        }
        ShareDialog dialog = new ShareDialog(this);
        // The callback is registered before show so the result routed through callbackManager
        // reaches it.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                answer(GDController.FB_SHARE, "success");
            }

            @Override
            public void onCancel() {
                answer(GDController.FB_SHARE, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                // The error text is prefixed so the game can tell it apart from "success" and
                // "cancel".
                answer(GDController.FB_SHARE, "error:" + error.getMessage());
            }
        });
        dialog.show(content);
    }

    /**
     * What to share, or null when the game gave nothing.
     */
    protected ShareContent content() {
        GDShareFacebookContent share = JSON.parseObject(getIntent().getStringExtra("PROXY_INTENT_DATA"), GDShareFacebookContent.class);
        // A missing link means there is nothing to share; the quote may be null and is passed as
        // is.
        if (share == null || share.getContentUrl() == null) {
            return null;
        }
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(share.getContentUrl()))
                .setQuote(share.getQuote())
                .build();
    }
}
