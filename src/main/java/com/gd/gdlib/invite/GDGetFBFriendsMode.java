/*
 * Selects which friend list to request.
 */
package com.gd.gdlib.invite;

/**
 * Which Facebook friends to list: those who can be invited, or those already using the app.
 */
public enum GDGetFBFriendsMode {
    INVITABLE_FRIENDS,
    APP_FRIENDS
}
