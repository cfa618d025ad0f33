/*
 * Public-field holder for the page's JSON notice; Data carries the order id, currency, amount and
 * epoint.
 */
package com.gd.sdk.dto;

/**
 * The "pch-result" notice of the web pay page; data is null when the payment failed.
 */
public class WebPayResultBean {
    public Data data;

    public static class Data {
        public String orderid;
        public String currency;
        public String amount;
        public int epoint;
    }
}
