/*
 * Wraps a private preferences file for platform settings. Each setter writes at once with apply,
 * and each getter gives a fixed default when the key is absent: "" for the login type, 0 for child
 * registration and false for the trial flag.
 */
package com.gd.gdlib.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Platform settings fetched from the API, plus the one-time trial warning flag.
 */
public class GDConfigSharedPreferences {
    /**
     * A different file from GDLib's user store, so clearing the user leaves these settings in
     * place.
     */
    private static final String PREFS = "gd_lib_config";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_CHILD_REG_ON = "child_reg_on";
    private static final String KEY_TRIAL_WARNING = "show_trial_warning";
    private final SharedPreferences sp;

    public GDConfigSharedPreferences(Context context) {
        sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Comma-separated login methods, e.g. "fb,account"; "" when none is stored.
     */
    public String getLoginType() {
        return sp.getString(KEY_LOGIN_TYPE, "");
    }

    public void setLoginType(String loginType) {
        // Null is stored as "", so getLoginType never returns null.
        sp.edit().putString(KEY_LOGIN_TYPE, loginType == null ? "" : loginType).apply();
    }

    /**
     * 1 when child registration is on.
     */
    public int getChildRegOn() {
        // 0 when nothing has been stored.
        return sp.getInt(KEY_CHILD_REG_ON, 0);
    }

    public void setChildRegOn(int childRegOn) {
        sp.edit().putInt(KEY_CHILD_REG_ON, childRegOn).apply();
    }

    /**
     * True once the trial-account warning has been shown.
     */
    public boolean getIsShowTrialWarnning() {
        // False until setIsShowTrialWarnning(true) has been called.
        return sp.getBoolean(KEY_TRIAL_WARNING, false);
    }

    public void setIsShowTrialWarnning(boolean shown) {
        sp.edit().putBoolean(KEY_TRIAL_WARNING, shown).apply();
    }
}
