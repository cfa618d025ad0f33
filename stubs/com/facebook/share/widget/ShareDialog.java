// Stand-in for the Facebook SDK: shares with no login as "standin.facebook.account" (unset: a
// cancel), on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Content is ignored and no dialog opens; Facebook shows one and reports a post id.
     */
    public void show(ShareContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (System.getProperty("standin.facebook.account", "").isEmpty()) {
                callback.onCancel();
            } else {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }
}
