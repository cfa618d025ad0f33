/*
 * Builds the shop's item list once the platform returns the items for this game. load reads the
 * launch extras, asks PayRequestManager for the items and adds one button per item through addRow.
 * Each button is wired at creation, so a tap chooses the web page or a store purchase for that
 * item. Store items then start a store query whose answer later rewrites the button's price text.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.billingclient.api.SkuDetails;
import com.gd.gdlib.dto.GDGpPayItem;
import com.gd.platform.pay.billingv3.listener.QuerySkuDetailsListener;
import com.gd.platform.pay.billingv3.service.BillingServices;
import com.gd.platform.pay.billingv3.service.PayRequestManager;

import java.util.HashMap;

/**
 * The shop: lists the platform's items (PROXY_INTENT_DATA "extend_data" goes with them) with their
 * store prices. A Google Play item is bought through the store, a channel item (pmtty 2 or 3)
 * opens the web pay page; the game hears the result through callback 19.
 */
public class GdPayActivity extends BillingServices {

    private LinearLayout gd_pay_items;
    private Button gd_header_close;

    @SuppressWarnings("unchecked")
    @Override
    protected void load() {
        // The extras map may be absent, and then null is passed as the extend data instead of
        // failing.
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("PROXY_INTENT_DATA");
        PayRequestManager.getInstance(this).getItemInfo(null, params != null ? params.get("extend_data") : null,
                (ok, items, message) -> {
                    // A failed lookup goes to fail with the platform's message and adds no rows.
                    // An empty item list leaves the shop with no buttons.
                    if (!ok) {
                        fail(message);
                        return;
                    }
                    for (GDGpPayItem item : items) {
                        addRow(item);
                    }
                });
    }

    private void addRow(final GDGpPayItem item) {
        final Button row = new Button(this);
        row.setAllCaps(false);
        // This is the platform's currency and price, shown at once. For a store item it is
        // replaced when the store answers.
        row.setText(item.name + "  " + item.currency + " " + item.price);
        row.setOnClickListener(v -> {
            if (isChannelItem(item)) {
                openWebPay(item);
            } else {
                buy(item);
            }
        });
        gd_pay_items.addView(row);
        // Channel items are paid on the web page, so the store is never queried for them and they
        // keep the platform's price text.
        if (isChannelItem(item)) {
            return;
        }
        query(item, new QuerySkuDetailsListener() {
            @Override
            public void onResponse(SkuDetails skuDetails) {
                // If no details come back, or onError fires, the button keeps the platform's price
                // text.
                if (skuDetails != null) {
                    row.setText(item.name + "  " + skuDetails.getPrice());
                }
            }

            @Override
            public void onError(int responseCode) {
            }
        });
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_close);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
