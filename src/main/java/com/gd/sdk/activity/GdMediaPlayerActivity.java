/*
 * Plays a raw-resource video full screen, then opens the version check screen and closes itself.
 * It moves on when the video ends, when playback fails, or at once when there is no video. All
 * three exits go through next(), which acts only once.
 */
package com.gd.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.view.GDBaseActivity;

/**
 * Plays the intro video (raw resource named by string gd_media_name), then opens the version
 * check. Without a video it opens the version check at once.
 */
public class GdMediaPlayerActivity extends GDBaseActivity {

    /**
     * Set by the first next(), so completion and error can't both start the version check.
     */
    private boolean mDone = false;

    @Override
    public void init() {
        int videoId = ResLoader.getId(this, "raw", ResLoader.getString(this, "gd_media_name"));
        // An id of 0 is taken as no video, so playback is skipped.
        if (videoId == 0) {
            next();
            return;
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(mp -> next());
        videoView.setOnErrorListener((mp, what, extra) -> {
            next();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoId));
        videoView.start();
    }

    private void next() {
        if (mDone) return;
        mDone = true;
        GDPluginActivityHelper.startActivity(this, new Intent(this, GdCheckVersionActivity.class));
        finish();
    }

    /**
     * Left empty: the screen has no buttons and sends no requests.
     */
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
