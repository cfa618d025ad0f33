// Stand-in for the AppsFlyer SDK invite links (com.appsflyer.share): starts a LinkGenerator.
package com.appsflyer.share;

import android.content.Context;

public final class ShareInviteHelper {
    private ShareInviteHelper() {
    }

    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator();
    }
}
