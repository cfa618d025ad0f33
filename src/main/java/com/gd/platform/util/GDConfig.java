package com.gd.platform.util;

/**
 * Platform endpoints, built from the domain GDDomains reads from the gd_domain resource.
 */
public class GDConfig {

    /** Key the app signs requests with. */
    public static final String LOGIN_KEY = "gd-platform-key";

    /** True while a login screen is showing; the login helpers clear it when a sign-in fails. */
    public static boolean isLoginView;

    public static String GD_CHECK_VERSION;
    public static String GD_LOG_EVENT;
    public static String GD_SAVE_ROLE;
    public static String GD_LOGIN_TRIAL_NEW;
    public static String GD_LOGIN_THIRD_NEW;
    public static String GD_GET_LOCAL_INFO;
    public static String GD_GET_ITEM_LIST;
    public static String GD_GET_ORDER;
    public static String GD_PAY;
    public static String GD_PAY_MISS_NEW;
    public static String GD_SUBSCRIPTION_ORDER;
    public static String GD_SUBSCRIPTION_PAY;
    public static String GD_REPLENISHMENT_INIT_TEST_URL;
    public static String GD_REPLENISHMENT_PAY_TEST_URL;
    public static String GD_PRE_REG_REWARDS_URL;
    public static String GD_WEB_PAY;

    public static void setDomain(String domain) {
        GD_CHECK_VERSION = domain + "/api/app/version";
        GD_LOG_EVENT = domain + "/api/event/log";
        GD_SAVE_ROLE = domain + "/api/role/save";
        GD_LOGIN_TRIAL_NEW = domain + "/api/login/trial";
        GD_LOGIN_THIRD_NEW = domain + "/api/login/third";
        GD_GET_LOCAL_INFO = domain + "/api/pay/local";
        GD_GET_ITEM_LIST = domain + "/api/pay/items";
        GD_GET_ORDER = domain + "/api/pay/order";
        GD_PAY = domain + "/api/pay/google";
        GD_PAY_MISS_NEW = domain + "/api/pay/miss";
        GD_SUBSCRIPTION_ORDER = domain + "/api/pay/sub/order";
        GD_SUBSCRIPTION_PAY = domain + "/api/pay/sub/google";
        GD_REPLENISHMENT_INIT_TEST_URL = domain + "/api/pay/refund/order";
        GD_REPLENISHMENT_PAY_TEST_URL = domain + "/api/pay/refund/pay";
        GD_PRE_REG_REWARDS_URL = domain + "/api/pay/prereg";
        GD_WEB_PAY = domain + "/api/pay/web";
    }
}
