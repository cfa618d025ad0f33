/*
 * Reuses the email cancellation screen and changes only the account it shows and sends, taking the
 * phone name from the binding record.
 */
package com.gd.platform.activity;

import com.gd.platform.dto.GDBindingUserRecord;

/**
 * Account cancellation verified by the bound phone account and its password; RESULT_OK when
 * cancelled.
 */
public class GdAccountCancellationPhoneActivity extends GdAccountCancellationEmailActivity {

    @Override
    protected String account(GDBindingUserRecord record) {
        return record.getUserPhoneName();
    }
}
