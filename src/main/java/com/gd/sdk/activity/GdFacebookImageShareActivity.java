package com.gd.sdk.activity;

import android.view.View;

import com.gd.gdcore.core.GData;
import com.gd.platform.view.GDBaseActivity;

/**
 * Shares GDSDK.sFacebookShareBitmap to Facebook.
 */
public class GdFacebookImageShareActivity extends GDBaseActivity {

    @Override
    public void init() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }
}
