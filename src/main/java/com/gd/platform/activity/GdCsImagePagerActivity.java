/*
 * init takes the list of addresses and the starting index. show wraps the index, loads the image
 * through Glide and updates the counter. Each tap on the image calls show with position + 1, and
 * position is the only state kept.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.view.GDBaseActivity;

import java.util.List;

/**
 * Shows the images of "img_urls" (http URLs or paths) one at a time from "img_position"; a tap
 * shows the next.
 */
public class GdCsImagePagerActivity extends GDBaseActivity {
    private ImageView gd_cs_pager_img;
    private TextView gd_cs_pager_index;
    private List<String> urls;
    private int position;

    @Override
    @SuppressWarnings("unchecked")
    public void init() {
        urls = (List<String>) getIntent().getSerializableExtra("img_urls");
        show(getIntent().getIntExtra("img_position", 0));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_cs_pager_img);
    }

    @Override
    public void onClick(View v) {
        show(position + 1);
    }

    private void show(int index) {
        // The modulo wraps the index into the list. With 3 addresses, a tap at position 2 gives 3
        // % 3 = 0; a starting index of 5 shows item 2.
        position = index % urls.size();
        String url = urls.get(position);
        Glide.with(this)
                .load(url.startsWith("http") ? url : "file://" + url)
                .placeholder(ResLoader.getDrawable(this, "gd_cs_no_img"))
                .into(gd_cs_pager_img);
        // The counter is 1-based: position 0 of 3 reads "1/3".
        gd_cs_pager_index.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }
}
