// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): receives the outcome of
// startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
