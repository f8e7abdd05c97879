package com.dalbemex.nio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * Opens the named database at version 3. Any version change drops registerinfolist and recreates
 * it, so all saved rows are lost.
 */
final class DatabaseHelper	  extends   SQLiteOpenHelper
{
	
	final   RegisterInfoDao   
	registerInfoDao;
 
 
	public DatabaseHelper(RegisterInfoDao  register , Context paramContext, String paramString   )
	  {
		super(paramContext, paramString, null, 3);
	  
	    this.registerInfoDao = register; 
	  }
	  
	  @Override
	  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
	  {
		  Log.e("DBOperator", "DatabaseHelper - onCreate - Begin to init db...");
	    RegisterInfoDao.createTables(paramSQLiteDatabase);
	  }

	  @Override
	  public final void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
	  {
	    // SQLiteOpenHelper.onDowngrade only exists from API level 11.
	    if (Build.VERSION.SDK_INT >= 11) {
	      super.onDowngrade(paramSQLiteDatabase, paramInt1, paramInt2);
	    }
	    // Rebuilds only when the new version is actually lower.
	    if (paramInt2 >= paramInt1) {
	      return;
	    }
	  
	    paramSQLiteDatabase.execSQL("drop table registerinfolist ;");
	    RegisterInfoDao.createTables(paramSQLiteDatabase);
	  }
	  
	  @Override
	  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
	  {
		  Log.e("DBOperator", "DatabaseHelper - onUpgrade - Begin to init db...");
	    // Rebuilds only when the new version is actually higher.
	    if (paramInt2 <= paramInt1) {
	      return;
	    }
	   
		    paramSQLiteDatabase.execSQL("drop table registerinfolist ;");
		    RegisterInfoDao.createTables(paramSQLiteDatabase);
	   
	  }
	}
