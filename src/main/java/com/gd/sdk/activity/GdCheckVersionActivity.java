/*
 * init starts the version check on the injected action. The result returns through requestSuccess
 * or requestFail, and both end in answer: the screen finishes and GDController.START receives a
 * JSON object with success and message. Only code 1000 counts as success and stores the platform
 * settings first.
 */
package com.gd.sdk.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.sp.GDConfigSharedPreferences;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.GDGetAdsSettingSP;
import com.gd.sdk.sp.GDCommentOnSharePreferences;
import com.gd.sdk.util.GDCheckVersionAction;
import com.gd.sdk.util.GDController;

import java.util.HashMap;
import java.util.Map;

/**
 * The start screen: checks the app version with the platform, stores the platform's settings
 * (login types, child registration, review switch) and answers the start listener.
 */
public class GdCheckVersionActivity extends GDBaseActivity {

    private GDCheckVersionAction mCheckVersionAction;

    @Override
    public void init() {
        mCheckVersionAction.checkVersion();
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void requestSuccess(GData data) {
        // Results of other request types from the same action are ignored.
        if (data.getRequestType() != GDCheckVersionAction.REQUEST_CHECK_VERSION) {
            return;
        }
        Map<String, Object> result = data.getData();
        Object code = result.get("code");
        String message = (String) result.get("message");
        // code is compared as an Integer, so 1000 arriving as text or as a Long counts as failure.
        if (!Integer.valueOf(1000).equals(code)) {
            answer(false, message);
            return;
        }
        GDConfigSharedPreferences config = GDLib.getInstance().getConfigSP(this);
        config.setLoginType((String) result.get("loginTypes"));
        config.setChildRegOn((Integer) result.get("childRegOn"));
        new GDCommentOnSharePreferences(this).setCommentOn((Boolean) result.get("commentOn"));
        // adsTipOn alone is optional; when it is absent, the stored tip switch keeps its previous
        // value.
        if (result.get("adsTipOn") != null) {
            new GDGetAdsSettingSP(this).setIsShowTip((Boolean) result.get("adsTipOn"));
        }
        answer(true, message);
    }

    @Override
    public void requestFail(GData data) {
        if (data.getRequestType() == GDCheckVersionAction.REQUEST_CHECK_VERSION) {
            answer(false, data.getMessage());
        }
    }

    private void answer(boolean success, String message) {
        // Here finish comes before the callback, the reverse of the order in
        // GDFacebookBaseActivity.answer.
        finish();
        HashMap<String, Object> result = new HashMap<>();
        result.put("success", success);
        result.put("message", message);
        handlerCallback(GDController.START, JSON.toJSONString(result));
    }
}
