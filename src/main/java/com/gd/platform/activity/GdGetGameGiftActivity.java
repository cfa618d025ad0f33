/*
 * init reads the server code and the gift. The claim button sends getGift with the gift's id
 * through GDGameGiftAction. Both outcomes write into gd_gift_code. The button is disabled only
 * after a successful claim, so a refused or failed claim can be tried again.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.action.GDGameGiftAction;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.view.GDBaseActivity;

/**
 * Claims the gift passed in extra "data" for extra "serverCode" and shows its code, or the
 * platform's refusal.
 */
public class GdGetGameGiftActivity extends GDBaseActivity {

    private Button gd_header_back;
    private TextView gd_gift_name;
    private TextView gd_gift_content;
    private Button gd_gift_get;
    private TextView gd_gift_code;
    private GDGameGiftAction mGiftAction;

    private GDGameGiftData gift;
    private String serverCode;

    @Override
    public void requestSuccess(GData data) {
        // Code 1000 means claimed: "giftCode" fills the format string from gd_gift_code, and the
        // button is disabled against a second claim.
        if ((int) data.getData().get("code") == 1000) {
            gd_gift_code.setText(String.format(ResLoader.getString(this, "gd_gift_code"), data.getData().get("giftCode")));
            gd_gift_get.setEnabled(false);
        } else {
            // Any other code shows the platform's message in place of the code.
            gd_gift_code.setText(data.getMessage());
        }
    }

    @Override
    public void requestFail(GData data) {
        // A failed request also lands in the code text rather than a toast.
        gd_gift_code.setText(data.getMessage());
    }

    @Override
    public void init() {
        serverCode = getIntent().getStringExtra("serverCode");
        gift = JSON.parseObject(getIntent().getStringExtra("data"), GDGameGiftData.class);
        gd_gift_name.setText(gift.getName());
        gd_gift_content.setText(gift.getContent());
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_gift_get);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            finish();
        } else if (view == gd_gift_get) {
            // The claim uses the id of the gift parsed in init and the server code from the
            // intent.
            mGiftAction.getGift(serverCode, gift.getId());
        }
    }
}
