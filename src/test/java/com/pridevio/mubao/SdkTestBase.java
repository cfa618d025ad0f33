/*
 * Before each test the base clears static state in the listed classes, starts the platform server
 * on PORT and sets up the SDK's domains. After each test it stops the server and clears the system
 * properties a test may have set. The helpers let tests drive screens without a device: game makes
 * a host activity, next builds the activity it started, and view finds a view by id name. await
 * idles the main looper until a condition holds, and loggedIn stores a user with a session the
 * server knows.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.activity.GdMemberCenterActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDDomains;
import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.GamedreamerMemberListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.platform.PlatformServer;
import standin.platform.PlatformState;

/**
 * Runs each test in the app under Robolectric with the platform stand-in on gd_domain's port, and
 * resets the SDK's process-wide state that Robolectric keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Taken from the standin.port system property, or 8310 when unset; tests that restart the
     * server reuse this port.
     */
    public static final int PORT = Integer.getInteger("standin.port", 8310);
    /**
     * Every name must load with Class.forName, or startPlatform fails before the test runs.
     */
    private static final String[] STATEFUL = {
            "com.gd.sdk.GDSDK", "com.gd.sdk.util.GDApiCallUtil", "com.gd.sdk.util.GDController",
            "com.gd.gdlib.GDLib", "com.gd.sdk.appsflyer.GDAppsFlyer", "com.gd.sdk.tapdb.GDTapDB",
            "com.gd.sdk.firebase.analytics.GDFirebaseAnalytics", "com.gd.sdk.util.GDSDKConfig",
            "com.gd.platform.util.GDMessageHandler", "com.gd.platform.login.GDTwitterLogin",
            "com.gd.platform.pay.billingv3.service.PayRequestManager",
            "com.gd.platform.pay.billingv3.service.PayMissManager",
            "com.gd.platform.pay.billingv3.service.PayTransactionManager",
            "com.gd.platform.pay.billingv3.service.BillingClientManager",
            "com.gd.platform.pay.billingv3.db.OrderCacheDBManager",
            "com.appsflyer.AppsFlyerLib", "com.tapdb.sdk.TapDB",
            "com.google.firebase.analytics.FirebaseAnalytics", "com.facebook.AccessToken",
            "com.android.billingclient.api.BillingClient"};

    protected PlatformServer server;

    @Before
    public void startPlatform() throws Exception {
        for (String name : STATEFUL) {
            reset(Class.forName(name));
        }
        server = PlatformServer.start(PORT);
        GDDomains.initUrl(app());
    }

    @After
    public void stopPlatform() {
        server.stop();
        // System properties live for the whole JVM, so these are cleared to keep a value set by
        // one test from reaching the next.
        for (String name : new String[]{"facebook.account", "facebook.friends", "facebook.invitable",
                "facebook.picture", "web.account"}) {
            System.clearProperty("standin." + name);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    protected static void await(BooleanSupplier condition) {
        // The condition is checked before each pass, so one already true returns without idling.
        // Each pass idles the looper and sleeps 10 ms so background threads can progress, and
        // after 10 s of wall time it fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Creates, starts and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            // The class comes from the intent's component, so T is unchecked; a caller expecting
            // another type fails with ClassCastException.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A game screen to call the SDK from. */
    protected static Activity game() {
        // A plain Activity with no layout, created, started and resumed.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the member center from a game screen. */
    protected static GdMemberCenterActivity memberCenter() {
        Activity game = game();
        GDSDK.gamedreamerMemberCenter(game, (GamedreamerMemberListener) result -> { });
        return next(game);
    }

    /** The screen's view with this id name. */
    protected static <T extends View> T view(Activity screen, String id) {
        // Resolved by name through ResLoader rather than a generated id, since the views come from
        // the SDK's layouts.
        return screen.findViewById(ResLoader.getId(app(), "id", id));
    }

    /** Sends a GET, or a POST of the form body when one is given, and returns the answer's text. */
    protected static String http(String url, String body) throws Exception {
        // No timeouts are set; an error status makes getInputStream throw, which fails the calling
        // test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            // Writing a body with output enabled makes HttpURLConnection send a POST instead of a
            // GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** loggedIn(), with the server of this code stored as the current one. */
    protected GDInfoUser loggedInOn(String serverCode) {
        // Unlike PayTest's inGame, only the server code is stored: no server name and no role.
        GDInfoUser user = loggedIn();
        GDUserServer current = new GDUserServer();
        current.setServercode(serverCode);
        GDAppInfo.getInstance().saveServer(app(), current);
        return user;
    }

    /** Stores a guest user that the platform stand-in knows, as a finished login would. */
    protected GDInfoUser loggedIn() {
        PlatformState.User account = server.getState().newUser();
        // Opening a session makes the stored sessionid and token ones the server has issued.
        server.getState().newSession(account);
        GDInfoUser user = new GDInfoUser();
        user.setUserid(account.userid);
        user.setShowname(account.showname);
        user.setSessionid(account.sessionid);
        user.setToken(account.token);
        user.setLoginType(2);
        GDAppInfo.getInstance().saveUserInfo(app(), user);
        return user;
    }

    /**
     * Visits every static field. A final field whose type is the class itself is taken as a
     * singleton: it is kept, but its instance fields are cleared in place. Every other static
     * field is cleared directly.
     */
    private static void reset(Class<?> cls) throws IllegalAccessException {
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Instance fields are cleared only through the singleton branch below.
            if (!Modifier.isStatic(mod) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            if (Modifier.isFinal(mod) && field.getType() == cls) {
                Object instance = field.get(null);
                for (Field f : cls.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        clear(f, instance);
                    }
                }
            } else {
                clear(field, null);
            }
        }
    }

    /**
     * Collections and maps are emptied in place, which also covers final fields. Other non-final
     * fields become false, 0 or 0L for boolean, int and long, and null for references; final
     * fields that are not collections are left as they are.
     */
    private static void clear(Field field, Object owner) throws IllegalAccessException {
        Object value = field.get(owner);
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else if (!Modifier.isFinal(field.getModifiers())) {
            Class<?> t = field.getType();
            // Field.set cannot take null for a primitive type, so primitives other than boolean,
            // int and long are written back with their current value.
            field.set(owner, t == boolean.class ? false : t == int.class ? 0 : t == long.class ? 0L : t.isPrimitive() ? field.get(owner) : null);
        }
    }
}
