/*
 * A record for one SDK method, kept in GDDebugSharedPreferences. The child list is kept as a JSON
 * string inside this object and is reparsed each time a call is added.
 */
package com.gd.gdlib.dto;

/**
 * Debug records of one SDK method: debugChildren is the JSON array of GDDebugChild, debugContent
 * the last content recorded by addRequiredMethod; require marks a method the game must call.
 */
public class GDDebugParent {
    private String method;
    private String instructions;
    /**
     * Null until the first call is recorded.
     */
    private String debugChildren;
    private String debugContent;
    /**
     * Set by addRequiredMethod and for the fixed required entries; records created by
     * addDebugChild stay false.
     */
    private boolean require;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getDebugChildren() {
        return debugChildren;
    }

    public void setDebugChildren(String debugChildren) {
        this.debugChildren = debugChildren;
    }

    public String getDebugContent() {
        return debugContent;
    }

    public void setDebugContent(String debugContent) {
        this.debugContent = debugContent;
    }

    public boolean isRequire() {
        return require;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }
}
