package com.gd.platform.util;

import android.content.Context;

import com.gd.gdcore.utils.ResLoader;

/**
 * Points GDConfig's endpoints at the platform named by the gd_domain string resource.
 */
public class GDDomains {

    public static void initUrl(Context context) {
        String domain = ResLoader.getString(context, "gd_domain").trim();
        while (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        GDConfig.setDomain(domain);
    }

    public static void setUrl(Context context) {
        initUrl(context);
    }
}
