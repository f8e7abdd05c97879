package com.ixnenor.s3.cfs.hostutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database the upload hosts are kept in; SqlLiteUtil creates and fills its table.
 */
public class SqlLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cfs_hostname.db";
    private static final int DB_VERSION = 1;

    public SqlLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SqlLiteUtil.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + SqlLiteUtil.TABLE);
        SqlLiteUtil.createTable(db);
    }
}
