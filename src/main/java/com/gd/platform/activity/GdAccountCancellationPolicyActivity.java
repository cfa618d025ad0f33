/*
 * Shows the general cancellation policy followed by the text for the "channel" extra. On confirm
 * it either passes the choice back for verification or, for a third-party login, cancels at once
 * through GDAccountAction and returns 3 after a 1000 answer.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;

/**
 * Account cancellation policy for extra "channel". Confirming returns 1 ("email") or 2 ("phone")
 * to go on to verification; for "third" it cancels on the platform and returns 3.
 */
public class GdAccountCancellationPolicyActivity extends GDBaseActivity {

    private Button gd_header_back;
    private TextView gd_cancellation_policy;
    private Button gd_cancellation_next;
    private GDAccountAction mAccountAction;

    private String channel;

    @Override
    public void requestSuccess(GData data) {
        GDToast.showToast(this, data.getMessage());
        if ((int) data.getData().get("code") == 1000) {
            setResult(3);
            finish();
        }
    }

    @Override
    public void requestFail(GData data) {
        GDToast.showToast(this, data.getMessage());
    }

    @Override
    public void init() {
        channel = getIntent().getStringExtra("channel");
        // The channel text is looked up as a resource named with the channel as suffix; for
        // example, "third" reads gd_account_cancellation_policy_third.
        gd_cancellation_policy.setText(ResLoader.getString(this, "gd_account_cancellation_policy") + "\n\n"
                + ResLoader.getString(this, "gd_account_cancellation_policy_" + channel));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_cancellation_next);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            finish();
        } else if ("third".equals(channel)) {
            // No account or password is sent, so only the userParams identify the user.
            mAccountAction.closeAccount(null, null);
        } else {
            // Any channel other than "email" or "third", including a missing extra, returns 2.
            setResult("email".equals(channel) ? 1 : 2);
            finish();
        }
    }
}
