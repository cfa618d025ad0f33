/*
 * Turns one buy request from the game into either a web pay page or a store purchase. load() reads
 * the request extras and asks PayRequestManager for the item. It then branches in the asynchronous
 * callback, using fail, isChannelItem, openWebPay and buy from BillingServices. onDestroy() sends
 * the close callback unless isWebPay() reports that the web pay page took over.
 */
package com.gd.platform.pay.billingv3.service;

import android.text.TextUtils;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDGpPayItem;
import com.gd.sdk.util.GDController;

import java.util.HashMap;
import java.util.List;

/**
 * Single purchase of the game's item PROXY_INTENT_DATA "proItemid" (with optional "extend_data"):
 * loads the item from the platform, then opens the web pay page for a channel item (pmtty 2 or 3)
 * or buys it through Google Play. The game is answered under 19 (which the ResultAndFinish form's
 * listener hears until another pay form sets its own); closing the screen then sends 30.
 */
public class PayMainServices extends BillingServices {

    @SuppressWarnings("unchecked")
    @Override
    protected void load() {
        // The extra may be missing, so params is null-checked. An empty or missing proItemid fails
        // before any network call.
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("PROXY_INTENT_DATA");
        final String proItemid = params != null ? params.get("proItemid") : null;
        if (TextUtils.isEmpty(proItemid)) {
            fail(ResLoader.getString(this, "gd_pay_item_unavailable"));
            return;
        }
        // params cannot be null here, because a null map leaves proItemid null and returns above.
        final String extendData = params.get("extend_data");
        PayRequestManager.getInstance(this).getItemInfo(proItemid, extendData, (ok, items, message) -> {
            // The lookup runs only on a successful answer. The item's own extendData wins; the
            // request's value fills it only when the item has none.
            GDGpPayItem item = ok ? find(items, proItemid) : null;
            if (item != null && item.extendData == null) {
                item.extendData = extendData;
            }
            if (!ok) {
                fail(message);
            } else if (item == null) {
                fail(ResLoader.getString(getActivity(), "gd_pay_item_unavailable"));
            } else if (isFinishing()) {
                return;
            } else if (isChannelItem(item)) {
                openWebPay(item);
            } else {
                buy(item);
            }
        });
    }

    /**
     * Matches proItemid against the platform id, the game item id or the store product id, and the
     * first match wins. A null list gives null.
     */
    private static GDGpPayItem find(List<GDGpPayItem> items, String proItemid) {
        if (items == null) {
            return null;
        }
        for (GDGpPayItem item : items) {
            if (proItemid.equals(item.id) || proItemid.equals(item.gameItemId) || proItemid.equals(item.productId)) {
                return item;
            }
        }
        // With no match, a one-item answer is taken anyway. Two or more unmatched items give null,
        // which load() reports as unavailable.
        return items.size() == 1 ? items.get(0) : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once web pay has taken over, that page answers the game, so the close callback is sent
        // only otherwise.
        if (!isWebPay()) {
            GDController.getInstance().handlerResult(GDController.WEB_PAY_CLOSE, null);
        }
    }
}
