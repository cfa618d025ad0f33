/*
 * The graph helper of GDFacebookBaseActivity sends the request and answers with code FB_FRIENDS.
 * This screen supplies only the Graph path and the conversion of the response into the "friends"
 * value.
 */
package com.gd.platform.activity;

import com.alibaba.fastjson.JSON;
import com.gd.gdlib.invite.GDGetFBFriendsMode;
import com.gd.platform.view.GDFacebookBaseActivity;
import com.gd.sdk.util.GDController;

/**
 * Reads the signed-in user's Facebook friends of the mode the game names (GDGetFBFriendsMode by
 * name as JSON under PROXY_INTENT_DATA; none: the invitable ones) and answers
 * {"success","friends":[{"id","name"}]}.
 */
public class GdFacebookGetInvitableFriActivity extends GDFacebookBaseActivity {

    @Override
    public void init() {
        // Only APP_FRIENDS selects /me/friends; any other mode, or none, uses
        // /me/invitable_friends.
        GDGetFBFriendsMode mode = JSON.parseObject(getIntent().getStringExtra("PROXY_INTENT_DATA"), GDGetFBFriendsMode.class);
        graph(GDController.FB_FRIENDS, "friends",
                mode == GDGetFBFriendsMode.APP_FRIENDS ? "/me/friends" : "/me/invitable_friends",
                json -> JSON.parse(json.optJSONArray("data").toString()));
    }
}
