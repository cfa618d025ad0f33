/*
 * launch starts the screen through GDPluginActivityHelper. init answers at once when the
 * permission is already granted and otherwise requests it. onRequestPermissionsResult passes the
 * result for the matching code to answer. answer finishes the screen and then reports the result
 * to the game with code NOTIFICATION_PERMISSION.
 */
package com.gd.platform.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.gd.gdcore.core.GData;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.util.GDController;

/**
 * Asks for the notification permission (API 33+), answers "granted" or "denied" with code
 * NOTIFICATION_PERMISSION and finishes. An already granted permission is answered at once.
 */
public class GdNotificationPermissionRequestActivity extends GDBaseActivity {
    /**
     * The request code reuses the callback code, so one constant ties the request to its answer.
     */
    private static final int REQUEST_CODE = GDController.NOTIFICATION_PERMISSION;

    /**
     * Opens this screen from any context.
     */
    public static void launch(Context context) {
        GDPluginActivityHelper.startActivity(context, new Intent(context, GdNotificationPermissionRequestActivity.class));
    }

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void init() {
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            answer(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An empty result array counts as denied, as does any result other than granted.
            answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void answer(boolean granted) {
        // The screen finishes first, then the answer is sent.
        finish();
        handlerCallback(GDController.NOTIFICATION_PERMISSION, granted ? "granted" : "denied");
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View view) {
    }
}
