/*
 * Builds the photo share content for its parent's Facebook share flow, from a bitmap the SDK
 * leaves in a static field.
 */
package com.gd.sdk.activity;

import android.graphics.Bitmap;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.gd.platform.activity.GdFacebookShareActivity;
import com.gd.sdk.GDSDK;

/**
 * Shares GDSDK.sFacebookShareBitmap to Facebook and answers like GdFacebookShareActivity.
 */
public class GdFacebookImageShareActivity extends GdFacebookShareActivity {

    @Override
    protected ShareContent content() {
        Bitmap bitmap = GDSDK.sFacebookShareBitmap;
        // Cleared before use, so each bitmap is shared once and the static field stops holding it.
        GDSDK.sFacebookShareBitmap = null;
        if (bitmap == null) {
            return null;
        }
        return new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build())
                .build();
    }
}
