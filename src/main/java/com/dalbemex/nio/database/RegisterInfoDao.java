/*
 * Stores known peers (NioUserInfo) in the registerinfolist SQLite table and reads them back.
 * getInstance hands out one process-wide instance, and open must be called before any other
 * instance method, because database and dbHelper stay null until then. saveUserInfo replaces a
 * peer's row by deleting rows with the same uni_id before inserting, and loadAllUserInfo rebuilds
 * NioUserInfo objects from every row. Exceptions inside the try blocks are logged through SDKLog
 * rather than thrown, so callers see false or an incomplete list instead.
 */
package com.dalbemex.nio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

public final class RegisterInfoDao
{
	  private DatabaseHelper dbHelper;
	  private final Context context;
	  private SQLiteDatabase database;
	  private  static   String  tag = "GET_INSTANCE";
	  private static  RegisterInfoDao   instance = null;
	  private RegisterInfoDao(Context ctx)
	  {
		this.context = ctx;
	  }

	  
	  public   static   RegisterInfoDao   getInstance(Context context){
		 if(instance == null){
			 // The application context is stored rather than the caller's, so the static instance
			 // does not hold a short-lived context; contexts passed in later calls are ignored.
			 instance = new   RegisterInfoDao(context.getApplicationContext());
		 }
		 return  instance;
	  }
	  /**
	   * uni_id is indexed for the lookup by uni_id in saveUserInfo; headimg and version are the
	   * only columns allowed to be null.
	   */
	  public static void createTables(SQLiteDatabase db)
	  {
	    db.execSQL("create table registerinfolist (_id integer primary key autoincrement, uni_id integer not null, account text not null, nickname text not null, headimg blob, ip integer not null, port integer not null, version text);");
	    db.execSQL("create index index_registerinfo on registerinfolist (uni_id);");
	  }
	  
	  /**
	   * dbName is the database name handed to SQLiteOpenHelper. getWritableDatabase runs
	   * onCreate or onUpgrade as needed.
	   */
	  public final void open(String dbName)
	  {
	    this.dbHelper = new DatabaseHelper(this, this.context, dbName);
	    this.database = this.dbHelper.getWritableDatabase();
	  }
	  
	  public final boolean isOpen()
	  {
	    // Throws NullPointerException if open was never called, since database is still null.
	    return this.database.isOpen();
	  }
	  
	  public final boolean saveUserInfo(NioUserInfo userInfo)
	  {
	    int i = 0;
	    if (this.database.isOpen())
	    {
	      long id = userInfo.uni_id;
	      if (this.database.isOpen())
	      {
	        String[] whereArgs = new String[1];
	        whereArgs[0] = String.valueOf(id);
	        // Deleting first keeps one row per uni_id for users saved through this method, because
	        // the index on uni_id is not unique.
	        this.database.delete("registerinfolist", "uni_id = ?", whereArgs);
	      }
	      
	      try
	      {
	        ContentValues contentValues = new ContentValues();
	        contentValues.put("uni_id", Long.valueOf(userInfo.uni_id));
	        contentValues.put("account", userInfo.account);
	        contentValues.put("nickname", userInfo.nickName);
	        // The blob column receives the integer headImageIndex; SQLite stores it anyway because
	        // its column types are not enforced.
	        contentValues.put("headimg", Integer.valueOf(userInfo.headImageIndex));
	        contentValues.put("ip", userInfo.ip);
	        contentValues.put("port", Integer.valueOf(userInfo.listenPort));
	        try {
	        	contentValues.put("version", userInfo.version);
			} catch (Exception e) {
				contentValues.put("version", "2.9-");
				e.printStackTrace();
			}

	          long rowId = this.database.insert("registerinfolist", null, contentValues);
	          // SQLiteDatabase.insert returns -1 on failure, so any other row id means the row was
	          // written.
	          if (rowId != -1L) {
	        	  i = 1;
	          }
	          return i != 0;
	        }
	        catch (Exception e) {
	        	// The delete ran before this try, so when an exception lands here the peer's old
	        	// row is already gone and false is returned.
	        	SDKLog.a(Log.getStackTraceString(e)); 
	        }
	      
	    }
	    return (i != 0);
	  }
	  
	  /**
	   * Closes the database before its helper; calling this before open throws
	   * NullPointerException.
	   */
	  public final void close()
	  {
	    this.database.close();
	    this.dbHelper.close();
	  }
	  
	  public final void clearAll()
	  {
	    if (this.database.isOpen()) {
	      try
	      {
	        String[] whereArgs = null;
	        this.database.delete("registerinfolist", null, whereArgs);
	      }
	      catch (IllegalStateException e)
	      {
	    	  SDKLog.a(Log.getStackTraceString(e));
	      }
	    }
	  }
	  
	  /**
	   * Reads six columns and skips headimg, so headImageIndex keeps whatever value a new
	   * NioUserInfo starts with. It returns an empty list when the database is closed or the table
	   * is empty. If an exception occurs mid-read, it returns the users read so far.
	   */
	  public final List loadAllUserInfo()
	  {
     ArrayList userList = new ArrayList();
	    boolean open = database.isOpen();
	    try {
	    if(open)     {
		        String[] columns = new String[6];
		        columns[0] = "uni_id";
		        columns[1] = "account";
		        columns[2] = "nickname";
		        columns[3] = "ip";
		        columns[4] = "port";
	            columns[5] = "version";
		        Cursor cursor = this.database.query("registerinfolist", columns, null, null, null, null , null);
		        // A null cursor, or one with no first row, means no users: the cursor is closed
		        // and the empty list is returned.
		        if ((cursor == null) || (!cursor.moveToFirst())) {
		        	   if(cursor != null) cursor.close();
		        }else {
		        	 do {
				          NioUserInfo userInfo = new NioUserInfo();
				          userInfo.uni_id = cursor.getLong(0);
				          userInfo.account = cursor.getString(1);
				          userInfo.nickName = cursor.getString(2);
				          userInfo.ip = cursor.getString(3);
				          userInfo.listenPort = cursor.getInt(4);
				          try {
							userInfo.version = cursor.getString(5);
						} catch (Exception e) {
							e.printStackTrace();
						}
				          userList.add(userInfo);
				            
		        }while (cursor.moveToNext()); 
		      
		      
		      cursor.close();
		      
		        }
		     
	    }else{
	    	return userList;
	    }
	    } catch (Exception e) {
	    	SDKLog.a(Log.getStackTraceString(e));
	    }
	      
	    return userList;
	  }
	  
	 
	}
