/*
 * A plain holder that the request flow fills through its setters before passing it to observers.
 * Every field stays null, 0 or false until it is set.
 */
package com.gd.gdcore.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of one request as handed to observers: request code, the action's result map, success
 * flag, server message and the caller's own per-request data.
 */
public class GData {
    private int requestType;
    /**
     * The result map of the action; observers read their values from it by key.
     */
    private Map<String, Object> data;
    private boolean success;
    private String message;
    /**
     * The same map as the bean's data, so the caller can tell its own requests apart when results
     * come back.
     */
    private HashMap<String, Object> transData;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public HashMap<String, Object> getTransData() {
        return transData;
    }

    public void setTransData(HashMap<String, Object> transData) {
        this.transData = transData;
    }
}
