/*
 * Checks the local order cache that links billing purchases to GD orders, and the purchase check
 * that settles them. order inserts an open row for a product, updateByPurchase ties a held
 * purchase to a row by its product, and the rows are read back by purchase token. The second test
 * marks purchases delivered and then runs the SDK's purchase check, which must consume the in-app
 * purchase and acknowledge the subscription.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.sdk.GDSDK;

import org.junit.Test;

public class OrderCacheTest extends SdkTestBase {

    /**
     * Rows differ only in order id and product; the item, the purchase type and the amount are the
     * same for all.
     */
    private static void order(String gdOrderId, String productId) {
        OrderCacheData order = new OrderCacheData();
        order.setGdOrderId(gdOrderId);
        order.setGdItemId("1");
        order.setGoogleProductId(productId);
        order.setPurchaseType("purchase");
        order.setPlatformCurrencyAmount("1.99");
        OrderCacheDBManager.getInstance(app()).buildOrder(order);
    }

    @Test
    public void purchaseIsMatchedToTheNewestOpenOrderOfItsProduct() {
        OrderCacheDBManager db = OrderCacheDBManager.getInstance(app());
        order("GD1", "gd.item.60");
        order("GD2", "gd.item.60");
        order("GD3", "gd.item.300");
        Purchase first = BillingClient.holdPurchase("gd.item.60");
        Purchase second = BillingClient.holdPurchase("gd.item.60");
        Purchase sub = BillingClient.holdPurchase("gd.sub.month");
        // Traced: first matches GD2, the newest open gd.item.60 order, and repeating it changes
        // nothing; second gets GD1; sub has no order, so its row has no GD order id and type
        // "sub".
        db.updateByPurchase(first, "purchase");
        db.updateByPurchase(first, "purchase");
        db.updateByPurchase(second, "purchase");
        db.updateByPurchase(sub, "sub");

        OrderCacheData row = db.queryByPurchaseToken(first.getPurchaseToken());
        assertEquals("GD2", row.getGdOrderId());
        assertEquals(first.getOrderId(), row.getGoogleOrderId());
        assertTrue(row.isPaySuccess());
        assertFalse(row.isDeliverySuccess());
        assertEquals("GD1", db.queryByPurchaseToken(second.getPurchaseToken()).getGdOrderId());
        row = db.queryByPurchaseToken(sub.getPurchaseToken());
        assertNull(row.getGdOrderId());
        assertEquals("sub", row.getPurchaseType());
        // queryAll must return three rows after these updates.
        assertEquals(3, db.queryAll().size());
    }

    @Test
    public void deliveredPurchaseIsOnlyConsumedAndSubscriptionIsAcknowledged() {
        OrderCacheDBManager db = OrderCacheDBManager.getInstance(app());
        Purchase delivered = BillingClient.holdPurchase("gd.item.60");
        db.updateByPurchase(delivered, "purchase");
        // Delivery is marked by Google order id, before the purchase check runs.
        db.updateDeliveryStatusByGoogleOrderId(delivered.getOrderId());
        Purchase sub = BillingClient.holdPurchase("gd.sub.month");
        db.updateByPurchase(sub, "sub");
        db.updateDeliveryStatusByGoogleOrderId(sub.getOrderId());

        GDSDK.gamedreamerCheckPurchase(game());
        // The check runs asynchronously: it ends when no in-app purchase is held and the held
        // subscription is acknowledged.
        await(() -> PayTest.held("inapp").isEmpty() && PayTest.held("subs").get(0).isAcknowledged());
        assertTrue(db.queryByPurchaseToken(delivered.getPurchaseToken()).isConsumeSuccess());
        // The subscription's row also reports consume success after it is acknowledged.
        assertTrue(db.queryByPurchaseToken(sub.getPurchaseToken()).isConsumeSuccess());
    }
}
