/*
 * Static helpers for the login and account screens. They map between third-party type numbers and
 * site codes, pick the login-type icon, collect device fields with an emulator guess, and convert
 * to JSON or from Base64.
 */
package com.gd.platform.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.gd.gdcore.utils.ResLoader;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Platform helpers. Third-party types: 0 fb, 1 line, 2 google, 3 twitter, 4 apple, 5 whatsapp.
 */
public class GDUtil {

    private static final String[] SITE_CODES = {"fb", "line", "google", "twitter", "apple", "whatsapp"};
    /**
     * Must stay parallel to SITE_CODES: THIRD_ICONS[i] is the icon for third-party type i.
     */
    private static final String[] THIRD_ICONS = {"gd_fb_icon", "gd_line_icon", "gd_google_icon",
            "gd_twitter_icon", "gd_apple_icon", "gd_whatsapp_icon"};

    /**
     * Device fields sent with the guest login so the platform can tell emulators apart.
     */
    public static Map<String, String> getAndroidEmulatorData(Context context) {
        // String.valueOf turns a null Build field into "null", so the checks below never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        // Any single match marks an emulator. For example, hardware ranchu or a fingerprint
        // starting with generic gives isEmulator "1".
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
        Map<String, String> data = new HashMap<>();
        data.put("isEmulator", emulator ? "1" : "0");
        data.put("model", model);
        data.put("brand", String.valueOf(Build.BRAND));
        data.put("manufacturer", String.valueOf(Build.MANUFACTURER));
        data.put("hardware", hardware);
        return data;
    }

    /**
     * Returns -1 for an unknown site code.
     */
    public static int getThirdType(String siteCode) {
        // Case-insensitive, so "Google" gives 2; null gives -1 because equalsIgnoreCase(null) is
        // false.
        for (int i = 0; i < SITE_CODES.length; i++) {
            if (SITE_CODES[i].equalsIgnoreCase(siteCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns "" for an unknown third-party type.
     */
    public static String getSiteCode(int thirdType) {
        return thirdType >= 0 && thirdType < SITE_CODES.length ? SITE_CODES[thirdType] : "";
    }

    public static String getSiteName(String siteCode) {
        // Only fb, in any case, is renamed; every other value, null included, comes back
        // unchanged.
        return "fb".equalsIgnoreCase(siteCode) ? "facebook" : siteCode;
    }

    /**
     * Login types: 1 third party (icon by thirdType), 3 email, 4 phone. Others show no icon.
     */
    public static void setLoginTypeIcon(int loginType, ImageView imageView, int thirdType) {
        String name = null;
        if (loginType == 3) {
            name = "gd_email_icon";
        } else if (loginType == 4) {
            name = "gd_phone_icon";
        } else if (loginType == 1 && thirdType >= 0 && thirdType < THIRD_ICONS.length) {
            name = THIRD_ICONS[thirdType];
        }
        // A drawable id of 0 is treated like having no name, and either way the view is hidden.
        // For example, loginType 1 with thirdType 6 is out of range and hides it.
        int id = name == null ? 0 : ResLoader.getDrawableId(imageView.getContext(), name);
        if (id == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(id);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public static String toExtraJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Wraps one pair, so ("uid", 5) gives {"uid":5}.
     */
    public static String toExtraJson(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return JSON.toJSONString(map);
    }

    public static String base64Decode(String text) {
        // Base64.DEFAULT tolerates line breaks; bad padding makes Base64.decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
