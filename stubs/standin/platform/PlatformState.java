// Stand-in for the game platform's server: the in-memory state its endpoints share.
package standin.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users, accounts, roles and logged events of one server run. Endpoints run while holding this
 * object's lock; tests read it through the synchronized accessors.
 */
public class PlatformState {

    public static final class User {
        public final String userid;
        public String showname;
        public String showid;
        public String password;
        public String sessionid;
        public String token;
        /** Bound accounts: bind type (3 email, 4 phone, 5 fb, 6 line, 7 twitter, 8 google, 9 apple, 11 whatsapp) → name. */
        public final Map<Integer, String> binds = new LinkedHashMap<>();
        /** Saved roles: roleid → the role/save params. */
        public final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
        /** Server code of the last saved role, or null. */
        public String lastServer;

        User(String userid) {
            this.userid = userid;
        }

        /** The binding list of a login answer: [{type, username}, ...]. */
        public JSONArray bindingList() {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> e : binds.entrySet()) {
                list.add(new JSONObject().fluentPut("type", e.getKey()).fluentPut("username", e.getValue()));
            }
            return list;
        }
    }

    public static final class Account {
        public final String password;
        public final String userid;

        Account(String password, String userid) {
            this.password = password;
            this.userid = userid;
        }
    }

    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userByMachine = new HashMap<>();
    private final Map<String, String> userByThird = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private int lastUserId = 10000;

    /** Creates a user with the next numbered id. */
    public synchronized User newUser() {
        User u = new User(String.valueOf(++lastUserId));
        users.put(u.userid, u);
        return u;
    }

    public synchronized User getUser(String userid) {
        return userid == null ? null : users.get(userid);
    }

    /** The user whose current session id this is, or null. */
    public synchronized User userBySession(String sessionid) {
        for (User u : users.values()) {
            if (sessionid != null && sessionid.equals(u.sessionid)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByMachine(String machineId) {
        return getUser(userByMachine.get(machineId));
    }

    public synchronized void linkMachine(String machineId, User u) {
        userByMachine.put(machineId, u.userid);
    }

    public synchronized User userByThird(String site, String thirdId) {
        return getUser(userByThird.get(site + ":" + thirdId));
    }

    public synchronized void linkThird(String site, String thirdId, User u) {
        userByThird.put(site + ":" + thirdId, u.userid);
    }

    public synchronized Account getAccount(String name) {
        return accounts.get(name);
    }

    public synchronized void putAccount(String name, String password, String userid) {
        accounts.put(name, new Account(password, userid));
    }

    /** Names of the accounts that log in as the user. */
    public synchronized List<String> accountsOf(String userid) {
        List<String> names = new ArrayList<>();
        accounts.forEach((name, account) -> {
            if (account.userid.equals(userid)) {
                names.add(name);
            }
        });
        return names;
    }

    /** Gives the user a new session id and token, as each login does. */
    public synchronized void newSession(User u) {
        u.sessionid = UUID.randomUUID().toString().replace("-", "");
        u.token = UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public synchronized void addEvent(Map<String, String> params) {
        events.add(new HashMap<>(params));
    }

    /** The params of every /api/event/log request so far, oldest first. */
    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(events);
    }
}
