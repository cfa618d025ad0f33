// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): a purchase the stand-in store
// holds, made by an approved launchBillingFlow or by BillingClient.holdPurchase.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String productId;
    private final long purchaseTime;
    private final String originalJson;
    final String type;
    boolean acknowledged;

    /**
     * Built from fields, unlike the library's public Purchase(jsonPurchaseInfo, signature), which
     * parses the JSON; this one carries no signature.
     */
    Purchase(String orderId, String purchaseToken, String productId, String type, String obfuscatedAccountId) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.type = type;
        // Paid after anything the app did before launching the flow, as with a real store.
        this.purchaseTime = System.currentTimeMillis() + 1;
        try {
            originalJson = new JSONObject().put("orderId", orderId).put("productId", productId)
                    .put("purchaseTime", purchaseTime).put("purchaseToken", purchaseToken)
                    .put("obfuscatedAccountId", obfuscatedAccountId).put("acknowledged", false).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(productId));
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
