/*
 * Numbers the event types used in platform log events. Each value is sent as it is, so changing a
 * number changes which event the platform records.
 */
package com.gd.platform.constant;

/**
 * Event types sent to the platform through GDAction.handlerLogEvent.
 */
public class GDEventTypeNum {
    public static final int GD_EVENT_TYPE_LOGIN_FAIL = 1;
    public static final int GD_EVENT_TYPE_GUEST_LOGIN = 2;
    public static final int GD_EVENT_TYPE_FB_LOGIN = 3;
    public static final int GD_EVENT_TYPE_LINE_LOGIN = 4;
    public static final int GD_EVENT_TYPE_GOOGLE_LOGIN = 5;
    public static final int GD_EVENT_TYPE_TWITTER_LOGIN = 6;
    public static final int GD_EVENT_TYPE_APPLE_LOGIN = 7;
    public static final int GD_EVENT_TYPE_WHATSAPP_LOGIN = 8;
    public static final int GD_EVENT_TYPE_LOGOUT = 9;
    public static final int GD_EVENT_TYPE_ACCOUNT_RELEASE = 10;
    public static final int GD_EVENT_TYPE_ACCOUNT_CANCELLATION_SUCCESS = 11;
    public static final int GD_EVENT_TYPE_GD_CONSUME_SUCCESS = 12;
    public static final int GD_EVENT_TYPE_REPLENISHMENT_CONSUME_SUCCESS = 13;
}
