/*
 * Drives the SDK login screen from a game activity against the test server and checks each
 * channel's result. open starts the login with a callback that fills the ok and user fields, tap
 * presses a channel button found by its view tag, and the test awaits the callback before
 * asserting. assertLoggedIn checks that the callback's user, the server's record and the user info
 * stored through GDAppInfo agree, and that the login screen finishes. The tests cover guest, fb,
 * apple through a web page, account login with a right and a wrong password, and logout.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.User;
import com.gd.platform.activity.GdAppleWebActivity;
import com.gd.platform.activity.GdSdkLoginActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.login.GDAppleLogin;
import com.gd.sdk.GDSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.platform.PlatformState;

public class LoginTest extends SdkTestBase {
    /**
     * Stays null until the login callback runs, so null means no answer yet; the failure tests
     * assert that it is still null.
     */
    private Boolean ok;
    private User user;
    private PlatformState.User account;

    /**
     * Allows all four login types before launching, so the screen has every button the tests tap;
     * returns the activity the game started.
     */
    private GdSdkLoginActivity open(Activity game) {
        GDLib.getInstance().getConfigSP(app()).setLoginType("tourist,fb,apple,account");
        GDSDK.gamedreamerLogin(game, (success, u) -> {
            ok = success;
            user = u;
        });
        return next(game);
    }

    /**
     * Searches the whole window for the tag, so the tag must equal the channel string passed in;
     * if no view carries it, findViewWithTag returns null and performClick throws.
     */
    private static void tap(Activity screen, String type) {
        screen.getWindow().getDecorView().findViewWithTag(type).performClick();
    }

    private void assertLoggedIn(GdSdkLoginActivity login, PlatformState.User expected) {
        assertTrue(ok);
        assertEquals(expected.userid, user.getUserId());
        assertEquals(expected.sessionid, user.getSessionId());
        assertEquals(expected.userid, GDAppInfo.getInstance().getUserInfo(app()).getUserid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void guestLoginAfterTheWarning() {
        GdSdkLoginActivity login = open(game());
        tap(login, "tourist");
        // A guest login first shows a warning dialog, and only its confirm button lets the login
        // go on.
        ShadowDialog.getLatestDialog().findViewById(ResLoader.getId(app(), "id", "gd_tips_confirm")).performClick();
        await(() -> ok != null);
        PlatformState.User guest = server.getState().getUser(user.getUserId());
        assertLoggedIn(login, guest);
        assertEquals("tourist", user.getSiteName());
        // A non-zero length proves the guest login wrote an image named after the server's showid
        // into the app's files directory.
        assertTrue(new File(app().getFilesDir(), "gd_trial_" + guest.showid + ".png").length() > 0);
        // The event with eventType "2" reaches the server after the callback, so it is awaited
        // rather than checked at once.
        await(() -> server.getState().getEvents().stream().anyMatch(e -> "2".equals(e.get("eventType"))));
    }

    @Test
    public void facebookLoginSignsInOnlyTheAccountOfTheRun() {
        GdSdkLoginActivity login = open(game());
        tap(login, "fb");
        // With no account property set, the fb login ends with this toast, and neither the
        // callback nor the stored user changes.
        await(() -> "Facebook login was cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ok);
        assertNull(GDAppInfo.getInstance().getUserInfo(app()));

        // Once the property names an account, the same button logs in, and userByThird finds the
        // user the server linked to that account.
        System.setProperty("standin.facebook.account", "fb-alice");
        tap(login, "fb");
        await(() -> ok != null);
        assertLoggedIn(login, server.getState().userByThird("fb", "fb-alice"));
        assertEquals("facebook", user.getSiteName());
    }

    @Test
    public void appleLoginThroughTheWebLoginPage() throws Exception {
        System.setProperty("standin.web.account", "apple-bob");
        GdSdkLoginActivity login = open(game());
        tap(login, "apple");
        GdAppleWebActivity web = next(login);
        WebView page = view(web, "gd_web_login");
        // Fetches the page the WebView loaded, takes its first href and hands it to the
        // WebViewClient; the client must take over that URL and finish the web screen with
        // RESULT_OK.
        String html = http(shadowOf(page).getLastLoadedUrl(), null);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The web screen's result is passed to the login screen by hand, with the apple request
        // code.
        login.onActivityResult(GDAppleLogin.APPLE_LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                shadowOf(web).getResultIntent());
        await(() -> ok != null);
        assertLoggedIn(login, server.getState().userByThird("apple", "apple-bob"));
    }

    /**
     * Creates a server user, registers the email with password "secret1" for it, then fills and
     * submits the account form, so only "secret1" logs in.
     */
    private GdSdkLoginActivity accountLogin(String password) {
        account = server.getState().newUser();
        server.getState().putAccount("bob@example.com", "secret1", account.userid);
        GdSdkLoginActivity login = open(game());
        ((EditText) view(login, "gd_login_account_name")).setText("bob@example.com");
        ((EditText) view(login, "gd_login_account_password")).setText(password);
        view(login, "gd_login_account_submit").performClick();
        return login;
    }

    @Test
    public void accountLogin() {
        GdSdkLoginActivity login = accountLogin("secret1");
        await(() -> ok != null);
        assertLoggedIn(login, account);
        assertEquals(3, user.getLoginType());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndDoesNotLogIn() {
        GdSdkLoginActivity login = accountLogin("nope");
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ok);
        assertNull(GDAppInfo.getInstance().getUserInfo(app()));
        // After a wrong password the screen stays open, so the player can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutClearsTheUserAndLoginOpensAgain() {
        loggedIn();
        Activity game = game();
        open(game);
        // While a user is stored, a second login call starts no activity.
        GDSDK.gamedreamerLogin(game, (success, u) -> { });
        assertNull(shadowOf(game).getNextStartedActivity());

        // Logout clears the stored user, so the next login call starts the login screen again.
        GDSDK.gamedreamerLogout(game);
        assertNull(GDAppInfo.getInstance().getUserInfo(app()));
        GDSDK.gamedreamerLogin(game, (success, u) -> { });
        assertNotNull(shadowOf(game).getNextStartedActivity());
    }
}
