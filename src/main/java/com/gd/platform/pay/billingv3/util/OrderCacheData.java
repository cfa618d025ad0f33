/*
 * Plain data holder with no logic, filled and read through OrderCacheDBManager. startPurchase
 * fills the order fields before the store opens, and the store fields come from the purchase
 * later. PayMissManager reads deliverySuccess to choose between consuming and resending, and reads
 * purchaseType to choose the consume path.
 */
package com.gd.platform.pay.billingv3.util;

/**
 * One row of the local order cache: the platform order, the store purchase tied to it and how far
 * it got (paid, delivered, consumed). purchaseType is "purchase", "sub" or "refund".
 */
public class OrderCacheData {
    /**
     * Store token of the purchase. Rows are looked up by it after each store result.
     */
    private String purchaseToken;
    /**
     * Store order id. Delivery is marked by it, and resend answers are matched by it.
     */
    private String googleOrderId;
    private String gdItemId;
    private String googleProductId;
    /**
     * When null, PayMissManager.typeOf falls back to the caller's type.
     */
    private String purchaseType;
    /**
     * Platform order id set by startPurchase and sent back with pay and resend requests.
     */
    private String gdOrderId;
    /**
     * The amount string passed to startPurchase, stored as given.
     */
    private String platformCurrencyAmount;
    private String buildOrderTimestamp;
    private String originalJson;
    private boolean consumeBeforeDelivery;
    private boolean paySuccess;
    private boolean consumeSuccess;
    /**
     * Set once the platform accepts the purchase. A row with it set is consumed instead of resent.
     */
    private boolean deliverySuccess;
    private boolean needCallback;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGdItemId() {
        return gdItemId;
    }

    public void setGdItemId(String gdItemId) {
        this.gdItemId = gdItemId;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getGdOrderId() {
        return gdOrderId;
    }

    public void setGdOrderId(String gdOrderId) {
        this.gdOrderId = gdOrderId;
    }

    public String getPlatformCurrencyAmount() {
        return platformCurrencyAmount;
    }

    public void setPlatformCurrencyAmount(String platformCurrencyAmount) {
        this.platformCurrencyAmount = platformCurrencyAmount;
    }

    public String getBuildOrderTimestamp() {
        return buildOrderTimestamp;
    }

    public void setBuildOrderTimestamp(String buildOrderTimestamp) {
        this.buildOrderTimestamp = buildOrderTimestamp;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public boolean isConsumeBeforeDelivery() {
        return consumeBeforeDelivery;
    }

    public void setConsumeBeforeDelivery(boolean consumeBeforeDelivery) {
        this.consumeBeforeDelivery = consumeBeforeDelivery;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public boolean isConsumeSuccess() {
        return consumeSuccess;
    }

    public void setConsumeSuccess(boolean consumeSuccess) {
        this.consumeSuccess = consumeSuccess;
    }

    public boolean isDeliverySuccess() {
        return deliverySuccess;
    }

    public void setDeliverySuccess(boolean deliverySuccess) {
        this.deliverySuccess = deliverySuccess;
    }

    public boolean isNeedCallback() {
        return needCallback;
    }

    public void setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
    }
}
