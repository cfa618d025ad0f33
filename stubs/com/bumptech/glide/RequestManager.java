// Stand-in for Glide (com.bumptech.glide): starts a load request.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

public class RequestManager {
    RequestManager() {
    }

    /** An http(s) URL, a file: URI or a plain file path. */
    public RequestBuilder<Drawable> load(String source) {
        // A content: or android.resource: string loads nothing here, though Glide loads both.
        return new RequestBuilder<>(source);
    }
}
