/*
 * Fixed build order: no title bar, the subclass's root view, field injection from that view,
 * content view, then onCreate(), all before the subclass constructor body runs.
 */
package com.gd.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.gd.gdcore.annotation.ViewFinder;
import com.gd.gdcore.utils.ViewUtilV2;

/**
 * Dialog built in its constructor: onCreateView() gives the content, the subclass's View fields
 * are filled by id name (fields with no matching id keep their value), then onCreate() runs. So
 * setters may be called right after construction, before show().
 */
public abstract class GDBaseDialog extends Dialog {

    protected Context context;

    public GDBaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = onCreateView();
        ViewUtilV2.initView(this, new ViewFinder(view, context));
        setContentView(view);
        // Subclass field initializers run only after this constructor returns, so a subclass field
        // declared with an initializer would overwrite what onCreate() or the injection set.
        onCreate();
    }

    public abstract View onCreateView();

    public abstract void onCreate();
}
