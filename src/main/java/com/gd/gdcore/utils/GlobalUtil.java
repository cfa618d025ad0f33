/*
 * Keeps one Volley queue for the process and builds it lazily. The queue is tied to the
 * application context, so callers may pass any Context, such as an Activity.
 */
package com.gd.gdcore.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the application.
 */
public class GlobalUtil {
    private static RequestQueue requestQueue;
    /**
     * Remembers which application context built the queue, so a different one triggers a rebuild.
     */
    private static Context queueContext;

    /**
     * The shared queue, created from the application context on first use (and again if the
     * application changed).
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // Taking the application context keeps the queue from holding on to an Activity.
        Context app = context.getApplicationContext();
        if (requestQueue == null || queueContext != app) {
            if (requestQueue != null) {
                // The old queue is stopped before it is replaced, so its dispatcher threads do not
                // keep running alongside the new queue.
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return requestQueue;
    }
}
