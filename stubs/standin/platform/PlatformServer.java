// Stand-in for the game platform's server (the GD API behind GDConfig's URLs): in-memory, no signature checks.
package standin.platform;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Small HTTP server answering the platform's "/api/..." paths with JSON. Area classes register
 * their endpoints in the constructor; state lives in one {@link PlatformState}, new on each start.
 */
public class PlatformServer {

    public static final int OK = 1000;
    public static final int BAD_PARAM = 1002;
    public static final int NOT_FOUND = 1003;
    /** A request the platform refuses: an account in use or bound before, a wrong password, a gift claimed before. */
    public static final int REFUSED = 1004;

    /** One endpoint: takes the parsed request, returns the JSON answer ({"html": page} is served as that page). */
    public interface Endpoint {
        JSONObject handle(Request req);
    }

    /** A parsed request: form or query params, and the raw body with its content type. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** Error answer naming the first absent or empty param, or null when all are there. */
        public JSONObject require(String... names) {
            for (String n : names) {
                if (get(n, null) == null) {
                    return error(BAD_PARAM, n + " is required");
                }
            }
            return null;
        }
    }

    private final HttpServer http;
    private final PlatformState state = new PlatformState();
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private PlatformServer(int port) throws IOException {
        AppApi.register(this);
        LoginApi.register(this);
        MemberApi.register(this);
        PayApi.register(this);
        ServerApi.register(this);
        MemberExtraApi.register(this);
        SocialApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/api/cs/img/", CsApi.register(this));
    }

    /** Starts a server with fresh state on 127.0.0.1:port. */
    public static PlatformServer start(int port) {
        try {
            PlatformServer s = new PlatformServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** This server's address, as the pages it links to need it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public PlatformState getState() {
        return state;
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public static JSONObject ok() {
        return error(OK, "ok");
    }

    public static JSONObject error(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        JSONObject answer;
        if (endpoint == null) {
            status = 404;
            answer = error(404, "no such path: " + path);
        } else {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Request req = new Request(type, body);
            parse(ex.getRequestURI().getRawQuery(), req.params);
            if (type == null || !type.startsWith("multipart/")) {
                parse(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            try {
                synchronized (state) {
                    answer = endpoint.handle(req);
                }
            } catch (RuntimeException e) {
                status = 500;
                answer = error(500, String.valueOf(e));
            }
        }
        Object html = answer.get("html");
        byte[] out = (html != null ? html.toString() : answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html != null ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Splits "k=v&k2=v2&" on '&' and each pair on its first '=', and form-decodes both. */
    private static void parse(String s, Map<String, String> into) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq == 0) {
                continue;
            }
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8310;
        start(port);
        System.out.println("platform stand-in listening on http://127.0.0.1:" + port);
    }
}
