/*
 * Wraps one Google Play BillingClient for the pay module: it connects, looks up a product's
 * SkuDetails, launches the purchase flow, and then finishes purchases by consuming one-time
 * products or acknowledging subscriptions. Purchase updates from the store go straight to
 * PayTransactionManager.handlerPurchaseResult, and each consume or acknowledge result ends in
 * PayTransactionManager.handlerConsumedToken. Successful results also mark the purchase token as
 * consumed in OrderCacheDBManager and, when a cached order exists, log an event through
 * PayRequestManager. None of the query, launch or consume methods connect on their own, so the
 * client must first be connected through connect or whenConnected.
 */
package com.gd.platform.pay.billingv3.service;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.listener.BillingConnectListener;
import com.gd.platform.pay.billingv3.listener.QuerySkuDetailsListener;
import com.gd.platform.pay.billingv3.listener.SubResponseListener;
import com.gd.platform.pay.billingv3.util.LogModel;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.platform.util.GDBillingUtil;
import com.gd.platform.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   谷歌客户端控制类
 */
public class BillingClientManager {

    /**
     * Lazily created shared instance; getInstance builds it once from the application context and
     * hands back the same object afterwards.
     */
    private static BillingClientManager billingclientManager;
    /**
     * One client for the life of the instance, so its connection state is shared by every caller;
     * connect reuses it whenever isReady is true.
     */
    private final BillingClient mBillingClient;
    private final Context mContext;

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    protected static BillingClientManager getInstance(Context context) {
        if (billingclientManager == null) {
            billingclientManager = new BillingClientManager(context.getApplicationContext());
        }
        return billingclientManager;
    }

    private BillingClientManager(Context context) {
        mContext = context.getApplicationContext();
        // Receives the purchase results the store reports, including those started by
        // launcherPurchase; list may be null, which the log line counts as size 0, and it is
        // passed on unchanged with the raw response code.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                //存值状态变化结果
                GDDebug.debug(mContext, String.format("储值状态更新：%s，list.size={%d}", GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()), list != null ? list.size() : 0));
                PayTransactionManager.getInstance().handlerPurchaseResult(mContext, billingResult.getResponseCode(), list);
            }
        };
        // Pending purchases are enabled for one-time products only, so in-app purchases in the
        // pending state are also delivered to the listener above.
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(purchasesUpdatedListener)
                .build();
    }

    //连接
    protected void connect(BillingConnectListener billingConnectListener) {
        // A ready client reports success at once without calling startConnection again.
        if (mBillingClient.isReady()) {
            if (billingConnectListener != null) {
                billingConnectListener.onBillingConnectSuccess();
            }
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any code other than OK is a failure, and the listener gets a message built from
                // the readable form of that code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (billingConnectListener != null) {
                        billingConnectListener.onBillingConnectSuccess();
                    }
                } else {
                    if (billingConnectListener != null) {
                        billingConnectListener.onBillingConnectFail("Billing Connect Fail! Code:" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (billingConnectListener != null) {
                    billingConnectListener.onBillingConnectFail("Billing Service Disconnected!");
                }
            }
        });
    }

    /**
     * Runs ready once, on the first successful connect that no failure came before; each failure
     * is only logged.
     */
    void whenConnected(final Runnable ready) {
        connect(new BillingConnectListener() {
            private boolean done;

            @Override
            public void onBillingConnectSuccess() {
                if (!done) {
                    done = true;
                    ready.run();
                }
            }

            @Override
            public void onBillingConnectFail(String msg) {
                done = true;
                GDDebug.debug(mContext, msg);
            }
        });
    }

    //查询商品详情
    protected void querySkuDetails(final String productId, final int itemPayType, final QuerySkuDetailsListener listener) {
        // A single-product query; the returned list is searched for this id below.
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        // query sku details
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // itemPayType 1 queries subscriptions; every other value, including 0 or negatives,
        // queries one-time in-app products.
        if (itemPayType == 1) {//订阅
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        } else {//储值
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        }
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        GDDebug.debug(mContext, "onSkuDetailsResponseCode:" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            GDDebug.debug(mContext, "skuDetailsList:" + skuDetailsList.size());
                            SkuDetails skuDetails = null;
                            for (SkuDetails details : skuDetailsList) {
                                // Matching ignores case, so a productId of "Gem_100" still finds
                                // "gem_100"; the first match wins.
                                if (details.getSku().equalsIgnoreCase(productId)) {
                                    skuDetails = details;
                                    break;
                                }
                            }
                            // skuDetails stays null when OK came back but no entry matched, so
                            // onResponse must handle null; onError is used only for a non-OK code
                            // or a null list.
                            listener.onResponse(skuDetails);
                        } else {
                            listener.onError(billingResult.getResponseCode());
                        }
                    }
                });
    }

    //调起支付
    protected void launcherPurchase(Activity activity, String userid, SkuDetails skuDetails) {
        // The account id is the MD5 of userid, so the purchase carries the hash of userid rather
        // than userid itself.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(MD5.getMD5(userid))
                .setIsOfferPersonalized(true)
                .build();
        // The result returned by launchBillingFlow is not checked here; the outcome arrives later
        // through the PurchasesUpdatedListener set in the constructor.
        mBillingClient.launchBillingFlow(activity, params);
    }

    //通过purchaseType区分：订阅、补单、储值
    protected void consumeWithPurchaseType(String purchaseType, Purchase purchase) {
        // purchaseType must not be null. "sub" takes the acknowledge path; any other value, such
        // as "purchase" or a replenishment type, is consumed.
        if (purchaseType.equals("sub")) {
            // An already acknowledged subscription is not sent to the store again: its token is
            // marked consumed locally and reported as a success with a null message, and no event
            // is logged.
            if (!purchase.isAcknowledged()) {
                subConsume(purchase.getPurchaseToken());
            } else {
                OrderCacheDBManager.getInstance(mContext).updateConsumeStatusByPurchaseToken(purchase.getPurchaseToken());
                PayTransactionManager.getInstance().handlerConsumedToken(mContext, true, null, purchase.getPurchaseToken());
            }
        } else {
            consume(purchase.getPurchaseToken());
        }
    }


    //储值消费
    protected void consume(String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // All consume results share mConsumeResponseListener, which identifies the purchase by the
        // token the store hands back.
        mBillingClient.consumeAsync(consumeParams, mConsumeResponseListener);
    }

    //订阅消费
    protected void subConsume(String purchaseToken) {
        // The SubConsume object is not kept; its constructor sends the acknowledge request, and
        // the result goes to the shared subResponseListener.
        new SubConsume(purchaseToken, subResponseListener);
    }

    //订阅消费类
    private class SubConsume {
        SubConsume(String purchaseToken, SubResponseListener subResponseListener) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // purchaseToken is captured from the constructor argument, so the
                            // listener can tell which purchase was acknowledged.
                            subResponseListener.onSubResponse(billingResult, purchaseToken);
                        }
                    };

            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * productType is passed through as given (for example BillingClient.SkuType.INAPP or SUBS),
     * and the store's result and list reach the listener unfiltered.
     */
    protected void queryPurchasesAsync(String productType, QueryPurchaseListener listener) {
        mBillingClient.queryPurchasesAsync(productType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                listener.onResult(billingResult, list);
            }
        });
    }

    //查询订单的回调
    interface QueryPurchaseListener {
        void onResult(BillingResult billingResult, List<Purchase> list);
    }

    //储值消费回调
    private final ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String token) {
            int code = billingResult.getResponseCode();
            String codeString = GDBillingUtil.getBillingResponseMessageWithCode(code);
            GDDebug.debug(mContext, String.format("消费回调：code={%s},\ntoken={%s}", codeString, token));
            // ITEM_NOT_OWNED counts as success too, so a token the store says is not owned, for
            // instance one already consumed, is closed out the same way as OK.
            boolean flag = code == BillingClient.BillingResponseCode.OK || code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
            if (flag) {
                //公布消耗结果
                OrderCacheDBManager.getInstance(mContext).updateConsumeStatusByPurchaseToken(token);
                // The cache row is read after the status update; with no row for the token nothing
                // is logged, but the result is still reported below.
                OrderCacheData orderCacheData = OrderCacheDBManager.getInstance(mContext).queryByPurchaseToken(token);
                if (orderCacheData != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("purchaseToken", token);
                    data.put("orderCacheData", orderCacheData);
                    // getPurchaseType must not be null; orders cached as "purchase" log a
                    // consume-success event, and any other type logs a replenishment consume
                    // success.
                    if (orderCacheData.getPurchaseType().equals("purchase")) {//购买类型
                        PayRequestManager.getInstance(mContext).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GD_CONSUME_SUCCESS, new LogModel().setData(data));
                    } else {//补单
                        PayRequestManager.getInstance(mContext).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_REPLENISHMENT_CONSUME_SUCCESS, new LogModel().setData(data));
                    }
                }
            }
            // Called for both success and failure, with the readable code string, so
            // PayTransactionManager decides what to do after a failed consume.
            PayTransactionManager.getInstance().handlerConsumedToken(mContext, flag, codeString, token);
        }

    };

    //订阅消费回调
    private final SubResponseListener subResponseListener = new SubResponseListener() {
        @Override
        public void onSubResponse(BillingResult billingResult, String token) {
            int code = billingResult.getResponseCode();
            String codeString = GDBillingUtil.getBillingResponseMessageWithCode(code);
            GDDebug.debug(mContext, String.format("訂閱消費回調：code={%s},\ntoken={%s}", codeString, token));
            // Same success rule as for consumes: OK or ITEM_NOT_OWNED.
            boolean flag = code == BillingClient.BillingResponseCode.OK || code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
            if (flag) {
                // Unlike the consume callback, the cache row is read and the event logged before
                // the token is marked consumed, and every subscription logs the fixed event type
                // 995.
                OrderCacheData orderCacheData = OrderCacheDBManager.getInstance(mContext).queryByPurchaseToken(token);
                if (orderCacheData != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("purchaseToken", token);
                    data.put("orderCacheData", orderCacheData);
                    PayRequestManager.getInstance(mContext).handlerLogEvent(995, new LogModel().setData(data));
                }
                //公布消耗结果
                OrderCacheDBManager.getInstance(mContext).updateConsumeStatusByPurchaseToken(token);
            }
            // Reached for every acknowledge result; a failed acknowledge leaves the cache status
            // unchanged and is reported with flag false.
            PayTransactionManager.getInstance().handlerConsumedToken(mContext, flag, codeString, token);
        }
    };

}
