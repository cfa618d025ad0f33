/*
 * A shop item as fastjson reads it from the item list. Fields are public so fastjson can fill them
 * directly.
 */
package com.gd.gdlib.dto;

/**
 * A shop item from the platform's item list (public fields for fastjson).
 * pmtty: payment mode, 2 = web (channel) pay, 3 = web pay falling back to Google Play.
 * payType: 1 = subscription.
 */
public class GDGpPayItem {
    /** Platform item id, sent as "itemid". */
    public String id;
    public String gameItemId;
    /** Google Play product id. */
    public String productId;
    public String name;
    /**
     * Numeric and defaults to 0 when missing from the JSON, unlike price, which is text.
     */
    public int point;
    public String price;
    public String currency;
    /**
     * Any value other than 1 is not a subscription.
     */
    public int payType;
    public String extendData;
    /** Web-pay URL. */
    public String pmttrdlk;
    public int pmtty;
    public String jsInterface;

    public String getGameItemId() {
        return gameItemId;
    }
}
