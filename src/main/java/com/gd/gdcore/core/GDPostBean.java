/*
 * Carries one request from the caller to the request classes. The url, body map and header map go
 * on the wire, time sets the per-attempt timeout, and clazz names the class the answer is parsed
 * into. The flags keep their defaults until a setter changes them. The bean is read when the
 * request is sent, so it should not be changed after it is queued.
 */
package com.gd.gdcore.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One request: URL, request code, form body, optional headers, timeout, UI flags, the DTO class the
 * answer is parsed into (obj), and the caller's data handed back through GData.setTransData.
 */
public class GDPostBean {
    private final String url;
    private final int urlid;
    private final HashMap<String, String> bodyMap;
    /**
     * Null when the three-argument constructor is used.
     */
    private final Class<?> clazz;
    private Map<String, String> headerMap;
    /**
     * Default per-attempt timeout in milliseconds, used by GDMultipartRequest for its retry
     * policy.
     */
    private int time = 15000;
    /**
     * Defaults: loading shown, errors and service answers handled, retry offer hidden, non-native
     * answer path.
     */
    private boolean showLoading = true;
    private boolean handlerError = true;
    private boolean handlerService = true;
    private boolean showRetry = false;
    private boolean nativeBean = false;
    /**
     * Holds whatever setRetryCount stores; it starts at 0.
     */
    private int retryCount;
    private Object obj;
    private HashMap<String, Object> data;

    public GDPostBean(String url, int urlid, HashMap<String, String> bodyMap) {
        this(url, urlid, bodyMap, null);
    }

    public GDPostBean(String url, int urlid, HashMap<String, String> bodyMap, Class<?> clazz) {
        this.url = url;
        this.urlid = urlid;
        this.bodyMap = bodyMap;
        this.clazz = clazz;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlid() {
        return urlid;
    }

    /**
     * Returns the caller's map itself, so later changes to it show up in the body that is written
     * when the request is sent.
     */
    public HashMap<String, String> getBodyMap() {
        return bodyMap;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * Null means Volley's default headers.
     */
    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    /**
     * Per-attempt timeout in milliseconds.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isHandlerError() {
        return handlerError;
    }

    public void setHandlerError(boolean handlerError) {
        this.handlerError = handlerError;
    }

    public void setHandlerService(boolean handlerService) {
        this.handlerService = handlerService;
    }

    public boolean isShowRetry() {
        return showRetry;
    }

    public void setShowRetry(boolean showRetry) {
        this.showRetry = showRetry;
    }

    /**
     * A native bean's answer goes to nativeJsonRequestHandler instead of jsonRequestHandle.
     */
    public boolean isNative() {
        return nativeBean;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a multipart bean prints as GDMultipartPostBean. Headers,
        // flags and data are left out.
        return getClass().getSimpleName() + "{url=" + url + ", urlid=" + urlid + ", bodyMap=" + bodyMap
                + ", time=" + time + "}";
    }
}
