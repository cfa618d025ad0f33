// Stand-in for the AppsFlyer SDK invite links (com.appsflyer.share): builds the invite link locally
// as "mubao://invite?af_channel=<channel>&af_referrer_customer_id=<referrer>&<k>=<v>..." (values
// are written as given; callers escape them). Fails when AppsFlyerLib.init was not called. The
// answer is posted to the main looper.
package com.appsflyer.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String channel;
    private String referrerCustomerId;

    LinkGenerator() {
    }

    public LinkGenerator setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkGenerator setReferrerCustomerId(String referrerCustomerId) {
        this.referrerCustomerId = referrerCustomerId;
        return this;
    }

    public LinkGenerator addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    /**
     * The context argument is not read here, and nothing is sent over the network, whereas the SDK
     * asks AppsFlyer's servers to generate the link.
     */
    public void generateLink(Context context, ResponseListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!AppsFlyerLib.getInstance().isInitialised()) {
            main.post(() -> listener.onResponseError("AppsFlyer is not initialised"));
            return;
        }
        StringBuilder link = new StringBuilder("mubao://invite?");
        Map<String, String> all = new LinkedHashMap<>();
        if (channel != null) {
            all.put("af_channel", channel);
        }
        if (referrerCustomerId != null) {
            all.put("af_referrer_customer_id", referrerCustomerId);
        }
        all.putAll(parameters);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            link.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        link.setLength(link.length() - 1);
        main.post(() -> listener.onResponse(link.toString()));
    }

    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }
}
