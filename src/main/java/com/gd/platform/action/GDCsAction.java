/*
 * Builds customer-service posts for question types, the user's question list, one question's
 * detail, a reply and a new question with images, all from one param helper. That helper adds the
 * stored userid, an optional question id and Base64 content. The shared answer handler turns any
 * "data" array into typed objects chosen by request code, and ask goes as a multipart post with
 * the images attached as file parts.
 */
package com.gd.platform.action;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GDMultipartPostBean;
import com.gd.gdcore.core.GDPostBean;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.dto.GDQuestionInfo;
import com.gd.platform.dto.GDQuestionType;
import com.gd.platform.util.GDConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * Customer-service requests of the stored user; texts go Base64-encoded. On code 1000 "data" is a
 * List of GDQuestionType (TYPES), GDQuestionInfo (LIST) or GDCsOnlineDetailInfo (DETAIL).
 */
public class GDCsAction extends GDAction {
    public static final int TYPES = 1501;
    public static final int LIST = 1502;
    public static final int ASK = 1503;
    public static final int DETAIL = 1504;
    public static final int REPLY = 1505;

    public GDCsAction(Context context) {
        super(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean gdPostBean) {
        super.jsonRequestHandle(jsonObject, requestCode, code, gdPostBean);
        // Parsing does not depend on the answer code; the element type is picked by request code,
        // and every code other than TYPES and LIST, including ASK and REPLY, maps to
        // GDCsOnlineDetailInfo.
        JSONArray list = jsonObject.optJSONArray("data");
        if (list != null) {
            // The cast gives the conditional a single Class type, so parseArray receives one
            // element class.
            map.put("data", JSON.parseArray(list.toString(), (Class<?>) (requestCode == TYPES ? GDQuestionType.class
                    : requestCode == LIST ? GDQuestionInfo.class : GDCsOnlineDetailInfo.class)));
        }
    }

    public void getTypes() {
        jsonRequest(new GDPostBean(GDConfig.GD_CS_TYPES, TYPES, params(null, null)));
    }

    public void getQuestions() {
        jsonRequest(new GDPostBean(GDConfig.GD_CS_LIST, LIST, params(null, null)));
    }

    public void getDetail(int id) {
        jsonRequest(new GDPostBean(GDConfig.GD_CS_DETAIL, DETAIL, params(id, null)));
    }

    public void reply(int id, String text) {
        jsonRequest(new GDPostBean(GDConfig.GD_CS_REPLY, REPLY, params(id, text)));
    }

    /** Sends the question as multipart form data, the images as parts img0..img2. */
    public void ask(String serverCode, String type, String text, List<File> images) {
        // The text is Base64-encoded under "content" by params; serverCode is optional, while type
        // is always put, even when null.
        HashMap<String, String> params = params(null, text);
        if (serverCode != null) {
            params.put("servercode", serverCode);
        }
        params.put("type", type);
        GDMultipartPostBean bean = new GDMultipartPostBean(GDConfig.GD_CS_ASK, ASK, params);
        // Part names follow list order: three files give img0, img1 and img2, and an empty list
        // sends the form alone.
        for (int i = 0; i < images.size(); i++) {
            bean.addFile("img" + i, images.get(i));
        }
        multipartRequest(bean);
    }

    private HashMap<String, String> params(Integer id, String text) {
        HashMap<String, String> params = new HashMap<>();
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        // A missing user or userid sends an empty userid rather than leaving the key out, unlike
        // userParams.
        params.put("userid", user == null || user.getUserid() == null ? "" : user.getUserid());
        if (id != null) {
            params.put("id", id.toString());
        }
        if (text != null) {
            // The text is taken as UTF-8 bytes and encoded with NO_WRAP, so a long text yields one
            // Base64 line without newlines; for example, "hi" becomes "aGk=".
            params.put("content", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        return params;
    }
}
