/*
 * Shows the bound account name from the stored binding record, takes the password and sends a
 * cancellation through GDAccountAction; the answer arrives in requestSuccess or requestFail. The
 * account text comes from account(record), which the phone screen overrides, so both screens share
 * this flow.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.gdcore.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;

/**
 * Account cancellation verified by the bound email account and its password; the platform
 * cancels the account and the screen returns RESULT_OK, or shows the platform's refusal.
 */
public class GdAccountCancellationEmailActivity extends GDBaseActivity {

    private Button gd_header_back;
    private TextView gd_cancellation_account;
    private EditText gd_cancellation_password;
    private Button gd_cancellation_confirm;
    private GDAccountAction mAccountAction;

    /** The bound account this screen verifies with. */
    protected String account(GDBindingUserRecord record) {
        return record.getUserEmailName();
    }

    @Override
    public void requestSuccess(GData data) {
        GDToast.showToast(this, data.getMessage());
        // 1000 is GDAction's success code, read from the map's "code" entry set from the answer;
        // any other code keeps the screen open with the platform's message shown.
        if ((int) data.getData().get("code") == 1000) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void requestFail(GData data) {
        GDToast.showToast(this, data.getMessage());
    }

    @Override
    public void init() {
        GDBindingUserRecord record = GDAppInfo.getInstance().getUserBindingAccount(this,
                GDAppInfo.getInstance().getUserInfo(this).getUserid());
        // The label holds the account that onClick later sends.
        gd_cancellation_account.setText(account(record));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_cancellation_confirm);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            finish();
        } else {
            // The account is read back from the label rather than the record, and the password is
            // trimmed, so leading and trailing spaces are not sent.
            mAccountAction.closeAccount(gd_cancellation_account.getText().toString(),
                    gd_cancellation_password.getText().toString().trim());
        }
    }
}
