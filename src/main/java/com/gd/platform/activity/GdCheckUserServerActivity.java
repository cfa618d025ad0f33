/*
 * init reads the parameters, keeps the game-control flag and the server code, and asks
 * GDServerAction for the check. Both requestSuccess and onBackPressed lead into answer. answer
 * saves the server when allowed, builds the JSON reply for one of the two callback codes, and
 * finishes. requestFail does nothing, so the screen stays open until a later success or a back
 * press.
 */
package com.gd.platform.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.action.GDServerAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.GDSDK;
import com.gd.sdk.util.GDController;

import java.util.HashMap;

/**
 * Checks the game server passed in PROXY_INTENT_DATA. An open server becomes the current server
 * and the check succeeds; a server under maintenance shows its notice and fails with it; an
 * unknown one fails. With "isControlByGame" = "true" the game gets the state and notice (state 0
 * for an unknown server) and decides itself, so any known server becomes the current one.
 */
public class GdCheckUserServerActivity extends GDBaseActivity {

    private GDServerAction mServerAction;
    private boolean mControlByGame;
    private String mServerCode;

    @Override
    public void requestSuccess(GData data) {
        // The reply carries the server under "server"; a null server is treated as an unknown
        // code.
        answer((GDUserServer) data.getData().get("server"), data.getMessage());
    }

    /**
     * GDAction shows its retry dialog, which sends the request again.
     */
    @Override
    public void requestFail(GData data) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init() {
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("PROXY_INTENT_DATA");
        // Only the exact string "true" turns game control on; a missing entry or "TRUE" leaves it
        // off.
        mControlByGame = "true".equals(params.get("isControlByGame"));
        mServerCode = params.get("serverCode");
        mServerAction.checkServer(params);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // Back answers as if the server were unknown, with the network-failure text, so the game
        // always gets a reply before the screen closes.
        answer(null, ResLoader.getString(this, "gd_network_fail"));
    }

    private void answer(GDUserServer server, String message) {
        boolean open = server != null && server.getStatus() == GDUserServer.STATUS_OPEN;
        // && binds tighter than ||, so the server is saved when it is open, or when the game
        // controls and the server is known, even under maintenance.
        if (open || mControlByGame && server != null) {
            GDAppInfo.getInstance().saveServer(this, server);
            GDSDK.sServerName = server.getServerName();
        }
        // For an unknown server the notice is the message passed in; for a known one it is the
        // repair notice, even when the server is open.
        String notice = server == null ? message : server.getRepairNoticeContext();
        JSONObject json = new JSONObject();
        if (mControlByGame) {
            json.put("serverCode", mServerCode);
            // An unknown server reports state 0, a known one its own status code.
            json.put("state", server == null ? 0 : server.getStatus());
            json.put("notice", notice);
            handlerCallback(GDController.CHECK_SERVER_CONTROL, json.toJSONString());
        } else {
            // Only a known server that is not open shows a toast; an unknown one fails with just
            // the message in the reply.
            if (server != null && !open) {
                GDToast.showToast(this, notice);
            }
            json.put("success", open);
            // An open server passes the platform's message; otherwise the notice is the failure
            // text.
            json.put("message", open ? message : notice);
            handlerCallback(GDController.CHECK_SERVER, json.toJSONString());
        }
        finish();
    }
}
