/*
 * The user that GDLib saves as JSON and reads back through these getters and setters. The numeric
 * codes are listed in the class comment.
 */
package com.gd.gdlib.dto;

/**
 * The stored logged-in user. loginType: 1 third party, 2 guest, 3 email, 4 phone.
 * thirdType: 0 fb, 1 line, 2 google, 3 twitter, 4 apple, 5 whatsapp.
 */
public class GDInfoUser {
    private String userid;
    private String showname;
    private int loginType;
    private int thirdType;
    /**
     * Kept with the user and read back by callers through getSessionid.
     */
    private String sessionid;
    /**
     * Stored in plain JSON in the private preferences file, like the other fields.
     */
    private String token;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
