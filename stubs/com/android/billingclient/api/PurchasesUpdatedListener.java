// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): receives the outcome of
// launchBillingFlow (the list is null when nothing was bought).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
