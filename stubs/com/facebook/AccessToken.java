// Stand-in for the Facebook SDK (com.facebook): the signed-in user's token; the
// current one is set by the stand-in LoginManager.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Kept in memory only, whereas the Facebook SDK also saves it across restarts.
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
