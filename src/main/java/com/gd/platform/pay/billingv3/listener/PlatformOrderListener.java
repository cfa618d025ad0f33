/*
 * BillingServices.order starts the purchase only when ok is true.
 */
package com.gd.platform.pay.billingv3.listener;

/**
 * A platform order id for a purchase about to start (requests 703, 709). orderId is null
 * when ok is false.
 */
public interface PlatformOrderListener {
    void onResult(boolean ok, String orderId, String message);
}
