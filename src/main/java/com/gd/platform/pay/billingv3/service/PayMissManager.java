/*
 * Recovers unfinished store purchases through one app-wide instance. query() prunes the cache,
 * waits for the billing connection and feeds both the in-app and the subscription lists into
 * check(). check() either consumes a delivered purchase, or records it in resending and asks
 * PayRequestManager to resend it. The platform's answer returns through handlerResendResult, which
 * finds the purchase by store order id, marks the row delivered and consumes it.
 */
package com.gd.platform.pay.billingv3.service;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.util.OrderCacheData;

import java.util.HashMap;
import java.util.List;

/**
 * Finds purchases the store holds that were paid but not finished: a delivered one is consumed
 * (or acknowledged), an undelivered one is sent to the platform again (request 711) and consumed
 * once the platform accepts it.
 */
public class PayMissManager {

    private static PayMissManager payMissManager;
    private final Context mContext;
    /**
     * Purchases waiting for a resend answer, keyed by store order id. An entry is removed when an
     * answer with that id arrives, whether the answer is ok or not.
     */
    private final HashMap<String, Purchase> resending = new HashMap<>();

    public static synchronized PayMissManager getInstance(Context context) {
        if (payMissManager == null) {
            // The application context is stored so the singleton does not hold on to a short-lived
            // screen that was passed in.
            payMissManager = new PayMissManager(context.getApplicationContext());
        }
        return payMissManager;
    }

    private PayMissManager(Context context) {
        mContext = context;
    }

    public void query() {
        // delete3day runs on every query, before the store is asked.
        OrderCacheDBManager.getInstance(mContext).delete3day();
        final BillingClientManager billing = BillingClientManager.getInstance(mContext);
        billing.whenConnected(() -> {
            // Both queries start together and answer on their own, so check() may run for the two
            // types in either order.
            billing.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> check(list, "purchase"));
            billing.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, list) -> check(list, "sub"));
        });
    }

    private void check(List<Purchase> list, String purchaseType) {
        if (list == null) {
            return;
        }
        OrderCacheDBManager db = OrderCacheDBManager.getInstance(mContext);
        for (Purchase purchase : list) {
            // Acknowledged subscriptions are already finished. The purchase the pay screen is
            // delivering right now is left to PayTransactionManager, so it is not sent twice.
            if (("sub".equals(purchaseType) && purchase.isAcknowledged())
                    || PayTransactionManager.getInstance().isInProgress(purchase.getPurchaseToken())) {
                continue;
            }
            // The cache row is updated from the store purchase first, so the lookup below sees its
            // current state.
            db.updateByPurchase(purchase, purchaseType);
            OrderCacheData row = db.queryByPurchaseToken(purchase.getPurchaseToken());
            String googleOrderId = OrderCacheDBManager.getGoogleOrderId(purchase);
            // A purchase with no cached row counts as undelivered and is resent. The row's own
            // type, when set, chooses the consume path over the list's type.
            if (row != null && row.isDeliverySuccess()) {
                BillingClientManager.getInstance(mContext).consumeWithPurchaseType(typeOf(row, purchaseType), purchase);
            } else {
                resending.put(googleOrderId, purchase);
                // Only the first sku is sent. The platform order id is null when the cache has no
                // row.
                PayRequestManager.getInstance(mContext).reSendCoinRequest(purchase.getOriginalJson(),
                        purchase.getSkus().get(0), googleOrderId, row != null ? row.getGdOrderId() : null);
            }
        }
    }

    /**
     * The platform's answer to a resent purchase.
     */
    void handlerResendResult(String googleOrderId, boolean ok) {
        // Unknown ids, null ids and failed answers stop here. A failed answer has still dropped
        // its entry, so that purchase waits for the next query().
        Purchase purchase = googleOrderId == null ? null : resending.remove(googleOrderId);
        if (!ok || purchase == null) {
            return;
        }
        OrderCacheDBManager db = OrderCacheDBManager.getInstance(mContext);
        db.updateDeliveryStatusByGoogleOrderId(googleOrderId);
        OrderCacheData row = db.queryByGoogleOrderId(googleOrderId);
        BillingClientManager.getInstance(mContext).consumeWithPurchaseType(typeOf(row, "purchase"), purchase);
    }

    /**
     * The purchase type of the cached row, or fallback when there is none.
     */
    static String typeOf(OrderCacheData row, String fallback) {
        // Example: a row whose type is null, with fallback "sub", gives "sub".
        return row != null && row.getPurchaseType() != null ? row.getPurchaseType() : fallback;
    }
}
