// Stand-in for the game platform's server: member center gifts, system messages, event notice page and account cancellation.
package standin.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.platform.PlatformServer.Request;

/** /api/gift/list, /api/gift/claim, /api/message/list, /api/account/close, /api/account/release and the page /api/notice/event. */
public final class MemberExtraApi {

    /** Code of a request the platform refuses: a gift claimed before, a wrong account or password. */
    public static final int REFUSED = 1004;

    private static final String[][] GIFTS = {
            {"1", "Starter Pack", "100 gold and 5 potions"},
            {"2", "Weekly Gift", "50 diamonds"},
            {"3", "Event Gift", "1 summon ticket"}};
    private static final String[][] MESSAGES = {
            {"1", "Welcome", "Welcome to the game! Your starter pack is waiting in the member center.", "2024-05-01 10:00"},
            {"2", "Maintenance", "The servers will be down for maintenance on Tuesday from 02:00 to 04:00.", "2024-05-03 18:00"},
            {"3", "New Event", "The summer event starts this week. See the event notice for details.", "2024-05-05 09:00"}};

    private MemberExtraApi() {
    }

    public static void register(PlatformServer server) {
        PlatformState state = server.getState();
        Map<String, String> claims = new HashMap<>();
        Set<String> closed = new HashSet<>();
        server.register("/api/gift/list", req -> gifts(state, claims, req));
        server.register("/api/gift/claim", req -> claim(state, claims, req));
        server.register("/api/message/list", req -> messages(state, req));
        server.register("/api/account/close", req -> close(state, closed, req));
        server.register("/api/account/release", req -> release(state, closed, req));
    }

    /** The user of the request, or null. */
    private static PlatformState.User user(PlatformState state, Request req) {
        return state.getUser(req.get("userid"));
    }

    private static JSONObject noUser() {
        return PlatformServer.error(PlatformServer.NOT_FOUND, "no such user");
    }

    /** The game's gifts; status 1 marks one this user has claimed on the server. */
    private static JSONObject gifts(PlatformState state, Map<String, String> claims, Request req) {
        JSONObject err = req.require("userid", "servercode");
        if (err != null) {
            return err;
        }
        if (user(state, req) == null) {
            return noUser();
        }
        JSONArray list = new JSONArray();
        for (String[] g : GIFTS) {
            boolean claimed = claims.containsKey(req.get("userid") + ":" + req.get("servercode") + ":" + g[0]);
            list.add(new JSONObject().fluentPut("id", Integer.parseInt(g[0])).fluentPut("name", g[1])
                    .fluentPut("content", g[2]).fluentPut("status", claimed ? 1 : 0));
        }
        return PlatformServer.ok().fluentPut("data", list);
    }

    /** Gives the gift's code once per user and server. */
    private static JSONObject claim(PlatformState state, Map<String, String> claims, Request req) {
        JSONObject err = req.require("userid", "servercode", "giftid");
        if (err != null) {
            return err;
        }
        if (user(state, req) == null) {
            return noUser();
        }
        String id = req.get("giftid");
        boolean known = false;
        for (String[] g : GIFTS) {
            known |= g[0].equals(id);
        }
        if (!known) {
            return PlatformServer.error(PlatformServer.NOT_FOUND, "no such gift");
        }
        String key = req.get("userid") + ":" + req.get("servercode") + ":" + id;
        if (claims.containsKey(key)) {
            return PlatformServer.error(REFUSED, "This gift has already been claimed.");
        }
        String code = state.randomString(10).toUpperCase(Locale.ROOT);
        claims.put(key, code);
        return PlatformServer.ok().fluentPut("giftCode", code);
    }

    private static JSONObject messages(PlatformState state, Request req) {
        JSONObject err = req.require("userid");
        if (err != null) {
            return err;
        }
        if (user(state, req) == null) {
            return noUser();
        }
        JSONArray list = new JSONArray();
        for (String[] m : MESSAGES) {
            list.add(new JSONObject().fluentPut("id", Integer.parseInt(m[0])).fluentPut("title", m[1])
                    .fluentPut("content", m[2]).fluentPut("time", m[3]));
        }
        return PlatformServer.ok().fluentPut("data", list);
    }

    /**
     * Cancels the user's account. With "account" the name and password must be an account of this
     * user; without it the user must be bound to a third-party site.
     */
    private static JSONObject close(PlatformState state, Set<String> closed, Request req) {
        JSONObject err = req.require("userid");
        if (err != null) {
            return err;
        }
        PlatformState.User user = user(state, req);
        if (user == null) {
            return noUser();
        }
        String name = req.get("account", null);
        if (name != null) {
            PlatformState.Account account = state.getAccount(name);
            if (account == null || !account.userid.equals(user.userid)
                    || !account.password.equals(req.get("password"))) {
                return PlatformServer.error(REFUSED, "Wrong account or password.");
            }
        } else if (user.binds.keySet().stream().noneMatch(LoginApi.SITE_TYPES::containsValue)) {
            return PlatformServer.error(REFUSED, "This account has no third-party login.");
        }
        closed.add(user.userid);
        return PlatformServer.ok().fluentPut("message", "Your account will be deleted.");
    }

    private static JSONObject release(PlatformState state, Set<String> closed, Request req) {
        JSONObject err = req.require("userid");
        if (err != null) {
            return err;
        }
        if (user(state, req) == null) {
            return noUser();
        }
        if (!closed.remove(req.get("userid"))) {
            return PlatformServer.error(REFUSED, "This account is not being deleted.");
        }
        return PlatformServer.ok().fluentPut("message", "The account deletion is cancelled.");
    }

    /** The game's event notice page. */
    public static void noticePage(HttpExchange ex) throws IOException {
        byte[] out = ("<html><head><title>Event Notice</title></head><body><h1>Event Notice</h1>"
                + "<h2>Summer Event</h2><p>Log in every day of the event to collect a summon ticket.</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
