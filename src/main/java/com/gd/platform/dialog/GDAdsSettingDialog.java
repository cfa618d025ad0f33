/*
 * Shows the ads consent dialog with two check boxes and passes both choices to the listener from
 * the confirm button.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.gd.gdcore.utils.ResLoader;

/**
 * Asks whether the player is a child and whether ad data may be shared. The confirm button answers
 * the listener once and closes the dialog; it cannot be dismissed without answering.
 */
public class GDAdsSettingDialog extends GDBaseDialog {

    private CheckBox gd_ads_setting_child;
    private CheckBox gd_ads_setting_share;
    private Button gd_ads_setting_confirm;
    private final OnAdsSettingListener mListener;
    private boolean mAnswered;

    public interface OnAdsSettingListener {
        void onResult(boolean isChild, boolean isShare);
    }

    public GDAdsSettingDialog(Context context, OnAdsSettingListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_ads_setting_dialog"), null);
    }

    @Override
    public void onCreate() {
        // The dialog cannot be cancelled with back or an outside tap, so confirm is the only way
        // it closes.
        setCancelable(false);
        gd_ads_setting_confirm.setOnClickListener(v -> {
            // mAnswered keeps a repeated tap from answering twice, and the dialog closes either
            // way.
            if (!mAnswered) {
                mAnswered = true;
                mListener.onResult(gd_ads_setting_child.isChecked(), gd_ads_setting_share.isChecked());
            }
            dismiss();
        });
    }
}
