/*
 * A plain Button with only the layout-inflation constructor, so new LoginOutBtn(context) does not
 * compile.
 */
package com.gd.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The member center's logout button.
 */
public class LoginOutBtn extends Button {

    public LoginOutBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
