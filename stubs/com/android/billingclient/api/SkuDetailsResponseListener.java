// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): receives the product details
// a query found.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
