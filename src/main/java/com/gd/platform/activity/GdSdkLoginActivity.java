/*
 * Builds the login screen from the configured list of login types and sends each tap to the
 * matching GDLoginAction call. Answers come back through requestSuccess or requestFail, and
 * third-party SDK results are forwarded from onActivityResult. mAnswered makes sure the game is
 * answered exactly once per screen: either with the User on success or with null from finish.
 * GDConfig.isLoginView is true from init until finish.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.GDLib;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDTestTips;
import com.gd.platform.dialog.GDUserAccountPop;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.util.GDController;

import java.util.List;

/**
 * Login screen: one entry per login type of the start's settings ("tourist", "fb", "line",
 * "google", "twitter", "apple", "whatsapp"; "account" shows the account name and password form).
 * A login answers the game with the User and closes the screen; a failure shows the platform's
 * message and the screen stays; closing it without a login answers null.
 */
public class GdSdkLoginActivity extends GDBaseActivity {

    private LinearLayout gd_login_types, gd_login_account_layout, gd_login_account_row;
    private EditText gd_login_account_name, gd_login_account_password;
    private Button gd_header_close, gd_login_account_more, gd_login_account_submit;
    private GDLoginAction mLoginAction;
    private GDUserAccountPop mAccountPop;
    /**
     * Set before the success answer, so the finish that follows does not send a second, null
     * answer.
     */
    private boolean mAnswered;

    @Override
    public void init() {
        GDConfig.isLoginView = true;
        mLoginAction.setActivity(this);
        // For example, "tourist, fb,account" adds Tourist and Facebook buttons and shows the
        // account form. Types are trimmed, so spaces after commas are accepted.
        for (String raw : GDLib.getInstance().getConfigSP(this).getLoginType().split(",")) {
            String type = raw.trim();
            String label = ResLoader.getString(this, "gd_login_" + type);
            if ("account".equals(type)) {
                gd_login_account_layout.setVisibility(View.VISIBLE);
            } else if (!label.isEmpty()) {
                Button entry = new Button(this);
                entry.setText(label);
                // The tag carries the type, and onClick matches on it to choose the login call.
                entry.setTag(type);
                entry.setOnClickListener(this);
                gd_login_types.addView(entry);
            }
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_close, gd_login_account_more, gd_login_account_submit);
    }

    @Override
    public void onClick(View v) {
        // The fixed buttons are matched by identity first, and type entries are matched by their
        // tag after that.
        if (v == gd_header_close) {
            finish();
        } else if (v == gd_login_account_submit) {
            String name = gd_login_account_name.getText().toString().trim();
            String password = gd_login_account_password.getText().toString().trim();
            // Both fields are trimmed, so input made only of spaces counts as empty and no request
            // is sent.
            if (name.isEmpty() || password.isEmpty()) {
                GDToast.showFastToast(this, "gd_login_account_empty");
            } else {
                mLoginAction.loginAccount(name, password);
            }
        } else if (v == gd_login_account_more) {
            showAccounts();
        } else if ("tourist".equals(v.getTag())) {
            // When a warning is due, the guest login runs only from the dialog's confirm button.
            if (mLoginAction.showWarningDialog()) {
                new GDTestTips(this).setMsg(ResLoader.getString(this, "gd_login_trial_warning"))
                        .setOnConfirmListener(mLoginAction::loginTrial).show();
            } else {
                mLoginAction.loginTrial();
            }
        } else if ("fb".equals(v.getTag())) {
            mLoginAction.facebookLogin();
        } else if ("line".equals(v.getTag())) {
            mLoginAction.lineLogin();
        } else if ("google".equals(v.getTag())) {
            mLoginAction.googleLogin();
        } else if ("twitter".equals(v.getTag())) {
            mLoginAction.twitterLogin(this);
        } else if ("apple".equals(v.getTag())) {
            mLoginAction.appleLogin();
        } else if ("whatsapp".equals(v.getTag())) {
            mLoginAction.whatsappLogin(this);
        }
    }

    /**
     * Lists the saved accounts that log in with a password (not third-party ones).
     */
    private void showAccounts() {
        // The popup is created once and reused. Its list is reloaded from storage on every open,
        // so deletions from earlier opens are reflected.
        if (mAccountPop == null) {
            mAccountPop = new GDUserAccountPop(this).setOnSelectListener(new GDUserAccountPop.OnSelectListener() {
                @Override
                public void onSelect(GDUserRecordInfo info) {
                    gd_login_account_name.setText(info.getUserName());
                    // The password is cleared because a saved record fills in only the name, so
                    // the player must type the password again.
                    gd_login_account_password.setText("");
                }

                @Override
                public void onDelete(GDUserRecordInfo info) {
                    // The adapter has already removed the row from the list it shows; this call
                    // removes the account from storage too.
                    GDAppInfo.getInstance().deleteUserRecord(GdSdkLoginActivity.this, info.getUserId());
                }
            });
        }
        List<GDUserRecordInfo> records = GDAppInfo.getInstance().getUserRecords(this);
        // Records with login type 1 are dropped, so only accounts that sign in with a password can
        // be picked.
        records.removeIf(r -> r.getUserLoginType() == 1);
        mAccountPop.update(records);
        mAccountPop.show(gd_login_account_row);
    }

    @Override
    public void requestSuccess(GData data) {
        Object code = data.getData().get("code");
        // Only a code equal to Integer 1000 counts as success. Any other code, or a missing one,
        // shows the platform's message and keeps the screen open for another try.
        if (Integer.valueOf(1000).equals(code)) {
            mAnswered = true;
            handlerCallback(GDController.LOGIN, JSON.toJSONString(data.getData().get("user")));
            finish();
        } else {
            GDToast.showToast(this, data.getMessage());
        }
    }

    @Override
    public void requestFail(GData data) {
        // A network failure shows a short notice only, and the game is not answered.
        GDToast.showFastToast(this, "gd_network_fail");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party login SDKs return their results here, and the login action turns them into a
        // request whose answer arrives at requestSuccess.
        mLoginAction.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so leaving this way answers the game with null.
        finish();
    }

    /**
     * Closing without a login (close button, back, or every SDK screen closed) answers null.
     */
    @Override
    public void finish() {
        if (!mAnswered) {
            mAnswered = true;
            handlerCallback(GDController.LOGIN, null);
        }
        // Reset on every close, including closes after a successful login.
        GDConfig.isLoginView = false;
        super.finish();
    }
}
