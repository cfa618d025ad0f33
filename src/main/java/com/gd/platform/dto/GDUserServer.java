/*
 * Adds only the STATUS_OPEN constant to GDServerInfo; every field comes from the parent.
 */
package com.gd.platform.dto;

/**
 * The server the user picked, as stored by GDAppInfo and reported to the game.
 */
public class GDUserServer extends GDServerInfo {

    /** status of a server that players can enter. */
    public static final int STATUS_OPEN = 1;

    public GDUserServer() {
        super();
    }
}
