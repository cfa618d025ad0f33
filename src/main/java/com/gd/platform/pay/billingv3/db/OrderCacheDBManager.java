/*
 * Keeps a local SQLite cache of purchase orders in table entry, so platform order ids can be tied
 * to store purchases and their pay, consume and delivery state can be tracked. One shared instance
 * is built on the application context. Each method that runs SQL brackets its work with open and
 * close, which reference-count a single writable database. Rows are created when an order is
 * built, or when a purchase has no matching order. updateByPurchase completes them, the consume
 * and delivery updaters mark them, getOrderData reads them back, and the delete methods prune them
 * by age.
 */
package com.gd.platform.pay.billingv3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.MD5;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderCacheDBManager {

    private static OrderCacheDBManager orderCacheDBManager;
    private final Context mContext;
    private final OrderCacheDBHelper orderCacheDBHelper;
    private SQLiteDatabase database;
    /**
     * Number of open calls not yet matched by close; it decides when the database is really opened
     * and closed.
     */
    private final AtomicInteger mOpenCounter;

    /**
     * Keeps only the application context, so the shared instance never holds on to an activity.
     */
    public static OrderCacheDBManager getInstance (Context context){
        if (orderCacheDBManager==null){
            orderCacheDBManager = new OrderCacheDBManager(context.getApplicationContext());
        }
        return orderCacheDBManager;
    }

    private OrderCacheDBManager(Context context){
        this.mContext = context.getApplicationContext();
        this.orderCacheDBHelper = new OrderCacheDBHelper(mContext);
        this.mOpenCounter = new AtomicInteger();
    }

    /**
     * Only the first of nested opens fetches the writable database; later ones reuse it.
     */
    public synchronized void open(){
        if (mOpenCounter.incrementAndGet() == 1){
            database = orderCacheDBHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the helper only when the count returns to zero: open, open, close leaves it open, and
     * a second close shuts it.
     */
    public synchronized void close(){
        if (mOpenCounter.decrementAndGet() == 0){
            orderCacheDBHelper.close();
        }
    }

    public void buildOrder(OrderCacheData orderData){
        GDLog.log("buildOrder");
        open();

        ContentValues values = new ContentValues();
        values.put("gd_order_id", orderData.getGdOrderId());
        values.put("gd_item_id", orderData.getGdItemId());
        values.put("google_product_id", orderData.getGoogleProductId());
        values.put("purchase_type", orderData.getPurchaseType());
        values.put("platform_currency_amount", orderData.getPlatformCurrencyAmount());
        // Build time in milliseconds; updateByPurchase later matches a purchase to the newest
        // order built before its purchase time.
        values.put("build_order_timestamp", System.currentTimeMillis());
        values.put("is_consume_before_delivery", orderData.isConsumeBeforeDelivery());
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long insertRow = database.insert("entry", null, values);
        GDDebug.debug(mContext, String.format("平台訂單：%s\n插入行號：%s", orderData.getGdOrderId(), insertRow));

        close();
    }

    public void buildRefundOrder(String gdOrderId, GDReplenishmentListData replenishmentListData){
        GDLog.log("buildRefundOrder");
        open();

        ContentValues values = new ContentValues();
        values.put("gd_order_id", gdOrderId);
        values.put("google_product_id", replenishmentListData.getProductId());
        // Refund rows are typed "refund", carry no gd_item_id and are marked
        // consume-before-delivery.
        values.put("purchase_type", "refund");
        values.put("platform_currency_amount", replenishmentListData.getAmount());
        values.put("build_order_timestamp", System.currentTimeMillis());
        values.put("is_consume_before_delivery", true);
        long insertRow = database.insert("entry", null, values);
        GDDebug.debug(mContext, String.format("平台訂單：%s\n插入行號：%s", gdOrderId, insertRow));

        close();
    }

    public void updateByPurchase(Purchase purchase, String purchaseType) {
        GDLog.log("updateByPurchase");
        open();

        // A stored token means this purchase was already recorded, so the method changes nothing
        // and returns.
        Cursor cursorQuery = database.rawQuery("select * from entry where purchase_token =? ",
                new String[]{purchase.getPurchaseToken()});
        if(cursorQuery.getCount()>0) {
            GDLog.log("cursorQuery.getCount() > 0,return.");
            cursorQuery.close();
            close();
            return;
        }

        // Picks the newest unmatched order for the product built before the purchase. With orders
        // at times 100 and 200 and a purchase at 250, the row from 200 is chosen; a purchase at
        // 150 gets the row from 100.
        final String sql = "select * from entry where build_order_timestamp < ? " +
                "and google_product_id =? and google_order_id is null order by build_order_timestamp desc ";
        GDLog.log("query sql:" + sql);
        String gdOrderId = null;
        cursorQuery = database.rawQuery(sql,
                new String[]{"" + purchase.getPurchaseTime(), purchase.getSkus().get(0)});
        if (cursorQuery.getCount() > 0) {
            cursorQuery.moveToNext();
            gdOrderId = cursorQuery.getString(cursorQuery.getColumnIndex("gd_order_id"));
            GDDebug.debug(mContext, "gdOrderId:"+gdOrderId);
        }
        cursorQuery.close();

        ContentValues values = new ContentValues();
        // Goes through getGoogleOrderId, so a purchase without an order id still gets a key that
        // later lookups can find.
        values.put("google_order_id", getGoogleOrderId(purchase)); //回寫google訂單號
        values.put("original_json", purchase.getOriginalJson()); //回寫purchase內容
        values.put("purchase_token", purchase.getPurchaseToken()); //回寫purchase token
        values.put("is_pay_success", true); //回寫已收款
        values.put("is_need_callback", false); //回寫不需要回調

        if (gdOrderId != null) {//如果訂單存在，則補齊數據
            int updateResult = database.update("entry", values,
                    "gd_order_id =? ", new String[]{gdOrderId});
            GDDebug.debug(mContext, "更新狀態：" + (updateResult > 0));
        } else {//如果訂單不存在，則寫入一筆新訂單緩存
            // A new row takes the purchase time as its build time, so it ages out on the same
            // three-day rule as built orders.
            values.put("google_product_id", purchase.getSkus().get(0));
            values.put("purchase_type", purchaseType);
            values.put("build_order_timestamp", purchase.getPurchaseTime());
            long insertRow = database.insert("entry", null, values);
            GDDebug.debug(mContext, "增加狀態：" + (insertRow > 0));
        }

        close();
    }

    public void updateConsumeStatusByPurchaseToken(String purchaseToken){
        GDLog.log("updateConsumeStatusByPurchaseToken");
        open();

        ContentValues values = new ContentValues();
        values.put("is_consume_success", true);
        // Matches by purchase token, which only updateByPurchase writes; an order not yet tied to
        // a purchase is not marked.
        int result = database.update("entry", values, "purchase_token =? ", new String[]{purchaseToken});
        GDDebug.debug(mContext,String.format("更新purchaseToken：\n{%s}\n消費狀態：%s",
                purchaseToken, result>0?"更新成功":"更新失敗"));

        close();
    }

    public void updateDeliveryStatusByGoogleOrderId(String googleOrderId){
        GDLog.log("updateDeliveryStatusByGoogleOrderId");
        open();

        ContentValues values = new ContentValues();
        values.put("is_delivery_success", true);
        int result = database.update("entry", values, "google_order_id =? ", new String[]{googleOrderId});
        GDLog.log("result=" + (result > 0));
        GDDebug.debug(mContext,String.format("更新谷歌訂單號：\n{%s}\n發貨狀態：%s",
                googleOrderId, result>0?"更新成功":"更新失敗"));

        close();
    }

    public OrderCacheData queryByPurchaseToken (String purchaseToken){
        GDLog.log("queryByPurchaseToken");
        open();

        OrderCacheData result = null;
        Cursor cursorQuery = database.rawQuery("select * from entry where purchase_token =? ", new String[]{purchaseToken});
        // If several rows match, the last one read is returned; with no match the result is null.
        while (cursorQuery.moveToNext()){
            result = getOrderData(cursorQuery);
        }
        cursorQuery.close();

        close();

        return result;
    }

    public OrderCacheData queryByGoogleOrderId (String googleOrderId){
        GDLog.log("queryByGoogleOrderId");
        open();

        OrderCacheData result = null;
        Cursor cursorQuery = database.rawQuery("select * from entry where google_order_id =? ", new String[]{googleOrderId});
        // Same rule as the token lookup: the last matching row wins, and null means no match.
        while (cursorQuery.moveToNext()){
            result = getOrderData(cursorQuery);
        }
        cursorQuery.close();

        close();

        return result;
    }

    public List<OrderCacheData> queryAll(){
        GDLog.log("queryAll");
        open();

        Calendar calendar = Calendar.getInstance();
        // The cutoff is three calendar days before now, in milliseconds.
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        long time3 = calendar.getTime().getTime(); //3天前的时间戳

        List<OrderCacheData> result = new ArrayList<>();
        // Returns only recent rows already tied to a purchase; orders still waiting for one are
        // left out.
        final String sql = "select * from entry where build_order_timestamp >? and google_order_id is not null";
        Cursor cursorQuery = database.rawQuery(sql, new String[]{time3+""});
        while (cursorQuery.moveToNext()){
            result.add(getOrderData(cursorQuery));
        }
        cursorQuery.close();

        close();

        GDDebug.debug(mContext, String.format("list.size()=%d", result.size()));

        return result;
    }

    public void deleteByGoogleOrderId(String googleOrderId){
        GDLog.log("deleteByGoogleOrderId");
        open();

        int result = database.delete("entry", "google_order_id =? ", new String[]{googleOrderId});
        GDLog.log("result="+(result > 0));
        GDDebug.debug(mContext,String.format("刪除谷歌訂單號：\n{%s}\n結果：%b",
                googleOrderId, result>0));

        close();
    }

    public void delete3day(){
        GDLog.log("delete3day");
        open();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        long time3 = calendar.getTime().getTime(); //3天前的时间戳，build_order_timestamp 早于这个数字的删掉。
        // Deletes every row built before the cutoff, whatever its pay, consume or delivery state.
        int result = database.delete("entry", "build_order_timestamp < ? ", new String[]{time3+""});
        GDLog.log("result="+(result > 0));

        close();
    }

    /**
     * Logs the build time of every row, deletes rows older than one day, then logs what remains.
     */
    public void deleteTest(){
        open();

        Cursor cursorQuery = database.rawQuery("select * from entry", null);
        while (cursorQuery.moveToNext()){
            // Long.parseLong needs a numeric build_order_timestamp; each insert path in this class
            // sets one.
            String time = cursorQuery.getString(cursorQuery.getColumnIndex("build_order_timestamp"));
            GDLog.log("55time:"+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time)))));
        }
        cursorQuery.close();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long time1 = calendar.getTime().getTime(); //1天前的时间戳
        database.delete("entry", "build_order_timestamp < ? ", new String[]{time1+""});


        cursorQuery = database.rawQuery("select * from entry", null);
        while (cursorQuery.moveToNext()){
            String time = cursorQuery.getString(cursorQuery.getColumnIndex("build_order_timestamp"));
            GDLog.log("66time:"+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time)))));
        }
        cursorQuery.close();

        close();
    }

    /**
     * Flag columns count as true only when stored as 1.
     */
    private OrderCacheData getOrderData(Cursor cursorQuery) {
        OrderCacheData orderCacheData = new OrderCacheData();
        orderCacheData.setPurchaseToken(cursorQuery.getString(cursorQuery.getColumnIndex("purchase_token")));
        orderCacheData.setGoogleOrderId(cursorQuery.getString(cursorQuery.getColumnIndex("google_order_id")));
        orderCacheData.setGdItemId(cursorQuery.getString(cursorQuery.getColumnIndex("gd_item_id")));
        orderCacheData.setGoogleProductId(cursorQuery.getString(cursorQuery.getColumnIndex("google_product_id")));
        orderCacheData.setPurchaseType(cursorQuery.getString(cursorQuery.getColumnIndex("purchase_type")));
        orderCacheData.setGdOrderId(cursorQuery.getString(cursorQuery.getColumnIndex("gd_order_id")));
        orderCacheData.setPlatformCurrencyAmount(cursorQuery.getString(cursorQuery.getColumnIndex("platform_currency_amount")));
        orderCacheData.setBuildOrderTimestamp(cursorQuery.getString(cursorQuery.getColumnIndex("build_order_timestamp")));
        orderCacheData.setOriginalJson(cursorQuery.getString(cursorQuery.getColumnIndex("original_json")));
        orderCacheData.setConsumeBeforeDelivery(cursorQuery.getInt(cursorQuery.getColumnIndex("is_consume_before_delivery")) == 1);
        orderCacheData.setPaySuccess(cursorQuery.getInt(cursorQuery.getColumnIndex("is_pay_success")) == 1);
        orderCacheData.setConsumeSuccess(cursorQuery.getInt(cursorQuery.getColumnIndex("is_consume_success")) == 1);
        orderCacheData.setDeliverySuccess(cursorQuery.getInt(cursorQuery.getColumnIndex("is_delivery_success")) == 1);
        orderCacheData.setNeedCallback(cursorQuery.getInt(cursorQuery.getColumnIndex("is_need_callback")) == 1);
        return orderCacheData;
    }

    /**
     * Falls back to the MD5 of the purchase token when the purchase has no order id. Callers
     * looking up or deleting by google_order_id must derive the id the same way for it to match.
     */
    public static String getGoogleOrderId (Purchase purchase) {
        if (TextUtils.isEmpty(purchase.getOrderId())) {
            return MD5.getMD5(purchase.getPurchaseToken());
        } else {
            return purchase.getOrderId();
        }
    }

}
