// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): receives the outcome of
// acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
