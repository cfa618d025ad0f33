/*
 * Bean for one entry of a login answer's binding list.
 */
package com.gd.platform.dto;

/**
 * One binding in a login answer. Type codes: 3 email, 4 phone, 5 fb, 6 line, 7 twitter, 8 google,
 * 9 apple, 11 whatsapp.
 */
public class GDBindingUserAccountInfo {
    /**
     * Codes outside the listed set are kept as given; nothing here checks them.
     */
    private int type;
    private String username;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
