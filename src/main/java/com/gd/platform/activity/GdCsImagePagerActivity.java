package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.view.GDBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen view of the images in extra "img_urls" (http URLs or local paths), one at a time,
 * starting at "img_position", with previous and next buttons.
 */
public class GdCsImagePagerActivity extends GDBaseActivity {
    private ImageView gd_cs_pager_img;
    private TextView gd_cs_pager_index;
    private Button gd_cs_pager_prev, gd_cs_pager_next, gd_cs_pager_close;

    private List<String> urls = new ArrayList<>();
    private int position;

    @Override
    @SuppressWarnings("unchecked")
    public void init() {
        Object extra = getIntent().getSerializableExtra("img_urls");
        if (extra instanceof List) {
            urls = (List<String>) extra;
        }
        show(getIntent().getIntExtra("img_position", 0));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_cs_pager_prev, gd_cs_pager_next, gd_cs_pager_close);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_cs_pager_close) {
            finish();
        } else {
            show(position + (v == gd_cs_pager_next ? 1 : -1));
        }
    }

    private void show(int index) {
        if (urls.isEmpty()) {
            finish();
            return;
        }
        position = Math.max(0, Math.min(index, urls.size() - 1));
        String url = urls.get(position);
        Glide.with(this)
                .load(url.startsWith("http") ? url : "file://" + url)
                .placeholder(ResLoader.getDrawable(this, "gd_cs_no_img"))
                .into(gd_cs_pager_img);
        gd_cs_pager_index.setText((position + 1) + "/" + urls.size());
        gd_cs_pager_prev.setEnabled(position > 0);
        gd_cs_pager_next.setEnabled(position < urls.size() - 1);
    }

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }
}
