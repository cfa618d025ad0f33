// Stand-in for the Facebook SDK: Graph requests with "standin.facebook.account"'s token, answered on
// the main looper: "/me/friends" (using the app) and "/me/invitable_friends" list properties
// standin.facebook.friends/invitable ("id:name,id:name"); "/me/picture" is standin.facebook.picture.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class GraphRequest {
    private GraphResponse response;
    private Callback callback;

    public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
        String picture = System.getProperty("standin.facebook.picture");
        JSONArray friends = new JSONArray();
        for (String friend : System.getProperty("standin.facebook."
                + (path.contains("invitable") ? "invitable" : "friends"), "").split(",")) {
            String[] f = friend.split(":", 2);
            if (f.length == 2) {
                friends.put(new JSONObject(Map.of("id", f[0], "name", f[1])));
            }
        }
        // A null token, another user's token, or any other path gives an error here, while the SDK
        // sends every request to the Graph API.
        Object data = token == null || !token.getUserId().equals(System.getProperty("standin.facebook.account")) ? null
                : path.matches("/me/(invitable_)?friends") ? friends
                : path.equals("/me/picture") && picture != null ? new JSONObject(Map.of("url", picture)) : null;
        GraphRequest request = new GraphRequest();
        request.response = new GraphResponse(data, path);
        request.callback = callback;
        return request;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
