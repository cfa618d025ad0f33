/*
 * Bean for one system message: id, title, content, time text and a read flag.
 */
package com.gd.platform.dto;

/**
 * A system message; isRead uses GDSystemMessageRecordDb.READ / NOTREAD.
 */
public class GDGameSystemMessageData {
    private int id;
    private String title;
    private String content;
    /**
     * Kept as the text received; nothing here parses it.
     */
    private String time;
    /**
     * An int rather than a boolean, so it must be compared with those constants; an unset value is
     * 0.
     */
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
