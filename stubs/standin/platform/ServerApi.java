// Stand-in for the game platform's server: the game's servers and their state.
package standin.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.platform.PlatformServer.Request;

/** /api/server/list and /api/server/check over a fixed set of open and under-maintenance servers. */
public final class ServerApi {

    public static final int OPEN = 1;
    public static final int MAINTENANCE = 2;

    /** servercode, serverName, status, repairNoticeContext, hot, new. */
    private static final Object[][] SERVERS = {
            {"s1", "Server 1", OPEN, null, true, false},
            {"s2", "Server 2", OPEN, null, false, true},
            {"s3", "Server 3", OPEN, null, false, false},
            {"s4", "Server 4", MAINTENANCE, "Maintenance until 12:00 UTC", false, false},
            {"s5", "Server 5", MAINTENANCE, "Closed for the version update", false, true},
    };

    private ServerApi() {
    }

    public static void register(PlatformServer server) {
        server.register("/api/server/list", ServerApi::list);
        server.register("/api/server/check", ServerApi::check);
    }

    private static JSONObject list(Request req) {
        JSONObject err = req.require("gamecode");
        if (err != null) {
            return err;
        }
        JSONArray data = new JSONArray();
        for (Object[] s : SERVERS) {
            data.add(server(req.get("gamecode"), s));
        }
        return PlatformServer.ok().fluentPut("data", data);
    }

    private static JSONObject check(Request req) {
        JSONObject err = req.require("gamecode", "serverCode");
        if (err != null) {
            return err;
        }
        for (Object[] s : SERVERS) {
            if (s[0].equals(req.get("serverCode"))) {
                return PlatformServer.ok().fluentPut("data", server(req.get("gamecode"), s));
            }
        }
        return PlatformServer.error(PlatformServer.NOT_FOUND, "no such server: " + req.get("serverCode"));
    }

    private static JSONObject server(String gamecode, Object[] s) {
        return new JSONObject().fluentPut("gamecode", gamecode).fluentPut("servercode", s[0])
                .fluentPut("serverName", s[1]).fluentPut("status", s[2])
                .fluentPut("repairNoticeContext", s[3]).fluentPut("hot", s[4]).fluentPut("new", s[5]);
    }
}
