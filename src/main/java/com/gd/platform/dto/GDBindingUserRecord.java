/*
 * Bean gathering one user's bound accounts across channels. Phone, email, Facebook and Line each
 * carry an int type field beside the name. Google, Twitter, Apple and WhatsApp have only a name
 * field, so for them the binding shows only through the name being null or not. No field is
 * checked or derived; every accessor reads or writes one field.
 */
package com.gd.platform.dto;

/**
 * The accounts bound to one user; a null name means the channel is not bound.
 */
public class GDBindingUserRecord {
    /**
     * Identifies whose bindings this record holds.
     */
    private String userId;
    /**
     * The int type fields default to 0 when never set, just as the name fields default to null.
     */
    private int userTypePhone;
    private String userPhoneName;
    private int userTypeEmail;
    private String userEmailName;
    private int userTypeFacebook;
    private String userFacebookName;
    private int userTypeLine;
    private String userLineName;
    /**
     * From here on the channels have no type field; the name alone carries the binding.
     */
    private String userGoogleName;
    private String userTwitterName;
    private String userAppleName;
    private String userWhatsAppName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserTypePhone() {
        return userTypePhone;
    }

    public void setUserTypePhone(int userTypePhone) {
        this.userTypePhone = userTypePhone;
    }

    public String getUserPhoneName() {
        return userPhoneName;
    }

    public void setUserPhoneName(String userPhoneName) {
        this.userPhoneName = userPhoneName;
    }

    public int getUserTypeEmail() {
        return userTypeEmail;
    }

    public void setUserTypeEmail(int userTypeEmail) {
        this.userTypeEmail = userTypeEmail;
    }

    public String getUserEmailName() {
        return userEmailName;
    }

    public void setUserEmailName(String userEmailName) {
        this.userEmailName = userEmailName;
    }

    public int getUserTypeFacebook() {
        return userTypeFacebook;
    }

    public void setUserTypeFacebook(int userTypeFacebook) {
        this.userTypeFacebook = userTypeFacebook;
    }

    public String getUserFacebookName() {
        return userFacebookName;
    }

    public void setUserFacebookName(String userFacebookName) {
        this.userFacebookName = userFacebookName;
    }

    public int getUserTypeLine() {
        return userTypeLine;
    }

    public void setUserTypeLine(int userTypeLine) {
        this.userTypeLine = userTypeLine;
    }

    public String getUserLineName() {
        return userLineName;
    }

    public void setUserLineName(String userLineName) {
        this.userLineName = userLineName;
    }

    public String getUserGoogleName() {
        return userGoogleName;
    }

    public void setUserGoogleName(String userGoogleName) {
        this.userGoogleName = userGoogleName;
    }

    public String getUserTwitterName() {
        return userTwitterName;
    }

    public void setUserTwitterName(String userTwitterName) {
        this.userTwitterName = userTwitterName;
    }

    public String getUserAppleName() {
        return userAppleName;
    }

    public void setUserAppleName(String userAppleName) {
        this.userAppleName = userAppleName;
    }

    public String getUserWhatsAppName() {
        return userWhatsAppName;
    }

    public void setUserWhatsAppName(String userWhatsAppName) {
        this.userWhatsAppName = userWhatsAppName;
    }
}
