// Stand-in for the game platform's server: trial (guest), third-party and account login, and the
// web login page behind the app's web login screen (Apple, Twitter, WhatsApp).
package standin.platform;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.platform.PlatformServer.Request;

/** /api/login/trial, /api/login/third, /api/login/account and the page /api/login/web. */
public final class LoginApi {

    /** currentType of a third-party login answer. */
    public static final String TYPE_THIRD = "1";
    /** currentType of a trial login answer. */
    public static final String TYPE_TRIAL = "2";
    /** Bind type per site code, as the app's binding records read it. */
    public static final Map<String, Integer> SITE_TYPES = Map.of(
            "fb", 5, "line", 6, "twitter", 7, "google", 8, "apple", 9, "whatsapp", 11);

    private LoginApi() {
    }

    public static void register(PlatformServer server) {
        PlatformState state = server.getState();
        server.register("/api/login/trial", req -> trial(state, req));
        server.register("/api/login/third", req -> third(state, req));
        server.register("/api/login/account", req -> account(state, req));
        server.register("/api/login/web", req -> webPage(server, req));
        server.register("/api/login/web/done", req -> new JSONObject().fluentPut("html", "<html><body>Done</body></html>"));
    }

    private static JSONObject trial(PlatformState state, Request req) {
        JSONObject err = req.require("machineid");
        if (err != null) {
            return err;
        }
        String machineId = req.get("machineid");
        PlatformState.User user = state.userByMachine(machineId);
        if (user == null) {
            user = state.newUser();
            user.showid = "gd" + user.userid;
            user.showname = user.showid;
            user.password = state.randomString(8);
            state.putAccount(user.showid, user.password, user.userid);
            state.linkMachine(machineId, user);
        }
        return loginAnswer(state, user, TYPE_TRIAL);
    }

    private static JSONObject third(PlatformState state, Request req) {
        JSONObject err = req.require("thirdid", "sitecode");
        if (err != null) {
            return err;
        }
        String site = req.get("sitecode");
        String thirdId = req.get("thirdid");
        Integer type = SITE_TYPES.get(site);
        if (type == null) {
            return PlatformServer.error(PlatformServer.BAD_PARAM, "unknown sitecode: " + site);
        }
        PlatformState.User user = state.userByThird(site, thirdId);
        if (user == null) {
            user = state.newUser();
            user.showname = site + "_" + thirdId;
            user.binds.put(type, thirdId);
            state.linkThird(site, thirdId, user);
        }
        return loginAnswer(state, user, TYPE_THIRD);
    }

    /**
     * Login with an account name and password bound or registered here (trial accounts too);
     * currentType is the app's logintype: 3 email, 4 phone.
     */
    private static JSONObject account(PlatformState state, Request req) {
        JSONObject err = req.require("account", "password", "logintype");
        if (err != null) {
            return err;
        }
        PlatformState.Account account = state.getAccount(req.get("account"));
        PlatformState.User user = account == null ? null : state.getUser(account.userid);
        if (user == null) {
            return PlatformServer.error(PlatformServer.NOT_FOUND, "no such account");
        }
        if (!account.password.equals(req.get("password"))) {
            return PlatformServer.error(PlatformServer.REFUSED, "wrong password");
        }
        return loginAnswer(state, user, req.get("logintype"));
    }

    /**
     * The web login page of a channel (query "channel"). It signs in the account named by system
     * property "standin.web.account": it goes on to .../web/done?channel=..&userId=<account>, which
     * the app's web login screen takes as the sign-in. Without the property it shows a cancel
     * linking to .../web/done without a userId.
     */
    private static JSONObject webPage(PlatformServer server, Request req) {
        String done = server.baseUrl() + "/api/login/web/done?channel=" + req.get("channel", "apple");
        String account = System.getProperty("standin.web.account");
        String body;
        if (account == null || account.isEmpty()) {
            body = "<p>Sign-in cancelled</p><a href=\"" + done + "\">Cancel</a>";
        } else {
            String next = done + "&userId=" + URLEncoder.encode(account, StandardCharsets.UTF_8);
            body = "<meta http-equiv=\"refresh\" content=\"0;url=" + next + "\"><a href=\"" + next + "\">Continue</a>";
        }
        return new JSONObject().fluentPut("html", "<html><body>" + body + "</body></html>");
    }

    /**
     * A login answer for the user with a new session: data.lg holds the user and its binding
     * list; data.svr the last saved server (absent when none), data.sts the account state (1 normal),
     * data.rfct the count of pending refunds.
     */
    public static JSONObject loginAnswer(PlatformState state, PlatformState.User user, String currentType) {
        state.newSession(user);
        JSONObject lg = new JSONObject()
                .fluentPut("currentType", currentType)
                .fluentPut("userid", user.userid)
                .fluentPut("showname", user.showname)
                .fluentPut("sessionid", user.sessionid)
                .fluentPut("token", user.token)
                .fluentPut("showid", user.showid)
                .fluentPut("randomPwd", user.password)
                .fluentPut("data", user.bindingList());
        JSONObject svr = user.lastServer == null ? null : new JSONObject().fluentPut("servercode", user.lastServer);
        JSONObject data = new JSONObject()
                .fluentPut("lg", lg)
                .fluentPut("svr", svr)
                .fluentPut("sts", 1)
                .fluentPut("rfct", 0);
        return PlatformServer.ok().fluentPut("data", data);
    }
}
