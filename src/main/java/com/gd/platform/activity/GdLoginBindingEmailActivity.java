/*
 * Reuses the phone screen with type 3, result code 201 and the email title and hint names;
 * validation, submit and the success handling are inherited unchanged.
 */
package com.gd.platform.activity;

/**
 * Binds an email with a password to the user ("type" 1), as the phone screen does; returns result
 * code 201 on success.
 */
public class GdLoginBindingEmailActivity extends GdLoginBindingPhoneActivity {

    public GdLoginBindingEmailActivity() {
        super(3, 201, "gd_member_center_email_msg", "gd_enter_email");
    }
}
