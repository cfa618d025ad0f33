/*
 * Supplies the shared handling for the platform's JSON posts: every answer first clears the
 * inherited result map and records the answer's code and message, which subclasses extend after
 * calling super. A network failure clears the map and sets a localized failure message, and
 * handlerVolleyError decides whether to resend the same bean. appParams and userParams build the
 * two standard param sets from GDAppInfo, and handlerLogEvent fires an event post through a
 * separate GDAction instance.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gd.gdcore.core.GDBaseActionV2;
import com.gd.gdcore.core.GDPostBean;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDRetryDialog;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the platform request actions. The result map always carries the answer's "code" and
 * "message". A bean with handlerError set is sent a second time after its first network failure,
 * and after the second one a GDRetryDialog offers to send it again.
 */
public class GDAction extends GDBaseActionV2 {

    /**
     * Request code tagging the event-log posts made by handlerLogEvent.
     */
    private static final int REQUEST_LOG_EVENT = 901;

    /**
     * The answer code most subclasses treat as success; their handlers add parsed data only when
     * the answer's code equals it.
     */
    protected int default_code = 1000;

    public GDAction(Context context) {
        super(context);
        setContext(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean gdPostBean) {
        // Cleared first so keys from an earlier answer on this same action never linger into this
        // one.
        map.clear();
        map.put("code", code);
        map.put("message", jsonObject.optString("message"));
    }

    @Override
    public void requestFailed(VolleyError error, int requestCode, GDPostBean gdPostBean) {
        map.clear();
        // Only the message is set here; the map is left empty, with no "code" key.
        data.setMessage(ResLoader.getString(context, "gd_network_fail"));
    }

    @Override
    public void handlerVolleyError(VolleyError volleyError, int requestCode, final GDPostBean bean) {
        // Beans with handlerError off, such as the gift, message and event-log posts, are never
        // resent.
        if (!bean.isHandlerError()) {
            return;
        }
        // With showRetry off the same bean is posted again at once; with it on, the retry is left
        // to the user, and only when the context is an Activity that is not finishing, since a
        // dialog needs a live window. Otherwise nothing is resent.
        if (!bean.isShowRetry()) {
            jsonRequest(bean);
        } else if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new GDRetryDialog(context, ResLoader.getString(context, "gd_network_fail"))
                    .setOnRetryClick(() -> jsonRequest(bean))
                    .show();
        }
    }

    /**
     * The install's request params: gamecode, machineid, platform, version, language.
     */
    protected HashMap<String, String> appParams() {
        GDAppInfo info = GDAppInfo.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("gamecode", info.getGameCode(context));
        params.put("machineid", info.getMachineID(context));
        params.put("platform", info.getPlatform(context));
        params.put("version", info.getVersionCode(context));
        params.put("language", info.getLanguage(context));
        return params;
    }

    /**
     * The stored user's request params: userid, sessionid, gamecode, language, and servercode
     * when a server is stored.
     */
    protected HashMap<String, String> userParams() {
        GDAppInfo info = GDAppInfo.getInstance();
        HashMap<String, String> params = new HashMap<>();
        GDInfoUser user = info.getUserInfo(context);
        // A missing user leaves out userid and sessionid rather than sending empty values, while
        // gamecode and language are always sent.
        if (user != null) {
            params.put("userid", String.valueOf(user.getUserid()));
            params.put("sessionid", String.valueOf(user.getSessionid()));
        }
        params.put("gamecode", info.getGameCode(context));
        params.put("language", info.getLanguage(context));
        GDUserServer server = info.getServer(context);
        if (server != null && server.getServercode() != null) {
            params.put("servercode", server.getServercode());
        }
        return params;
    }

    /**
     * Posts an event to the platform's event log. The user and server are sent when stored, so
     * this also works after logout. The answer reaches no observer of this action.
     */
    public void handlerLogEvent(int eventType, HashMap<String, Object> params) {
        GDAppInfo info = GDAppInfo.getInstance();
        HashMap<String, String> body = appParams();
        body.put("eventType", String.valueOf(eventType));
        body.put("timestamp", GDTimeUtil.getTimestamp());
        GDInfoUser user = info.getUserInfo(context);
        // Unlike userParams, a user without a userid is skipped here and sessionid is never sent.
        if (user != null && user.getUserid() != null) {
            body.put("userid", user.getUserid());
        }
        GDUserServer server = info.getServer(context);
        if (server != null && server.getServercode() != null) {
            body.put("servercode", server.getServercode());
        }
        if (params != null) {
            // The event's own params travel as one fastjson string under "data"; null params send
            // no data key.
            body.put("data", JSON.toJSONString(params));
        }
        GDPostBean bean = new GDPostBean(GDConfig.GD_LOG_EVENT, REQUEST_LOG_EVENT, body);
        // No loading indicator, and handlerVolleyError returns at once for this bean, so a failed
        // log post is dropped.
        bean.setShowLoading(false);
        bean.setHandlerError(false);
        // Sent through a fresh GDAction rather than this one, so the log answer is handled by that
        // instance.
        new GDAction(context).jsonRequest(bean);
    }
}
