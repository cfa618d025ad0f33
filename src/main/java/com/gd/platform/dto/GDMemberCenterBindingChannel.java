/*
 * Row for the bind list, filled through the constructor; the fields are public and can be changed
 * afterwards.
 */
package com.gd.platform.dto;

/**
 * One row of the member center bind list.
 */
public class GDMemberCenterBindingChannel {
    /** "phone", "email", "fb", "twitter", "google", "line", "apple", "whatsapp" or "UnknownChannelType". */
    public String channelType;
    public String displayName;
    /**
     * true marks the channel as bound.
     */
    public boolean bindState;

    public GDMemberCenterBindingChannel(String channelType, String displayName, boolean bindState) {
        this.channelType = channelType;
        this.displayName = displayName;
        this.bindState = bindState;
    }
}
