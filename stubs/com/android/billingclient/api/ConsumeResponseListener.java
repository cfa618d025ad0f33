// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): receives the outcome of
// consumeAsync with the token it was given.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
