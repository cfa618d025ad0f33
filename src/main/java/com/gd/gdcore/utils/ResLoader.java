/*
 * Resolves resources by name through getIdentifier in the package of the given context. Every
 * by-name helper goes through getId, so they all give id 0 when the name is missing. The string
 * and drawable helpers map that 0 to "" or null.
 */
package com.gd.gdcore.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the application's package. Ids are 0 when the name is missing.
 */
public class ResLoader {

    public static int getId(Context ctx, String type, String name) {
        // The arguments are name, then type, matching getIdentifier's order; for example, type
        // "layout" and name "main" finds R.layout.main.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    /**
     * The string, or "" when there is no string of that name.
     */
    public static String getString(Context ctx, String name) {
        int id = getId(ctx, "string", name);
        // Checking for 0 first avoids the Resources.NotFoundException that getString would throw.
        return id == 0 ? "" : ctx.getString(id);
    }

    public static int getLayout(Context ctx, String name) {
        return getId(ctx, "layout", name);
    }

    public static int getDrawableId(Context ctx, String name) {
        return getId(ctx, "drawable", name);
    }

    /**
     * The drawable, or null for id 0.
     */
    public static Drawable getDrawable(Context ctx, int resId) {
        // The context's theme is passed so that theme attributes inside the drawable resolve.
        return resId == 0 ? null : ctx.getResources().getDrawable(resId, ctx.getTheme());
    }

    public static Drawable getDrawable(Context ctx, String name) {
        // A missing name gives id 0, and so null.
        return getDrawable(ctx, getDrawableId(ctx, name));
    }
}
