/*
 * Single-button message dialog whose views come from the gd_dialog_with1_btn layout, injected by
 * the base class, so the setters work right after construction.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;

/**
 * Message with one button. The button calls the listener, or closes the dialog when none is set.
 */
public class GDDialogWith1Btn extends GDBaseDialog {
    /**
     * Both field names must equal view ids in that layout; a field with no matching id stays null.
     */
    private TextView gd_dialog_msg;
    private Button gd_dialog_btn;
    private GDBtnClickListener btnClickListener;

    public interface GDBtnClickListener {
        void onBtnClick();
    }

    public GDDialogWith1Btn(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_dialog_with1_btn"), null);
    }

    @Override
    public void onCreate() {
        // btnClickListener is read at click time, so a listener set any time before the click is
        // the one used.
        gd_dialog_btn.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onBtnClick();
            } else {
                // cancel() also fires any OnCancelListener before the dialog is dismissed.
                cancel();
            }
        });
    }

    public void setMsg(String msg) {
        gd_dialog_msg.setText(msg);
    }

    public void setBtnText(String text) {
        gd_dialog_btn.setText(text);
    }

    public void setBtnClickListener(GDBtnClickListener listener) {
        this.btnClickListener = listener;
    }
}
