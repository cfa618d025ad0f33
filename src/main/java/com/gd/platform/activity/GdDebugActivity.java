package com.gd.platform.activity;

import android.view.View;

import com.gd.gdcore.core.GData;
import com.gd.platform.view.GDBaseActivity;

/**
 * Lists the SDK debug records.
 */
public class GdDebugActivity extends GDBaseActivity {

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
