/*
 * Holds every platform endpoint as a mutable static string. All of them are null until setDomain
 * runs, and each call rebuilds the whole set from the new domain. Code that copied a URL earlier
 * keeps the old value.
 */
package com.gd.platform.util;

/**
 * Platform endpoints, built from the domain GDDomains reads from the gd_domain resource.
 */
public class GDConfig {

    /** Key the app signs requests with. */
    public static final String LOGIN_KEY = "gd-platform-key";

    /** True while a login screen is showing; the login helpers clear it when a sign-in fails. */
    public static boolean isLoginView;

    /**
     * None of these has a value of its own; each one is the domain plus a fixed path.
     */
    public static String GD_CHECK_VERSION;
    public static String GD_LOG_EVENT;
    public static String GD_SAVE_ROLE;
    public static String GD_SERVER_LIST;
    public static String GD_SERVER_CHECK;
    public static String GD_LOGIN_TRIAL_NEW;
    public static String GD_LOGIN_THIRD_NEW;
    public static String GD_LOGIN_ACCOUNT;
    public static String GD_LOGIN_WEB;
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
    public static String GD_INVITE_REWARDS;
    public static String GD_WEB_PAY;
    public static String GD_BIND_THIRD;
    public static String GD_BIND_ACCOUNT;
    public static String GD_RESET_PASSWORD;
    public static String GD_REGISTER_ACCOUNT;
    public static String GD_GAME_GIFT_LIST;
    public static String GD_GAME_GIFT_CLAIM;
    public static String GD_SYSTEM_MESSAGE;
    public static String GD_EVENT_NOTICE;
    public static String GD_CLOSE_ACCOUNT;
    public static String GD_RELEASE_CLOSE_ACCOUNT;
    public static String GD_ORDER_LIST;
    public static String GD_CS_TYPES;
    public static String GD_CS_LIST;
    public static String GD_CS_ASK;
    public static String GD_CS_DETAIL;
    public static String GD_CS_REPLY;

    /**
     * Example: domain "D" gives GD_PAY "D/api/pay/google". The domain is used as given: a trailing
     * slash leads to a double slash, and a null domain gives strings that start with "null".
     */
    public static void setDomain(String domain) {
        GD_CHECK_VERSION = domain + "/api/app/version";
        GD_LOG_EVENT = domain + "/api/event/log";
        GD_SAVE_ROLE = domain + "/api/role/save";
        GD_SERVER_LIST = domain + "/api/server/list";
        GD_SERVER_CHECK = domain + "/api/server/check";
        GD_LOGIN_TRIAL_NEW = domain + "/api/login/trial";
        GD_LOGIN_THIRD_NEW = domain + "/api/login/third";
        GD_LOGIN_ACCOUNT = domain + "/api/login/account";
        GD_LOGIN_WEB = domain + "/api/login/web";
        GD_GET_LOCAL_INFO = domain + "/api/pay/local";
        GD_GET_ITEM_LIST = domain + "/api/pay/items";
        GD_GET_ORDER = domain + "/api/pay/order";
        GD_PAY = domain + "/api/pay/google";
        GD_PAY_MISS_NEW = domain + "/api/pay/miss";
        GD_SUBSCRIPTION_ORDER = domain + "/api/pay/sub/order";
        GD_SUBSCRIPTION_PAY = domain + "/api/pay/sub/google";
        // GD_REPLENISHMENT_INIT_TEST_URL and GD_REPLENISHMENT_PAY_TEST_URL are set to the refund
        // order and refund pay paths.
        GD_REPLENISHMENT_INIT_TEST_URL = domain + "/api/pay/refund/order";
        GD_REPLENISHMENT_PAY_TEST_URL = domain + "/api/pay/refund/pay";
        GD_PRE_REG_REWARDS_URL = domain + "/api/pay/prereg";
        GD_INVITE_REWARDS = domain + "/api/invite/rewards";
        GD_WEB_PAY = domain + "/api/pay/web";
        GD_BIND_THIRD = domain + "/api/bind/third";
        GD_BIND_ACCOUNT = domain + "/api/bind/account";
        GD_RESET_PASSWORD = domain + "/api/account/password";
        GD_REGISTER_ACCOUNT = domain + "/api/account/register";
        GD_GAME_GIFT_LIST = domain + "/api/gift/list";
        GD_GAME_GIFT_CLAIM = domain + "/api/gift/claim";
        GD_SYSTEM_MESSAGE = domain + "/api/message/list";
        GD_EVENT_NOTICE = domain + "/api/notice/event";
        GD_CLOSE_ACCOUNT = domain + "/api/account/close";
        GD_RELEASE_CLOSE_ACCOUNT = domain + "/api/account/release";
        GD_ORDER_LIST = domain + "/api/pay/orders";
        GD_CS_TYPES = domain + "/api/cs/types";
        GD_CS_LIST = domain + "/api/cs/list";
        GD_CS_ASK = domain + "/api/cs/ask";
        GD_CS_DETAIL = domain + "/api/cs/detail";
        GD_CS_REPLY = domain + "/api/cs/reply";
    }
}
