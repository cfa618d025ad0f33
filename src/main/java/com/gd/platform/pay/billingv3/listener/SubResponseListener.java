/*
 * Hands back the store's result with the token of the purchase it concerns, so one listener can
 * serve several purchases.
 */
package com.gd.platform.pay.billingv3.listener;

import com.android.billingclient.api.BillingResult;

/**
 * Outcome of acknowledging a subscription purchase.
 */
public interface SubResponseListener {
    void onSubResponse(BillingResult billingResult, String purchaseToken);
}
