/*
 * Confirmation tip dialog inflated from "gd_tips_layout": it shows a message set with setMsg and
 * has cancel and confirm buttons. Each button first closes the dialog with cancel() and then calls
 * its own optional listener, so both callbacks run after the dialog is dismissed. The listener
 * setters return the dialog, so they can be chained.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;

public class GDTestTips extends GDBaseDialog {
    private View view;
    private TextView gd_tips_msg;
    private Button gd_tips_cancel,gd_tips_confirm;
    public GDTestTips(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // The inflated view is also kept in the view field, but only the returned value is used in
        // this class.
        view = View.inflate(context,
                ResLoader.getLayout(context, "gd_tips_layout"), null);
        return view;
    }

    @Override
    public void onCreate() {
        gd_tips_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                // A null listener is allowed, in which case the button only closes the dialog.
                if (cancelListener!=null) {
                    cancelListener.onCancel();
                }
            }
        });
        gd_tips_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (confirmListener!=null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * Writes directly into gd_tips_msg, so this text view must already be non-null when setMsg is
     * called; the method returns the dialog for chaining.
     */
    public GDTestTips setMsg(String msg){
        gd_tips_msg.setText(msg);
        return this;
    }

    public interface onCancelListener{
        void onCancel();
    }
    public interface onConfirmListener{
        void onConfirm();
    }

    private onConfirmListener confirmListener;
    private onCancelListener cancelListener;
    /**
     * Both setters only store the listener; it is read when a button is clicked, so a listener can
     * be set or replaced at any time before that.
     */
    public GDTestTips setOnCancelListener(onCancelListener cancelListener){
        this.cancelListener = cancelListener;
        return this;
    }
    public GDTestTips setOnConfirmListener(onConfirmListener confirmListener){
        this.confirmListener = confirmListener;
        return this;
    }
}
