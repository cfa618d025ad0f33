// Stand-in for Google Play Billing Library 7.x (com.android.billingclient.api): a local store.
// Products come from the catalogue file named by system property "standin.billing.catalogue"
// (default stubs/billing-catalogue.json, relative to the working directory). launchBillingFlow
// answers USER_CANCELED with no purchase unless a test has called approveNextPurchase(); the
// purchases made are held (shared by every client) until consumed. Every answer is posted to the
// main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<Purchase> HELD = new ArrayList<>();
    private static boolean approveNext;
    private static int orderCount;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored; the client is built from the listener alone.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the next launchBillingFlow (only that one) is paid and succeeds. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /** Test hook: the store holds a purchase of this catalogue product that was never consumed or delivered. */
    public static synchronized Purchase holdPurchase(String productId) {
        SkuDetails details = find(productId);
        if (details == null) {
            throw new IllegalArgumentException("not in the billing catalogue: " + productId);
        }
        return hold(details, null);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects at once with OK, and isReady turns true before the callback runs;
     * onBillingServiceDisconnected is never called, unlike the library, where setup can fail and
     * the connection can drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * Rereads the catalogue file on every query; an unreadable file answers SERVICE_UNAVAILABLE
     * with a null list, where the library would ask the store.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        BillingResult result;
        try {
            for (SkuDetails details : catalogue()) {
                if (details.getType().equals(params.type) && params.skus.contains(details.getSku())) {
                    found.add(details);
                }
            }
            result = result(BillingResponseCode.OK, "");
        } catch (Exception e) {
            found = null;
            result = result(BillingResponseCode.SERVICE_UNAVAILABLE, "catalogue unreadable: " + e);
        }
        BillingResult answer = result;
        List<SkuDetails> list = found;
        post(() -> responseListener.onSkuDetailsResponse(answer, list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            boolean approved = approveNext;
            approveNext = false;
            if (params.skuDetails == null) {
                result = result(BillingResponseCode.DEVELOPER_ERROR, "no product given");
            } else if (find(HELD, params.skuDetails.getSku()) != null) {
                result = result(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned");
            } else if (!approved) {
                result = result(BillingResponseCode.USER_CANCELED, "user canceled");
            } else {
                purchases = new ArrayList<>();
                purchases.add(hold(params.skuDetails, params.obfuscatedAccountId));
                result = result(BillingResponseCode.OK, "");
            }
        }
        List<Purchase> list = purchases;
        post(() -> listener.onPurchasesUpdated(result, list));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result;
        synchronized (BillingClient.class) {
            Purchase purchase = findToken(params.purchaseToken);
            if (purchase != null && SkuType.INAPP.equals(purchase.type)) {
                HELD.remove(purchase);
                result = result(BillingResponseCode.OK, "");
            } else {
                result = result(BillingResponseCode.ITEM_NOT_OWNED, "not an owned in-app purchase");
            }
        }
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result;
        synchronized (BillingClient.class) {
            Purchase purchase = findToken(params.purchaseToken);
            if (purchase != null) {
                purchase.acknowledged = true;
                result = result(BillingResponseCode.OK, "");
            } else {
                result = result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
            }
        }
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : HELD) {
                if (purchase.type.equals(productType)) {
                    list.add(purchase);
                }
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    private static Purchase hold(SkuDetails details, String obfuscatedAccountId) {
        orderCount++;
        // Order ids count up in one sequence for the whole process, so the third purchase gets
        // GPA.STANDIN-0003, and tokens are random UUIDs; neither follows the store's own formats.
        Purchase purchase = new Purchase(String.format("GPA.STANDIN-%04d", orderCount), UUID.randomUUID().toString(),
                details.getSku(), details.getType(), obfuscatedAccountId);
        HELD.add(purchase);
        return purchase;
    }

    private static Purchase find(List<Purchase> purchases, String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().get(0).equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase findToken(String token) {
        for (Purchase purchase : HELD) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static SkuDetails find(String productId) {
        try {
            for (SkuDetails details : catalogue()) {
                if (details.getSku().equals(productId)) {
                    return details;
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("catalogue unreadable", e);
        }
    }

    private static List<SkuDetails> catalogue() throws Exception {
        String path = System.getProperty("standin.billing.catalogue", "stubs/billing-catalogue.json");
        JSONArray items = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        List<SkuDetails> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(new SkuDetails(items.getJSONObject(i).toString()));
        }
        return list;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener or pending-purchase support, whereas the library's build()
         * throws an IllegalArgumentException when either is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
