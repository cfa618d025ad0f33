package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.gdlib.invite.GDFacebookInviteFrisContent;
import com.gd.gdlib.invite.GDGetFBFriendsMode;
import com.gd.gdlib.share.GDShareFacebookContent;
import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.GDSDK;
import com.gd.sdk.appsflyer.GDAppsFlyer;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocialTest extends SdkTestBase {
    /**
     * One list per test instance, in arrival order; inviteLink removes its entry so later waits
     * count from zero.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Friend and invitable lists are comma-separated id:name pairs, so "f3:Cy Lee" yields id f3
     * with name "Cy Lee", as friendListsFollowTheMode checks.
     */
    private static void facebook(String account) {
        System.setProperty("standin.facebook.account", account);
        System.setProperty("standin.facebook.friends", "f1:Ann");
        System.setProperty("standin.facebook.invitable", "f2:Bob,f3:Cy Lee");
    }

    /**
     * Turns the three outcomes into the strings the tests compare: "success", "cancel", or
     * "error:" followed by the message.
     */
    private GamedreamerFacebookShareListener shareListener() {
        return new GamedreamerFacebookShareListener() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onError(String message) {
                answers.add("error:" + message);
            }
        };
    }

    /** Opens the screen the game started, waits for its answers and checks it finished. */
    private String answered(Activity game, int count) {
        // The screen is taken before waiting, so the finishing check applies to the activity
        // started by this call.
        Activity screen = next(game);
        await(() -> answers.size() == count);
        // An SDK screen that answered but stayed open fails here.
        assertTrue(screen.isFinishing());
        // Two answers "a" and "b" give "a | b".
        return String.join(" | ", answers);
    }

    private void shareLink() {
        Activity game = game();
        GDShareFacebookContent content = new GDShareFacebookContent();
        content.setContentUrl("mubao://news/1");
        content.setQuote("Come and play");
        GDSDK.gamedreamerFacebookShare(game, content, shareListener());
        answered(game, 1);
    }

    @Test
    public void linkShareSucceeds() {
        facebook("fb-1");
        shareLink();
        assertEquals("[success]", answers.toString());
    }

    @Test
    public void shareWithoutAccountIsCancelled() {
        // No facebook() call is made, and the share is expected to end as a cancel rather than an
        // error.
        shareLink();
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void imageShareSucceeds() {
        facebook("fb-1");
        Activity game = game();
        GDSDK.gamedreamerFacebookShareImage(game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), shareListener());
        assertEquals("success", answered(game, 1));
        // The static that hands the bitmap to the share screen must be empty once the share has
        // answered.
        assertNull(GDSDK.sFacebookShareBitmap);
    }

    @Test
    public void friendListsFollowTheMode() {
        facebook("fb-1");
        Activity game = game();
        // A failure adds null, so the wait still ends but the comparison below does not pass.
        GDSDK.facebookGetFriList(game, GDGetFBFriendsMode.APP_FRIENDS, (ok, friends) -> answers.add(ok ? friends : null));
        answered(game, 1);
        GDSDK.gamedreamerFacebookInvitableFriendList(game, (ok, friends) -> answers.add(ok ? friends : null));
        // The total is 2 because the first answer is still in the list.
        answered(game, 2);
        // Compared as parsed JSON so key order and quoting do not matter; fastjson's parser
        // accepts the single-quoted text.
        assertEquals(JSON.parseArray("[{'id':'f1','name':'Ann'}]"), JSON.parseArray(answers.get(0)));
        assertEquals(JSON.parseArray("[{'id':'f2','name':'Bob'},{'id':'f3','name':'Cy Lee'}]"), JSON.parseArray(answers.get(1)));
    }

    @Test
    public void inviteAnswersTheInvitedFriends() {
        facebook("fb-1");
        Activity game = game();
        GDFacebookInviteFrisContent invite = new GDFacebookInviteFrisContent();
        invite.setMessage("Join me");
        invite.setFriendIds(Arrays.asList("f2", "f3"));
        GDSDK.gamedreamerFacebookInviteWithFriends(game, invite, (ok, invited) -> answers.add(ok + " " + invited));
        // The invited ids come back as a JSON array string, so the answer reads true followed by
        // ["f2","f3"].
        assertEquals("true [\"f2\",\"f3\"]", answered(game, 1));
    }

    @Test
    public void pictureUrlOfTheSignedInUser() {
        facebook("fb-1");
        System.setProperty("standin.facebook.picture", "mubao://pictures/fb-1.png");
        Activity game = game();
        GDSDK.gamedreamerGetPicUrl(game, (ok, url) -> answers.add(ok + " " + url));
        assertEquals("true mubao://pictures/fb-1.png", answered(game, 1));
    }

    @Test
    public void lineAndWhatsAppSharesStartTheirIntents() {
        Activity game = game();
        GDSDK.gamedreamerLineShare(game, "Play & win");
        // The text is form-encoded into the line.me URL: the space becomes + and & becomes %26.
        assertEquals("https://line.me/R/msg/text/?Play+%26+win", shadowOf(game).getNextStartedActivity().getDataString());
        GDSDK.gamedreamerWhatsAppShare(game, "Play");
        Intent whatsApp = shadowOf(game).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("Play", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        // From here on, Robolectric throws when a started activity does not resolve; WhatsApp is
        // not installed, so the next share shows the toast instead.
        shadowOf(app()).checkActivities(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        GDSDK.gamedreamerWhatsAppShare(game, "Play");
        // The expected text is read from the same string resource, so the check does not depend on
        // the language.
        assertEquals(ResLoader.getString(app(), "gd_not_found_whats_app"), ShadowToast.getTextOfLatestToast());
    }

    /** The invite link of the user's role "r1" on server "s1", built by the game's call. */
    private String inviteLink(GDInfoUser user) {
        // The server code, the saved role and AppsFlyer's init come first because the link carries
        // servercode, roleid, rolename and af_id.
        GDSDK.sServerCode = "s1";
        GDRoleIdInfo role = new GDRoleIdInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        GDAppInfo.getInstance().saveRoleInfo(app(), user.getUserid(), role);
        GDAppsFlyer.init(app());
        // The key "gift&box" must arrive as gift%26box; an unescaped & would split it into two
        // parameters.
        GDSDK.gamedreamerInviteLink(game(), "gift&box", "5", "line", (ok, url, message) -> answers.add(url));
        await(() -> answers.size() == 1);
        return answers.remove(0);
    }

    @Test
    public void inviteLinkCarriesTheValues() {
        GDInfoUser user = loggedIn();
        String link = inviteLink(user);
        for (String value : new String[]{"af_channel=line", "af_referrer_customer_id=" + user.getUserid(),
                "userid=" + user.getUserid(), "servercode=s1", "roleid=r1", "rolename=Hero", "event_key=gift%26box",
                "event_value=5", "af_id=" + GDAppInfo.getInstance().getMachineID(app())}) {
            // Wrapping the query in & matches whole parameters only: "&roleid=r1&" cannot match
            // inside "xroleid=r1" or "roleid=r10". The link itself is the failure message.
            assertTrue(link, ("&" + link.split("\\?")[1] + "&").contains("&" + value + "&"));
        }
    }

    @Test
    public void invitationRewardsCountThePlayersTheLinkBrought() throws Exception {
        String query = inviteLink(loggedIn()).split("\\?")[1];
        // Two users newly registered on the test server act as the players the link brought.
        String[] invitees = {server.getState().newUser().userid, server.getState().newUser().userid};
        // The receiver of the link reports each player it brought; a player counts once.
        for (String invitee : new String[]{invitees[0], invitees[1], invitees[0]}) {
            // Three accepts for two players; with the repeat, the expected count below is 2.
            http(server.baseUrl() + "/api/invite/accept?" + query + "&invitee=" + invitee, null);
        }
        GDSDK.gamedreamerInvitationRewards(game(), (ok, rewards) -> answers.add(ok + " " + rewards));
        await(() -> answers.size() == 1);
        assertEquals("true {\"invited\":2}", answers.get(0));
    }
}
