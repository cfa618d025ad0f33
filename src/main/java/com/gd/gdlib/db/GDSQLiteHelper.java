/*
 * A SQLiteOpenHelper for a single table whose name and CREATE statement come from the caller.
 * Android calls onCreate the first time the file is opened. It calls onUpgrade when the stored
 * version is lower than the one given here, and this helper then rebuilds the table.
 */
package com.gd.gdlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database file holding one table, created from the caller's SQL. A version change drops the
 * table and creates it again.
 */
public class GDSQLiteHelper extends SQLiteOpenHelper {
    /**
     * The usual name for the primary-key column, which cursor adapters expect.
     */
    public static final String ID = "_id";
    private final String tableName;
    private final String createSql;

    public GDSQLiteHelper(Context context, int version, String dbFileName, String tableName, String createSql) {
        // A null factory means default cursors. SQLiteOpenHelper rejects a version below 1.
        super(context, dbFileName, null, version);
        this.tableName = tableName;
        this.createSql = createSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any rows in the table are lost on upgrade. Other tables in the same file are not
        // touched.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }
}
