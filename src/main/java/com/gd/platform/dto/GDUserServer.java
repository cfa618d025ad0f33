package com.gd.platform.dto;

/**
 * The server the user picked, as stored by GDAppInfo and reported to the game.
 */
public class GDUserServer extends GDServerInfo {

    public GDUserServer() {
        super();
    }
}
