/*
 * Adds no behaviour to RelativeLayout. Only the constructor used by layout inflation exists, so it
 * can be named in XML but not built in code from a Context alone.
 */
package com.gd.gdcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout used in layouts as a container that GDFixHelper sizes.
 */
public class GDFixRelativeLayout extends RelativeLayout {

    public GDFixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
