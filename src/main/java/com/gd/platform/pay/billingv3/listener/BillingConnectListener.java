/*
 * Callback pair for the store connection; a caller that must act only once needs its own guard, as
 * BillingServices.query keeps.
 */
package com.gd.platform.pay.billingv3.listener;

/**
 * Outcome of connecting to the store. A listener may hear success and later a failure when the
 * service disconnects.
 */
public interface BillingConnectListener {
    void onBillingConnectSuccess();

    void onBillingConnectFail(String msg);
}
