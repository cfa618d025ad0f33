/*
 * Bean for one product's store price, with price, display amount and currency all kept as text.
 */
package com.gd.platform.pay.billingv3.dto;

/**
 * Store price of one product: price as "1.99", amount as the store's display price ("$1.99").
 */
public class PayLocal {
    private String productId;
    private String price;
    private String amount;
    /**
     * Text as given; nothing here checks it.
     */
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
