/*
 * Two-button dialog built like the one-button dialog, from the gd_dialog_with2_btn layout; one
 * GDBtnClickListener receives both buttons, and when none is set either button just cancels.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;

/**
 * Title, message, a yes and a no button. Each button calls its listener method, or closes the
 * dialog when no listener is set.
 */
public class GDDialogWith2Btn extends GDBaseDialog {
    /**
     * Field names must equal the layout's view ids; a field with no matching id stays null.
     */
    private TextView gd_dialog_title;
    private TextView gd_dialog_msg;
    private Button gd_dialog_yes;
    private Button gd_dialog_no;
    private GDBtnClickListener btnClickListener;

    public interface GDBtnClickListener {
        void onYesClick();

        void onNoClick();
    }

    public GDDialogWith2Btn(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_dialog_with2_btn"), null);
    }

    @Override
    public void onCreate() {
        // The listener is looked up on each click, so setBtnClickListener may be called before or
        // after show().
        gd_dialog_yes.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onYesClick();
            } else {
                cancel();
            }
        });
        gd_dialog_no.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onNoClick();
            } else {
                cancel();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence): a String argument picks this method and writes the
     * layout's title view, while another CharSequence type goes to Dialog's own title, whose bar
     * the base class removed.
     */
    public void setTitle(String title) {
        gd_dialog_title.setText(title);
    }

    public void setMsg(String msg) {
        gd_dialog_msg.setText(msg);
    }

    public void setYBtn(String text) {
        gd_dialog_yes.setText(text);
    }

    public void setNBtn(String text) {
        gd_dialog_no.setText(text);
    }

    public void setBtnClickListener(GDBtnClickListener listener) {
        this.btnClickListener = listener;
    }
}
