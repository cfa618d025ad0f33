/*
 * Caches customer-service question types as name/value pairs in a one-table SQLite file. save()
 * replaces the whole table with the given list, and query() reads every row back into a new list.
 * Both open the database at the start and close it at the end, and the private clear() relies on
 * that open database.
 */
package com.gd.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.gdlib.db.GDSQLiteHelper;
import com.gd.platform.dto.GDQuestionType;

import java.util.ArrayList;
import java.util.List;

public class GDCsQuestionTypeDb {

	   private static final int VERSION = 1;
	   public static final String TABLE_NAME = "gd_cs_request_type";
	   
	   public static final String NAME = "gd_name";
	   public static final String VALUE = "gd_value";

	   public static String sql = " CREATE TABLE gd_cs_request_type (" + GDSQLiteHelper.ID
	                                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
	                                        + NAME + " varchar ,"
	                                        + VALUE + " varchar " 
	                                        + ");";
	   
	   private final GDSQLiteHelper dbHelper;
	   private SQLiteDatabase  database;

	   public GDCsQuestionTypeDb(Context context) {
	        dbHelper = new GDSQLiteHelper(context, VERSION, "cs_quesiton_type.db", TABLE_NAME, sql);
	   }
	    
	   public void open() {
	        database = dbHelper.getWritableDatabase();
	   }
	    
	   public void close(){
	        dbHelper.close();
	   }
	   
	    /**
	     * Returns an empty list when the table is empty; if reading fails partway, the rows read
	     * before the failure are kept.
	     */
	    public List<GDQuestionType> query(){
	    	open();
	    	
	    	List<GDQuestionType> list = new ArrayList<GDQuestionType>();
	    	
	    	Cursor cursor = null;
	    	try {
	    		cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);	    		
	    		
	    		while (cursor.moveToNext()) {
	    			GDQuestionType g = new GDQuestionType();
	    			g.setName(cursor.getString(cursor.getColumnIndex(NAME)));
	    			g.setValue(cursor.getString(cursor.getColumnIndex(VALUE)));
	    			
	    			list.add(g);
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} finally {
	    		 if(cursor != null){
	    			 cursor.close();
	    		 }
	    	}
	        
	        close();
	        
	        return list;
	    }
	    
	    /**
	     * Replaces rather than appends: clear() runs first, so an empty list leaves the table
	     * empty, and qts must not be null. Each pair is bound as parameters.
	     */
	    public void save(List<GDQuestionType> qts) {
	    	open();
	    	
	    	clear();
	    	
	        for (GDQuestionType g : qts) {
	            String sql = "INSERT INTO " + TABLE_NAME + " (" 
	                         + NAME + ", " 
	                         + VALUE + ") VALUES (?, ?)";
	            database.execSQL(sql, new Object[] { g.getName(), g.getValue() });
	        }
	        
	        close();
	    }
	    
	    /**
	     * Resetting sqlite_sequence to 0 makes the ids restart at 1 after each save.
	     */
	    private void clear() {
	        String deleteSql = "DELETE FROM " + TABLE_NAME + ";";
	        database.execSQL(deleteSql);
	 
	        String updateSql = "update sqlite_sequence set seq=" + 0 + " where name='" + TABLE_NAME + "'";
	        database.execSQL(updateSql);
	    }
}
