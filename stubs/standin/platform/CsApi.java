// Stand-in for the game platform's server: customer service.
package standin.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import standin.platform.PlatformServer.Request;

/**
 * /api/cs/types, list, ask (multipart, up to three images, kept and served at /api/cs/img/&lt;n&gt;),
 * detail and reply. Texts are Base64. Nobody answers, so questions stay waiting.
 */
final class CsApi {
    private static final String IMG = "/api/cs/img/";
    private static final String TYPES = "[{name:'Account',value:'1'},{name:'Payment',value:'2'},"
            + "{name:'Bug report',value:'3'},{name:'Other',value:'4'}]";

    private PlatformState state;
    private String imageBase;
    private final List<JSONObject> questions = new ArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /** Registers the endpoints and returns the handler serving the images under IMG. */
    static HttpHandler register(PlatformServer s) {
        CsApi api = new CsApi();
        api.state = s.getState();
        api.imageBase = s.baseUrl() + IMG;
        s.register("/api/cs/types", req -> PlatformServer.ok().fluentPut("data", JSON.parseArray(TYPES)));
        s.register("/api/cs/list", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject q : api.questions) {
                if (q.getString("userid").equals(req.get("userid"))) {
                    data.add(0, ((JSONObject) q.clone()).fluentRemove("userid").fluentRemove("messages"));
                }
            }
            return api.answer(req, null, data);
        });
        s.register("/api/cs/ask", api::ask);
        s.register("/api/cs/detail", req -> {
            JSONObject q = api.find(req);
            return api.answer(req, q == null ? "no such question" : null, q == null ? null : q.get("messages"));
        });
        s.register("/api/cs/reply", req -> {
            JSONObject q = api.find(req);
            String problem = q == null ? "no such question" : decode(req.get("content")) == null ? "content is empty" : null;
            return problem == null ? addMessage(q, req.get("content"), new JSONArray()) : api.answer(req, problem, null);
        });
        return api::image;
    }

    private JSONObject ask(Request req) {
        List<byte[]> files = parseMultipart(req);
        String text = decode(req.get("content"));
        String problem = text == null ? "content is empty" : files.size() > 3 ? "at most 3 images"
                : req.get("type", "").matches("[1-4]") ? null : "unknown type";
        if (problem != null || state.getUser(req.get("userid")) == null) {
            return answer(req, problem, null);
        }
        JSONArray urls = new JSONArray();
        for (byte[] file : files) {
            String name = String.valueOf(images.size() + 1);
            images.put(name, file);
            urls.add(imageBase + name);
        }
        JSONObject q = new JSONObject().fluentPut("id", questions.size() + 1).fluentPut("userid", req.get("userid"))
                .fluentPut("status", 0).fluentPut("title", text)
                .fluentPut("answerNum", 0).fluentPut("createTime", System.currentTimeMillis() / 1000)
                .fluentPut("messages", new JSONArray());
        questions.add(q);
        return addMessage(q, req.get("content"), urls).fluentPut("id", q.get("id"));
    }

    private static JSONObject addMessage(JSONObject q, String content, JSONArray imgUrls) {
        q.getJSONArray("messages").add(new JSONObject().fluentPut("from", "player")
                .fluentPut("content", content).fluentPut("imgUrls", imgUrls));
        return PlatformServer.ok();
    }

    private JSONObject find(Request req) {
        for (JSONObject q : questions) {
            if (q.getString("id").equals(req.get("id")) && q.getString("userid").equals(req.get("userid"))) {
                return q;
            }
        }
        return null;
    }

    /** "no such user" for an unknown user, else the problem, else ok with the data. */
    private JSONObject answer(Request req, String problem, Object data) {
        return state.getUser(req.get("userid")) == null ? PlatformServer.error(PlatformServer.NOT_FOUND, "no such user")
                : problem != null ? PlatformServer.error(PlatformServer.BAD_PARAM, problem)
                : PlatformServer.ok().fluentPut("data", data);
    }

    /** Null when absent, blank or not Base64. */
    private static String decode(String base64) {
        try {
            String text = new String(Base64.getDecoder().decode(base64 == null ? "" : base64), StandardCharsets.UTF_8);
            return text.trim().isEmpty() ? null : text;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Puts the fields into req.params and returns the files' bytes, in order. */
    private static List<byte[]> parseMultipart(Request req) {
        List<byte[]> files = new ArrayList<>();
        int b = req.contentType == null ? -1 : req.contentType.indexOf("boundary=");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : b < 0 ? new String[0] : body.split(Pattern.quote("--" + req.contentType.substring(b + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"") + 6;
            if (head < 0 || n < 6 || part.length() < head + 6) {
                continue;
            }
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.add(value);
            } else {
                req.params.put(part.substring(n, part.indexOf('"', n)), new String(value, StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    private void image(HttpExchange ex) throws IOException {
        byte[] img = images.get(ex.getRequestURI().getPath().substring(IMG.length()));
        ex.sendResponseHeaders(img == null ? 404 : 200, img == null ? -1 : img.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(img == null ? new byte[0] : img);
        }
    }
}
