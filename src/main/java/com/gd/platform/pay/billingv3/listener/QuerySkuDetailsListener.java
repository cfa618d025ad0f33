/*
 * Three outcomes: details, null for an unknown product, or an error code, such as the
 * SERVICE_DISCONNECTED that BillingServices.query passes.
 */
package com.gd.platform.pay.billingv3.listener;

import com.android.billingclient.api.SkuDetails;

/**
 * Store details of one product: onResponse gets null when the store has no such product.
 */
public interface QuerySkuDetailsListener {
    void onResponse(SkuDetails skuDetails);

    void onError(int responseCode);
}
