/*
 * Bean for one question in the list: id, status code, title, answer count and two time strings.
 */
package com.gd.platform.dto;

/**
 * A customer service question; status 0 waiting, 1 replied, other completed.
 */
public class GDQuestionInfo {
    private int id;
    /**
     * Any value besides 0 and 1 counts as completed, so a new status code falls into that group.
     */
    private int status;
    private String title;
    /**
     * Number of answers so far, 0 when unset.
     */
    private int answerNum;
    /**
     * Both times are text as received and are never parsed here.
     */
    private String lastAnswerTime;
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public String getLastAnswerTime() {
        return lastAnswerTime;
    }

    public void setLastAnswerTime(String lastAnswerTime) {
        this.lastAnswerTime = lastAnswerTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
