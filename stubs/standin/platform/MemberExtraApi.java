// Stand-in for the game platform's server: member center gifts, system messages, event notice page and account cancellation.
package standin.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.platform.PlatformServer.Request;

/** /api/gift/list, /api/gift/claim, /api/message/list, /api/account/close, /api/account/release and the page /api/notice/event. */
public final class MemberExtraApi {

    private static final String GIFTS = "[{id:1,name:'Starter Pack',content:'100 gold and 5 potions'},"
            + "{id:2,name:'Weekly Gift',content:'50 diamonds'},{id:3,name:'Event Gift',content:'1 summon ticket'}]";
    private static final String MESSAGES = "[{id:1,title:'Welcome',content:'Your starter pack waits in the member center.',time:'2024-05-01 10:00'},"
            + "{id:2,title:'Maintenance',content:'Servers are down on Tuesday 02:00-04:00.',time:'2024-05-03 18:00'},"
            + "{id:3,title:'New Event',content:'The summer event starts this week.',time:'2024-05-05 09:00'}]";

    private final PlatformState state;
    /** "userid:servercode:giftid" → the code given. */
    private final Map<String, String> claims = new HashMap<>();
    /** Users whose account is being cancelled. */
    private final Set<String> closed = new HashSet<>();

    private MemberExtraApi(PlatformState state) {
        this.state = state;
    }

    public static void register(PlatformServer server) {
        MemberExtraApi api = new MemberExtraApi(server.getState());
        server.register("/api/gift/list", api::gifts);
        server.register("/api/gift/claim", api::claim);
        server.register("/api/message/list", api::messages);
        server.register("/api/account/close", api::close);
        server.register("/api/account/release", api::release);
        server.register("/api/notice/event", req -> new JSONObject().fluentPut("html", "<html><head><title>Event Notice"
                + "</title></head><body><h1>Event Notice</h1><p>Log in every day of the summer event for a summon ticket.</p></body></html>"));
    }

    /** The error answer for a missing param or unknown user, or null. */
    private JSONObject check(Request req, String... names) {
        JSONObject err = req.require(names);
        if (err == null && state.getUser(req.get("userid")) == null) {
            err = PlatformServer.error(PlatformServer.NOT_FOUND, "no such user");
        }
        return err;
    }

    /** The game's gifts; status 1 marks one this user has claimed on the server. */
    private JSONObject gifts(Request req) {
        JSONObject err = check(req, "userid", "servercode");
        JSONArray list = JSON.parseArray(GIFTS);
        for (Object gift : list) {
            String key = req.get("userid") + ":" + req.get("servercode") + ":" + ((JSONObject) gift).get("id");
            ((JSONObject) gift).put("status", claims.containsKey(key) ? 1 : 0);
        }
        return err != null ? err : PlatformServer.ok().fluentPut("data", list);
    }

    /** Gives the gift's code once per user and server. */
    private JSONObject claim(Request req) {
        JSONObject err = check(req, "userid", "servercode", "giftid");
        String key = req.get("userid") + ":" + req.get("servercode") + ":" + req.get("giftid");
        if (err != null || !GIFTS.contains("id:" + req.get("giftid") + ",")) {
            return err != null ? err : PlatformServer.error(PlatformServer.NOT_FOUND, "no such gift");
        }
        if (claims.containsKey(key)) {
            return PlatformServer.error(PlatformServer.REFUSED, "This gift has already been claimed.");
        }
        claims.put(key, state.randomString(10).toUpperCase(Locale.ROOT));
        return PlatformServer.ok().fluentPut("giftCode", claims.get(key));
    }

    private JSONObject messages(Request req) {
        JSONObject err = check(req, "userid");
        return err != null ? err : PlatformServer.ok().fluentPut("data", JSON.parseArray(MESSAGES));
    }

    /**
     * Cancels the user's account. With "account" the name and password must be an account of this
     * user; without it the user must be bound to a third-party site.
     */
    private JSONObject close(Request req) {
        JSONObject err = check(req, "userid");
        if (err != null) {
            return err;
        }
        PlatformState.User user = state.getUser(req.get("userid"));
        PlatformState.Account account = state.getAccount(req.get("account", ""));
        if (req.params.containsKey("account") ? account == null || !account.userid.equals(user.userid)
                || !account.password.equals(req.get("password"))
                : user.binds.keySet().stream().noneMatch(LoginApi.SITE_TYPES::containsValue)) {
            return PlatformServer.error(PlatformServer.REFUSED, "Wrong account or password.");
        }
        closed.add(user.userid);
        return PlatformServer.ok().fluentPut("message", "Your account will be deleted.");
    }

    private JSONObject release(Request req) {
        JSONObject err = check(req, "userid");
        if (err != null || !closed.remove(req.get("userid"))) {
            return err != null ? err : PlatformServer.error(PlatformServer.REFUSED, "This account is not being deleted.");
        }
        return PlatformServer.ok().fluentPut("message", "The account deletion is cancelled.");
    }
}
