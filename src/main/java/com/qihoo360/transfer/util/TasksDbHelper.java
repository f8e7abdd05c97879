/*
 * Opens "tasksmanager.db" at schema version 2 and creates its table from
 * DownloadTaskDb.createTableSql.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
final class TasksDbHelper extends SQLiteOpenHelper {

	public TasksDbHelper(Context context) {
		super(context, "tasksmanager.db", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(DownloadTaskDb.createTableSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from version 1 to 2 acts; it keeps the downloadtask table but deletes
		// every row. Any other version pair changes nothing.
		if (oldVersion == 1 && newVersion == 2) {
			db.delete("downloadtask", null, null);
		}
	}
}
