/*
 * A single call to the graph helper: the mapping reads "url" from the "data" object of the
 * /me/picture response, and that text is answered under "url".
 */
package com.gd.platform.activity;

import com.gd.platform.view.GDFacebookBaseActivity;
import com.gd.sdk.util.GDController;

/**
 * Reads the signed-in Facebook user's picture address and answers {"success","url"}.
 */
public class GdFacebookGetPicUrlActivity extends GDFacebookBaseActivity {

    @Override
    public void init() {
        graph(GDController.GET_PIC_URL, "url", "/me/picture", json -> json.optJSONObject("data").optString("url"));
    }
}
