package com.gd.platform.dto;

/**
 * The server the user picked, as stored by GDAppInfo and reported to the game.
 */
public class GDUserServer extends GDServerInfo {

    /** status of a server that players can enter. */
    public static final int STATUS_OPEN = 1;
    /** status of a server under maintenance; repairNoticeContext says why and until when. */
    public static final int STATUS_MAINTENANCE = 2;

    public GDUserServer() {
        super();
    }
}
