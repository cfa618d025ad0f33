/*
 * A bean holding a link to share on Facebook and an optional quote.
 */
package com.gd.gdlib.share;

/**
 * A link the game shares on Facebook, with an optional quote.
 */
public class GDShareFacebookContent {
    private String contentUrl;
    private String quote;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }
}
