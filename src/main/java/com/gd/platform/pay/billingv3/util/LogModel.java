/*
 * Holds one event's key-value map, which stays null until set. setData returns the model so calls
 * can be chained.
 */
package com.gd.platform.pay.billingv3.util;

import java.util.Map;

/**
 * Data of one billing log event.
 */
public class LogModel {
    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public LogModel setData(Map<String, Object> data) {
        this.data = data;
        return this;
    }
}
