package com.gd.platform.action;

import android.content.Context;

/**
 * Game gift requests. Request type 601 answers "code" and "data" (List of GDGameGiftData).
 */
public class GDGameGiftAction extends GDAction {

    public GDGameGiftAction(Context context) {
        super(context);
    }

    /**
     * Loads the gift list; may be called on a worker thread.
     */
    public void getGameGift() {
    }
}
