/*
 * Joins a platform pay item with the store's SkuDetails so the order requests get ids, pay type
 * and store price in one object.
 */
package com.gd.platform.pay.billingv3.dto;

import com.android.billingclient.api.SkuDetails;
import com.gd.gdlib.dto.GDGpPayItem;

/**
 * A platform item joined with its store details, as the order requests need it.
 * payType 1 is a subscription. priceAmountMicros is the store price in micros, as text.
 */
public class GDItem {
    public String id;
    public String gameItemId;
    public String extendData;
    public int payType;
    public String priceCurrencyCode;
    public String priceAmountMicros;
    /**
     * Kept so the purchase flow can be launched with the same store details later.
     */
    public SkuDetails skuDetails;

    /**
     * Both arguments must be non-null; skuDetails is read at once for its currency and price.
     */
    public static GDItem from(GDGpPayItem payItem, SkuDetails skuDetails) {
        GDItem item = new GDItem();
        item.id = payItem.id;
        item.gameItemId = payItem.getGameItemId();
        item.extendData = payItem.extendData;
        item.payType = payItem.payType;
        item.skuDetails = skuDetails;
        item.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        // The store's long micros become text, e.g. a 1.99 price is 1990000 and is stored as
        // "1990000".
        item.priceAmountMicros = String.valueOf(skuDetails.getPriceAmountMicros());
        return item;
    }

    public String getId() {
        return id;
    }

    public String getGameItemId() {
        return gameItemId;
    }

    public String getExtendData() {
        return extendData;
    }
}
