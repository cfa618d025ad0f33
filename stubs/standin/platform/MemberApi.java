// Stand-in for the game platform's server: account binding, password change and registration.
package standin.platform;

import com.alibaba.fastjson.JSONObject;

import standin.platform.PlatformServer.Request;

/** /api/bind/third, /api/bind/account, /api/account/password, /api/account/register. */
public final class MemberApi {

    private MemberApi() {
    }

    public static void register(PlatformServer server) {
        PlatformState state = server.getState();
        server.register("/api/bind/third", req -> bindThird(state, req));
        server.register("/api/bind/account", req -> bindAccount(state, req));
        server.register("/api/account/password", req -> password(state, req));
        server.register("/api/account/register", req -> register(state, req));
    }

    /** 4 for a phone number (6-15 digits, optional leading +), 3 for an email, else 0. */
    static int accountType(String name) {
        return name.matches("\\+?\\d{6,15}") ? 4 : name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 3 : 0;
    }

    /** Error answer for a bad account name or password, or null. */
    private static JSONObject checkAccount(PlatformState state, String name, String password, int type) {
        if (accountType(name) != type) {
            return PlatformServer.error(PlatformServer.BAD_PARAM, type == 4 ? "invalid phone number" : "invalid email");
        }
        JSONObject err = shortPassword(password);
        if (err != null) {
            return err;
        }
        return state.getAccount(name) != null ? PlatformServer.error(PlatformServer.REFUSED, "this account is already in use") : null;
    }

    /** Error answer for a password under 6 characters, or null. */
    private static JSONObject shortPassword(String password) {
        return password.length() < 6
                ? PlatformServer.error(PlatformServer.BAD_PARAM, "the password needs at least 6 characters") : null;
    }

    private static JSONObject bound(PlatformState.User user, int type, String name) {
        user.binds.put(type, name);
        return PlatformServer.error(PlatformServer.OK, "bound").fluentPut("type", type).fluentPut("username", name);
    }

    private static JSONObject bindThird(PlatformState state, Request req) {
        JSONObject err = req.require("userid", "sitecode", "thirdid");
        if (err != null) {
            return err;
        }
        PlatformState.User user = state.getUser(req.get("userid"));
        Integer type = LoginApi.SITE_TYPES.get(req.get("sitecode"));
        if (user == null || type == null) {
            return PlatformServer.error(PlatformServer.NOT_FOUND, "no such user or site");
        }
        if (user.binds.containsKey(type) || state.userByThird(req.get("sitecode"), req.get("thirdid")) != null) {
            return PlatformServer.error(PlatformServer.REFUSED, "this account is already bound");
        }
        state.linkThird(req.get("sitecode"), req.get("thirdid"), user);
        return bound(user, type, req.get("thirdid"));
    }

    /** Binds a phone number (type 4) or email (3) with a password; it becomes an account. */
    private static JSONObject bindAccount(PlatformState state, Request req) {
        JSONObject err = req.require("userid", "type", "account", "password");
        if (err != null) {
            return err;
        }
        PlatformState.User user = state.getUser(req.get("userid"));
        if (user == null) {
            return PlatformServer.error(PlatformServer.NOT_FOUND, "no such user");
        }
        int type = "3".equals(req.get("type")) ? 3 : 4;
        if (user.binds.containsKey(type)) {
            return PlatformServer.error(PlatformServer.REFUSED, "this account is already bound");
        }
        err = checkAccount(state, req.get("account"), req.get("password"), type);
        if (err != null) {
            return err;
        }
        state.putAccount(req.get("account"), req.get("password"), user.userid);
        return bound(user, type, req.get("account"));
    }

    /** Changes the password of every account of the user whose password is the old one. */
    private static JSONObject password(PlatformState state, Request req) {
        JSONObject err = req.require("userid", "oldpassword", "newpassword");
        if (err != null) {
            return err;
        }
        String oldPassword = req.get("oldpassword");
        String newPassword = req.get("newpassword");
        JSONObject shortErr = shortPassword(newPassword);
        if (shortErr != null) {
            return shortErr;
        }
        boolean changed = false;
        for (String name : state.accountsOf(req.get("userid"))) {
            if (state.getAccount(name).password.equals(oldPassword)) {
                state.putAccount(name, newPassword, req.get("userid"));
                changed = true;
            }
        }
        PlatformState.User user = state.getUser(req.get("userid"));
        if (user != null && oldPassword.equals(user.password)) {
            user.password = newPassword;
        }
        return changed ? PlatformServer.error(PlatformServer.OK, "password changed")
                : PlatformServer.error(PlatformServer.REFUSED, "wrong old password");
    }

    /** A new user whose login is the phone number or email with the password. */
    private static JSONObject register(PlatformState state, Request req) {
        JSONObject err = req.require("account", "password");
        if (err != null) {
            return err;
        }
        String name = req.get("account");
        int type = accountType(name);
        err = type == 0 ? PlatformServer.error(PlatformServer.BAD_PARAM, "invalid phone number or email")
                : checkAccount(state, name, req.get("password"), type);
        if (err != null) {
            return err;
        }
        PlatformState.User user = state.newUser();
        user.showname = name;
        state.putAccount(name, req.get("password"), user.userid);
        return bound(user, type, name).fluentPut("message", "registered");
    }
}
