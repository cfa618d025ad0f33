/*
 * One callback; ok flags the outcome and message carries the platform's text.
 */
package com.gd.platform.pay.billingv3.listener;

/**
 * The platform's answer to a pre-registration reward claim (request 712).
 */
public interface PlatformPreRegistrationRewardsListener {
    void onResult(boolean ok, String message);
}
