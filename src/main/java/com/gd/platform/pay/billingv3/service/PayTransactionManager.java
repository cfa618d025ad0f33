/*
 * Keeps the state of the one purchase in flight in a process-wide singleton: the waiting screen,
 * the product id, the platform order id, the type, the token and the point. Calls run in this
 * order: begin, startPurchase, then the store's handlerPurchaseResult, then the platform answer
 * inside deliver, then handlerConsumedToken. answer() ends the flow once and clears the screen, so
 * later calls find nothing to answer. fail, pageClosed and handOff let the screen end or leave the
 * flow early.
 */
package com.gd.platform.pay.billingv3.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.PlatformPayListener;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.platform.util.GDBillingUtil;
import com.gd.platform.util.GDToast;
import com.gd.sdk.util.GDController;

import java.util.HashMap;
import java.util.List;

/**
 * The purchase a pay screen started: builds its platform order, opens the store, sends the paid
 * receipt to the platform, then consumes (or acknowledges) it and answers the game with
 * {"point","state"} under callback 19. A cancel, an unpaid purchase or a
 * refusal answers state false, point 0. Purchases the store reports that this screen did not
 * start are left to PayMissManager.
 */
public class PayTransactionManager {

    private static PayTransactionManager payTransactionManager;
    /**
     * Non-null only while a screen waits. answer() does nothing when it is null, so each begin
     * gets at most one answer.
     */
    private Activity payActivity;
    /**
     * A set productId means the store flow is open. A set purchaseToken means the matching
     * purchase is being delivered.
     */
    private String productId;
    private String gdOrderId;
    private String purchaseType;
    private String purchaseToken;
    private int point;

    public static synchronized PayTransactionManager getInstance() {
        if (payTransactionManager == null) {
            payTransactionManager = new PayTransactionManager();
        }
        return payTransactionManager;
    }

    /**
     * Makes activity the screen waiting for a pay result.
     */
    void begin(Activity activity) {
        payActivity = activity;
        // gdOrderId, purchaseType and point keep their old values, but the later steps set each of
        // them again before it is read.
        productId = null;
        purchaseToken = null;
    }

    /**
     * Stores the order in the cache and opens the store's purchase flow for the item.
     */
    void startPurchase(Activity activity, GDItem item, String gdOrderId, String amount) {
        // A screen that is no longer the waiting one cannot open the store.
        if (payActivity != activity) {
            return;
        }
        productId = item.skuDetails.getSku();
        this.gdOrderId = gdOrderId;
        // payType 1 makes a subscription; any other value is a one-time purchase.
        purchaseType = item.payType == 1 ? "sub" : "purchase";
        OrderCacheData order = new OrderCacheData();
        order.setGdOrderId(gdOrderId);
        order.setGdItemId(item.getId());
        order.setGoogleProductId(productId);
        order.setPurchaseType(purchaseType);
        order.setPlatformCurrencyAmount(amount);
        // The order row is written before the store opens, so it already exists when a purchase
        // result arrives.
        OrderCacheDBManager.getInstance(activity).buildOrder(order);
        String userId = GDAppInfo.getInstance().getUserInfo(activity).getUserid();
        BillingClientManager.getInstance(activity).launcherPurchase(activity, userId, item.skuDetails);
    }

    public void handlerPurchaseResult(Context context, int responseCode, List<Purchase> list) {
        // Any non-OK code, or a null list, ends the flow with state false. USER_CANCELED answers
        // with no toast because its message is null. Code 7 instead toasts "ITEM_ALREADY_OWNED(7)"
        // and also starts a PayMissManager query.
        if (responseCode != BillingClient.BillingResponseCode.OK || list == null) {
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                PayMissManager.getInstance(context).query();
            }
            answer(false, 0, responseCode == BillingClient.BillingResponseCode.USER_CANCELED ? null
                    : GDBillingUtil.getBillingResponseMessageWithCode(responseCode));
            return;
        }
        boolean others = false;
        for (Purchase purchase : list) {
            // Only the first purchase whose first sku matches productId, ignoring case, is
            // delivered, and only while no token is set. Every other purchase, including a second
            // copy, goes to PayMissManager.
            if (productId != null && purchaseToken == null && productId.equalsIgnoreCase(purchase.getSkus().get(0))) {
                purchaseToken = purchase.getPurchaseToken();
                deliver(context, purchase);
            } else {
                others = true;
            }
        }
        if (others) {
            PayMissManager.getInstance(context).query();
        }
        // A successful result with no matching purchase still ends the flow with state false and
        // no message.
        if (purchaseToken == null) {
            answer(false, 0, null);
        }
    }

    private void deliver(final Context context, final Purchase purchase) {
        final OrderCacheDBManager db = OrderCacheDBManager.getInstance(context);
        // The cache is updated before the type is read. The row's stored type then chooses between
        // the subscription and the one-time pay request, falling back to the type startPurchase
        // chose.
        db.updateByPurchase(purchase, purchaseType);
        OrderCacheData row = db.queryByPurchaseToken(purchase.getPurchaseToken());
        final String type = PayMissManager.typeOf(row, purchaseType);
        final String googleOrderId = OrderCacheDBManager.getGoogleOrderId(purchase);
        // On success the row is marked delivered and the point is kept for handlerConsumedToken,
        // so the game is answered only after the consume callback. On failure the flow ends with
        // the platform's message, and the purchase stays unconsumed.
        PlatformPayListener listener = (ok, point, message) -> {
            if (ok) {
                db.updateDeliveryStatusByGoogleOrderId(googleOrderId);
                this.point = point;
                BillingClientManager.getInstance(context).consumeWithPurchaseType(type, purchase);
            } else {
                answer(false, 0, message);
            }
        };
        if ("sub".equals(type)) {
            PayRequestManager.getInstance(context).subsPay(purchase.getOriginalJson(), googleOrderId, gdOrderId, listener);
        } else {
            PayRequestManager.getInstance(context).pay(purchase.getOriginalJson(), googleOrderId, gdOrderId, listener);
        }
    }

    /**
     * The delivered purchase is answered once the store has consumed it; a failed consume leaves
     * the row for PayMissManager, but the points are delivered either way.
     */
    public void handlerConsumedToken(Context context, boolean success, String codeText, String token) {
        GDDebug.debug(context, String.format("consume %s: %s", token, success ? "OK" : codeText));
        // Consume results for other tokens, such as PayMissManager's, produce only the debug line.
        if (isInProgress(token)) {
            answer(true, point, null);
        }
    }

    /**
     * Whether this purchase is the one a pay screen is delivering now.
     */
    boolean isInProgress(String token) {
        return token != null && token.equals(purchaseToken);
    }

    /**
     * A pay screen closing before its answer gives up the purchase it has not opened yet.
     */
    void pageClosed(Activity activity) {
        // Once productId is set, the store flow is open and its result will answer, so closing the
        // screen then sends nothing.
        if (payActivity == activity && purchaseToken == null && productId == null) {
            answer(false, 0, null);
        }
    }

    /**
     * Answers state false for the screen, if it is still the one waiting.
     */
    void fail(Activity activity, String message) {
        if (payActivity == activity) {
            answer(false, 0, message);
        }
    }

    /**
     * Lets go of the screen without answering: the page it opened answers instead.
     */
    void handOff(Activity activity) {
        if (payActivity == activity) {
            payActivity = null;
        }
    }

    private void answer(boolean state, int point, String message) {
        // The screen is read and cleared first, so any later call returns at once.
        Activity activity = payActivity;
        if (activity == null) {
            return;
        }
        payActivity = null;
        productId = null;
        purchaseToken = null;
        // Only failures show a toast, and only when the message is non-empty.
        if (!state && !TextUtils.isEmpty(message)) {
            GDToast.showToast(activity, message);
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("point", point);
        result.put("state", state);
        // The game gets JSON with the keys point and state, for example point 120 and state true.
        // The screen is finished after the callback.
        GDController.getInstance().handlerResult(GDController.WEB_PAY_RESULT, JSON.toJSONString(result));
        activity.finish();
    }
}
