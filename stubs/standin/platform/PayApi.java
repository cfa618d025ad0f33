// Stand-in for the game platform's server: local prices, items, orders, receipts, pre-registration rewards.
package standin.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.platform.PlatformServer.Request;

/**
 * /api/pay/*: the item list over the billing catalogue's products, platform orders (ids "GD" +
 * number), receipts that complete them once (a Google order id already delivered answers 2503),
 * a pre-registration reward each user claims once, the web pay page and the
 * completed orders of a user.
 */
public final class PayApi {

    /** id, gameItemId, productId, name, point, price (USD), platform amount, payType, pmtty. */
    private static final String[][] ITEMS = {
            {"1", "g60", "gd.item.60", "60 points", "60", "1.99", "59", "0", "1"},
            {"2", "g300", "gd.item.300", "300 points", "300", "4.99", "149", "0", "1"},
            {"3", "gsub", "gd.sub.month", "Monthly pass", "0", "9.99", "299", "1", "1"},
            {"4", "gweb", "gd.item.300", "330 points (web)", "330", "4.99", "149", "0", "2"}};
    private static final String[] PREREG = {"0", "gprereg", "gd.prereg.gift", "Pre-registration gift", "100", "0", "0", "0", "1"};
    /** Name under which the channel item's page calls the app. */
    public static final String JS_INTERFACE = "GdPay";

    private final PlatformServer server;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> completed = new ArrayList<>();
    private final Set<String> claimed = new HashSet<>();

    private PayApi(PlatformServer server) {
        this.server = server;
    }

    public static void register(PlatformServer s) {
        PayApi api = new PayApi(s);
        s.register("/api/pay/local", api::local);
        s.register("/api/pay/items", api::items);
        s.register("/api/pay/order", req -> api.order(req, false));
        s.register("/api/pay/sub/order", req -> api.order(req, true));
        s.register("/api/pay/google", req -> api.pay(req, "purchase"));
        s.register("/api/pay/sub/google", req -> api.pay(req, "sub"));
        s.register("/api/pay/miss", api::miss);
        s.register("/api/pay/prereg", api::prereg);
        s.register("/api/pay/web", api::web);
        s.register("/api/pay/orders", api::list);
    }

    private JSONObject local(Request req) {
        JSONObject err = req.require("gamecode");
        JSONArray data = new JSONArray();
        for (String[] i : ITEMS) {
            if (i[8].equals("1")) {
                data.add(new JSONObject().fluentPut("productId", i[2]).fluentPut("amount", i[6]));
            }
        }
        return err != null ? err : PlatformServer.ok().fluentPut("data", data);
    }

    private JSONObject items(Request req) {
        JSONObject err = req.require("sessionid", "servercode", "roleid");
        PlatformState.User user = server.getState().userBySession(req.get("sessionid"));
        if (err != null || user == null) {
            return err != null ? err : PlatformServer.error(PlatformServer.NOT_FOUND, "unknown session");
        }
        String query = req.get("proItemid");
        JSONArray data = new JSONArray();
        for (String[] i : ITEMS) {
            if (query == null || query.equals(i[0]) || query.equals(i[1]) || query.equals(i[2])) {
                JSONObject item = item(i).fluentPut("currency", "USD").fluentPut("payType", Integer.parseInt(i[7]))
                        .fluentPut("pmtty", Integer.parseInt(i[8])).fluentPut("extendData", req.get("extendData"));
                if (i[8].equals("2")) {
                    item.fluentPut("jsInterface", JS_INTERFACE).fluentPut("pmttrdlk", server.baseUrl() + "/api/pay/web?itemid="
                            + i[0] + "&userid=" + user.userid + "&servercode=" + req.get("servercode") + "&roleid=" + req.get("roleid"));
                }
                data.add(item);
            }
        }
        return data.isEmpty() ? PlatformServer.error(PlatformServer.NOT_FOUND, "no such item")
                : PlatformServer.ok().fluentPut("data", data);
    }

    private static JSONObject item(String[] i) {
        return new JSONObject().fluentPut("id", i[0]).fluentPut("gameItemId", i[1]).fluentPut("productId", i[2])
                .fluentPut("name", i[3]).fluentPut("point", Integer.parseInt(i[4])).fluentPut("price", i[5]);
    }

    private static String[] find(String id) {
        for (String[] i : ITEMS) {
            if (i[0].equals(id) || i[1].equals(id) || (i[2].equals(id) && i[8].equals("1"))) {
                return i;
            }
        }
        return null;
    }

    private JSONObject newOrder(PlatformState.User user, String[] item, String type) {
        String id = String.format("GD%06d", orders.size() + 1);
        JSONObject order = item(item).fluentPut("orderId", id).fluentPut("userid", user.userid)
                .fluentPut("itemName", item[3]).fluentPut("amount", item[5]).fluentPut("currency", "USD")
                .fluentPut("type", type).fluentPut("status", "created");
        orders.put(id, order);
        return order;
    }

    private JSONObject order(Request req, boolean sub) {
        JSONObject err = req.require("sessionid", "itemid", "servercode", "roleid");
        PlatformState.User user = server.getState().userBySession(req.get("sessionid"));
        String[] item = find(req.get("itemid", ""));
        if (err != null || user == null || item == null) {
            return err != null ? err : PlatformServer.error(PlatformServer.NOT_FOUND, user == null ? "unknown session" : "no such item");
        }
        if (sub != item[7].equals("1")) {
            return PlatformServer.error(PlatformServer.BAD_PARAM, "wrong order kind for this item");
        }
        return PlatformServer.ok().fluentPut("gdOrderid", newOrder(user, item, sub ? "sub" : "purchase").getString("orderId"));
    }

    private static JSONObject receipt(Request req) {
        return JSON.parseObject(new String(Base64.getDecoder().decode(req.get("sdkOriginal")), StandardCharsets.UTF_8));
    }

    /** 704 (purchase) and 710 (sub): the receipt completes the order of its kind. */
    private JSONObject pay(Request req, String type) {
        JSONObject err = req.require("sdkOriginal", "gdOrderid");
        JSONObject order = orders.get(req.get("gdOrderid", ""));
        if (err != null || order == null || !type.equals(order.getString("type"))) {
            return err != null ? err : PlatformServer.error(PlatformServer.NOT_FOUND, "no such " + type + " order");
        }
        return deliver(order, receipt(req));
    }

    /** 711: a paid purchase not delivered yet completes its order, or a new one of its product. */
    private JSONObject miss(Request req) {
        JSONObject err = req.require("sdkOriginal", "sessionid", "productId");
        PlatformState.User user = server.getState().userBySession(req.get("sessionid"));
        String[] item = find(req.get("productId", ""));
        if (err != null || user == null || item == null) {
            return err != null ? err : PlatformServer.error(PlatformServer.NOT_FOUND, user == null ? "unknown session" : "no such item");
        }
        JSONObject order = orders.get(req.get("orderId", ""));
        if (order == null || !user.userid.equals(order.getString("userid"))) {
            order = newOrder(user, item, "purchase");
        }
        JSONObject answer = deliver(order, receipt(req));
        return answer.getIntValue("code") == 2503 ? answer.fluentPut("code", PlatformServer.OK) : answer;
    }

    private JSONObject prereg(Request req) {
        JSONObject err = req.require("sdkOriginal", "sessionid", "productId", "roleid");
        PlatformState.User user = server.getState().userBySession(req.get("sessionid"));
        if (err != null || user == null) {
            return err != null ? err : PlatformServer.error(PlatformServer.NOT_FOUND, "unknown session");
        }
        if (!PREREG[2].equals(req.get("productId")) || !claimed.add(user.userid)) {
            return PlatformServer.error(PlatformServer.BAD_PARAM, "no pre-registration reward to claim");
        }
        return deliver(newOrder(user, PREREG, "prereg"), receipt(req));
    }

    private JSONObject deliver(JSONObject order, JSONObject receipt) {
        String googleOrderId = receipt.getString("orderId");
        if (!order.getString("productId").equals(receipt.getString("productId"))) {
            return PlatformServer.error(PlatformServer.BAD_PARAM, "receipt is for another product");
        }
        for (JSONObject done : completed) {
            if (done.getString("googleOrderId").equals(googleOrderId)) {
                return paid(PlatformServer.error(2503, "already delivered"), done);
            }
        }
        if (!"created".equals(order.getString("status"))) {
            return PlatformServer.error(PlatformServer.BAD_PARAM, "order already completed");
        }
        order.fluentPut("status", "completed").fluentPut("googleOrderId", googleOrderId)
                .fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        completed.add(0, order);
        return paid(PlatformServer.ok(), order);
    }

    private static JSONObject paid(JSONObject answer, JSONObject order) {
        return answer.fluentPut("epoint", order.getIntValue("point")).fluentPut("currency", order.getString("currency"))
                .fluentPut("amount", order.getString("amount"));
    }

    /** The web pay page of an item (itemid, or the game's proItemid); served as HTML. */
    private JSONObject web(Request req) {
        boolean channel = req.get("itemid") != null;
        String[] item = find(req.get(channel ? "itemid" : "proItemid", ""));
        if (item == null) {
            return PlatformServer.error(PlatformServer.NOT_FOUND, "no such item");
        }
        String sdk = channel ? JS_INTERFACE : "GdSDKCall";
        return new JSONObject().fluentPut("html", "<!DOCTYPE html><html><head><meta name=\"viewport\" content="
                + "\"width=device-width\"><title>Pay</title></head><body><h3>" + item[3] + "</h3><p>" + item[4]
                + " points, USD " + item[5] + "</p><p>This stand-in takes no card or channel payment.</p>"
                + (channel ? "<button onclick=\"" + sdk + ".notify('user-click-origin-pch')\">Google Play</button>" : "")
                + "<button onclick=\"" + sdk + ".close()\">Close</button>"
                + (channel ? "<script>" + sdk + ".notify('enter-page')</script>" : "") + "</body></html>");
    }

    /** The completed orders of a user, newest first. */
    private JSONObject list(Request req) {
        JSONObject err = req.require("userid");
        JSONArray data = new JSONArray();
        for (JSONObject order : completed) {
            if (order.getString("userid").equals(req.get("userid"))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"orderId", "itemName", "point", "amount", "currency", "time", "status"}) {
                    row.put(key, order.get(key));
                }
                data.add(row);
            }
        }
        return err != null ? err : PlatformServer.ok().fluentPut("data", data);
    }
}
