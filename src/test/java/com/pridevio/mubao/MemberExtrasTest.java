/*
 * Covers the member center's extra features for a user logged in on server s1: the gift grid and
 * claiming a gift, the gift row's retry state when the server is down, the unread message count,
 * the event notice page, the order list built by the pay endpoints, and cancelling and releasing a
 * phone account. Screens started from the center are built with next or from the started intent.
 * returnTo passes a finished screen's result back to the center, so multi-step flows move on one
 * screen at a time.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.activity.GdGetGameGiftActivity;
import com.gd.platform.activity.GdMemberCenterActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.util.GDConfig;
import com.gd.platform.view.MessageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

public class MemberExtrasTest extends SdkTestBase {
    private GDInfoUser user;

    @Before
    public void logIn() {
        user = loggedInOn("s1");
    }

    /** Hands the finished screen's result to the member center, as Android would. */
    private static void returnTo(GdMemberCenterActivity center, int requestCode, Activity screen) {
        assertTrue(screen.isFinishing());
        center.onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void giftRowFillsAndAGiftClaimsOnce() {
        GdMemberCenterActivity center = memberCenter();
        // The gift list loads after the center opens, so the test waits until the grid adapter has
        // three items.
        GridView grid = center.findViewById(R.id.gd_gridview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(center).getNextStartedActivity();
        // Two gift screens are built from the same intent; the first claim returns a ten-character
        // code, and the second must show the already-claimed text.
        GdGetGameGiftActivity first = Robolectric.buildActivity(GdGetGameGiftActivity.class, intent).setup().get();
        first.findViewById(R.id.gd_gift_get).performClick();
        TextView code = first.findViewById(R.id.gd_gift_code);
        await(() -> code.getText().toString().matches("Your gift code: \\w{10}"));
        GdGetGameGiftActivity again = Robolectric.buildActivity(GdGetGameGiftActivity.class, intent).setup().get();
        again.findViewById(R.id.gd_gift_get).performClick();
        TextView refusal = again.findViewById(R.id.gd_gift_code);
        await(() -> refusal.getText().toString().equals("This gift has already been claimed."));
    }

    @Test
    public void giftRowShowsItsRetryStateWhenThePlatformFails() {
        // With the server stopped, the gift row's first child becomes visible and its third stays
        // hidden.
        server.stop();
        GdMemberCenterActivity center = memberCenter();
        ViewGroup gifts = center.findViewById(R.id.gd_loading_layout);
        await(() -> gifts.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gifts.getChildAt(2).getVisibility());
    }

    @Test
    public void unreadCountDropsWhenAMessageIsRead() {
        // The first center loads three messages. A second center, opened a minute later, shows
        // three unread, and the local table holds three records.
        MessageView first = memberCenter().findViewById(R.id.gd_member_btn_info);
        await(() -> first.getCount() == 3);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        GdMemberCenterActivity center = memberCenter();
        MessageView info = center.findViewById(R.id.gd_member_btn_info);
        await(() -> info.getCount() == 3);
        assertEquals(3, new GDSystemMessageRecordDb(app()).query().size());
        info.performClick();
        ListView list = next(center).findViewById(R.id.gd_message_list);
        // Reading the item at position 1 lowers the count from 3 to 2 and marks the record with id
        // 2 as READ.
        list.performItemClick(null, 1, 1);
        await(() -> info.getCount() == 2);
        assertEquals(GDSystemMessageRecordDb.READ, new GDSystemMessageRecordDb(app()).isRead(2));
    }

    @Test
    public void eventNoticeOpensThePlatformPage() throws Exception {
        GdMemberCenterActivity center = memberCenter();
        center.findViewById(R.id.gd_member_center_event_notice).performClick();
        WebView page = next(center).findViewById(R.id.gd_protocol_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL is the event notice address plus a query string, and fetching it returns
        // the notice heading.
        assertTrue(url.startsWith(GDConfig.GD_EVENT_NOTICE + "?"));
        assertTrue(http(url, null).contains("<h1>Event Notice</h1>"));
    }

    @Test
    public void ordersListWhatThePayFlowMadeNewestFirst() throws Exception {
        // Creates two orders through the order endpoint, then pays each with a receipt whose
        // orderId is "GPA." plus the GD order id; the receipt is Base64-encoded and then
        // URL-encoded, because Base64 may contain +, / and =.
        for (String product : new String[]{"gd.item.60", "gd.item.300"}) {
            String order = JSON.parseObject(http(GDConfig.GD_GET_ORDER, "sessionid=" + user.getSessionid()
                    + "&itemid=" + product + "&servercode=s1&roleid=r1&")).getString("gdOrderid");
            String receipt = "{\"orderId\":\"GPA." + order + "\",\"productId\":\"" + product + "\"}";
            http(GDConfig.GD_PAY, "gdOrderid=" + order + "&sdkOriginal="
                    + URLEncoder.encode(Base64.getEncoder().encodeToString(receipt.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8) + "&");
        }
        GdMemberCenterActivity center = memberCenter();
        center.findViewById(R.id.gd_member_center_order_inquiry).performClick();
        ListView list = next(center).findViewById(R.id.gd_order_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        // The gd.item.300 order was made last, and it is listed first.
        assertTrue(list.getItemAtPosition(0).toString().startsWith("300 points  4.99 USD  completed"));
    }

    @Test
    public void phoneAccountIsCancelledThroughChannelAndPhoneScreensThenReleased() {
        // The phone number is a server account of this user, and the stored record shows it bound
        // next to an email.
        server.getState().putAccount("0911222333", "secret1", user.getUserid());
        GDBindingUserRecord record = new GDBindingUserRecord();
        record.setUserId(user.getUserid());
        record.setUserTypePhone(4);
        record.setUserPhoneName("0911222333");
        record.setUserTypeEmail(3);
        record.setUserEmailName("me@example.com");
        GDAppInfo.getInstance().saveUserBindingAccount(app(), 2, record);
        GDLib.getInstance().getConfigSP(app()).setLoginType("tourist,account");
        GdMemberCenterActivity center = memberCenter();
        View cancel = center.findViewById(R.id.gd_member_center_account_cancellation);
        View release = center.findViewById(R.id.gd_member_center_account_release);
        // Release stays hidden until a cancellation completes.
        assertEquals(View.GONE, release.getVisibility());

        cancel.performClick();
        Activity channel = next(center);
        ((ViewGroup) channel.findViewById(R.id.gd_cancellation_channel_rl)).getChildAt(1).performClick();
        // Each step returns to the center with its own request code, 102, then 101, then 104, and
        // the center then starts the next screen, read with next.
        returnTo(center, 102, channel);
        Activity policy = next(center);
        policy.findViewById(R.id.gd_cancellation_next).performClick();
        returnTo(center, 101, policy);
        Activity phone = next(center);
        assertEquals("0911222333", ((TextView) phone.findViewById(R.id.gd_cancellation_account)).getText().toString());
        ((EditText) phone.findViewById(R.id.gd_cancellation_password)).setText("secret1");
        phone.findViewById(R.id.gd_cancellation_confirm).performClick();
        await(phone::isFinishing);
        returnTo(center, 104, phone);
        // After the phone step, cancel is hidden and release is shown.
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.VISIBLE, release.getVisibility());

        release.performClick();
        // Release restores the cancel button, and the change is awaited because it depends on the
        // server's reply.
        await(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, release.getVisibility());
    }
}
