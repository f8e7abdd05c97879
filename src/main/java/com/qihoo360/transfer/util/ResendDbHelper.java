/*
 * Opens the SQLite file named by the caller at schema version 1 for ResendDatabase. It delegates
 * table creation to ResendDatabase.createTables, both on first creation and after an upgrade.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo360.transfer.android.common.log.Log;

final class ResendDbHelper extends SQLiteOpenHelper {
  final ResendDatabase resendDatabase;

  public ResendDbHelper(ResendDatabase resendDatabase, Context context, String name) {
    super(context, name, null, 1);
    this.resendDatabase = resendDatabase;
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    Log.e("DBUtils", "DatabaseHelper - onCreate - Begin to init db...");
    ResendDatabase.createTables(db);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.e("DBUtils", "DatabaseHelper - onUpgrade - Begin to upgrade db...");
    // On a version increase, both tables are dropped and rebuilt, so every stored resend row and
    // count is lost.
    if (newVersion > oldVersion) {
      db.execSQL("drop table " + "tab_resend" + " ;");
      db.execSQL("drop table " + "tab_calc" + " ;");
      ResendDatabase.createTables(db);
    }
  }
}
