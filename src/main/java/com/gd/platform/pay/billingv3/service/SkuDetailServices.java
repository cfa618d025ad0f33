/*
 * Starts the price screen through GDPluginActivityHelper. The prices reach the game from that
 * screen, not from this call.
 */
package com.gd.platform.pay.billingv3.service;

import android.content.Context;
import android.content.Intent;

import com.gd.platform.pay.billingv3.activity.SkuDetailActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;

/**
 * Opens SkuDetailActivity, which answers the game's store prices through callback 25.
 */
public class SkuDetailServices {

    public static void startAction(Context context) {
        GDPluginActivityHelper.startActivity(context, new Intent(context, SkuDetailActivity.class));
    }
}
