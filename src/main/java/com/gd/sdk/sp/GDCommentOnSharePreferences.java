/*
 * One boolean in a private preferences file; the constructor opens the file once, and the getter
 * and setter share it.
 */
package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform's app review switch, stored by the version check. Off until it is turned on.
 */
public class GDCommentOnSharePreferences {
    private final SharedPreferences sp;

    public GDCommentOnSharePreferences(Context context) {
        sp = context.getSharedPreferences("gd_comment_on", Context.MODE_PRIVATE);
    }

    public boolean getCommentOn() {
        return sp.getBoolean("commentOn", false);
    }

    public void setCommentOn(boolean commentOn) {
        // apply writes to disk later, but a following getCommentOn already sees the new value.
        sp.edit().putBoolean("commentOn", commentOn).apply();
    }
}
