/*
 * The constructor fixes the bind type, the result code and the title and hint names, and init
 * writes the title and hint into the header and the account field. onClick checks both fields and
 * calls submit, which hands the request to GDLoginBindingAction. requestSuccess always shows the
 * message and calls onAccepted only for code 1000. submit and onAccepted are protected so a
 * subclass can change the sending or the ending.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;

/**
 * Binds a phone number with a password to the user ("type" 1); the number then logs in as an
 * account. On success the bind is stored and the screen returns result code 203; a refusal shows
 * the platform's message.
 */
public class GdLoginBindingPhoneActivity extends GDBaseActivity {

    private final int mBindType;
    private final int mResultCode;
    private final String mTitle;
    private final String mHint;
    private Button gd_header_back;
    private TextView gd_header_title;
    private EditText gd_account;
    private GDPasswordEditText gd_password;
    private Button gd_confirm;
    protected GDLoginBindingAction mGDLoginBindingAction;

    /**
     * The public constructor sets up the phone variant: type 4, result code 203.
     */
    public GdLoginBindingPhoneActivity() {
        this(4, 203, "gd_member_center_phone_msg", "gd_enter_phone");
    }

    /**
     * bindType is the record's type code (4 phone, 3 email), title and hint are string names.
     */
    protected GdLoginBindingPhoneActivity(int bindType, int resultCode, String title, String hint) {
        mBindType = bindType;
        mResultCode = resultCode;
        mTitle = title;
        mHint = hint;
    }

    @Override
    public void requestSuccess(GData data) {
        GDToast.showToast(this, data.getMessage());
        // Comparing through Integer.valueOf(1000).equals treats a missing or non-Integer code as a
        // refusal instead of throwing.
        if (Integer.valueOf(1000).equals(data.getData().get("code"))) {
            onAccepted(data);
        }
    }

    /**
     * The platform accepted the request (the action has stored the bind).
     */
    protected void onAccepted(GData data) {
        // Only the result code is returned, with no data intent.
        setResult(mResultCode);
        finish();
    }

    @Override
    public void requestFail(GData data) {
        GDToast.showToast(this, data.getMessage());
    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(this, mTitle));
        gd_account.setHint(ResLoader.getString(this, mHint));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_confirm);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            finish();
            return;
        }
        // Both fields are trimmed, so input of only spaces counts as empty.
        String account = gd_account.getText().toString().trim();
        String password = gd_password.getText().toString().trim();
        if (account.isEmpty()) {
            // The hint string name doubles as the toast, so an empty account repeats the hint.
            GDToast.showFastToast(this, mHint);
        } else if (password.isEmpty()) {
            GDToast.showFastToast(this, "gd_enter_password");
        } else {
            submit(account, password);
        }
    }

    protected void submit(String account, String password) {
        mGDLoginBindingAction.bindAccount(mBindType, account, password);
    }
}
