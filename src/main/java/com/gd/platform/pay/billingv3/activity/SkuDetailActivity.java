/*
 * Fetches the game's configured products from the server, looks up their localized store prices
 * through the Play Billing library, and returns them to the caller as JSON before closing the
 * activity. init builds the BillingClient and requests the product config. requestSuccess stores
 * the config, derives the product-id and amount lists, then connects. The connection callback
 * queries one-time products, and that callback queries subscriptions, whose callback joins the
 * results to the config. The instance lists and callMap fill along this single chain, so each step
 * relies on the one before it having finished.
 */
package com.gd.platform.pay.billingv3.activity;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gd.gdcore.core.GData;
import com.gd.gdlib.sp.GDDebugSharedPreferences;
import com.gd.platform.dto.GDPayLocalInfo;
import com.gd.platform.pay.billingv3.action.PayRequestAction;
import com.gd.platform.pay.billingv3.dto.PayLocal;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.util.GDController;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkuDetailActivity extends GDBaseActivity {

    private String TAG = "SkuDetailActivity";
    private PayRequestAction action;
    private BillingClient billingClient;
    /**
     * Server-side amounts, one per config entry; they only appear in the debug record written
     * after the join.
     */
    private List<String> amountList = new ArrayList<>();
    /**
     * Product ids sent unchanged to both the in-app and the subscription query.
     */
    private List<String> productIdList = new ArrayList<>();
    private List<GDPayLocalInfo> payLocalInfoList = new ArrayList<>();
    /**
     * Receives the results of both queries, in-app first, so the join sees every product the store
     * returned.
     */
    private List<PayLocal> payLocalList = new ArrayList<>();
    /**
     * Result sent to the caller, keyed by the server amount of each config entry that matched a
     * store product.
     */
    private HashMap<String,Object> callMap = new HashMap<>();

    @Override
    public void requestSuccess(GData data) {
        final int requestType = data.getRequestType();
        // The code entry must hold an Integer; the cast unboxes it and throws for any other type
        // or for null.
        int code = (int) data.getData().get("code");
        // Only this request type is handled; a success with a missing or empty payLocalInfo list
        // makes no further call.
        if (requestType == 666) {
            if (code == 1000) {
                payLocalInfoList = (List<GDPayLocalInfo>) data.getData().get("payLocalInfo");
                if (payLocalInfoList != null && payLocalInfoList.size() > 0) {
                    // Both lists must be filled before startConnection, because queryInApp reads
                    // productIdList once billing is ready.
                    setProductIdList();
                    setAmountList();
                    startConnection();
                }
            } else {
                callbackFail(data.getMessage());
            }
        }
    }

    @Override
    public void requestFail(GData data) {
        callbackFail(data.getMessage());
    }

    @Override
    public void init() {
        // The builder needs a purchases listener and pending-purchase support;
        // purchaseUpdateListener does nothing because this activity only queries prices.
        billingClient = BillingClient.newBuilder(this).setListener(purchaseUpdateListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // Starts the chain; the reply arrives in requestSuccess or requestFail.
        action.getLocalInfo();
    }
    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup goes on to the queries; any other code ends the activity with
                // its debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryInApp();
                }else{
                    callbackFail(billingResult.getDebugMessage());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void queryInApp() {
        // A fresh copy of the id list is handed to the params builder.
        List<String> SkuList = new ArrayList<>();
        SkuList.addAll(productIdList);
        SkuDetailsParams.Builder params =  SkuDetailsParams.newBuilder();
        params.setSkusList(SkuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "queryInApp():billingResult,ResponseCode=" + billingResult.getResponseCode() + ",DebugMessage=" + billingResult.getDebugMessage());
                if (skuDetailsList != null) {
                    Log.d(TAG, "queryInApp():skuDetailsList=" + skuDetailsList.toString());
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        PayLocal payLocal = new PayLocal();
                        // Micros become currency units: 1990000 gives 1.99. The "#0.00" pattern
                        // with '.' forced as separator gives "1.99", and 990000 gives "0.99",
                        // whatever the device locale's decimal mark.
                        double price = skuDetailsList.get(i).getPriceAmountMicros() / 1000000.0;
                        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                        symbols.setDecimalSeparator('.');
                        DecimalFormat df = new DecimalFormat("#0.00", symbols);
                        String priceString = df.format(price);
                        payLocal.setProductId(skuDetailsList.get(i).getSku());
                        payLocal.setPrice(priceString);
                        // The store's formatted price string, currency sign included; its special
                        // spaces are normalized before it is stored as the amount.
                        String priceAmount = skuDetailsList.get(i).getPrice();
                        payLocal.setAmount(replaceAllSpaces(priceAmount));
                        payLocal.setCurrency(skuDetailsList.get(i).getPriceCurrencyCode());
                        payLocalList.add(payLocal);
                    }
                    // Subscriptions are queried only after the in-app reply arrives with a list,
                    // so both result sets are in payLocalList before the join.
                    querySubs();
                }
            }
        });
    }

    private void querySubs() {
        List<String> skuList = new ArrayList<>();
        skuList.addAll(productIdList);
        SkuDetailsParams.Builder params =  SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "querySubs():billingResult,ResponseCode=" + billingResult.getResponseCode() + ",DebugMessage=" + billingResult.getDebugMessage());
                if (skuDetailsList != null) {
                    Log.d(TAG, "querySubs():skuDetailsList=" + skuDetailsList.toString());
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        PayLocal payLocal = new PayLocal();
                        // Same conversion as for in-app products: 4990000 micros gives "4.99".
                        double price = skuDetailsList.get(i).getPriceAmountMicros() / 1000000.0;
                        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
                        symbols.setDecimalSeparator('.');
                        DecimalFormat df = new DecimalFormat("#0.00", symbols);
                        String priceString = df.format(price);
                        payLocal.setPrice(priceString);
                        payLocal.setProductId(skuDetailsList.get(i).getSku());
                        String priceAmount = skuDetailsList.get(i).getPrice();
                        payLocal.setAmount(replaceAllSpaces(priceAmount));
                        payLocal.setCurrency(skuDetailsList.get(i).getPriceCurrencyCode());
                        payLocalList.add(payLocal);
                    }
                    // Joins against the config only once both queries have answered.
                    setPayLocalInfoList(payLocalList);
                }
            }
        });
    }

    /**
     * Replaces no-break space (U+00A0) and ideographic space (U+3000) with an ordinary space, so
     * the price string the caller gets contains only ASCII spaces.
     */
    private String replaceAllSpaces(String input) {
        char xa0 = 0x00A0;
        char x20 = 0x0020;
        return input.
                replace(xa0, x20).
                replace((char)12288, (char)32);
    }

    /**
     * Matches each config entry to store results by product id. Config {productId "p1", amount
     * "30"} and store {p1, price "0.99", amount "$0.99", currency "USD"} give callMap {"30":
     * {price "0.99", amount "$0.99", currency "USD"}}. A config product the store did not return
     * is left out, and two entries sharing an amount keep the later match.
     */
    private void setPayLocalInfoList(List<PayLocal> payLocalList) {
        for(int i = 0; i < payLocalInfoList.size(); i++){
            for(int j = 0; j < payLocalList.size(); j++){
                HashMap<String,Object> map = new HashMap<>();
                if (payLocalInfoList.get(i).getProductId().equals(payLocalList.get(j).getProductId())){
                    map.put("price", payLocalList.get(j).getPrice());
                    map.put("amount", payLocalList.get(j).getAmount());
                    map.put("currency", payLocalList.get(j).getCurrency());
                    callMap.put(payLocalInfoList.get(i).getAmount(), map);
                }
            }
        }
        Log.d(TAG, "setPayLocalInfoList: callMap=" + callMap);
        GDDebugSharedPreferences gdDebugSharedPreferences = new GDDebugSharedPreferences(getActivity());
        // Records what is sent to the game next to the configured amounts in the debug
        // preferences.
        gdDebugSharedPreferences.addRequiredMethod(GDDebugSharedPreferences.GD_PAY_LOCAL,GDDebugSharedPreferences.GD_PAY_LOCAL_EXPLAIN,"回調游戲信息:" + callMap.toString() + "\nosa配置品項金額:" + amountList);
        callbackSuccess(callMap);
    }

    private void setProductIdList() {
        for (int i =0; i<payLocalInfoList.size();i++){
            productIdList.add(payLocalInfoList.get(i).getProductId());
        }
    }

    private void setAmountList() {
        for (int i =0; i<payLocalInfoList.size();i++){
            amountList.add(payLocalInfoList.get(i).getAmount());
        }
    }

    /**
     * Sends the map as a JSON string under LOCAL_INFO, then closes the activity.
     */
    public void callbackSuccess(HashMap<String,Object> callMap) {
        handlerCallback(GDController.LOCAL_INFO, JSON.toJSONString(callMap));
        getActivity().finish();
    }
    /**
     * The caller gets "Fail:" followed by the message, for example "Fail:timeout", then the
     * activity closes.
     */
    public void callbackFail(String message) {
        handlerCallback(GDController.LOCAL_INFO, "Fail" + ":" + message);
        getActivity().finish();
    }

    private final PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public void bindListener() {

    }
}
