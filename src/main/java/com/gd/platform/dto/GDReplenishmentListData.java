/*
 * Bean with getters only: with no setters or constructor arguments, its fields can be filled only
 * by code that writes fields directly, and otherwise stay null.
 */
package com.gd.platform.dto;

/**
 * A purchase to replenish (refund order).
 */
public class GDReplenishmentListData {
    private String productId;
    /**
     * Platform order id of the purchase to replenish.
     */
    private String refundGdorderid;
    private String priceAmountMicros;
    private String priceCurrencyCode;
    private String amount;

    public String getProductId() {
        return productId;
    }

    public String getRefundGdorderid() {
        return refundGdorderid;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getAmount() {
        return amount;
    }
}
