/*
 * Single front for PayRequestAction. Each public method checks the login state it needs, then
 * either forwards the request to the action or calls the listener at once with the need-role
 * message. Answers arrive later in update(), because the constructor registers the manager as the
 * action's Observer. update() takes the listener from the request's transData by request type and
 * turns the platform code into success or failure. Resend answers go to PayMissManager instead of
 * a listener.
 */
package com.gd.platform.pay.billingv3.service;

import android.content.Context;
import android.text.TextUtils;

import com.gd.gdcore.core.GData;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDGpPayItem;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.pay.billingv3.action.PayRequestAction;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.PlatformItemListener;
import com.gd.platform.pay.billingv3.listener.PlatformOrderListener;
import com.gd.platform.pay.billingv3.listener.PlatformPayListener;
import com.gd.platform.pay.billingv3.listener.PlatformPreRegistrationRewardsListener;
import com.gd.platform.pay.billingv3.util.LogModel;
import com.gd.sdk.ad.GDAD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Runs the billing requests of one PayRequestAction and hands each result to the listener the
 * request carried in its transData. Requests whose login data is missing (which the action would
 * drop without a word) are answered at once with ok false.
 */
public class PayRequestManager implements Observer {

    private static PayRequestManager payRequestManager;
    private final Context mContext;
    private final PayRequestAction action;

    public static synchronized PayRequestManager getInstance(Context context) {
        if (payRequestManager == null) {
            payRequestManager = new PayRequestManager(context.getApplicationContext());
        }
        return payRequestManager;
    }

    private PayRequestManager(Context context) {
        mContext = context;
        action = new PayRequestAction(context);
        // Registering in the constructor ties every answer of this action to update().
        action.addObserver(this);
    }

    public void getItemInfo(String query, String extendData, PlatformItemListener listener) {
        // Item and order requests need a user, a server and a role id. Without them, the listener
        // is called synchronously on the caller's thread with false and no data.
        if (hasRole()) {
            action.getItemInfo(query, extendData, listener);
        } else {
            listener.onResult(false, null, ResLoader.getString(mContext, "gd_pay_need_role"));
        }
    }

    public void getOrderId(GDItem item, PlatformOrderListener listener) {
        if (hasRole()) {
            action.getOrderId(item, listener);
        } else {
            listener.onResult(false, null, ResLoader.getString(mContext, "gd_pay_need_role"));
        }
    }

    public void getSubsOrderId(GDItem item, PlatformOrderListener listener) {
        if (hasRole()) {
            action.getSubsOrderId(item, listener);
        } else {
            listener.onResult(false, null, ResLoader.getString(mContext, "gd_pay_need_role"));
        }
    }

    public void pay(String purchaseJson, String googleOrderId, String gdOrderId, PlatformPayListener listener) {
        // Payment requests check only for a server, not for a user or a role.
        if (GDAppInfo.getInstance().getServer(mContext) != null) {
            action.pay(purchaseJson, googleOrderId, gdOrderId, listener);
        } else {
            listener.onResult(false, 0, ResLoader.getString(mContext, "gd_pay_need_role"));
        }
    }

    public void subsPay(String purchaseJson, String googleOrderId, String gdOrderId, PlatformPayListener listener) {
        if (GDAppInfo.getInstance().getServer(mContext) != null) {
            action.subsPay(purchaseJson, googleOrderId, gdOrderId, listener);
        } else {
            listener.onResult(false, 0, ResLoader.getString(mContext, "gd_pay_need_role"));
        }
    }

    /** The result (request 711) goes to PayMissManager.handlerResendResult. */
    public void reSendCoinRequest(String original, String productId, String googleOrderId, String gdOrderId) {
        // No login check is made here; the request always goes to the action.
        action.reSendCoinRequest(original, productId, googleOrderId, gdOrderId);
    }

    public void preRegRewards(String serviceCode, String roleId, String original, String purchaseToken, String productId,
                              PlatformPreRegistrationRewardsListener listener) {
        // Pre-registration rewards check only that GDLib has user info.
        if (GDLib.getInstance().getUserInfo(mContext) != null) {
            action.preRegRewards(serviceCode, roleId, original, purchaseToken, productId, listener);
        } else {
            listener.onResult(false, ResLoader.getString(mContext, "gd_pay_need_role"));
        }
    }

    public void handlerLogEvent(int eventType, LogModel logModel) {
        // The action gets a copy of the event map, so later changes to the LogModel's map do not
        // reach it.
        action.handlerLogEvent(eventType, new HashMap<>(logModel.getData()));
    }

    private boolean hasRole() {
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(mContext);
        // All three conditions must hold, and the role is looked up by the user's id.
        return user != null && GDAppInfo.getInstance().getServer(mContext) != null
                && GDAppInfo.getInstance().getRoleInfo(mContext, user.getUserid()).getRoleId() != null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable observable, Object arg) {
        GData data = (GData) arg;
        HashMap<String, Object> trans = data.getTransData();
        // Answers to requests sent without transData have no listener and are ignored.
        if (trans == null) {
            return;
        }
        Map<String, Object> result = data.getData();
        // "code" is read only for an answered request; a failed one keeps the previous answer's map.
        int code = data.isSuccess() && result.get("code") instanceof Integer ? (Integer) result.get("code") : -1;
        // Only 1000 counts as ok. A failed request has code -1 and so is never ok. For example,
        // code 1001 gives ok false.
        boolean ok = code == 1000;
        String message = data.getMessage();
        switch (data.getRequestType()) {
            case 405: {
                PlatformItemListener listener = (PlatformItemListener) trans.get("platformItemListener");
                if (listener != null) {
                    // The item list is read only when ok is true, so a failed answer never hands
                    // over a list.
                    listener.onResult(ok, ok ? (List<GDGpPayItem>) result.get("gditems") : null, message);
                }
                break;
            }
            case 703:
            case 709: {
                PlatformOrderListener listener = (PlatformOrderListener) trans.get("platformOrderListener");
                if (listener != null) {
                    listener.onResult(ok, ok ? (String) result.get("orderId") : null, message);
                }
                break;
            }
            case 704:
            case 710: {
                PlatformPayListener listener = (PlatformPayListener) trans.get("platformPayListener");
                // 704 and 710 treat 1000, 2503 and 2505 as paid. For example, code 2505 answers
                // the listener true with the map's point, even though ok is false.
                boolean paid = ok || code == 2503 || code == 2505;
                // Without a listener nothing happens, not even the ad event.
                if (listener == null) {
                    break;
                }
                if (paid) {
                    // The ad purchase event is reported before the listener hears the result.
                    GDAD.adPurchaseEvent(mContext, (Integer) result.get("point"), (String) result.get("ad_currency"),
                            (String) result.get("ad_amount"));
                    listener.onResult(true, (Integer) result.get("point"), message);
                } else {
                    // For a failed request (code -1) the map belongs to an earlier answer, so its
                    // errorMessage is ignored. Otherwise the platform's errorMessage is preferred,
                    // and the GData message is used when it is empty.
                    String error = code == -1 ? null : (String) result.get("errorMessage");
                    listener.onResult(false, 0, TextUtils.isEmpty(error) ? message : error);
                }
                break;
            }
            case 711:
                // The store order id comes from the request's transData. If it is missing,
                // PayMissManager receives null and drops the answer.
                PayMissManager.getInstance(mContext).handlerResendResult((String) trans.get("googleOrderId"), ok);
                break;
            case 712: {
                PlatformPreRegistrationRewardsListener listener =
                        (PlatformPreRegistrationRewardsListener) trans.get("preRegistrationRewardsListener");
                if (listener != null) {
                    listener.onResult(ok, message);
                }
                break;
            }
        }
    }
}
