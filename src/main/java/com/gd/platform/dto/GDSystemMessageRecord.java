/*
 * Id and read flag of one message; isRead has a setter but no getter.
 */
package com.gd.platform.dto;

/**
 * The stored read flag of one system message.
 */
public class GDSystemMessageRecord {
    private int id;
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
