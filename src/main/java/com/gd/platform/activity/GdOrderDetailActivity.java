/*
 * init requests the orders through GDAccountAction. requestSuccess turns each order object into a
 * two-line text row and shows the rows in a plain list. gd_order_empty is shown when there are no
 * rows. Any failure, or a code other than 1000, only shows a toast and leaves the list empty.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gd.gdcore.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Order inquiry: the user's orders on the platform, newest first, or a word that there are none.
 */
public class GdOrderDetailActivity extends GDBaseActivity {

    private Button gd_header_back;
    private ListView gd_order_list;
    private TextView gd_order_empty;
    private GDAccountAction mAccountAction;

    @Override
    public void requestSuccess(GData data) {
        // A code other than 1000 shows the message and builds no list.
        if ((int) data.getData().get("code") != 1000) {
            GDToast.showToast(this, data.getMessage());
            return;
        }
        List<String> rows = new ArrayList<>();
        for (Object o : (JSONArray) data.getData().get("data")) {
            JSONObject order = (JSONObject) o;
            // Each row has two lines. For example, itemName "Gem", amount "100", currency "USD",
            // status "paid", orderId "A1" and time "T" give "Gem  100 USD  paid" and "A1  T"; a
            // missing field prints as "null".
            rows.add(order.getString("itemName") + "  " + order.getString("amount") + " " + order.getString("currency")
                    + "  " + order.getString("status") + "\n" + order.getString("orderId") + "  " + order.getString("time"));
        }
        // The empty view is set with the adapter, so a zero-order reply shows gd_order_empty
        // instead of a blank list.
        gd_order_list.setEmptyView(gd_order_empty);
        gd_order_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void requestFail(GData data) {
        GDToast.showToast(this, data.getMessage());
    }

    @Override
    public void init() {
        mAccountAction.getOrders();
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
