package com.gd.platform.action;

import android.content.Context;

/**
 * Password change. Request type 208 answers "code" and the server message.
 */
public class GDResetPasswordAction extends GDAction {

    public GDResetPasswordAction(Context context) {
        super(context);
    }

    public void resetPassword(String oldPwd, String newPwd) {
    }
}
