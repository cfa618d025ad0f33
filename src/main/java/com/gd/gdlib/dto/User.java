/*
 * A bean for the login result, with only getters and setters. Its fields are named differently
 * from GDInfoUser's, such as userId versus userid.
 */
package com.gd.gdlib.dto;

/**
 * Login result handed to the game.
 */
public class User {
    private String userId;
    private String sessionId;
    private String token;
    /**
     * Follows the same codes as GDInfoUser's loginType.
     */
    private int loginType;
    private String siteName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
