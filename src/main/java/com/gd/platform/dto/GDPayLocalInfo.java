/*
 * Bean pairing a product id with its amount.
 */
package com.gd.platform.dto;

/**
 * A product of the local price list.
 */
public class GDPayLocalInfo {
    private String productId;
    /**
     * Kept as text, so any formatting is whatever the filler supplied.
     */
    private String amount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
