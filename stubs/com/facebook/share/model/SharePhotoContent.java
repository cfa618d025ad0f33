// Stand-in for the Facebook SDK: shared pictures (not kept).
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {
    public static final class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
