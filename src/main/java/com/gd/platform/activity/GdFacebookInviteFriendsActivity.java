/*
 * init parses the invitation. When there is none it answers at once without contacting Facebook.
 * Otherwise withToken runs the dialog once a token is available. The dialog callback is registered
 * on the shared callbackManager before show. The dialog's outcome is routed through that
 * callbackManager to one of three answers, all with code FB_INVITE.
 */
package com.gd.platform.activity;

import com.alibaba.fastjson.JSON;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.gd.gdlib.invite.GDFacebookInviteFrisContent;
import com.gd.platform.view.GDFacebookBaseActivity;
import com.gd.sdk.util.GDController;

/**
 * Sends the game request the game gives (GDFacebookInviteFrisContent as JSON under
 * PROXY_INTENT_DATA) to the friends it names, as the signed-in Facebook user, and answers
 * {"success","invited":[ids]}, or success false with "cancel" or the error.
 */
public class GdFacebookInviteFriendsActivity extends GDFacebookBaseActivity {

    @Override
    public void init() {
        final GDFacebookInviteFrisContent invite = JSON.parseObject(getIntent().getStringExtra("PROXY_INTENT_DATA"),
                GDFacebookInviteFrisContent.class);
        // When there is no invitation to send, the screen fails at once with "nothing to send".
        if (invite == null) {
            answer(GDController.FB_INVITE, "invited", false, "nothing to send");
            return;
        }
        withToken(GDController.FB_INVITE, "invited", token -> {
            GameRequestDialog dialog = new GameRequestDialog(this);
            // Registering before show ensures the result routed through callbackManager reaches
            // this callback.
            dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    // Answers with the recipient ids the dialog reports, which can differ from the
                    // ids asked for.
                    answer(GDController.FB_INVITE, "invited", true, result.getRequestRecipients());
                }

                @Override
                public void onCancel() {
                    answer(GDController.FB_INVITE, "invited", false, "cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    answer(GDController.FB_INVITE, "invited", false, error.getMessage());
                }
            });
            // Title, message and recipients come unchanged from the game's content.
            dialog.show(new GameRequestContent.Builder()
                    .setTitle(invite.getTitle())
                    .setMessage(invite.getMessage())
                    .setRecipients(invite.getFriendIds())
                    .build());
        });
    }
}
