/*
 * A process-wide singleton holds the most recently set Handler, so a screen can message the screen
 * that opened it without holding a reference to it.
 */
package com.gd.platform.util;

import android.os.Handler;

/**
 * One shared Handler slot through which a screen hears from the screens it opened.
 */
public class GDMessageHandler {

    private static final GDMessageHandler INSTANCE = new GDMessageHandler();
    /**
     * Volatile, so a handler set on one thread is seen by senders on other threads.
     */
    private volatile Handler handler;

    private GDMessageHandler() {
    }

    public static GDMessageHandler getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Does nothing when no handler is set.
     */
    public void sendMessage(int what, Object obj) {
        // Read once into a local so a concurrent setHandler(null) cannot clear it between the
        // check and the send.
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }
}
