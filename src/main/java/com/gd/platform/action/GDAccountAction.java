package com.gd.platform.action;

import android.content.Context;

/**
 * Account cancellation requests. Request type 1303 answers the release of a cancellation.
 */
public class GDAccountAction extends GDAction {

    public GDAccountAction(Context context) {
        super(context);
    }

    /**
     * Asks the platform to release (undo) the account cancellation; answers request type 1303.
     */
    public void releaseCloseAccount() {
    }
}
