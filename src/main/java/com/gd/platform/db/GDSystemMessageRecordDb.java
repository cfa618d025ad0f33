/*
 * Keeps a read flag per system message id in a small SQLite table. save() adds a message once as
 * NOTREAD, update() changes its flag, and isRead() and query() read flags back. Each public method
 * opens the database through the helper first and closes it when done, and queryInner() relies on
 * that open database.
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.gd.gdlib.db.GDSQLiteHelper;
import com.gd.platform.dto.GDSystemMessageRecord;

import java.util.ArrayList;
import java.util.List;

public class GDSystemMessageRecordDb {
	 
	 private static final int VERSION = 1;
	 public static final String TABLE_NAME = "gd_system_message";
	 /**
	  * Message id supplied by the caller, stored apart from the autoincrement key and used in
	  * every lookup and update.
	  */
	 public static String MESSAGE_ID = "id";
	 public static String MESSAGE_ISREAD = "isRead";
	 
	 /**
	  * Values written to MESSAGE_ISREAD; isRead() treats any stored value other than 0 as READ.
	  */
	 public static int NOTREAD = 0;
	 public static int READ = 1;

	 public static String sql = " CREATE TABLE gd_system_message (" + GDSQLiteHelper.ID
				                                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MESSAGE_ID + " integer ," + MESSAGE_ISREAD + " integer );";  
				          
	 private final GDSQLiteHelper dbHelper;
	 private SQLiteDatabase  database;
				     
	 public GDSystemMessageRecordDb(Context context){
		        dbHelper = new GDSQLiteHelper(context, VERSION, "system_message_record.db", TABLE_NAME, sql);
	 }
				 
	  public void open() {
	 	   database = dbHelper.getWritableDatabase();
	  }
				 
	  public void close(){
	 	   dbHelper.close();
	  }
					    	
	  public void save(GDSystemMessageRecord record){
	 	   open();
	 	 
	 	   // A new message starts as NOTREAD. A stored message keeps its row and flag.
	 	   if (DatabaseUtils.queryNumEntries(database, TABLE_NAME, MESSAGE_ID + "=?", new String[]{String.valueOf(record.getId())}) == 0) {
	           ContentValues values = new ContentValues();
	           values.put(MESSAGE_ID, record.getId());
	           values.put(MESSAGE_ISREAD, NOTREAD);
	 	       database.insert(TABLE_NAME, null, values);
	 	   }
	 	    
	 	   close();
	  }
			    	
	  // Returns the stored read flag of the message, 0 when none is found.
	  private int queryInner(int id) {
			Cursor cursor = null;
			
			int r = 0;
			try {
				cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + MESSAGE_ID + "=?", new String[]{String.valueOf(id)});

				// If one id has several rows, the last one read decides the result; a read failure
				// is printed and leaves 0.
				while (cursor.moveToNext()) {
					r = cursor.getInt(cursor.getColumnIndex(MESSAGE_ISREAD));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
					 	    
			return r;
	  }
					    	
	  public List<GDSystemMessageRecord> query(){
	 	   open();
					 	
	 	   List<GDSystemMessageRecord> list = new ArrayList<GDSystemMessageRecord>();
					 	
	 	   Cursor cursor = null;
	 	   try {
			   cursor = database.rawQuery("select * from " + TABLE_NAME,null);

				while (cursor.moveToNext()) {
					GDSystemMessageRecord r = new GDSystemMessageRecord();
					r.setId(cursor.getInt(cursor.getColumnIndex(MESSAGE_ID)));
					r.setIsRead(cursor.getInt(cursor.getColumnIndex(MESSAGE_ISREAD)));
					list.add(r);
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
	  * Sets the flag on every row with this message id; an id that was never saved matches no row,
	  * and nothing is stored.
	  */
	 public void update(int id, int isRead) {
		 open();
		 
		 ContentValues values = new ContentValues();
		 values.put(MESSAGE_ISREAD, isRead);
	     database.update(TABLE_NAME, values, MESSAGE_ID + "=?", new String[]{String.valueOf(id)});
	     
	     close();
	 }
	 
	 public int isRead(int id) {
		 open();
		 
		 int r = queryInner(id);
					 	 
		 close();
		 
		 // Stored 1 gives READ, while stored 0 or a missing row gives NOTREAD; a stored 5 would
		 // also give READ.
		 return r == 0 ? NOTREAD : READ;
	 }
}
