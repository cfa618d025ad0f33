/*
 * startActivity accepts any context and adds the new-task flag when it must.
 * startActivityForResult needs an Activity, since only an Activity receives results.
 */
package com.gd.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts SDK screens without a transition animation.
 */
public class GDPluginActivityHelper {

    /**
     * A context that is not an Activity starts the screen in a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            // Android requires this flag to start an Activity from a non-Activity context, and no
            // transition can be overridden there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }
}
