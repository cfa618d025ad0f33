/*
 * Both entry points read the gd_domain resource on every call and pass it on; setUrl only
 * delegates to initUrl.
 */
package com.gd.platform.util;

import android.content.Context;

import com.gd.gdcore.utils.ResLoader;

/**
 * Points GDConfig's endpoints at the platform named by the gd_domain string resource.
 */
public class GDDomains {

    public static void initUrl(Context context) {
        GDConfig.setDomain(ResLoader.getString(context, "gd_domain"));
    }

    /**
     * Same as initUrl, so a changed resource takes effect on the next call.
     */
    public static void setUrl(Context context) {
        initUrl(context);
    }
}
