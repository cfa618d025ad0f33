// Stand-in for Glide (com.bumptech.glide): a working image loader for
// Glide.with(context).load(urlOrPath).placeholder(drawable).into(imageView).
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        // A new manager on each call, bound to no lifecycle, unlike Glide's, which pauses and
        // clears requests with the activity.
        return new RequestManager();
    }
}
