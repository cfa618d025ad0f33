package com.gd.platform.pay.billingv3.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gd.platform.pay.billingv3.activity.SkuDetailActivity;

/**
 * Opens SkuDetailActivity, which answers the game's store prices through callback 25.
 */
public class SkuDetailServices {

    public static void startAction(Context context) {
        Intent intent = new Intent(context, SkuDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
