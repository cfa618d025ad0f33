package com.gd.platform.activity;

import android.view.View;

import com.gd.gdcore.core.GData;
import com.gd.platform.view.GDBaseActivity;

/**
 * Full-screen pager over extra "img_urls" starting at "img_position".
 */
public class GdCsImagePagerActivity extends GDBaseActivity {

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
