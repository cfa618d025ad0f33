/*
 * Opens the customer-service screen through the plugin activity helper, passing the stored server
 * code when one exists.
 */
package com.gd.sdk.util;

import android.content.Context;
import android.content.Intent;

import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.plugin.GDPluginActivityHelper;

import java.util.HashMap;

/**
 * Customer-service entry handed to the game by GDSDK.gamedreamerCs.
 */
public class GDCSUtil {
    /**
     * Used both to build the intent and to read the stored server.
     */
    private final Context context;

    public GDCSUtil(Context context) {
        this.context = context;
    }

    /** Opens the customer-service center for the stored user and server. */
    public void openCsCenter() {
        Intent intent = new Intent(context, GdCsCenterActivity.class);
        GDUserServer server = GDAppInfo.getInstance().getServer(context);
        // With no stored server or server code, the screen still opens, just without the extra.
        if (server != null && server.getServercode() != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("serverCode", server.getServercode());
            // The HashMap travels as a Serializable extra under PROXY_INTENT_DATA, keyed
            // serverCode.
            intent.putExtra("PROXY_INTENT_DATA", data);
        }
        GDPluginActivityHelper.startActivity(context, intent);
    }
}
