/*
 * Stores, per user id, which accounts (phone, email, Facebook, LINE, Google, Twitter, Apple,
 * WhatsApp) are bound, in one SQLite table reached through a GDSQLiteHelper built with this
 * class's version, file name and create statement. Each public method calls open() to put a
 * writable database into the shared database field, does its work, then calls close(). save()
 * looks the user up with queryInner() and then either inserts a full row or merges the new record
 * into the stored one through updateInner(). Because the private helpers use the database field
 * without opening it, they only work between open() and close().
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.gdlib.db.GDSQLiteHelper;
import com.gd.platform.dto.GDBindingUserRecord;

public class GDBindingUserRecordDb {
	   /**
	    * Schema version passed to the helper along with sql and TABLE_NAME.
	    */
	   private static final int VERSION = 8;
	   public static final String TABLE_NAME = "gd_user_binding_account";
	   /**
	    * Key column: save(), query() and the merge all match rows on this value, not on the
	    * autoincrement id.
	    */
	   public static String USER_BINDING_USER_ID = "gd_user_user_id";
	    
	   /**
	    * Phone, email, Facebook and LINE each pair a type column with an account column; both are
	    * written together, and the type is read back with getInt although the column is declared
	    * varchar.
	    */
	   public static String USER_BINDING_TYPE_PHONE = "gd_user_type_phone";
	   public static String USER_BINDING_PHONE_ACCOUNT = "gd_user_phone_account";
	   
	   public static String  USER_BINDING_TYPE_EMAIL = "gd_user_type_email";
	   public static String USER_BINDING_EMAIL_ACCOUNT = "gd_user_email_account";
	   
	   public static String  USER_BINDING_TYPE_FACEBOOK = "gd_user_type_facebook";
	   public static String USER_BINDING_FACEBOOK_ACCOUNT = "gd_user_facebook_account";
	   
	   public static String  USER_BINDING_TYPE_LINE = "gd_user_type_line";
	   public static String USER_BINDING_LINE_ACCOUNT = "gd_user_line_account";
	   
	   /**
	    * Google, Twitter, Apple and WhatsApp have only an account column and no type column.
	    */
	   public static String USER_BINDING_GOOGLE_ACCOUNT = "gd_user_google_account";
	   
	   public static String USER_BINDING_TWITTER_ACCOUNT = "gd_user_twitter_account";
	   public static String USER_BINDING_APPLE_ACCOUNT = "gd_user_apple_account";
	   public static String USER_BINDING_WHATSAPP_ACCOUNT = "gd_user_whatsapp_account";

	   /**
	    * Create statement handed to the helper; its column names come from the constants above, so
	    * those constants and this statement must stay in step.
	    */
	   public static String sql = " CREATE TABLE gd_user_binding_account (" 
			   						    + GDSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			   						    + USER_BINDING_USER_ID + " varchar, " 
			   						    + USER_BINDING_TYPE_PHONE + " varchar, " 
			   						    + USER_BINDING_PHONE_ACCOUNT + " varchar, " 
			   						    + USER_BINDING_TYPE_EMAIL + " varchar, " 
			   						    + USER_BINDING_EMAIL_ACCOUNT + " varchar, " 
			   						    + USER_BINDING_TYPE_FACEBOOK + " varchar, " 
			   						    + USER_BINDING_FACEBOOK_ACCOUNT + " varchar, " 
			   						    + USER_BINDING_TYPE_LINE + " varchar, " 
			   						    + USER_BINDING_LINE_ACCOUNT + " varchar, " 
			   						    + USER_BINDING_GOOGLE_ACCOUNT + " varchar, " 
			   						    + USER_BINDING_TWITTER_ACCOUNT + " varchar, "
			   						    + USER_BINDING_APPLE_ACCOUNT + " varchar, "
			   						    + USER_BINDING_WHATSAPP_ACCOUNT + " varchar );";
	   
	   private final GDSQLiteHelper dbHelper;
	   /**
	    * Set by open() and used by every query and write; it stays null until open() has run once.
	    */
	   private SQLiteDatabase  database;
	    
	   public GDBindingUserRecordDb(Context context){
	        dbHelper = new GDSQLiteHelper(context, VERSION, "login_binding_record.db", TABLE_NAME, sql);
	   }

	   public void open() {
	        database = dbHelper.getWritableDatabase();
	   }

	   public void close(){
	        dbHelper.close();
	   }
	            
	    /**
	     * Upserts by user id. A user seen for the first time gets a row with every column taken
	     * from record, nulls included, while a known user's row is merged by updateInner().
	     * queryInner() runs after open() because it reads the database field.
	     */
	    public void save(GDBindingUserRecord record){
	    	open();

	    	GDBindingUserRecord r = queryInner(record.getUserId());
	    	if (r == null) {
	            ContentValues values = new ContentValues();
	            values.put(USER_BINDING_USER_ID, record.getUserId());
	            values.put(USER_BINDING_TYPE_PHONE, record.getUserTypePhone());
	            values.put(USER_BINDING_PHONE_ACCOUNT, record.getUserPhoneName());
	            values.put(USER_BINDING_TYPE_EMAIL, record.getUserTypeEmail());
	            values.put(USER_BINDING_EMAIL_ACCOUNT, record.getUserEmailName());
	            values.put(USER_BINDING_TYPE_FACEBOOK, record.getUserTypeFacebook());
	            values.put(USER_BINDING_FACEBOOK_ACCOUNT, record.getUserFacebookName());
	            values.put(USER_BINDING_TYPE_LINE, record.getUserTypeLine());
	            values.put(USER_BINDING_LINE_ACCOUNT, record.getUserLineName());
	            values.put(USER_BINDING_GOOGLE_ACCOUNT, record.getUserGoogleName());
	            values.put(USER_BINDING_TWITTER_ACCOUNT, record.getUserTwitterName());
	            values.put(USER_BINDING_APPLE_ACCOUNT, record.getUserAppleName());
	            values.put(USER_BINDING_WHATSAPP_ACCOUNT, record.getUserWhatsAppName());
	    		database.insert(TABLE_NAME, null, values);
	    	} else
	    		this.updateInner(r, record);
	    	
	    	// The helper is closed here, so callers must not keep using database after save()
	    	// returns; the next public call opens it again.
	    	close();
	   }
	    
	   private GDBindingUserRecord queryInner(String userId)
	   {
		    GDBindingUserRecord r = null;
	        Cursor cursor = null;
	        
	        try {
	        	// The user id is bound as a parameter, so it is passed as data and not spliced
	        	// into the SQL text.
	        	cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_BINDING_USER_ID + "=?", new String[]{userId});
	            
	        	// Each matching row rebuilds r, so if several rows share a user id the last one
	        	// read is returned; when nothing matches, r stays null.
	        	while (cursor.moveToNext()) {
	        		r = new GDBindingUserRecord();
	        		r.setUserId(cursor.getString(cursor.getColumnIndex(USER_BINDING_USER_ID)));
	        		r.setUserTypePhone(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_PHONE)));
	        		r.setUserPhoneName(cursor.getString(cursor.getColumnIndex(USER_BINDING_PHONE_ACCOUNT)));
	        		r.setUserTypeEmail(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_EMAIL)));
	        		r.setUserEmailName(cursor.getString(cursor.getColumnIndex(USER_BINDING_EMAIL_ACCOUNT)));
	        		r.setUserTypeFacebook(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_FACEBOOK)));
	        		r.setUserFacebookName(cursor.getString(cursor.getColumnIndex(USER_BINDING_FACEBOOK_ACCOUNT)));
	        		r.setUserTypeLine(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_LINE)));
	        		r.setUserLineName(cursor.getString(cursor.getColumnIndex(USER_BINDING_LINE_ACCOUNT)));
	        		r.setUserGoogleName(cursor.getString(cursor.getColumnIndex(USER_BINDING_GOOGLE_ACCOUNT)));
	        		r.setUserTwitterName(cursor.getString(cursor.getColumnIndex(USER_BINDING_TWITTER_ACCOUNT)));
	        		r.setUserAppleName(cursor.getString(cursor.getColumnIndex(USER_BINDING_APPLE_ACCOUNT)));
	        		r.setUserWhatsAppName(cursor.getString(cursor.getColumnIndex(USER_BINDING_WHATSAPP_ACCOUNT)));
	        	}
	        } catch (Exception e) {
	            // A failure is only printed; r is then whatever was built before it, which may be
	            // null or a partly filled record.
	            e.printStackTrace();
	        } finally {
	            // Closed in finally so the cursor is released even when reading fails.
	            if(cursor != null){
	                cursor.close();
	            }
	        }
	        
	        return r;
	   }
	    
	   // Accounts missing from the new record keep their stored values.
	   private void updateInner(GDBindingUserRecord r, GDBindingUserRecord user) {
		   ContentValues values = new ContentValues();
		   
		   // bu collects the merged values. For each account the new record wins when its account
		   // name is non-null; otherwise the stored r's values are copied.
		   GDBindingUserRecord bu = new GDBindingUserRecord();
		   // The type flag travels with its name, so a new type whose name is null is ignored.
		   // Example: stored phone "111" with type 1, and a new record with phone null and email
		   // "x" with type 2, leaves the row with phone "111"/1 and email "x"/2.
		   if (user.getUserPhoneName() != null) {
			   bu.setUserTypePhone(user.getUserTypePhone());
			   bu.setUserPhoneName(user.getUserPhoneName());
		   } else if (r != null){
			   bu.setUserTypePhone(r.getUserTypePhone());
			   bu.setUserPhoneName(r.getUserPhoneName());
		   }
		   if (user.getUserEmailName() != null) {
			   bu.setUserTypeEmail(user.getUserTypeEmail());
			   bu.setUserEmailName(user.getUserEmailName());
		   } else if (r != null){
			   bu.setUserTypeEmail(r.getUserTypeEmail());
			   bu.setUserEmailName(r.getUserEmailName());
		   }
		   if (user.getUserFacebookName() != null) {
			   bu.setUserTypeFacebook(user.getUserTypeFacebook());
			   bu.setUserFacebookName(user.getUserFacebookName());
		   } else if (r != null){
			   bu.setUserTypeFacebook(r.getUserTypeFacebook());
			   bu.setUserFacebookName(r.getUserFacebookName());
		   }
		   if (user.getUserLineName() != null) {
			   bu.setUserTypeLine(user.getUserTypeLine());
			   bu.setUserLineName(user.getUserLineName());
		   } else if (r != null){
			   bu.setUserTypeLine(r.getUserTypeLine());
			   bu.setUserLineName(r.getUserLineName());
		   }
		   
		   // These four accounts have no type flag, so only the name is merged.
		   if (user.getUserGoogleName() != null) {
			   bu.setUserGoogleName(user.getUserGoogleName());
		   } else if (r != null){
			   bu.setUserGoogleName(r.getUserGoogleName());
		   }
		   
		   if (user.getUserTwitterName() != null) {
			   bu.setUserTwitterName(user.getUserTwitterName());
		   } else if (r != null){
			   bu.setUserTwitterName(r.getUserTwitterName());
		   }
		   
		   if (user.getUserAppleName() != null) {
			   bu.setUserAppleName(user.getUserAppleName());
		   } else if (r != null){
			   bu.setUserAppleName(r.getUserAppleName());
		   }
		   
		   if (user.getUserWhatsAppName() != null) {
			   bu.setUserWhatsAppName(user.getUserWhatsAppName());
		   } else if (r != null){
			   bu.setUserWhatsAppName(r.getUserWhatsAppName());
		   }
		   
	   	   // Every column except the user id is rewritten, so a stored value survives only by
	   	   // having been copied into bu above.
	   	   values.put(USER_BINDING_TYPE_PHONE, bu.getUserTypePhone());
	       values.put(USER_BINDING_PHONE_ACCOUNT, bu.getUserPhoneName());
	       values.put(USER_BINDING_TYPE_EMAIL, bu.getUserTypeEmail());
	       values.put(USER_BINDING_EMAIL_ACCOUNT, bu.getUserEmailName());
	       values.put(USER_BINDING_TYPE_FACEBOOK, bu.getUserTypeFacebook());
	       values.put(USER_BINDING_FACEBOOK_ACCOUNT, bu.getUserFacebookName());
	       values.put(USER_BINDING_TYPE_LINE, bu.getUserTypeLine());
	       values.put(USER_BINDING_LINE_ACCOUNT, bu.getUserLineName());
	       values.put(USER_BINDING_GOOGLE_ACCOUNT, bu.getUserGoogleName());
	       values.put(USER_BINDING_TWITTER_ACCOUNT, bu.getUserTwitterName());
	       values.put(USER_BINDING_APPLE_ACCOUNT, bu.getUserAppleName());
	       values.put(USER_BINDING_WHATSAPP_ACCOUNT, bu.getUserWhatsAppName());

	       // Rows are matched on the new record's user id. save() only gets here after
	       // queryInner() returned a record for that id.
	       database.update(TABLE_NAME, values, USER_BINDING_USER_ID + "=?", new String[]{user.getUserId()});
	   }
	   
	    /**
	     * Performs the same lookup as queryInner(), but opens the database first and closes it
	     * afterwards. It returns null when the user has no row or when the read fails before a row
	     * is built.
	     */
	    public GDBindingUserRecord query(String userId){
	        open();
	        
	        GDBindingUserRecord r = null;
	        Cursor cursor = null;
	        
	        try {
	        	cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_BINDING_USER_ID + "=?", new String[]{userId});
	            
	        	while (cursor.moveToNext()) {
	        		r = new GDBindingUserRecord();
	        		r.setUserId(cursor.getString(cursor.getColumnIndex(USER_BINDING_USER_ID)));
	        		r.setUserTypePhone(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_PHONE)));
	        		r.setUserPhoneName(cursor.getString(cursor.getColumnIndex(USER_BINDING_PHONE_ACCOUNT)));
	        		r.setUserTypeEmail(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_EMAIL)));
	        		r.setUserEmailName(cursor.getString(cursor.getColumnIndex(USER_BINDING_EMAIL_ACCOUNT)));
	        		r.setUserTypeFacebook(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_FACEBOOK)));
	        		r.setUserFacebookName(cursor.getString(cursor.getColumnIndex(USER_BINDING_FACEBOOK_ACCOUNT)));
	        		r.setUserTypeLine(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_LINE)));
	        		r.setUserLineName(cursor.getString(cursor.getColumnIndex(USER_BINDING_LINE_ACCOUNT)));
	        		r.setUserGoogleName(cursor.getString(cursor.getColumnIndex(USER_BINDING_GOOGLE_ACCOUNT)));
	        		r.setUserTwitterName(cursor.getString(cursor.getColumnIndex(USER_BINDING_TWITTER_ACCOUNT)));
	        		r.setUserAppleName(cursor.getString(cursor.getColumnIndex(USER_BINDING_APPLE_ACCOUNT)));
	        		r.setUserWhatsAppName(cursor.getString(cursor.getColumnIndex(USER_BINDING_WHATSAPP_ACCOUNT)));
	        	}
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if(cursor != null){
	                cursor.close();
	            }
	        }
	        
	        // Runs after the cursor has been closed in finally, so the cursor never outlives the
	        // database.
	        close();
	        return r;
	    }
	    
	    /**
	     * Deletes every row and resets this table's AUTOINCREMENT counter in sqlite_sequence to 0,
	     * so the next inserted row gets id 1. Like the other helpers, it needs open() to have run.
	     */
	    @SuppressWarnings("unused")
	    private void clear() {
	        String deleteSql = "DELETE FROM gd_user_binding_account;";
	        database.execSQL(deleteSql);
	 
	        String updateSql = "update sqlite_sequence set seq=" + 0 + " where name='gd_user_binding_account'";
	        database.execSQL(updateSql);
	    }
}
