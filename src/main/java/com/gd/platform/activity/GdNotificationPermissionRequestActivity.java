package com.gd.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gd.gdcore.core.GData;
import com.gd.platform.view.GDBaseActivity;

/**
 * Asks for the notification permission (API 33+).
 */
public class GdNotificationPermissionRequestActivity extends GDBaseActivity {

    /**
     * Opens this screen from any context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, GdNotificationPermissionRequestActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void init() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View view) {
    }
}
