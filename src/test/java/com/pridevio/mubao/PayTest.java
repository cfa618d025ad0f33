/*
 * Drives the SDK's payment calls end to end under Robolectric against the local platform server.
 * It checks what the game's listener hears, which orders the server records and which store
 * purchases stay unconsumed. Most tests first store a user, server and role through inGame, then
 * open a pay screen with a GDSDK call. They build the started activity with next and wait with
 * await while the main looper runs. Store outcomes are steered through BillingClient's static
 * approveNextPurchase and holdPurchase, whose state SdkTestBase clears before each test. Results
 * are read back through orders and held.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.android.billingclient.api.Purchase;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.platform.activity.GdPayActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.pay.billingv3.service.PayMainServices;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GdWPActivity;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerPayResultAndFinishListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTest extends SdkTestBase {

    /** What the game hears from a pay call. */
    static class Answer implements GamedreamerPayListener, GamedreamerPayResultAndFinishListener {
        /**
         * Null until onPayResult runs, so tests poll state != null to know an answer arrived; the
         * boxed Boolean keeps "no answer yet" apart from false.
         */
        Boolean state;
        /**
         * Stays 0 until an answer arrives, so a later assert that it is unchanged shows this
         * listener heard nothing more.
         */
        int point;
        /**
         * Set only by onFinish, which the finish-form tests expect once the pay activity or page
         * has been destroyed.
         */
        boolean finished;

        @Override
        public void onPayResult(boolean isSuccess, int point) {
            state = isSuccess;
            this.point = point;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    /**
     * Stores server s1 and role r1 (level 10) for the logged-in user and sets GDSDK.sServerCode to
     * s1; the web pay test reads servercode=s1 and roleid=r1 back from the address the SDK builds.
     */
    private GDInfoUser inGame() {
        GDInfoUser user = loggedIn();
        GDUserServer server = new GDUserServer();
        server.setServercode("s1");
        server.setServerName("Server 1");
        GDAppInfo.getInstance().saveServer(app(), server);
        GDRoleIdInfo role = new GDRoleIdInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setLevel("10");
        GDAppInfo.getInstance().saveRoleInfo(app(), user.getUserid(), role);
        GDSDK.sServerCode = "s1";
        return user;
    }

    /**
     * Parameters for single and web pay; level and extend_data reach the web pay address as
     * level=10 and extendData=x1.
     */
    private static HashMap<String, String> item(String proItemid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("proItemid", proItemid);
        params.put("level", "10");
        params.put("extend_data", "x1");
        return params;
    }

    /** The platform's completed orders of the user, newest first. */
    private JSONArray orders(String userid) throws Exception {
        // Asks the server directly over HTTP rather than through the SDK, so assertions see what
        // the platform recorded; the list sits under the answer's data field.
        return JSON.parseObject(http(server.baseUrl() + "/api/pay/orders?userid=" + userid, null)).getJSONArray("data");
    }

    /** The purchases the store holds (not consumed). */
    static List<Purchase> held(String type) {
        List<Purchase> list = new ArrayList<>();
        // The list is filled only inside the callback; the main looper is idled before returning
        // so that a callback posted to it has already run.
        BillingClient.newBuilder(app()).build().queryPurchasesAsync(type, (r, p) -> list.addAll(p));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Opens the shop and waits for its four items, the first with its store price. */
    private GdPayActivity shop(Activity game, Answer answer) {
        // An empty parameter map is passed; next then creates and resumes the shop activity that
        // the SDK started.
        GDSDK.gamedreamerPay(game, new HashMap<>(), answer);
        GdPayActivity shop = next(game);
        LinearLayout rows = view(shop, "gd_pay_items");
        // Row 0 is the item priced at $1.99, the one approvedPayCreditsPointsAndConsumes buys for
        // 60 points and reports as revenue 1.99.
        await(() -> rows.getChildCount() == 4 && ((Button) rows.getChildAt(0)).getText().toString().endsWith("$1.99"));
        return shop;
    }

    /**
     * Rows count from 0: row 0 is the store-priced item and row 3 the item that opens a web page.
     */
    private static void click(GdPayActivity shop, int row) {
        ((LinearLayout) view(shop, "gd_pay_items")).getChildAt(row).performClick();
    }

    @Test
    public void localPricesArriveKeyedByPlatformAmounts() {
        String[] result = new String[1];
        Activity game = game();
        GDSDK.gamedreamerLocalInfo(game, (ok, json) -> result[0] = ok + json);
        next(game);
        await(() -> result[0] != null);
        // Skips the four characters of "true" in front of the JSON.
        JSONObject prices = JSON.parseObject(result[0].substring(4));
        assertTrue(result[0].startsWith("true"));
        // Entries are keyed by platform amounts such as 59, 149 and 299, and each carries amount,
        // price and currency.
        assertEquals("$1.99", prices.getJSONObject("59").getString("amount"));
        assertEquals("4.99", prices.getJSONObject("149").getString("price"));
        assertEquals("USD", prices.getJSONObject("299").getString("currency"));
    }

    @Test
    public void payWithStoreUnpaidAnswersFalse() throws Exception {
        GDInfoUser user = inGame();
        Answer answer = new Answer();
        GdPayActivity shop = shop(game(), answer);
        click(shop, 0);
        await(() -> answer.state != null);
        assertFalse(answer.state);
        assertEquals(0, answer.point);
        assertTrue(shop.isFinishing());
        assertEquals(0, orders(user.getUserid()).size());
    }

    @Test
    public void approvedPayCreditsPointsAndConsumes() throws Exception {
        GDInfoUser user = inGame();
        Answer answer = new Answer();
        GdPayActivity shop = shop(game(), answer);
        // Must come before the click, because the click starts the store purchase.
        BillingClient.approveNextPurchase();
        click(shop, 0);
        await(() -> answer.state != null);
        assertTrue(answer.state);
        assertEquals(60, answer.point);
        JSONArray orders = orders(user.getUserid());
        assertEquals(1, orders.size());
        assertEquals(60, orders.getJSONObject(0).getIntValue("point"));
        assertEquals("completed", orders.getJSONObject(0).getString("status"));
        assertTrue(held("inapp").isEmpty());
        assertTrue(AppsFlyerLib.getEvents().stream().anyMatch(e -> e.getKey().equals("af_purchase")
                && "1.99".equals(e.getValue().get("revenue"))));
    }

    @Test
    public void channelItemOpensItsPageWhosePayResultReachesTheGame() {
        inGame();
        Answer answer = new Answer();
        Activity game = game();
        GdPayActivity shop = shop(game, answer);
        click(shop, 3);
        GdWPActivity page = next(shop);
        assertEquals("GdPay", page.getIntent().getStringExtra("jsInterface"));
        WebView web = view(page, "gd_third_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/api/pay/web?itemid=4&userid="));
        // Delivers a pch-result message as the page would; its epoint of 330 reaches the game as
        // points at once, with no await needed.
        page.notify("pch-result", "{\"data\":{\"orderid\":\"W1\",\"currency\":\"USD\",\"amount\":\"4.99\",\"epoint\":330}}");
        assertTrue(answer.state);
        assertEquals(330, answer.point);
    }

    @Test
    public void singlePayBuysOneItemAndTheFinishFormCloses() {
        inGame();
        Answer finishForm = new Answer();
        Activity game = game();
        BillingClient.approveNextPurchase();
        GDSDK.gamedreamerSinglePay(game, item("g300"), (GamedreamerPayResultAndFinishListener) finishForm);
        // Built by hand instead of with next so that the controller is kept and destroy can be
        // called later.
        ActivityController<PayMainServices> single = Robolectric.buildActivity(PayMainServices.class,
                shadowOf(game).getNextStartedActivity()).setup();
        await(() -> finishForm.state != null);
        assertTrue(finishForm.state);
        assertEquals(300, finishForm.point);
        assertTrue(single.get().isFinishing());
        // onFinish follows the activity's destruction, so finished is checked only after this.
        single.destroy();
        assertTrue(finishForm.finished);

        Answer plainForm = new Answer();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // This call has no approved purchase and answers false; finishForm.point staying at 300
        // shows the earlier listener heard nothing of it.
        GDSDK.gamedreamerSinglePay(game, item("g60"), (GamedreamerPayListener) plainForm);
        next(game);
        await(() -> plainForm.state != null);
        assertFalse(plainForm.state);
        assertEquals(300, finishForm.point);
    }

    @Test
    public void finishFormOnAChannelItemHearsThePageResultAndTheEarlierPayListenerNothing() {
        inGame();
        Answer earlier = new Answer();
        Answer finishForm = new Answer();
        Activity game = game();
        GDSDK.gamedreamerPay(game, new HashMap<>(), earlier);
        // Takes the shop's intent off the queue so that next below finds the single-pay activity
        // instead.
        shadowOf(game).getNextStartedActivity();
        GDSDK.gamedreamerSinglePay(game, item("gweb"), (GamedreamerPayResultAndFinishListener) finishForm);
        PayMainServices single = next(game);
        // The single-pay activity finishes after starting the page, so the page's intent is taken
        // from it and not from the game.
        await(single::isFinishing);
        ActivityController<GdWPActivity> page = Robolectric.buildActivity(GdWPActivity.class,
                shadowOf(single).getNextStartedActivity()).setup();
        page.get().notify("pch-result", "{\"data\":{\"orderid\":\"W1\",\"currency\":\"USD\",\"amount\":\"4.99\",\"epoint\":330}}");
        assertTrue(finishForm.state);
        assertEquals(330, finishForm.point);
        // Full teardown of the page is what sends onFinish to the finish-form listener.
        page.pause().stop().destroy();
        assertTrue(finishForm.finished);
        assertNull(earlier.state);
    }

    @Test
    public void startGameWithNoRoleSendsItsEventAndClaimsNoReward() {
        GDInfoUser user = loggedInOn("s1");
        GDSDK.sServerCode = "s1";
        BillingClient.holdPurchase("gd.prereg.gift");
        GDSDK.gamedreamerStartGameForEventRecorded(game());
        assertTrue(AppsFlyerLib.getEvents().stream().anyMatch(e -> e.getKey().equals("start_game")
                && user.getUserid().equals(e.getValue().get("userid"))));
        // Nothing happens that could be awaited, so the test idles through a fixed second of wall
        // time and then checks that the purchase is still held.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(1, held("inapp").size());
    }

    @Test
    public void webPayOpensTheBuiltAddressAndThePageResultReachesTheGame() {
        GDInfoUser user = inGame();
        Answer answer = new Answer();
        Activity game = game();
        GDSDK.gamedreamerWebPay(game, item("g300"), answer);
        GdWPActivity page = next(game);
        WebView web = view(page, "gd_third_webview");
        // The address starts with GDConfig.GD_WEB_PAY and gamecode, then carries userid,
        // servercode, roleid, proItemid, level, extendData and language in that order, taken from
        // inGame and item("g300").
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(GDConfig.GD_WEB_PAY + "?gamecode="));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&userid=" + user.getUserid()
                + "&servercode=s1&roleid=r1&proItemid=g300&level=10&extendData=x1&language="));
        // Called directly instead of through a page message; its argument becomes the listener's
        // points.
        page.SendPayResult(300);
        assertTrue(answer.state);
        assertEquals(300, answer.point);
    }

    /** Opens the web pay page with these extras and tells it that its page has loaded. */
    private ActivityController<GdWPActivity> loadedPage(String extra, String value) {
        // The extra's name selects how the page gets its address: the tests use URL for a plain
        // address and itemInfo for a JSON object.
        ActivityController<GdWPActivity> page = Robolectric.buildActivity(GdWPActivity.class, new Intent()
                .putExtra(extra, value).putExtra("jsInterface", "GdPay")).setup();
        WebView web = view(page.get(), "gd_third_webview");
        // Called by hand because Robolectric's WebView loads nothing, so the client would never
        // receive onPageFinished.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.baseUrl());
        return page;
    }

    @Test
    public void webPayPageWaitsForItsEntryOnTheMainThreadAndStopsWaitingWhenClosed() throws Exception {
        GdWPActivity silent = loadedPage("URL", server.baseUrl() + "/api/pay/web?itemid=4").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view(silent, "progress_bar").getVisibility());
        silent.notify("pch-result", "{\"data\":{\"orderid\":\"W2\",\"currency\":\"USD\",\"amount\":\"4.99\",\"epoint\":330}}");
        assertTrue(AppsFlyerLib.getEvents().stream().anyMatch(e -> "W2".equals(e.getValue().get("orderid"))));

        GdWPActivity entered = loadedPage("URL", server.baseUrl() + "/api/pay/web?itemid=4").get();
        Throwable[] thrown = {null};
        // notify is called from a background thread, as a JavaScript bridge call would be; any
        // throwable is kept and must be null after join.
        Thread bridge = new Thread(() -> {
            try {
                entered.notify("enter-page");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(thrown[0]);
        // Whatever enter-page posted runs only when the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(entered, "progress_bar").getVisibility());

        ActivityController<GdWPActivity> closed = loadedPage("itemInfo", "{pmtty:3,pmttrdlk:'" + server.baseUrl() + "/api/pay/web?itemid=4'}");
        // The page is destroyed before the one-second wait, so any step still pending must not
        // start another activity.
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void webPayPageShowsALoadErrorOnlyForTheMainFrame() {
        GdWPActivity page = Robolectric.buildActivity(GdWPActivity.class, new Intent().putExtra("URL", server.baseUrl() + "/api/pay/web?itemid=4")).setup().get();
        WebView web = view(page, "gd_third_webview");
        // Only the code and description are supplied; ERROR_HOST_LOOKUP is a standard
        // WebViewClient error code.
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "not found";
            }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), error);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), error);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Request whose only varying part is isForMainFrame; URL, method and headers are fixed.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1/logo.png");
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    @Test
    public void paidUndeliveredPurchaseIsDeliveredByCheckPurchase() throws Exception {
        GDInfoUser user = inGame();
        BillingClient.holdPurchase("gd.item.300");
        GDSDK.gamedreamerCheckPurchase(game());
        await(() -> held("inapp").isEmpty());
        JSONArray orders = orders(user.getUserid());
        assertEquals(1, orders.size());
        assertEquals(300, orders.getJSONObject(0).getIntValue("point"));
    }

    @Test
    public void preRegistrationItemIsClaimedOnce() throws Exception {
        GDInfoUser user = inGame();
        Activity game = game();
        BillingClient.holdPurchase("gd.prereg.gift");
        GDSDK.gamedreamerStartGameForEventRecorded(game);
        await(() -> held("inapp").isEmpty());
        BillingClient.holdPurchase("gd.prereg.gift");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        GDSDK.gamedreamerStartGameForEventRecorded(game);
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(1, held("inapp").size());
        assertEquals(1, orders(user.getUserid()).size());
    }
}
