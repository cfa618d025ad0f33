// Stand-in for the game platform's server: trial (guest) and third-party login.
package standin.platform;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import standin.platform.PlatformServer.Request;

/** /api/login/trial and /api/login/third. */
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
