// Stand-in for the game platform's server: players who came with an invite link.
// /api/invite/accept: an invite link's userid and servercode, and "invitee", a player it brought
// (counted once). /api/invite/rewards (userid, servercode): data {"invited": count}.
package standin.platform;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class SocialApi {

    public static void register(PlatformServer server) {
        Map<String, String> inviterOf = new HashMap<>();
        server.register("/api/invite/accept", req -> {
            JSONObject err = req.require("userid", "servercode", "invitee");
            String invitee = req.get("invitee");
            boolean counted = err == null && server.getState().getUser(invitee) != null && !invitee.equals(req.get("userid"))
                    && inviterOf.putIfAbsent(invitee, req.get("userid") + "@" + req.get("servercode")) == null;
            return err != null ? err : counted ? PlatformServer.ok() : PlatformServer.error(PlatformServer.BAD_PARAM, "not a new player");
        });
        server.register("/api/invite/rewards", req -> {
            JSONObject err = req.require("userid", "servercode");
            String inviter = req.get("userid") + "@" + req.get("servercode");
            long invited = inviterOf.values().stream().filter(inviter::equals).count();
            return err != null ? err : PlatformServer.ok().fluentPut("data", new JSONObject().fluentPut("invited", invited));
        });
    }
}
