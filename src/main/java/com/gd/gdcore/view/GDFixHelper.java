/*
 * Scales sizes given for a design 960 px wide to the real screen width. getFixWidth does the
 * arithmetic. on(view).setWidth(n).builder(type) chains the steps: store the design size, then
 * apply the scaled size to the view's layout params. builder does nothing unless setWidth was
 * called with a value of 0 or more. The ViewType argument is accepted but does not change the
 * result.
 */
package com.gd.gdcore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales sizes given in design pixels (a design 960 px wide) to the screen width. on(view) returns
 * a builder that applies a scaled width to the view's LayoutParams.
 */
public class GDFixHelper {
    private static final float DESIGN_WIDTH = 960f;

    /**
     * How the scaled size is measured: WINDOWS scales against the window (screen) width.
     */
    public enum ViewType {
        WINDOWS
    }

    private final View view;
    /**
     * -1 means no width was set.
     */
    private int width = -1;

    private GDFixHelper(View view) {
        this.view = view;
    }

    public static float getFixWidth(Context context, float designPx) {
        // Multiplies before dividing, in float. On a screen 1080 px wide, 480 design px becomes
        // 480 * 1080 / 960 = 540.
        return designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    public static GDFixHelper on(View view) {
        return new GDFixHelper(view);
    }

    public GDFixHelper setWidth(int designPx) {
        this.width = designPx;
        return this;
    }

    /**
     * Applies the scaled width to the view; the height is left as it is.
     */
    public void builder(ViewType type) {
        if (width < 0) {
            return;
        }
        // The cast drops the fraction. For example, 100 design px on 1080 px gives 112.5, which
        // becomes 112.
        int px = (int) getFixWidth(view.getContext(), width);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view that is not attached to a parent has no params yet. Its new params take the
            // scaled width and WRAP_CONTENT height.
            lp = new ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = px;
        }
        // Setting the params again, even when they were edited in place, makes the view lay out
        // again.
        view.setLayoutParams(lp);
    }
}
