/*
 * Builds the role parameters and hands them to the inherited jsonRequest as a post with no loading
 * indicator and no error handling. Each call stands alone, and nothing is kept between calls.
 */
package com.gd.sdk.util;

import android.content.Context;

import com.gd.gdcore.core.GDPostBean;
import com.gd.platform.action.GDAction;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.GDSDK;

import java.util.HashMap;

/**
 * Posts a user's role to the platform; nobody waits for the answer.
 */
public class GDRoleAction extends GDAction {
    public static final int REQUEST_SAVE_ROLE = 700;

    public GDRoleAction(Context context) {
        super(context);
    }

    /**
     * type is 7 for a new role, 8 for a saved one. The server code is sent once one is chosen.
     */
    public void saveRole(String userId, String roleId, String roleName, String level, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId);
        // A null role field is sent as an empty string, so the roleid, rolename and level keys are
        // always present. The userid is put exactly as given.
        params.put("roleid", roleId == null ? "" : roleId);
        params.put("rolename", roleName == null ? "" : roleName);
        params.put("level", level == null ? "" : level);
        if (GDSDK.sServerCode != null) {
            params.put("servercode", GDSDK.sServerCode);
        }
        params.put("type", String.valueOf(type));
        // The request code is the class constant, so observers of this action can tell its answers
        // apart.
        GDPostBean bean = new GDPostBean(GDConfig.GD_SAVE_ROLE, REQUEST_SAVE_ROLE, params);
        bean.setShowLoading(false);
        bean.setHandlerError(false);
        jsonRequest(bean);
    }
}
