/*
 * A bean with the title, message and target friend ids of a Facebook invite.
 */
package com.gd.gdlib.invite;

import java.util.List;

/**
 * What the game asks to send to the Facebook friends it invites.
 */
public class GDFacebookInviteFrisContent {
    private String title;
    private String message;
    /**
     * Null until it is set.
     */
    private List<String> friendIds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(List<String> friendIds) {
        this.friendIds = friendIds;
    }
}
