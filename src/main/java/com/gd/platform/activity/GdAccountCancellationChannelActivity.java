package com.gd.platform.activity;

import android.view.View;

import com.gd.gdcore.core.GData;
import com.gd.platform.view.GDBaseActivity;

/**
 * Chooses the cancellation verification channel; result 1 email, 2 phone.
 */
public class GdAccountCancellationChannelActivity extends GDBaseActivity {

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
