/*
 * Password change screen. Both the confirm button and the Done key on the confirmation field call
 * change(), which checks the three inputs and then passes the original and new values to
 * mGDResetPasswordAction. The reply comes back through requestSuccess. There, for request type
 * 208, the server message is always toasted, and the screen closes only when the code is 1000.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.action.GDResetPasswordAction;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;

/**
 * 修改密码
 */
public class GdModifyPasswordActivity extends GDBaseActivity {

    private TextView gd_header_title;
    private Button gd_header_back;
    private Button gd_confirm;
    private GDResetPasswordAction mGDResetPasswordAction;
    private GDPasswordEditText gd_enter_original_password;
    private GDPasswordEditText gd_enter_new_password;
    private GDPasswordEditText gd_confirm_new_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData data) {
        int requestType = data.getRequestType();
        // The code is read before the switch, so it is taken for every request type, not only 208.
        int code = (int) data.getData().get("code");
        switch (requestType) {
            // 重置密码
            case 208:
                GDToast.showToast(getActivity(), data.getMessage());
                // Any code other than 1000 leaves the screen open after the toast, so the user can
                // edit the fields and try again.
                if (code == 1000) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_modify_password_title"));
        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts the change; other editor actions such as Next are
                // ignored here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    change();
                }
                // Returning false marks the action as unconsumed, so the system's default handling
                // of the Done key still runs after change().
                return false;
            }
        });
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back);
        setOnClick(gd_confirm);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            getActivity().finish();
        } else if (view == gd_confirm) {
            // The button path and the Done key path share change(), so both apply the same checks
            // in the same order.
            change();
        }
    }

    /**
     * Values are trimmed, so whitespace-only input counts as empty. Checks stop at the first empty
     * field and toast its resource key. Only the original and new values are passed to
     * resetPassword, once the confirmation matches the new value.
     */
    public void change() {
        String original_password = gd_enter_original_password.getText().toString().trim();
        String new_password = gd_enter_new_password.getText().toString().trim();
        String confirm_new_password = gd_confirm_new_password.getText().toString().trim();

        if (TextUtils.isEmpty(original_password)) {
            GDToast.showFastToast(getActivity(), "gd_enter_old_password");

        } else if (TextUtils.isEmpty(new_password)) {
            GDToast.showFastToast(getActivity(), "gd_enter_new_password");

        } else if (TextUtils.isEmpty(confirm_new_password)) {
            GDToast.showFastToast(getActivity(), "gd_confirm_renew_password");

        } else if (!new_password.equals(confirm_new_password)) {
            GDToast.showFastToast(getActivity(), "gd_new_password_not_same");

        } else {
            mGDResetPasswordAction.resetPassword(original_password, new_password);
        }
    }
}
