/*
 * Tests the member center, the bind center and their sub-screens for a user logged in on server
 * s1, with the login types tourist, fb, line and account set before each test. Bind state lives in
 * two places: the record GDAppInfo keeps for each user, which storeBinding writes and record
 * reads, and the accounts on the test server. The helpers look up views by resource name through
 * ResLoader, type into fields, click buttons by label and read center rows as "name state"
 * strings, so a whole list compares as one string. A result between activities is handed over by
 * calling onActivityResult directly.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.User;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.activity.GdLoginBindingPhoneActivity;
import com.gd.platform.activity.GdMemberCenterActivity;
import com.gd.platform.activity.GdNewBindActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.GamedreamerMemberBindListener;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MemberCenterTest extends SdkTestBase {
    private GDInfoUser user;

    @Before
    public void loggedInOnAServer() {
        user = loggedInOn("s1");
        // Set after logging in, so every screen the tests open reads this channel list.
        GDLib.getInstance().getConfigSP(app()).setLoginType("tourist,fb,line,account");
    }

    @Test
    public void memberCenterShowsOneRowPerChannelWithItsStoredStateAndPasswordChangeOnlyToAnAccountLogin() {
        // Only a LINE name is stored, so LINE is the only row that reads Bound.
        storeBinding("line-bob", null);
        GdMemberCenterActivity center = memberCenter();
        assertEquals("[Bind phone Not bound, Bind email Not bound, Facebook Not bound, LINE Bound]", rows(center).toString());
        // The more button stays hidden in both states of this test.
        assertEquals(View.GONE, center.findViewById(id("gd_member_center_more")).getVisibility());
        assertEquals(View.GONE, center.findViewById(id("gd_member_center_modify_password")).getVisibility());
        // Changes the saved user to login type 3 and moves the clock a minute before the center is
        // built again; the rebuilt center must show the password button.
        user.setLoginType(3);
        GDAppInfo.getInstance().saveUserInfo(app(), user);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        center = memberCenter();
        assertEquals(View.GONE, center.findViewById(id("gd_member_center_more")).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(id("gd_member_center_modify_password")).getVisibility());
    }

    @Test
    public void bindingFacebookInTheMemberCenterMarksItsRowAndAnswers21() {
        System.setProperty("standin.facebook.account", "fb-alice");
        List<String> binds = new ArrayList<>();
        Activity game = game();
        GDSDK.gamedreamerMemberCenter(game, new GamedreamerMemberBindListener() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onBind(String bindType) {
                binds.add(bindType);
            }
        });
        GdMemberCenterActivity center = next(game);
        // Row 2 is the Facebook row, in the order the first test asserts: phone, email, Facebook,
        // LINE.
        rowView(center, 2).performClick();
        // The bind asks for confirmation, and only the dialog's yes button starts it.
        ShadowDialog.getLatestDialog().findViewById(id("gd_dialog_yes")).performClick();
        // onBind is called after the bind completes, with the channel code "fb"; by then the row
        // text and the stored Facebook name have also changed.
        await(() -> !binds.isEmpty());
        assertEquals("[fb]", binds.toString());
        assertEquals("Facebook Bound", rows(center).get(2));
        assertEquals("fb-alice", record().getUserFacebookName());
    }

    @Test
    public void bindCenterReportsABoundChannelThenBindsAPhoneAndCloses() {
        // A stored Facebook name makes the Facebook button answer with status "already".
        storeBinding(null, "fb-bob");
        List<String> answers = new ArrayList<>();
        Activity game = game();
        GDSDK.gamedreamerBind(game, new String[]{"fb", "phone"}, answers::add);
        // Built with a controller instead of next, so the test can pause, stop and destroy the
        // screen at the end.
        ActivityController<GdNewBindActivity> bind = Robolectric.buildActivity(GdNewBindActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // The channel buttons are children of the first child of the bind layout, and click finds
        // them by label.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) bind.get().findViewById(id("id_bind_linearlayout"))).getChildAt(0);
        click(buttons, "Facebook");
        assertEquals("already", JSON.parseObject(answers.get(0)).getString("status"));
        click(buttons, "Bind phone");
        GdLoginBindingPhoneActivity phone = next(bind.get());
        submit(phone, "0912345678", "secret1");
        await(phone::isFinishing);
        // The phone screen finishes with result code 203, and the test passes 203 to the bind
        // center as both request and result code; after that the second answer names the bind type
        // "phone".
        assertEquals(203, shadowOf(phone).getResultCode());
        bind.get().onActivityResult(203, 203, null);
        assertEquals("phone", JSON.parseObject(answers.get(1)).getString("bindType"));
        // The phone number is now a server account owned by the logged-in user.
        assertEquals(user.getUserid(), server.getState().getAccount("0912345678").userid);
        // Destroying the bind screen sends "close" as the third answer and leaves isBindCall
        // false.
        bind.pause().stop().destroy();
        assertEquals("close", answers.get(2));
        assertFalse(GDApiCallUtil.getInstance().isBindCall);
    }

    @Test
    public void bindCenterForAllKeepsItsChannelsAfterABindAndOpensWithoutAUser() {
        System.setProperty("standin.facebook.account", "fb-alice");
        List<String> answers = new ArrayList<>();
        Activity game = game();
        // "all" asks the bind center to list every channel.
        GDSDK.gamedreamerBind(game, new String[]{"all"}, answers::add);
        GdNewBindActivity bind = next(game);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) bind.findViewById(id("id_bind_linearlayout"))).getChildAt(0);
        click(buttons, "Facebook");
        ShadowDialog.getLatestDialog().findViewById(id("gd_dialog_yes")).performClick();
        await(() -> !answers.isEmpty());
        assertEquals("success", JSON.parseObject(answers.get(0)).getString("status"));
        // Pressing the same button again answers "already", which shows the screen kept its
        // channels and took in the new bind.
        click(buttons, "Facebook");
        assertEquals("already", JSON.parseObject(answers.get(1)).getString("status"));

        // With the stored user cleared, opening the bind center with the same extra shows the user
        // parameter error toast.
        GDLib.getInstance().clearUserInfo(app());
        Robolectric.buildActivity(GdNewBindActivity.class,
                new Intent().putExtra("PROXY_INTENT_DATA", new String[]{"all"})).setup();
        assertEquals(ResLoader.getString(app(), "gd_params_error_user"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getBindDataListsBoundAndUnboundMethodsAfterBinds() {
        // The number already belongs to another user id, so the first submit must be refused and
        // the screen must stay open.
        server.getState().putAccount("0911111111", "secret1", "99999");
        GdLoginBindingPhoneActivity phone = Robolectric.buildActivity(GdLoginBindingPhoneActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        submit(phone, "0911111111", "secret1");
        await(() -> "this account is already in use".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());
        submit(phone, "0912345678", "secret1");
        await(phone::isFinishing);
        System.setProperty("standin.facebook.account", "fb-alice");
        Activity game = game();
        // Binds fb through the action directly, without opening the member center.
        new GDLoginBindingAction(game).turn2Facebook(game);
        await(() -> record().getUserFacebookName() != null);
        List<List<String>> lists = new ArrayList<>();
        GDSDK.gamedreamerGetBindData(game, (bound, unbound) -> {
            lists.add(bound);
            lists.add(unbound);
        });
        // The callback passes the bound list first and then the unbound one, so after phone and fb
        // binds the expected string is bound [fb, phone] then unbound [line, email].
        assertEquals("[[fb, phone], [line, email]]", lists.toString());
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() {
        // Registers an account for the current user with the old password "secret1".
        server.getState().putAccount("a@example.com", "secret1", user.getUserid());
        Activity screen = openFromCenter("gd_member_center_modify_password");
        type(screen, "gd_enter_original_password", "wrong1");
        type(screen, "gd_enter_new_password", "secret2");
        type(screen, "gd_confirm_new_password", "secret2");
        // The first try has a wrong old password, and the server's refusal arrives as a toast.
        screen.findViewById(id("gd_confirm")).performClick();
        await(() -> "wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        type(screen, "gd_enter_original_password", "secret1");
        type(screen, "gd_confirm_new_password", "secret3");
        screen.findViewById(id("gd_confirm")).performClick();
        // When the new password and its confirmation differ, the toast is checked at once without
        // await, because no server reply is involved.
        assertEquals(ResLoader.getString(app(), "gd_new_password_not_same"), ShadowToast.getTextOfLatestToast());
        // This password holds &, =, space, + and a non-ASCII letter, all special in form encoding;
        // the server must store it unchanged.
        type(screen, "gd_enter_new_password", "se&cr=t 2+\u00e9");
        type(screen, "gd_confirm_new_password", "se&cr=t 2+\u00e9");
        screen.findViewById(id("gd_confirm")).performClick();
        await(screen::isFinishing);
        assertEquals("se&cr=t 2+\u00e9", server.getState().getAccount("a@example.com").password);
    }

    @Test
    public void aRegisteredAccountIsLoggedIn() {
        List<User> logins = new ArrayList<>();
        // The listener is set on GDController directly, because the register screen is opened from
        // the center and not through a login call.
        GDController.getInstance().setGamedreamerLoginListener((ok, u) -> logins.add(u));
        Activity register = openFromCenter("gd_member_center_register_new_account");
        submit(register, "new@example.com", "secret1");
        await(register::isFinishing);
        String userId = server.getState().getAccount("new@example.com").userid;
        assertEquals(userId, logins.get(0).getUserId());
        assertEquals(userId, GDAppInfo.getInstance().getUserInfo(app()).getUserid());
    }

    /**
     * Writes a binding record for the current user through saveUserBindingAccount with the
     * argument 2; a null name leaves that channel unbound.
     */
    private void storeBinding(String lineName, String facebookName) {
        GDBindingUserRecord record = new GDBindingUserRecord();
        record.setUserId(user.getUserid());
        record.setUserLineName(lineName);
        record.setUserFacebookName(facebookName);
        GDAppInfo.getInstance().saveUserBindingAccount(app(), 2, record);
    }

    private GDBindingUserRecord record() {
        return GDAppInfo.getInstance().getUserBindingAccount(app(), user.getUserid());
    }

    private Activity openFromCenter(String button) {
        GdMemberCenterActivity center = memberCenter();
        center.findViewById(id(button)).performClick();
        return next(center);
    }

    private static void submit(Activity screen, String account, String password) {
        type(screen, "gd_account", account);
        type(screen, "gd_password", password);
        screen.findViewById(id("gd_confirm")).performClick();
    }

    private static void type(Activity screen, String field, String text) {
        ((TextView) screen.findViewById(id(field))).setText(text);
    }

    /**
     * Clicks every child whose label matches and does nothing if none does; each child must be a
     * TextView, or the cast throws.
     */
    private static void click(ViewGroup buttons, String text) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    private static View rowView(Activity center, int index) {
        return ((ViewGroup) center.findViewById(id("gd_member_center_rl"))).getChildAt(index);
    }

    /**
     * Joins each row's channel name and state with a space, for example "LINE Bound", in child
     * order.
     */
    private static List<String> rows(Activity center) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = center.findViewById(id("gd_member_center_rl"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(id("gd_channel_name"))).getText() + " "
                    + ((TextView) row.findViewById(id("gd_channel_state"))).getText());
        }
        return rows;
    }

    private static int id(String name) {
        return ResLoader.getId(app(), "id", name);
    }
}
