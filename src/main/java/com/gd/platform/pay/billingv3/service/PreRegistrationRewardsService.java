/*
 * Has no screen of its own. startAction waits for the billing connection, queries owned in-app
 * purchases and sends each one, with the server code and role id, to
 * PayRequestManager.preRegRewards. The consume happens in the answer callback, so a purchase is
 * consumed only after the platform accepts it.
 */
package com.gd.platform.pay.billingv3.service;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

/**
 * Claims pre-registration rewards: each owned in-app purchase is offered to the platform for the
 * role (request 712); one the platform accepts as a reward is consumed.
 */
public class PreRegistrationRewardsService {

    public static void startAction(Activity activity, final String userId, final String serverCode, final String roleId) {
        // The asynchronous callbacks capture only the application context, not the activity.
        final Context context = activity.getApplicationContext();
        final BillingClientManager billing = BillingClientManager.getInstance(context);
        billing.whenConnected(() -> billing.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> {
            if (list == null) {
                return;
            }
            for (Purchase purchase : list) {
                final String token = purchase.getPurchaseToken();
                // The purchase the pay screen is delivering is skipped, so it is not also claimed
                // as a reward.
                if (PayTransactionManager.getInstance().isInProgress(token)) {
                    continue;
                }
                PayRequestManager.getInstance(context).preRegRewards(serverCode, roleId, purchase.getOriginalJson(),
                        token, purchase.getSkus().get(0), (ok, message) -> {
                            // A refused or failed claim leaves the purchase owned, so a later call
                            // or a PayMissManager query can pick it up.
                            if (ok) {
                                billing.consume(token);
                            }
                        });
            }
        }));
    }
}
