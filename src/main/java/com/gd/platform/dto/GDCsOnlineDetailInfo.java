/*
 * Bean for one conversation message: sender, encoded content and a list of image references.
 */
package com.gd.platform.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of a customer service conversation; content is Base64, imgUrls are http URLs or
 * local paths.
 */
public class GDCsOnlineDetailInfo {
    private String from;
    private String content;
    /**
     * Starting with an empty list means getImgUrls never gives null on a fresh object.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Always an ArrayList, empty when there are no images.
     */
    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        // Copies into a new list, so later changes to the caller's list don't reach this one; null
        // is turned into an empty list.
        this.imgUrls = imgUrls == null ? new ArrayList<>() : new ArrayList<>(imgUrls);
    }
}
