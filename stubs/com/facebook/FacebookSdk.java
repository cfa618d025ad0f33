// Stand-in for the Facebook SDK (com.facebook): whether the SDK was initialised;
// debug and logging settings have no effect.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        // No app id check, unlike the Facebook SDK, which throws without one.
        initialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
