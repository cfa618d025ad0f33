/*
 * Sends the gift-list and gift-claim posts with the stored user's params. On a code-1000 answer it
 * adds either the parsed gift list or the claimed gift code to the result map set up by GDAction.
 * The list request is quiet and never resent, while the claim keeps the bean's defaults.
 */
package com.gd.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GDPostBean;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.util.GDConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Game gift requests. Request type 601 answers "code" and "data" (List of GDGameGiftData);
 * 602 claims one gift and answers its "giftCode".
 */
public class GDGameGiftAction extends GDAction {

    public static final int REQUEST_GIFT_LIST = 601;
    public static final int REQUEST_GIFT_CLAIM = 602;

    public GDGameGiftAction(Context context) {
        super(context);
    }

    /**
     * Loads the current server's gifts for the user; may be called on a worker thread. A failure
     * is reported at once: the gift area offers its own retry.
     */
    public void getGameGift() {
        GDPostBean bean = new GDPostBean(GDConfig.GD_GAME_GIFT_LIST, REQUEST_GIFT_LIST, userParams());
        bean.setShowLoading(false);
        // handlerError off makes handlerVolleyError return at once, so a network failure is not
        // resent.
        bean.setHandlerError(false);
        jsonRequest(bean);
    }

    /**
     * Claims the gift on the server; a gift claims once.
     */
    public void getGift(String serverCode, int giftId) {
        HashMap<String, String> params = userParams();
        // Replaces any servercode that userParams took from the stored server, so the claim
        // targets the server passed in.
        params.put("servercode", serverCode);
        params.put("giftid", String.valueOf(giftId));
        jsonRequest(new GDPostBean(GDConfig.GD_GAME_GIFT_CLAIM, REQUEST_GIFT_CLAIM, params));
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean bean) {
        super.jsonRequestHandle(jsonObject, requestCode, code, bean);
        // A refusal leaves only code and message in the map.
        if (code != default_code) {
            return;
        }
        // A list answer without a "data" array adds no "data" key rather than an empty list.
        if (requestCode == REQUEST_GIFT_LIST && jsonObject.optJSONArray("data") != null) {
            map.put("data", JSON.parseArray(jsonObject.optJSONArray("data").toString(), GDGameGiftData.class));
        } else if (requestCode == REQUEST_GIFT_CLAIM) {
            map.put("giftCode", jsonObject.optString("giftCode"));
        }
    }
}
