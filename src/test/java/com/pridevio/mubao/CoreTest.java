/*
 * Robolectric tests, built on SdkTestBase, for the SDK's core. They cover ResLoader lookups, view
 * and action injection in a screen, GDAction's request path with and without error handling, GET
 * requests and GDApiCallUtil's reply throttle. Request tests attach an observer to a GDAction and
 * wait with await until the GData answer is recorded.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.gd.gdcore.core.GDPostBean;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.action.GDAction;
import com.gd.platform.action.GDResetPasswordAction;
import com.gd.platform.activity.GdModifyPasswordActivity;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDCheckVersionAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoreTest extends SdkTestBase {

    @Test
    public void resLoaderGivesEmptyAndZeroForMissingNames() {
        // A missing name gives "" or 0 instead of throwing. The drawable lookups show that only a
        // name that exists gives a non-zero id.
        assertEquals("", ResLoader.getString(app(), "gd_no_such_string"));
        assertEquals(0, ResLoader.getDrawableId(app(), "gd_ic_notification_custom"));
        assertTrue(ResLoader.getDrawableId(app(), "gd_ic_notification") != 0);
        // The test domain is the local server on PORT, so every SDK request in these tests reaches
        // it.
        assertEquals("http://127.0.0.1:" + PORT, ResLoader.getString(app(), "gd_domain"));
    }

    @Test
    public void screenGetsItsViewsAndActionsInjected() throws Exception {
        GdModifyPasswordActivity screen = Robolectric.buildActivity(GdModifyPasswordActivity.class).setup().get();
        TextView title = (TextView) field(screen, "gd_header_title");
        assertEquals(ResLoader.getString(app(), "gd_modify_password_title"), title.getText().toString());
        assertNotNull(field(screen, "gd_confirm_new_password"));
        GDResetPasswordAction action = (GDResetPasswordAction) field(screen, "mGDResetPasswordAction");
        // One observer shows that the screen registered itself on the injected action.
        assertEquals(1, action.countObservers());
    }

    @Test
    public void failedRequestIsSentAgainThenNotifiedWithRetry() {
        // Stopping the server first makes every request fail.
        server.stop();
        Activity screen = game();
        List<GData> results = new ArrayList<>();
        GDAction action = new GDAction(screen) { };
        action.addObserver((o, arg) -> results.add((GData) arg));
        GDPostBean bean = new GDPostBean(GDConfig.GD_CHECK_VERSION,
                GDCheckVersionAction.REQUEST_CHECK_VERSION, new HashMap<>());
        bean.setShowLoading(false);
        action.jsonRequest(bean);
        // Error handling is on by default here and an activity is the context, so retries happen
        // inside and observers get exactly one failed GData.
        await(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        assertTrue(bean.isShowRetry());
        // A retry dialog is shown on the activity.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestWithoutErrorHandlingNotifiesEveryFailure() {
        server.stop();
        List<GData> results = new ArrayList<>();
        GDAction action = new GDAction(app()) { };
        action.addObserver((o, arg) -> results.add((GData) arg));
        GDPostBean bean = new GDPostBean(GDConfig.GD_CHECK_VERSION,
                GDCheckVersionAction.REQUEST_CHECK_VERSION, new HashMap<>());
        bean.setShowLoading(false);
        // With handling off, the failure goes straight to observers with the gd_network_fail text,
        // no retry is offered and no dialog is shown.
        bean.setHandlerError(false);
        action.jsonRequest(bean);
        await(() -> results.size() == 1);
        assertFalse(bean.isShowRetry());
        assertEquals(ResLoader.getString(app(), "gd_network_fail"), results.get(0).getMessage());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void getRequestCarriesItsParametersInTheAddress() {
        String userid = loggedIn().getUserid();
        // An account with a known password is registered for this user so the change can be read
        // back from the server state.
        server.getState().putAccount("a@example.com", "secret1", userid);
        List<GData> results = new ArrayList<>();
        GDAction action = new GDAction(app()) { };
        action.addObserver((o, arg) -> results.add((GData) arg));
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("oldpassword", "secret1");
        params.put("newpassword", "secret2");
        GDPostBean bean = new GDPostBean(GDConfig.GD_RESET_PASSWORD, 208, params);
        bean.setShowLoading(false);
        // The parameters travel in the address, and the new password appearing on the server
        // proves they arrived.
        action.jsonRequestWithGet(bean);
        await(() -> !results.isEmpty());
        assertEquals("secret2", server.getState().getAccount("a@example.com").password);
    }

    @Test
    public void replyCheckBlocksOnlyWithinTheWindow() {
        GDApiCallUtil calls = GDApiCallUtil.getInstance();
        // The first check in a window returns false and opens the window. A second check within it
        // returns true.
        assertFalse(calls.checkPayReplyCall());
        assertTrue(calls.checkPayReplyCall());
        // Web pay is tracked apart from pay, so its first check is still false.
        assertFalse(calls.checkWebPayReplyCall());
        // Advancing the looper clock past REPLY_WINDOW_MS closes the window, so the next pay check
        // is false again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GDApiCallUtil.REPLY_WINDOW_MS + 1));
        assertFalse(calls.checkPayReplyCall());
    }

    /**
     * getDeclaredField searches only the runtime class, not its superclasses, so the field must be
     * declared on the screen's own class.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
