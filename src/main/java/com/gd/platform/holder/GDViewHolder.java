/*
 * Base row holder that fills View fields by id name in its constructor.
 */
package com.gd.platform.holder;

import android.content.Context;
import android.view.View;

import com.gd.gdcore.annotation.ViewFinder;
import com.gd.gdcore.utils.ViewUtilV2;

/**
 * Row holder whose subclass View fields are filled from the row by id name (field name == id
 * name) before the subclass constructor body runs.
 */
public class GDViewHolder {

    public GDViewHolder(View convertView, Context context) {
        // Runs inside the base constructor, so subclass field initializers run afterwards and
        // would overwrite any injected view.
        ViewUtilV2.initView(this, new ViewFinder(convertView, context));
    }
}
