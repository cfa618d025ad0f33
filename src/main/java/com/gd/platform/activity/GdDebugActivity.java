/*
 * init reads the records from GDDebugSharedPreferences once and hands them to
 * GDDebugExpandableAdapter. Records written later appear only when the screen is opened again,
 * because the adapter is not refreshed. The header back button only closes the screen.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.gd.gdcore.core.GData;
import com.gd.gdlib.sp.GDDebugSharedPreferences;
import com.gd.platform.adapter.GDDebugExpandableAdapter;
import com.gd.platform.view.GDBaseActivity;

/**
 * Lists the SDK debug records, one group per SDK method (GDDebugSharedPreferences).
 */
public class GdDebugActivity extends GDBaseActivity {

    private Button gd_header_back;
    private ExpandableListView gd_debug_list;

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void init() {
        gd_debug_list.setAdapter(new GDDebugExpandableAdapter(this,
                new GDDebugSharedPreferences(this).getDebugParents()));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            finish();
        }
    }
}
