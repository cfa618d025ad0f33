/*
 * One callback for both outcomes, flagged by ok, with point and message alongside.
 */
package com.gd.platform.pay.billingv3.listener;

/**
 * The platform's answer to a paid receipt (requests 704, 710): the points delivered.
 */
public interface PlatformPayListener {
    void onResult(boolean ok, int point, String message);
}
