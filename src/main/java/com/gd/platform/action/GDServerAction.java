/*
 * Fetches the game's server list with only the gamecode, or checks one server with params the game
 * supplies. It parses the answer's "data" string into GDUserServer objects: a list for SERVER_LIST
 * and one object for any other request code.
 */
package com.gd.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's servers. Request 501 answers "data" = List of GDUserServer; request 502 answers
 * "server" = the checked GDUserServer, absent when the platform does not know the code.
 */
public class GDServerAction extends GDAction {

    public static final int SERVER_LIST = 501;
    public static final int SERVER_CHECK = 502;

    public GDServerAction(Context context) {
        super(context);
    }

    public void getServerList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
        jsonRequest(new GDPostBean(GDConfig.GD_SERVER_LIST, SERVER_LIST, params));
    }

    /**
     * Asks for the state of the server named by "serverCode", sending the game's params as given
     * (null values left out).
     */
    public void checkServer(Map<String, String> gameParams) {
        HashMap<String, String> params = new HashMap<>();
        // Null keys and values are dropped; for example, {serverCode=s1, role=null} sends only
        // serverCode plus gamecode.
        for (Map.Entry<String, String> e : gameParams.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                params.put(e.getKey(), e.getValue());
            }
        }
        // Put after the copy, so a gamecode in the game's params is replaced by the installed one.
        params.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
        jsonRequest(new GDPostBean(GDConfig.GD_SERVER_CHECK, SERVER_CHECK, params));
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean gdPostBean) {
        super.jsonRequestHandle(jsonObject, requestCode, code, gdPostBean);
        // The data is taken as a string so that both an array (list) and an object (check) can go
        // to fastjson; a missing key gives null, and nothing is parsed.
        String data = jsonObject.optString("data", null);
        if (code != default_code || data == null) {
            return;
        }
        if (requestCode == SERVER_LIST) {
            map.put("data", JSON.parseArray(data, GDUserServer.class));
        } else {
            map.put("server", JSON.parseObject(data, GDUserServer.class));
        }
    }
}
