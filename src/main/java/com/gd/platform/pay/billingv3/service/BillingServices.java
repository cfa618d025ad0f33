/*
 * Screen that runs one Google Play purchase for a game item. init() registers the page with
 * PayTransactionManager, then load() reads the item and buy() asks the store for its details
 * through query(). With details, order() gets a platform order id from PayRequestManager, choosing
 * the subscription request for payType 1, and PayTransactionManager.startPurchase takes over.
 * Every failure goes through fail(), and onDestroy tells the manager the page closed; a channel
 * item can instead be passed to the web pay page, which sets webPay and hands the transaction off.
 */
package com.gd.platform.pay.billingv3.service;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDGpPayItem;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.BillingConnectListener;
import com.gd.platform.pay.billingv3.listener.PlatformOrderListener;
import com.gd.platform.pay.billingv3.listener.QuerySkuDetailsListener;
import com.gd.platform.util.GDBillingUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.activity.GdWPActivity;

import java.util.HashMap;

/**
 * Buys one item through Google Play: store details, platform order, purchase flow, then
 * PayTransactionManager delivers it and answers the game (callback 19). The item comes as
 * PROXY_INTENT_DATA {"GDGpPayItem": JSON of GDGpPayItem}.
 */
public class BillingServices extends GDBaseActivity {

    /**
     * Set only by openWebPay, before the page finishes.
     */
    private boolean webPay;

    @Override
    public void init() {
        // Registers this page before load(), which can reach fail() at once and report through the
        // same manager.
        PayTransactionManager.getInstance().begin(this);
        load();
    }

    /** Reads what to buy from the intent and starts on it. */
    @SuppressWarnings("unchecked")
    protected void load() {
        // A missing extra leaves data null; both that and a missing key end in fail() with the
        // unavailable message.
        HashMap<String, Object> data = (HashMap<String, Object>) getIntent().getSerializableExtra("PROXY_INTENT_DATA");
        Object json = data != null ? data.get("GDGpPayItem") : null;
        if (json == null) {
            fail(ResLoader.getString(this, "gd_pay_item_unavailable"));
            return;
        }
        // The stored value must be JSON text of a GDGpPayItem; toString() feeds it to the parser.
        buy(JSON.parseObject(json.toString(), GDGpPayItem.class));
    }

    /** Connects to the store and looks up the item's store details. */
    protected void query(final GDGpPayItem payItem, final QuerySkuDetailsListener listener) {
        // The same manager is returned for this context on each call, and connect() reports
        // through the listener below.
        final BillingClientManager billing = BillingClientManager.getInstance(this);
        billing.connect(new BillingConnectListener() {
            // A connection can report success and later fail on disconnect; done makes sure the
            // query listener is answered once, so a later disconnect after success sends no
            // onError.
            private boolean done;

            @Override
            public void onBillingConnectSuccess() {
                if (!done) {
                    done = true;
                    billing.querySkuDetails(payItem.productId, payItem.payType, listener);
                }
            }

            @Override
            public void onBillingConnectFail(String msg) {
                if (!done) {
                    done = true;
                    listener.onError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
                }
            }
        });
    }

    protected void buy(final GDGpPayItem payItem) {
        query(payItem, new QuerySkuDetailsListener() {
            @Override
            public void onResponse(SkuDetails skuDetails) {
                // null means the store does not know the product, which is reported like a missing
                // item.
                if (skuDetails == null) {
                    fail(ResLoader.getString(getActivity(), "gd_pay_item_unavailable"));
                } else {
                    // The platform's price text goes along separately from the store price held in
                    // GDItem.
                    order(GDItem.from(payItem, skuDetails), payItem.price);
                }
            }

            @Override
            public void onError(int responseCode) {
                fail(GDBillingUtil.getBillingResponseMessageWithCode(responseCode));
            }
        });
    }

    /** A channel item (pmtty 2 or 3) is paid on the web pay page. */
    protected static boolean isChannelItem(GDGpPayItem item) {
        return item.pmtty == 2 || item.pmtty == 3;
    }

    /** Opens the web pay page of a channel item (pmtty 2 or 3), which answers the game itself. */
    protected void openWebPay(GDGpPayItem item) {
        // handOff runs before finish(), so by the time onDestroy calls pageClosed the manager has
        // already been told the web page owns the answer.
        webPay = true;
        PayTransactionManager.getInstance().handOff(this);
        Intent intent = new Intent(this, GdWPActivity.class);
        intent.putExtra("itemInfo", JSON.toJSONString(item));
        // The jsInterface extra is added only when the item has one.
        if (item.jsInterface != null) {
            intent.putExtra("jsInterface", item.jsInterface);
        }
        startActivity(intent);
        // Turns off the switch animation, so the web page replaces this screen without a visible
        // transition.
        overridePendingTransition(0, 0);
        finish();
    }

    /** Whether this screen handed the game's answer to the web pay page. */
    protected boolean isWebPay() {
        return webPay;
    }

    private void order(final GDItem item, final String amount) {
        PlatformOrderListener listener = (ok, orderId, message) -> {
            if (!ok) {
                fail(message);
            } else if (!isFinishing()) {
                PayTransactionManager.getInstance().startPurchase(getActivity(), item, orderId, amount);
            }
        };
        // payType 1 marks a subscription, which uses the subscription order request.
        if (item.payType == 1) {
            PayRequestManager.getInstance(this).getSubsOrderId(item, listener);
        } else {
            PayRequestManager.getInstance(this).getOrderId(item, listener);
        }
    }

    protected void fail(String message) {
        // All failures go through the manager, which owns the answer to the game.
        PayTransactionManager.getInstance().fail(this, message);
    }

    @Override
    protected void onDestroy() {
        // Told before super.onDestroy, so the manager hears of the close whether the page finished
        // normally, failed or handed off.
        PayTransactionManager.getInstance().pageClosed(this);
        super.onDestroy();
    }

    /**
     * Request answers arrive through the listeners passed to PayRequestManager, so these base
     * hooks stay empty.
     */
    @Override
    public void requestSuccess(GData data) {
    }

    @Override
    public void requestFail(GData data) {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View view) {
    }
}
