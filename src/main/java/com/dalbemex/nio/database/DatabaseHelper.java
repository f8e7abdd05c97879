/*
 * Manages the SQLite file behind RegisterInfoDao at schema version 3 and hands table creation to
 * RegisterInfoDao.createTables. Any change of version, up or down, drops registerinfolist and
 * recreates it, so stored rows are discarded rather than migrated.
 */
package com.dalbemex.nio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.qihoo360.transfer.android.common.log.Log;

final class DatabaseHelper	  extends   SQLiteOpenHelper
{
	
	final   RegisterInfoDao   
	registerInfoDao;
 
 
	public DatabaseHelper(RegisterInfoDao  register , Context context, String name   )
	  {
		// SQLiteOpenHelper compares version 3 with the stored version to choose onCreate,
		// onUpgrade or onDowngrade; raising it triggers the drop-and-recreate path.
		super(context, name, null, 3);
	  
	    this.registerInfoDao = register; 
	  }
	  
	  @Override
	  public final void onCreate(SQLiteDatabase db)
	  {
		  Log.e("DBOperator", "DatabaseHelper - onCreate - Begin to init db...");
	    RegisterInfoDao.createTables(db);
	  }

	  @Override
	  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	  {
	    // SQLiteOpenHelper.onDowngrade only exists from API level 11, and it throws: the table is
	    // rebuilt below instead.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	      try {
	        super.onDowngrade(db, oldVersion, newVersion);
	      } catch (SQLiteException e) {
	        Log.e("DBOperator", "DatabaseHelper - onDowngrade - " + e.getMessage());
	      }
	    }
	    if (newVersion >= oldVersion) {
	      return;
	    }
	  
	    // The drop must come first because createTables uses plain create table and create index
	    // statements, which fail when the table already exists.
	    db.execSQL("drop table registerinfolist ;");
	    RegisterInfoDao.createTables(db);
	  }
	  
	  @Override
	  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	  {
		  Log.e("DBOperator", "DatabaseHelper - onUpgrade - Begin to init db...");
	    if (newVersion <= oldVersion) {
	      return;
	    }
	   
		    db.execSQL("drop table registerinfolist ;");
		    RegisterInfoDao.createTables(db);
	   
	  }
	}
