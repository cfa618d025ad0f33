/*
 * Maps Play Billing response codes to their names for toasts and debug text.
 */
package com.gd.platform.util;

public class GDBillingUtil {

    /**
     * Play Billing response code as text, e.g. "USER_CANCELED(1)".
     */
    public static String getBillingResponseMessageWithCode(int code) {
        String name;
        switch (code) {
            case -3: name = "SERVICE_TIMEOUT"; break;
            case -2: name = "FEATURE_NOT_SUPPORTED"; break;
            case -1: name = "SERVICE_DISCONNECTED"; break;
            case 0: name = "OK"; break;
            case 1: name = "USER_CANCELED"; break;
            case 2: name = "SERVICE_UNAVAILABLE"; break;
            case 3: name = "BILLING_UNAVAILABLE"; break;
            case 4: name = "ITEM_UNAVAILABLE"; break;
            case 5: name = "DEVELOPER_ERROR"; break;
            case 6: name = "ERROR"; break;
            case 7: name = "ITEM_ALREADY_OWNED"; break;
            case 8: name = "ITEM_NOT_OWNED"; break;
            case 12: name = "NETWORK_ERROR"; break;
            // Codes not in the list fall through here. For example, 9 gives "UNKNOWN(9)", so the
            // raw number always stays visible.
            default: name = "UNKNOWN"; break;
        }
        return name + "(" + code + ")";
    }
}
