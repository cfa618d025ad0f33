/*
 * Shows the user's bound email and phone names as two rows built from the stored binding record
 * and returns the pick as a result code; back closes the screen without a result. It sends no
 * request, so the request callbacks are empty.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gd.gdcore.core.GData;
import com.gd.platform.adapter.GDBindingAccountViewAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.view.GDBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bound email and phone (the member center opens it when both are bound); a pick
 * returns 1 (email) or 2 (phone).
 */
public class GdAccountCancellationChannelActivity extends GDBaseActivity {

    private Button gd_header_back;
    private RecyclerView gd_cancellation_channel_rl;

    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void init() {
        // The binding record is looked up by the stored user's id.
        GDBindingUserRecord record = GDAppInfo.getInstance().getUserBindingAccount(this,
                GDAppInfo.getInstance().getUserInfo(this).getUserid());
        List<GDBindingAccount> accounts = new ArrayList<>();
        for (String name : new String[]{record.getUserEmailName(), record.getUserPhoneName()}) {
            GDBindingAccount account = new GDBindingAccount();
            // type follows the array order: the email row gets 3 + 0 = 3 and the phone row 3 + 1 =
            // 4, matching the binding record's type codes.
            account.type = 3 + accounts.size();
            account.accountName = name;
            accounts.add(account);
        }
        gd_cancellation_channel_rl.setLayoutManager(new LinearLayoutManager(this));
        gd_cancellation_channel_rl.setAdapter(new GDBindingAccountViewAdapter(this, accounts, false, position -> {
            // Type 3 maps to result 1 (email) and anything else to 2 (phone), the same codes the
            // policy screen returns.
            setResult(accounts.get(position).type == 3 ? 1 : 2);
            finish();
        }));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            finish();
        }
    }
}
