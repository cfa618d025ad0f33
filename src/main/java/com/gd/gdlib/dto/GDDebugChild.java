/*
 * One entry in a GDDebugParent's list of calls. Both fields are stored as text. For example, time
 * "1700000000000" is epoch milliseconds.
 */
package com.gd.gdlib.dto;

/**
 * One recorded call: params as JSON text, time as epoch milliseconds.
 */
public class GDDebugChild {
    private String params;
    private String time;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
