/*
 * Builds account-cancellation, cancellation-release and order-list posts from the stored user's
 * params and sends each through the inherited jsonRequest. The answer comes back through
 * jsonRequestHandle, which adds a parsed order list to the shared result map only for a successful
 * 1304.
 */
package com.gd.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GDPostBean;
import com.gd.platform.util.GDConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Account requests: cancellation (1301), its release (1303) and the user's orders (1304,
 * "data" = the platform's order list, newest first).
 */
public class GDAccountAction extends GDAction {

    public static final int REQUEST_CLOSE_ACCOUNT = 1301;
    public static final int REQUEST_RELEASE_CLOSE_ACCOUNT = 1303;
    public static final int REQUEST_ORDERS = 1304;

    public GDAccountAction(Context context) {
        super(context);
    }

    /**
     * Asks the platform to cancel the account. A phone or email account sends its name and
     * password; a third-party login sends neither.
     */
    public void closeAccount(String account, String password) {
        // userParams supplies userid, sessionid, gamecode, language and servercode; a null account
        // sends only those, which is how the policy screen's third-party cancellation,
        // closeAccount(null, null), is told apart.
        HashMap<String, String> params = userParams();
        if (account != null) {
            params.put("account", account);
            params.put("password", password);
        }
        jsonRequest(new GDPostBean(GDConfig.GD_CLOSE_ACCOUNT, REQUEST_CLOSE_ACCOUNT, params));
    }

    /**
     * Asks the platform to release (undo) the account cancellation; answers request type 1303.
     */
    public void releaseCloseAccount() {
        jsonRequest(new GDPostBean(GDConfig.GD_RELEASE_CLOSE_ACCOUNT, REQUEST_RELEASE_CLOSE_ACCOUNT, userParams()));
    }

    public void getOrders() {
        jsonRequest(new GDPostBean(GDConfig.GD_ORDER_LIST, REQUEST_ORDERS, userParams()));
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean bean) {
        // The base call clears the map and writes code and message first, so the orders must be
        // added after it.
        super.jsonRequestHandle(jsonObject, requestCode, code, bean);
        if (requestCode == REQUEST_ORDERS && code == default_code) {
            // A missing "data" key falls back to "[]", so a successful answer puts a list,
            // possibly empty.
            String orders = jsonObject.optString("data", "[]");
            map.put("data", JSON.parseArray(orders));
        }
    }
}
