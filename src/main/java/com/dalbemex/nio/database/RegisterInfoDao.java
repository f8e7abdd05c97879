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

/**
 * Single shared access point to the registerinfolist table. Call open first, because database
 * stays null until then.
 */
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

	  
	  /**
	   * Only the first call's context is used. Later arguments are ignored, and the application
	   * context is kept rather than the caller's.
	   */
	  public   static   RegisterInfoDao   getInstance(Context context){
		 if(instance == null){
			 instance = new   RegisterInfoDao(context.getApplicationContext());
		 }
		 return  instance;
	  }
	  public static void createTables(SQLiteDatabase db)
	  {
	    db.execSQL("create table registerinfolist (_id integer primary key autoincrement, uni_id integer not null, account text not null, nickname text not null, headimg blob, ip integer not null, port integer not null, version text);");
	    // Indexes uni_id, the column that saveUserInfo deletes by.
	    db.execSQL("create index index_registerinfo on registerinfolist (uni_id);");
	  }
	  
	  /**
	   * paramString is the database name handed to SQLiteOpenHelper. getWritableDatabase runs
	   * onCreate or onUpgrade as needed.
	   */
	  public final void open(String paramString)
	  {
	    this.dbHelper = new DatabaseHelper(this, this.context, paramString);
	    this.database = this.dbHelper.getWritableDatabase();
	  }
	  
	  public final boolean isOpen()
	  {
	    // Throws NullPointerException if open has not been called yet.
	    return this.database.isOpen();
	  }
	  
	  /**
	   * Removes any rows with the same uni_id, then inserts one row. Returns true only when insert
	   * gives a row id (-1 means failure), and false when the database is closed.
	   */
	  public final boolean saveUserInfo(NioUserInfo paramNioUserInfo)
	  {
	    int i = 0;
	    if (this.database.isOpen())
	    {
	      long id = paramNioUserInfo.uni_id;
	      if (this.database.isOpen())
	      {
	        String[] arrayOfString1 = new String[1];
	        arrayOfString1[0] = String.valueOf(id);
	        this.database.delete("registerinfolist", "uni_id = ?", arrayOfString1);
	      }
	      
	      try
	      {
	        ContentValues contentValues = new ContentValues();
	        contentValues.put("uni_id", Long.valueOf(paramNioUserInfo.uni_id));
	        contentValues.put("account", paramNioUserInfo.account);
	        contentValues.put("nickname", paramNioUserInfo.nickName);
	        contentValues.put("headimg", Integer.valueOf(paramNioUserInfo.headImageIndex));
	        contentValues.put("ip", paramNioUserInfo.ip);
	        contentValues.put("port", Integer.valueOf(paramNioUserInfo.listenPort));
	        try {
	        	contentValues.put("version", paramNioUserInfo.version);
			} catch (Exception e) {
				// Fallback version string used when reading the version field throws.
				contentValues.put("version", "2.9-");
				e.printStackTrace();
			}

	          long j = this.database.insert("registerinfolist", null, contentValues);
	          if (j != -1L) {
	        	  i = 1;
	          }
	          return i != 0;
	        }
	        catch (Exception e) {
	        	// Any failure while building or inserting the row is logged and the method returns
	        	// false.
	        	SDKLog.a(Log.getStackTraceString(e)); 
	        }
	      
	    }
	    return (i != 0);
	  }
	  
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
	        String[] arrayOfString = null;
	        // A null where clause deletes every row.
	        this.database.delete("registerinfolist", null, arrayOfString);
	      }
	      catch (IllegalStateException e)
	      {
	    	  SDKLog.a(Log.getStackTraceString(e));
	      }
	    }
	  }
	  
	  /**
	   * Returns an empty list when the database is closed or has no rows. On an exception partway
	   * through, it returns the rows read so far.
	   */
	  public final List loadAllUserInfo()
	  {
     ArrayList localLinkedList = new ArrayList();
	    boolean open = database.isOpen();
	    try {
	    if(open)     {
		        // Column order must match the getLong(0) to getString(5) indices below. headimg is
		        // not read back.
		        String[] arrayOfString = new String[6];
		        arrayOfString[0] = "uni_id";
		        arrayOfString[1] = "account";
		        arrayOfString[2] = "nickname";
		        arrayOfString[3] = "ip";
		        arrayOfString[4] = "port";
	            arrayOfString[5] = "version";
		        Cursor localCursor = this.database.query("registerinfolist", arrayOfString, null, null, null, null , null);
		        // A null or empty cursor yields an empty list; the cursor is closed if it exists.
		        if ((localCursor == null) || (!localCursor.moveToFirst())) {
		        	   if(localCursor != null) localCursor.close();
		        }else {
		        	 do {
				          NioUserInfo localNioUserInfo = new NioUserInfo();
				          localNioUserInfo.uni_id = localCursor.getLong(0);
				          localNioUserInfo.account = localCursor.getString(1);
				          localNioUserInfo.nickName = localCursor.getString(2);
				          localNioUserInfo.ip = localCursor.getString(3);
				          localNioUserInfo.listenPort = localCursor.getInt(4);
				          try {
							localNioUserInfo.version = localCursor.getString(5);
						} catch (Exception e) {
							e.printStackTrace();
						}
				          localLinkedList.add(localNioUserInfo);
				            
		        }while (localCursor.moveToNext()); 
		      
		      
		      localCursor.close();
		      
		        }
		     
	    }else{
	    	return localLinkedList;
	    }
	    } catch (Exception e) {
	    	SDKLog.a(Log.getStackTraceString(e));
	    }
	      
	    return localLinkedList;
	  }
	  
	 
	}
