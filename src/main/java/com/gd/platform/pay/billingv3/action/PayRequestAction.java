/*
 * Builds the billing requests, sends them, and turns their replies into result entries. Each
 * request method reads the user, server, role, game and device details from GDAppInfo. It signs
 * them with an MD5 digest or a Base64 authorization string, wraps the parameters in a GDPostBean
 * under a request code and passes it to jsonRequest. A separate data map of listeners and context
 * goes with the bean but is never posted. Replies arrive through jsonRequestHandle and failures
 * through requestFailed. Both put that data map back onto the inherited data object, and
 * jsonRequestHandle writes parsed values into the inherited map, keyed per request code.
 */
package com.gd.platform.pay.billingv3.action;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gd.gdcore.core.GDPostBean;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDGpPayItem;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.platform.action.GDAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDPayLocalInfo;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.PlatformItemListener;
import com.gd.platform.pay.billingv3.listener.PlatformOrderListener;
import com.gd.platform.pay.billingv3.listener.PlatformPayListener;
import com.gd.platform.pay.billingv3.listener.PlatformPreRegistrationRewardsListener;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This class builds the signed requests for the billing endpoints. Each request is tagged with a
 * request code (666, 405, 703, 709, 704, 710, 608, 609, 711, 712), and jsonRequestHandle switches
 * on that code. A request code changed here must be changed there too.
 */
public class PayRequestAction extends GDAction {
    public PayRequestAction(Context context) {
        super(context);
    }

    /**
     * Handles a finished request that has a JSON reply. After the superclass handler runs, the
     * bean's data map is restored as trans data, so the listeners stored by the request method
     * travel with the result. Lists and order ids are stored only when code equals default_code.
     * Codes 704 and 710 also accept 2503 and 2505, and store the error text for any other code.
     */
    @Override
    public void jsonRequestHandle(JSONObject response, int requestCode, int code, GDPostBean gdPostBean) {
        super.jsonRequestHandle(response, requestCode, code, gdPostBean);

        data.setTransData(gdPostBean.getData());
        GDLog.log(requestCode);

        // The code is stored for every request code, including 609, 711 and 712, which have no case
        // below and so carry only this code.
        map.put("code", code);

        switch (requestCode) {
            case 666: {
                if (code == default_code) {
                    // The reply's "data" field holds a JSON array that fastjson maps onto
                    // GDPayLocalInfo objects.
                    List<GDPayLocalInfo> list = JSON.parseArray(response.optString("data"), GDPayLocalInfo.class);
                    map.put("payLocalInfo", list);
                }
                break;
            }
            case 405: {
                if (code == default_code) {
                    // The item list arrives the same way as an array in "data" and is mapped onto
                    // GDGpPayItem objects.
                    List<GDGpPayItem> list = JSON.parseArray(response.optString("data"), GDGpPayItem.class);
                    map.put("gditems", list);
                }
                break;
            }
            // 获取GDOrder
            case 608:
            case 703:
            case 709: {
                if (code == default_code) {
                    // Order creation (703), subscription order creation (709) and the refund-order
                    // request (608) all return the new order id in gdOrderid, which is stored
                    // under orderId.
                    String gdOrder = response.optString("gdOrderid");
                    map.put("orderId", gdOrder);
                }
                break;
            }
            case 704:
            case 710: {
                // Codes 2503 and 2505 are treated like success here, so their replies still yield
                // point, currency and amount. For example, epoint 100, currency "USD" and amount
                // "0.99" store point 100, ad_currency "USD" and ad_amount "0.99".
                if (code == default_code || code == 2503 || code == 2505) {
                    // optInt gives 0 when epoint is absent, so point is stored on every accepted
                    // code, possibly as 0.
                    int epoint = response.optInt("epoint");
                    String currencyCode = response.optString("currency");
                    String amount = response.optString("amount");

                    map.put("point", epoint);
                    // optString yields an empty string for a missing key, so these checks leave
                    // ad_currency and ad_amount out when the reply lacks them.
                    if (!currencyCode.isEmpty())
                        map.put("ad_currency", currencyCode);

                    if (!amount.isEmpty())
                        map.put("ad_amount", amount);
                } else {
                    // Any other code stores the errorMsg text, which is empty when the reply has
                    // none.
                    String errorMessage = response.optString("errorMsg");
                    map.put("errorMessage", errorMessage);
                }
                break;
            }

        }
    }

    /**
     * Handles a request that failed without a usable reply. As on the success path, the bean's
     * data map is restored first so the stored listeners stay reachable, then a message with the
     * request code and HTTP status is set.
     */
    @Override
    public void requestFailed(VolleyError volleyError, int requestCode, GDPostBean gdPostBean) {
        super.requestFailed(volleyError, requestCode, gdPostBean);
        data.setTransData(gdPostBean.getData());
        // For example, request code 704 with HTTP 500 gives "Code={704 500}" followed by the
        // localized text. With no network response it gives "Code={704 }".
        String message = String.format(
                "Code={%s %s}\n%s",
                requestCode,
                volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "",
                ResLoader.getString(context, "gd_network_fail")
        );
        data.setMessage(message);
    }

    // 获取本地充值信息
    public void getLocalInfo() {
        // Fetches the local top-up info under code 666 without any user session. The signature is
        // the MD5 of gamecode, "android", timestamp and the login key, joined in that order.
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timeStamp = GDTimeUtil.getTimestamp();
        String signature = MD5.getMD5(gamecode + "android" + timeStamp + GDConfig.LOGIN_KEY);

        HashMap<String, String> map = new HashMap<>();
        map.put("gamecode", gamecode);
        map.put("channel", "android");
        map.put("timestamp", timeStamp);
        map.put("signature", signature);

        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_GET_LOCAL_INFO, 666, map);
        gdPostBean.setShowLoading(false);
        jsonRequest(gdPostBean);
    }

    // 获取充值列表
    // call when user been login
    public void getItemInfo(String query, String extendData, PlatformItemListener platformItemListener) {
        // Requests the item list (code 405) for the logged-in user. If the user, server or role is
        // missing it only logs and returns, so the listener is never called in that case.
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            GDLog.log("user null");
            return;
        }

        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GDLog.log("serverInfo null");
            return;
        }

        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, user.getUserid());
        if (roleIdInfo == null) {
            GDLog.log("roleIdInfo null");
            return;
        }

        String servername, rolename, roleLevel;
        String servercode = serverInfo.getServercode();
        String roleid = roleIdInfo.getRoleId();
        String timeStamp = GDTimeUtil.getTimestamp();
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String language = GDAppInfo.getInstance().getLanguage(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        String version = GDAppInfo.getInstance().getVersionCode(context);
        // comefrom + channel
        String signature = MD5.getMD5(sessionid + token + gamecode + servercode + version + language + platform + "androidandroid" + timeStamp + GDConfig.LOGIN_KEY);

        servername = serverInfo.getServerName();
        rolename = roleIdInfo.getRoleName();
        roleLevel = roleIdInfo.getLevel();


        HashMap<String, String> map = new HashMap<>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("language", language);
        map.put("version", version);
        map.put("servercode", servercode);
        map.put("roleid", roleid);
        map.put("platform", platform);
        map.put("comefrom", "android");
        map.put("channel", "android");
        map.put("timestamp", timeStamp);
        map.put("signature", signature);
        // proItemid, roleLevel and extendData are optional and left out of the request when null.
        if (query != null)
            map.put("proItemid", query);
        map.put("servername", servername);
        map.put("rolename", rolename);
        if (roleLevel != null)
            map.put("roleLevel", roleLevel);
        if (extendData != null)
            map.put("extendData", extendData);

        String scheme = String.format("%s://", gamecode.toLowerCase());
        map.put("scheme", scheme);

        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_GET_ITEM_LIST, 405, map);
        gdPostBean.setShowLoading(false);

        // This map is not posted; it holds the listener for the reply handler, plus proItemid when
        // a query was given.
        HashMap<String, Object> data = new HashMap<>();
        data.put("platformItemListener", platformItemListener);
        if (query != null)
            data.put("proItemid", query);

        gdPostBean.setData(data);

        jsonRequest(gdPostBean);
    }

    // 获取OrderId
    public void getOrderId(GDItem item, PlatformOrderListener platformOrderListener) {
        // Creates a one-time purchase order (code 703) for the item. Like getItemInfo, it returns
        // silently when the user, server or role is missing. The reply's gdOrderid becomes orderId
        // in jsonRequestHandle.
        String token;
        String machineid;
        String signature;
        String timeStamp;
        String itemId;
        String gameCode = "";
        String channel = "android";
        String comefrom = "android";
        String language;
        String serverCode;
        String roleid;
        String version;
        String payType;
        String cdata = "";
        String extendData;

        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            GDLog.log("user null");
            return;
        }

        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GDLog.log("serverinfo null");
            return;
        }

        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, user.getUserid());
        if (roleIdInfo == null) {
            GDLog.log("roleIdInfo null");
            return;
        }

        serverCode = serverInfo.getServercode();
        roleid = roleIdInfo.getRoleId();
        machineid = GDAppInfo.getInstance().getMachineID(context);
        token = user.getToken();
        gameCode = GDAppInfo.getInstance().getGameCode(context);
        // A null game item id becomes an empty string, and an empty payType is left out of the
        // request below.
        payType = item.getGameItemId() == null ? "" : item.getGameItemId();

        itemId = item.getId();
        timeStamp = GDTimeUtil.getTimestamp();

        version = GDAppInfo.getInstance().getVersionCode(context);

        String currencyCode = item.priceCurrencyCode;
        String priceAmountMicros = item.priceAmountMicros;
        extendData = item.getExtendData();
        // The price is signed only when both currency and micros are present. In that case the
        // Base64 of the currency code and the micros string are placed in front of the usual
        // fields. If either is null, the shorter digest without them is used.
        if (priceAmountMicros != null && currencyCode != null) {
            cdata = Base64.encodeToString(currencyCode.getBytes(), Base64.NO_WRAP);

            signature = MD5.getMD5(cdata + priceAmountMicros + machineid + user.getSessionid() +
                    token + itemId + gameCode + serverCode + channel + timeStamp + GDConfig.LOGIN_KEY);
        } else {
            signature = MD5.getMD5(machineid + user.getSessionid() +
                    token + itemId + gameCode + serverCode + channel + timeStamp + GDConfig.LOGIN_KEY);
        }

        language = GDAppInfo.getInstance().getLanguage(context);

        HashMap<String, String> map = new HashMap<>();
        map.put("machineid", machineid);
        map.put("sessionid", user.getSessionid());
        map.put("token", token);
        map.put("gamecode", gameCode);
        map.put("itemid", itemId);
        map.put("comefrom", comefrom);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", timeStamp);
        map.put("signature", signature);
        map.put("servercode", serverCode);
        map.put("roleid", roleid);
        map.put("version", version);
        map.put("language", language);
        if (!payType.isEmpty()) {
            map.put("payType", payType);
        }
        // cdata and amount are added independently of each other, so a currency with no micros
        // still posts cdata even though the digest did not cover it.
        if (currencyCode != null)
            map.put("cdata", Base64.encodeToString(currencyCode.getBytes(), Base64.NO_WRAP));
        if (priceAmountMicros != null)
            map.put("amount", priceAmountMicros);
        if (extendData != null)
            map.put("extendData", extendData);
        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_GET_ORDER, 703, map);

        // The item and listener travel only in this local map and come back as trans data when the
        // reply arrives.
        HashMap<String, Object> data = new HashMap<>();
        data.put("item", item);
        data.put("platformOrderListener", platformOrderListener);
        gdPostBean.setData(data);

        gdPostBean.setShowLoading(false);
        jsonRequest(gdPostBean);
    }

    // 支付
    public void pay(String purchaseJson, String googleOrderId, String gdOrderId, PlatformPayListener platformPayListener) {

        // Reports a completed one-time purchase (code 704) using the purchase JSON. No session or
        // MD5 signature is sent. Instead, game code, server code, version, "android" and platform
        // are joined with colons and Base64-encoded as the authorization.
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);

        // For game code "abc", server "s1", version "10" and platform "p", the joined text is
        // "abc:s1:10:android:p", which is then Base64-encoded without line breaks.
        String authorization = Base64.encodeToString(
                (GDAppInfo.getInstance().getGameCode(context)
                        + ":" + serverInfo.getServercode()
                        + ":" + GDAppInfo.getInstance().getVersionCode(context)
                        + ":" + "android"
                        + ":" + GDAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.NO_WRAP);
        // The purchase JSON is posted Base64-encoded as sdkOriginal, and sdkStatus is always "1".
        String sdkOriginal = Base64.encodeToString(purchaseJson.getBytes(), Base64.NO_WRAP);

        HashMap<String, String> map = new HashMap<>();
        map.put("authorization", authorization);
        map.put("sdkOriginal", sdkOriginal);
        map.put("sdkStatus", "1");
        map.put("gdOrderid", gdOrderId);
        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_PAY, 704, map);
        gdPostBean.setShowLoading(false);

        // 不要添加其他错误处理
        gdPostBean.setHandlerError(false);
        gdPostBean.setHandlerService(false);
        gdPostBean.setShowRetry(false);
        // This report gets a time value of 20000, which the order and list requests leave at the
        // bean default.
        gdPostBean.setTime(20000);

        HashMap<String, Object> data = new HashMap<>();
        // googleOrderId is not posted; it only goes with the listener in the data map to the reply
        // handler.
        data.put("googleOrderId", googleOrderId);
        data.put("platformPayListener", platformPayListener);

        gdPostBean.setData(data);
        jsonRequest(gdPostBean);
    }

    // 补发购买
    public void reSendCoinRequest(String orginal, String productId, String googleOrderId, String gdOrderId) {
        // Posts a purchase again under code 711 to the pay-miss endpoint. Unlike pay, it sends
        // session, token, machine id, role and product, and uses "NONE" for a missing server or
        // role instead of giving up. Any exception while building or sending is printed and
        // swallowed, so the caller sees no error.
        try {
            GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
            if (userInfo == null) {
                return;
            }

            GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
            String serverCode = serverInfo != null ? serverInfo.getServercode() : "NONE";
            GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userInfo.getUserid());
            String roleId = roleIdInfo != null ? roleIdInfo.getRoleId() : "NONE";

            String authorization = Base64.encodeToString(
                    (GDAppInfo.getInstance().getGameCode(context)
                            + ":" + serverCode
                            + ":" + GDAppInfo.getInstance().getVersionCode(context)
                            + ":" + "android"
                            + ":" + GDAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.NO_WRAP);
            String sdkOriginal = Base64.encodeToString(orginal.getBytes(), Base64.NO_WRAP);

            HashMap<String, String> map = new HashMap<>();
            map.put("authorization", authorization);
            map.put("sdkOriginal", sdkOriginal);
            map.put("sdkStatus", "1");
            map.put("machineid", GDAppInfo.getInstance().getMachineID(context));
            map.put("sessionid", userInfo.getSessionid());
            map.put("token", userInfo.getToken());
            map.put("roleid", roleId);
            map.put("productId", productId);
            map.put("timestamp", GDTimeUtil.getTimestamp());
            // orderId and googleOrderId are optional and omitted when null. The data map carries
            // no listener, and 711 has no case in jsonRequestHandle, so the reply stores only its
            // code.
            if (gdOrderId != null) {
                map.put("orderId", gdOrderId);
            }
            GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_PAY_MISS_NEW, 711, map);
            gdPostBean.setShowLoading(false);

            // 不要添加其他错误处理
            gdPostBean.setHandlerError(false);
            gdPostBean.setHandlerService(false);
            gdPostBean.setShowRetry(false);
            gdPostBean.setTime(20000);

            HashMap<String, Object> data = new HashMap<>();
            if (googleOrderId != null) {
                data.put("googleOrderId", googleOrderId);
            }
            gdPostBean.setData(data);
            jsonRequest(gdPostBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 获取订阅OrderId
    public void getSubsOrderId(GDItem item, PlatformOrderListener platformOrderListener) {
        // Creates a subscription order (code 709). It mirrors getOrderId but reads price and
        // currency from skuDetails and sends them as gpCurrency and gpPrice. A missing user,
        // server or role ends the call with only a log line.
        String token;
        String machineid;
        String signature;
        String timeStamp;
        String itemId;
        String gameCode = "";
        String channel = "android";
        String comefrom = "android";
        String language;
        String serverCode;
        String roleid;
        String payType;
        String extendData;
        String version;

        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            GDLog.log("user null");
            return;
        }

        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GDLog.log("serverinfo null");
            return;
        }

        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, user.getUserid());
        if (roleIdInfo == null) {
            GDLog.log("roleIdInfo null");
            return;
        }

        serverCode = serverInfo.getServercode();
        roleid = roleIdInfo.getRoleId();
        machineid = GDAppInfo.getInstance().getMachineID(context);
        token = user.getToken();
        gameCode = GDAppInfo.getInstance().getGameCode(context);
        payType = item.getGameItemId() == null ? "" : item.getGameItemId();

        itemId = item.getId();
        timeStamp = GDTimeUtil.getTimestamp();

        String gpCurrency = item.skuDetails.getPriceCurrencyCode();
        // 单位是micro，需要除以1千000
        float oneprice = item.skuDetails.getPriceAmountMicros() / 1000f / 1000f;
        // The price is formatted with two decimals, and the split cuts a ".00" part: 1.99 stays
        // "1.99", while 5.0 becomes "5.00" and then "5". The English locale keeps a dot as the
        // separator whatever the device locale is.
        String gpPrice = String.format(Locale.ENGLISH, "%.2f", oneprice).split("\\.00")[0];

        // The subscription digest leaves out price and currency. It signs the same fields, in the
        // same order, as the unpriced digest in getOrderId.
        signature = MD5.getMD5(machineid + user.getSessionid() + token + itemId + gameCode + serverCode + channel + timeStamp + GDConfig.LOGIN_KEY);

        language = GDAppInfo.getInstance().getLanguage(context);
        extendData = item.getExtendData();
        version = GDAppInfo.getInstance().getVersionCode(context);

        HashMap<String, String> map = new HashMap<>();
        map.put("machineid", machineid);
        map.put("sessionid", user.getSessionid());
        map.put("token", token);
        map.put("gamecode", gameCode);
        map.put("itemid", itemId);
        map.put("comefrom", comefrom);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", timeStamp);
        map.put("signature", signature);
        map.put("servercode", serverCode);
        map.put("roleid", roleid);
        if (!payType.isEmpty()) {
            map.put("payType", payType);
        }
        map.put("gpCurrency", gpCurrency);
        map.put("gpPrice", gpPrice);
        map.put("version", version);
        map.put("language", language);

        if (extendData != null)
            map.put("extendData", extendData);
        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_SUBSCRIPTION_ORDER, 709, map);

        HashMap<String, Object> data = new HashMap<>();
        data.put("item", item);
        data.put("platformOrderListener", platformOrderListener);
        gdPostBean.setData(data);

        jsonRequest(gdPostBean);
    }

    // 订阅支付
    public void subsPay(String purchaseJson, String googleOrderId, String gdOrderId, PlatformPayListener platformPayListener) {
        // Reports a completed subscription purchase (code 710). It matches pay, except that the
        // language is also posted and the loading flag stays at its default. jsonRequestHandle
        // parses the 710 reply exactly like 704.
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        String authorization = Base64.encodeToString(
                (GDAppInfo.getInstance().getGameCode(context)
                        + ":" + serverInfo.getServercode()
                        + ":" + GDAppInfo.getInstance().getVersionCode(context)
                        + ":" + "android"
                        + ":" + GDAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.NO_WRAP);
        String sdkOriginal = Base64.encodeToString(purchaseJson.getBytes(), Base64.NO_WRAP);
        HashMap<String, String> map = new HashMap<>();
        map.put("authorization", authorization);
        map.put("sdkOriginal", sdkOriginal);
        map.put("sdkStatus", "1");
        map.put("gdOrderid", gdOrderId);
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_SUBSCRIPTION_PAY, 710, map);
        gdPostBean.setHandlerError(false);
        gdPostBean.setHandlerService(false);
        gdPostBean.setShowRetry(false);
        gdPostBean.setTime(20000);

        HashMap<String, Object> data = new HashMap<>();
        data.put("googleOrderId", googleOrderId);
        data.put("platformPayListener", platformPayListener);
        gdPostBean.setData(data);

        jsonRequest(gdPostBean);
    }

    // 获取订单
    public void getRefundOrder(GDReplenishmentListData replenishmentListData, PlatformOrderListener platformOrderListener) {
        // Requests an order for a refund-replenishment entry (code 608). A missing server or role
        // becomes "NONE", so the request still goes out, and those substitutes enter the digest as
        // they are.
        String userId;
        String token;
        String machineid;
        String signature;
        String timeStamp;
        String productId;
        String gameCode;
        String channel = "android";
        String platform;
        String roleId;
        String serverCode;
        String amount;
        String cdata;
        String refundGdorderid;
        String sessionid;
        String language;
        String version;

        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            // Unlike the other order requests, a missing user is reported for request code 608 with
            // false instead of returning silently.
            this.changedNativeData(608, false);
            return;
        }
        userId = user.getUserid();
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userId);
        serverCode = serverInfo != null ? serverInfo.getServercode() : "NONE";
        roleId = roleIdInfo != null ? roleIdInfo.getRoleId() : "NONE";
        gameCode = GDAppInfo.getInstance().getGameCode(context);
        platform = GDAppInfo.getInstance().getPlatform(context);
        sessionid = user.getSessionid();
        token = user.getToken();
        machineid = GDAppInfo.getInstance().getMachineID(context);
        productId = replenishmentListData.getProductId();
        refundGdorderid = replenishmentListData.getRefundGdorderid();
        amount = replenishmentListData.getPriceAmountMicros();
        // The entry's currency code is Base64-encoded into cdata, and the amount is the entry's
        // micros string as given.
        cdata = Base64.encodeToString(replenishmentListData.getPriceCurrencyCode().getBytes(), Base64.NO_WRAP);
        timeStamp = GDTimeUtil.getTimestamp();
        // The refund order id leads the digest, followed by cdata and amount. The remaining fields
        // follow the priced digest in getOrderId, with productId in place of the item id.
        signature = MD5.getMD5(refundGdorderid + cdata + amount + machineid + sessionid + token + productId + gameCode + serverCode + channel + timeStamp + GDConfig.LOGIN_KEY);
        language = GDAppInfo.getInstance().getLanguage(context);

        version = GDAppInfo.getInstance().getVersionCode(context);

        HashMap<String, String> map = new HashMap<>();
        map.put("signature", signature);
        map.put("machineid", machineid);
        map.put("gamecode", gameCode);
        map.put("platform", platform);
        map.put("comefrom", channel);
        map.put("servercode", serverCode);
        map.put("roleid", roleId);
        map.put("sessionid", sessionid);
        map.put("channel", channel);
        map.put("token", token);
        map.put("productId", replenishmentListData.getProductId());
        map.put("amount", amount);
        map.put("cdata", cdata);
        map.put("timestamp", timeStamp);
        map.put("refundGdorderid", replenishmentListData.getRefundGdorderid());
        map.put("version", version);
        map.put("language", language);

        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_REPLENISHMENT_INIT_TEST_URL, 608, map);
        gdPostBean.setShowLoading(false);

        HashMap<String, Object> data = new HashMap<>();
        // The whole entry travels in the data map as refundDetail, so it comes back with the reply
        // alongside the order id.
        data.put("refundDetail", replenishmentListData);
        data.put("platformOrderListener", platformOrderListener);
        gdPostBean.setData(data);
        jsonRequest(gdPostBean);
    }

    // 支付退单
    public void payRefund(String purchaseJson, String googleOrderId, String gdOrderId, PlatformPayListener platformPayListener) {
        // Reports the purchase for a refund order (code 609). It returns silently when there is no
        // user, read here from GDLib instead of GDAppInfo. Session, token and role are sent with
        // the authorization string but no MD5 signature. Since 609 has no case in
        // jsonRequestHandle, its reply stores only its code.
        GDInfoUser user = GDLib.getInstance().getUserInfo(context);
        if (user == null) {
            return;
        }
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, user.getUserid());
        String serverCode = serverInfo != null ? serverInfo.getServercode() : "NONE";
        String roleId = roleIdInfo != null ? roleIdInfo.getRoleId() : "NONE";
        String authorization = Base64.encodeToString(
                (GDAppInfo.getInstance().getGameCode(context)
                        + ":" + serverCode
                        + ":" + GDAppInfo.getInstance().getVersionCode(context)
                        + ":" + "android"
                        + ":" + GDAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.NO_WRAP);
        String sdkOriginal = Base64.encodeToString(purchaseJson.getBytes(), Base64.NO_WRAP);

        HashMap<String, String> map = new HashMap<>();
        map.put("sdkOriginal", sdkOriginal);
        map.put("sdkStatus", "1");
        map.put("roleid", roleId);
        map.put("sessionid", user.getSessionid());
        map.put("token", user.getToken());
        map.put("timestamp", GDTimeUtil.getTimestamp());
        map.put("authorization", authorization);
        map.put("gdOrderid", gdOrderId);
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_REPLENISHMENT_PAY_TEST_URL, 609, map);
        gdPostBean.setHandlerError(false);
        gdPostBean.setHandlerService(false);
        gdPostBean.setShowRetry(false);
        gdPostBean.setTime(20000);
        gdPostBean.setShowLoading(false);

        HashMap<String, Object> data = new HashMap<>();
        data.put("googleOrderId", googleOrderId);
        data.put("platformPayListener", platformPayListener);
        gdPostBean.setData(data);

        jsonRequest(gdPostBean);
    }

    // 预注册奖励
    public void preRegRewards(String serviceCode, String roleId, String orginal, String purchaseToken, String productId, PlatformPreRegistrationRewardsListener platformPreRegistrationRewardsListener) {
        // Claims pre-registration rewards (code 712) for a server code and role id passed in by
        // the caller rather than read from stored app info. The purchase token stays in the local
        // data map and is not posted, while the product id and the Base64 purchase data are. Like
        // 609, this reply stores only its code, and no time value is set.
        GDInfoUser user = GDLib.getInstance().getUserInfo(context);
        if (user == null) {
            return;
        }
        String authorization = Base64.encodeToString(
                (GDAppInfo.getInstance().getGameCode(context)
                        + ":" + serviceCode
                        + ":" + GDAppInfo.getInstance().getVersionCode(context)
                        + ":" + "android"
                        + ":" + GDAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.NO_WRAP);
        String sdkOriginal = Base64.encodeToString(orginal.getBytes(), Base64.NO_WRAP);

        HashMap<String, String> map = new HashMap<>();
        map.put("authorization", authorization);
        map.put("sdkOriginal", sdkOriginal);
        map.put("sessionid", user.getSessionid());
        map.put("token", user.getToken());
        map.put("machineid", GDAppInfo.getInstance().getMachineID(context));
        map.put("productId", productId);
        map.put("comefrom", "android");
        map.put("roleid", roleId);
        map.put("timestamp", GDTimeUtil.getTimestamp());
        map.put("language", GDAppInfo.getInstance().getLanguage(context));

        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_PRE_REG_REWARDS_URL, 712, map);
        gdPostBean.setHandlerError(false);
        gdPostBean.setHandlerService(false);
        gdPostBean.setShowRetry(false);
        gdPostBean.setShowLoading(false);

        HashMap<String, Object> data = new HashMap<>();
        data.put("preRegistrationRewardsListener", platformPreRegistrationRewardsListener);
        data.put("purchaseToken", purchaseToken);
        gdPostBean.setData(data);

        jsonRequest(gdPostBean);
    }
}
