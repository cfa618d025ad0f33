/*
 * checkVersion posts the app parameters to the version endpoint. The overridden handler lets the
 * base GDAction handle the answer first, then adds the settings fields to its result map on
 * success.
 */
package com.gd.sdk.util;

import android.content.Context;

import com.gd.gdcore.core.GDPostBean;
import com.gd.platform.action.GDAction;
import com.gd.platform.util.GDConfig;

import org.json.JSONObject;

/**
 * Asks the platform whether this app version may start, and for its settings. On code 1000 the
 * result map also holds "loginTypes" (String), "childRegOn" (Integer) and "commentOn" (Boolean),
 * and "adsTipOn" (Boolean) when the answer has it.
 */
public class GDCheckVersionAction extends GDAction {
    public static final int REQUEST_CHECK_VERSION = 100;

    public GDCheckVersionAction(Context context) {
        super(context);
    }

    public void checkVersion() {
        GDPostBean bean = new GDPostBean(GDConfig.GD_CHECK_VERSION, REQUEST_CHECK_VERSION, appParams());
        bean.setHandlerError(false);
        jsonRequest(bean);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean gdPostBean) {
        // Runs first so the base map is filled; keys put after it replace any base entry with the
        // same name.
        super.jsonRequestHandle(jsonObject, requestCode, code, gdPostBean);
        if (code != default_code) {
            return;
        }
        map.put("loginTypes", jsonObject.optString("loginTypes"));
        // optInt gives 0 and optBoolean gives false for a missing field, so these keys are always
        // present on success.
        map.put("childRegOn", jsonObject.optInt("childRegOn"));
        map.put("commentOn", jsonObject.optBoolean("commentOn"));
        // has() keeps a missing adsTipOn absent instead of false, so readers can tell the two
        // cases apart.
        if (jsonObject.has("adsTipOn")) {
            map.put("adsTipOn", jsonObject.optBoolean("adsTipOn"));
        }
    }
}
