// Stand-in for the game platform's server: app version check, event log and role save.
package standin.platform;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import standin.platform.PlatformServer.Request;

/** /api/app/version, /api/event/log, /api/role/save. */
public final class AppApi {

    private AppApi() {
    }

    public static void register(PlatformServer server) {
        PlatformState state = server.getState();
        server.register("/api/app/version", AppApi::version);
        server.register("/api/event/log", req -> logEvent(state, req));
        server.register("/api/role/save", req -> saveRole(state, req));
    }

    private static JSONObject version(Request req) {
        JSONObject err = req.require("gamecode");
        if (err != null) {
            return err;
        }
        return PlatformServer.ok()
                .fluentPut("loginTypes", "tourist,fb,line,google,twitter,apple,whatsapp,account")
                .fluentPut("childRegOn", 0)
                .fluentPut("commentOn", true);
    }

    private static JSONObject logEvent(PlatformState state, Request req) {
        JSONObject err = req.require("eventType");
        if (err != null) {
            return err;
        }
        state.addEvent(req.params);
        return PlatformServer.ok();
    }

    private static JSONObject saveRole(PlatformState state, Request req) {
        JSONObject err = req.require("userid", "roleid");
        if (err != null) {
            return err;
        }
        PlatformState.User user = state.getUser(req.get("userid"));
        if (user == null) {
            return PlatformServer.error(PlatformServer.NOT_FOUND, "no such user");
        }
        user.roles.put(req.get("roleid"), new HashMap<>(req.params));
        if (req.get("servercode", null) != null) {
            user.lastServer = req.get("servercode");
        }
        return PlatformServer.ok();
    }
}
