/*
 * Extends the request bean with named file parts, which GDMultipartRequest writes into the body
 * after the form fields.
 */
package com.gd.gdcore.core;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request sent as multipart/form-data: the body fields plus file parts, in insertion order.
 */
public class GDMultipartPostBean extends GDPostBean {
    /**
     * Insertion order is kept because the body is written in this order. Adding a part name a
     * second time replaces the file but keeps the part's first position.
     */
    private final Map<String, File> files = new LinkedHashMap<>();

    public GDMultipartPostBean(String url, int urlid, HashMap<String, String> bodyMap) {
        super(url, urlid, bodyMap);
    }

    public void addFile(String partName, File file) {
        files.put(partName, file);
    }

    public Map<String, File> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        // Lists only the part names, so file paths and sizes stay out of the text.
        return super.toString() + " files=" + files.keySet();
    }
}
