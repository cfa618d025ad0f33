/*
 * Chains two requests: registering the new account, then logging in with the same name and
 * password. The form and the binding action come from GdLoginBindingPhoneActivity, which calls
 * submit and then onAccepted for each accepted response.
 */
package com.gd.platform.activity;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GData;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.sdk.util.GDController;

/**
 * Registers a new phone or email account with a password, then logs in with it as the login
 * screen's account login does (the game gets the User) and closes.
 */
public class GdRegisterAccountActivity extends GdLoginBindingPhoneActivity {

    private GDLoginAction mGDLoginAction;
    private String mAccount;
    private String mPassword;

    public GdRegisterAccountActivity() {
        super(0, 0, "gd_member_center_register_new_account_text", "gd_enter_account");
    }

    @Override
    protected void submit(String account, String password) {
        // The name and password are kept because the login that follows registration runs from a
        // later callback, not from this call.
        mAccount = account;
        mPassword = password;
        mGDLoginBindingAction.registerAccount(account, password);
    }

    @Override
    protected void onAccepted(GData data) {
        // The register answer starts the login, and every other accepted answer is taken as that
        // login's answer. Only the login answer reaches the game and closes the screen.
        if (data.getRequestType() == GDLoginBindingAction.REGISTER_ACCOUNT) {
            mGDLoginAction.loginAccount(mAccount, mPassword);
        } else {
            handlerCallback(GDController.LOGIN, JSON.toJSONString(data.getData().get("user")));
            finish();
        }
    }
}
