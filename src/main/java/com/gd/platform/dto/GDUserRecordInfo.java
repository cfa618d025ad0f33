/*
 * Bean for one remembered login: user id, name, session id and two int codes for how the user
 * logged in.
 */
package com.gd.platform.dto;

/**
 * An account that logged in on this device, listed by GDUserAccountPop.
 */
public class GDUserRecordInfo {
    private String userId;
    private String userName;
    /**
     * Int code with no checks, 0 when unset.
     */
    private int userLoginType;
    /**
     * Stored session id, kept as text.
     */
    private String userSessionid;
    /**
     * Int code kept alongside userLoginType, 0 when unset.
     */
    private int thirdType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserLoginType() {
        return userLoginType;
    }

    public void setUserLoginType(int userLoginType) {
        this.userLoginType = userLoginType;
    }

    public String getUserSessionid() {
        return userSessionid;
    }

    public void setUserSessionid(String userSessionid) {
        this.userSessionid = userSessionid;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }
}
