package com.gd.platform.dto;

/**
 * A purchase to replenish (refund order).
 */
public class GDReplenishmentListData {
    private String productId;
    private String refundGdorderid;
    private String priceAmountMicros;
    private String priceCurrencyCode;
    private String amount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRefundGdorderid() {
        return refundGdorderid;
    }

    public void setRefundGdorderid(String refundGdorderid) {
        this.refundGdorderid = refundGdorderid;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
