/*
 * Sets single-line, masked password input after the superclass reads the layout attributes, so it
 * replaces any inputType given in XML.
 */
package com.gd.platform.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Single-line input that hides what is typed.
 */
public class GDPasswordEditText extends EditText {

    public GDPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
