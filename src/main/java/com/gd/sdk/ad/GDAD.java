/*
 * Names SDK and game happenings as analytics events and sends each one through logEvent to
 * AppsFlyer, TapDB and Firebase Analytics. The fixed-event methods pick the event name and build
 * the value map with values(), which pairs alternating keys and values. logEvent filters the map
 * before any SDK sees it.
 */
package com.gd.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.gd.sdk.appsflyer.GDAppsFlyer;
import com.gd.sdk.firebase.analytics.GDFirebaseAnalytics;
import com.gd.sdk.tapdb.GDTapDB;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad and analytics events: each is handed with its values to AppsFlyer, TapDB and Firebase.
 */
public class GDAD {

    /**
     * 前置引导付费
     */
    public static void adEnterPayment(Context context) {
        // With no values, logEvent sends an empty map.
        logEvent(context, "enter_payment", null);
    }

    public static void adCreateRole(Activity activity, String roleId, String roleName) {
        logEvent(activity, "create_role", values("roleid", roleId, "rolename", roleName));
    }

    public static void adSaveRole(Activity activity, String roleId, String roleName, String roleLevel) {
        logEvent(activity, "save_role", values("roleid", roleId, "rolename", roleName, "level", roleLevel));
    }

    /**
     * The game's own event, with the game's values.
     */
    public static void adGameEvent(Activity activity, String eventType, Map<String, Object> mapEvent) {
        // The game's map is never changed, because logEvent copies it before filtering.
        logEvent(activity, eventType, mapEvent);
    }

    public static void adStartGame(Activity activity, String roleId, String roleName, String serverCode, String userId) {
        logEvent(activity, "start_game", values("roleid", roleId, "rolename", roleName,
                "servercode", serverCode, "userid", userId));
    }

    public static void adPurchaseEvent(Context context, int point, String currency, String amount) {
        Map<String, Object> values = values("currency", currency, "revenue", amount);
        // point is added on its own because values() takes only strings; it stays an Integer, so
        // Firebase logs it as a long.
        values.put("point", point);
        logEvent(context, "af_purchase", values);
    }

    public static void adPurchaseEvent(Activity activity, String orderId, String currency, String amount, String gameItemId) {
        logEvent(activity, "af_purchase", values("orderid", orderId, "currency", currency,
                "revenue", amount, "itemid", gameItemId));
    }

    public static void loginFail(Context context, String loginType, String error) {
        logEvent(context, "login_fail", values("loginType", loginType, "error", error));
    }

    /**
     * Hands one event to the three SDKs. Null values and Context values are left out.
     */
    public static void logEvent(Context context, String name, Map<String, Object> values) {
        // Example: {roleid:"1", rolename:null, ctx:activity} becomes {roleid:"1"}, and the
        // caller's map stays as it was.
        Map<String, Object> clean = new HashMap<>();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() != null && !(entry.getValue() instanceof Context)) {
                    clean.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The same filtered map goes to all three SDKs, in this order.
        GDAppsFlyer.logEvent(context, name, clean);
        GDTapDB.trackEvent(name, clean);
        GDFirebaseAnalytics.getInstance().logEvent(context, name, clean);
    }

    private static Map<String, Object> values(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // The i + 1 < length test drops a trailing key that has no value: ("a","1","b") gives
        // {a=1}. Null values are kept here and dropped later by logEvent.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
