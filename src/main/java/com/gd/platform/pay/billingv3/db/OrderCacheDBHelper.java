/*
 * Opens the database named gd_order_cache.db at version 1 and creates the single table on first
 * use. Each row keeps the order ids, product, purchase type, amount, store order data and token,
 * plus five int flags for the steps of a purchase.
 */
package com.gd.platform.pay.billingv3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The order cache database: one table "entry", one row per platform order or store purchase.
 * build_order_timestamp is an INTEGER (milliseconds) so the range queries compare numbers.
 */
public class OrderCacheDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "gd_order_cache.db";
    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    private static final int DB_VERSION = 1;

    public OrderCacheDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every flag column defaults to 0, so a newly inserted row starts with no step marked
        // done.
        db.execSQL("create table entry ("
                + "_id integer primary key autoincrement, "
                + "gd_order_id text, "
                + "gd_item_id text, "
                + "google_product_id text, "
                + "purchase_type text, "
                + "platform_currency_amount text, "
                + "google_order_id text, "
                + "original_json text, "
                + "purchase_token text, "
                + "build_order_timestamp integer, "
                + "is_consume_before_delivery integer default 0, "
                + "is_pay_success integer default 0, "
                + "is_need_callback integer default 0, "
                + "is_consume_success integer default 0, "
                + "is_delivery_success integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops and recreates the table, so every cached row is lost rather than
        // migrated.
        db.execSQL("drop table if exists entry");
        onCreate(db);
    }
}
