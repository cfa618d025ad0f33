package com.gd.platform.action;

import android.content.Context;

/**
 * System message requests. Request type 408 answers "code", "data" (ArrayList of
 * GDGameSystemMessageData) and "count" (unread messages).
 */
public class GDGameSystemMessageAction extends GDAction {

    public GDGameSystemMessageAction(Context context) {
        super(context);
    }

    /**
     * Loads the system messages; may be called on a worker thread.
     */
    public void getMessage() {
    }
}
