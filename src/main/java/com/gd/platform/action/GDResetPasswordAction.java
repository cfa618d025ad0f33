/*
 * Sends one password-change post built on userParams; there is no answer handler of its own, so
 * GDAction's code and message are all it yields.
 */
package com.gd.platform.action;

import android.content.Context;

import com.gd.gdcore.core.GDPostBean;
import com.gd.platform.util.GDConfig;

import java.util.HashMap;

/**
 * Password change of the logged-in user's accounts. Request type 208 answers "code" and the
 * server message; the platform refuses a wrong old password.
 */
public class GDResetPasswordAction extends GDAction {

    public GDResetPasswordAction(Context context) {
        super(context);
    }

    public void resetPassword(String oldPwd, String newPwd) {
        HashMap<String, String> params = userParams();
        params.put("oldpassword", oldPwd);
        params.put("newpassword", newPwd);
        // 208 is written as a literal rather than a named constant, so observers compare against
        // that number.
        jsonRequest(new GDPostBean(GDConfig.GD_RESET_PASSWORD, 208, params));
    }
}
