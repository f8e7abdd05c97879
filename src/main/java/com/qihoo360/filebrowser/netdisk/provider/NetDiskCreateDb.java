/*
 * Creates and opens the SQLite database behind the net-disk provider, with one table per Colums
 * inner class built from its name constants. DatabaseHelper.onCreate builds the tables, inserts
 * fixed folder rows into tbl_file_list and then initialises the stored settings. onUpgrade drops
 * the tables named in TABLE_NAMES and rebuilds the schema. The outer class keeps one
 * SQLiteDatabase handle and an open counter: the getters increase the counter when they open the
 * file, and close() decreases it and releases the helper when it reaches zero.
 */
package com.qihoo360.filebrowser.netdisk.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo360.filebrowser.netdisk.utils.SharedPreferenceUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class NetDiskCreateDb {
	
	/**
	 * Default file name; the per-account getter prefixes it with the account name.
	 */
	static final String DATABASE_NAME = "Netdisk.db";
	
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an existing
	 * file, which drops and recreates tables.
	 */
	public static final int DATABASE_VERSION = 2;
	
	/**
	 * Shared handle; while it is non-null every getDatabase overload returns it as is.
	 */
	private SQLiteDatabase mDatabase;
	private DatabaseHelper mDbHelper;
    /**
     * Outstanding opens; close() releases the helper only when this falls back to zero, so each
     * counted open needs exactly one close().
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * These SQL fragments are joined directly into the CREATE TABLE text, and their spaces and
	 * commas are what separate one column definition from the next.
	 */
	private static final String LONG = " LONG ";

	private static final String TEXT = " text ";

	private static final String INTEGER = " integer ";

	private static final String TEXT_COMMA = " text,";

	private static final String INTEGER_COMMA = " integer,";

	private static final String LONG_COMMA = " LONG, ";

	/**
	 * Opens the column list with _id, the BaseColumns key, so every table starts with an integer
	 * primary key.
	 */
	private static final String PRIMARYID_STRING = " (_id INTEGER PRIMARY KEY, ";

	/**
	 * IF NOT EXISTS lets createDB run again after onUpgrade without failing on a table that was
	 * not dropped.
	 */
	private static final String CREATE_IF_NOT_EXIST = "CREATE TABLE IF NOT EXISTS ";
	
	/**
	 * Keeps the Context so onCreate can initialise settings once the schema exists.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {
		private Context context;
		
		DatabaseHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only for a new database file, so settings are initialised once per new
			// file and not again on upgrade.
			createDB(db);
			initialSettingItems();
		}

		private void createDB(SQLiteDatabase db) {
			// With a null database nothing is created or seeded.
			if (db != null) {
				createCachedFileTable(db);
				createSearchHistoryTable(db);
				createLocalFilesTable(db);
				createTaskInfoTable(db);
				createTypeFileTable(db);
				createDirsCachedTable(db);
				createAccountInfoTable(db);
				// Seeding comes last because it needs tbl_file_list to exist.
				insertDefaultData(db);
			}
		}

		private void initialSettingItems() {
			SharedPreferenceUtils.initialSettingItems(context);
		}

		/**
		 * Inserts fixed folder rows with explicit _id values 1 to 4 and 6, using positional VALUES
		 * that follow the column order of createCachedFileTable, not CachedFiles.COLUMS. For the
		 * first row that puts _id 1, fid 0, account '0', parent_path '/NetdiskServerRoot',
		 * local_path empty, isdir 1 and file_type -1. If one statement throws, the exception is
		 * printed and the inserts after it are skipped.
		 */
		private void insertDefaultData(SQLiteDatabase db) {
			try {
				db.execSQL("insert into tbl_file_list values(1,0,'0','/NetdiskServerRoot','','/NetdiskServerRoot/图片','图片',1,0,'',-1,0,'','',0,0,0,0,0,'','')");
				db.execSQL("insert into tbl_file_list values(2,0,'0','/NetdiskServerRoot','','/NetdiskServerRoot/音乐','音乐',1,0,'',-2,0,'','',0,0,0,0,0,'','')");
				db.execSQL("insert into tbl_file_list values(3,0,'0','/NetdiskServerRoot','','/NetdiskServerRoot/视频','视频',1,0,'',-3,0,'','',0,0,0,0,0,'','')");
				db.execSQL("insert into tbl_file_list values(4,0,'0','/NetdiskServerRoot','','/NetdiskServerRoot/文档','文档',1,0,'',-4,0,'','',0,0,0,0,0,'','')");
				db.execSQL("insert into tbl_file_list values(6,0,'0','/NetdiskServerRoot','','/apps/酷云','全部文件',1,0,'',-6,0,'','',0,0,0,0,0,'','')");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * This column order fixes the positional layout insertDefaultData relies on, so adding or
		 * moving a column means changing those inserts too.
		 */
		private void createCachedFileTable(SQLiteDatabase db) {
			db.execSQL(CREATE_IF_NOT_EXIST + Colums.CachedFiles.TABLE_NAME
					+ PRIMARYID_STRING + Colums.CachedFiles.FILE_ID + LONG_COMMA
					+ Colums.CachedFiles.ACCOUNT + TEXT_COMMA
					+ Colums.CachedFiles.PARENT_PATH + TEXT_COMMA
					+ Colums.CachedFiles.LOCAL_PATH + TEXT_COMMA
					+ Colums.CachedFiles.SERVER_PATH + TEXT_COMMA
					+ Colums.CachedFiles.FILE_NAME + TEXT_COMMA
					+ Colums.CachedFiles.IS_DIR + INTEGER_COMMA
					+ Colums.CachedFiles.BLOCK_LIST + INTEGER_COMMA
					+ Colums.CachedFiles.FILE_MD5 + TEXT_COMMA
					+ Colums.CachedFiles.FILE_TYPE + INTEGER_COMMA
					+ Colums.CachedFiles.HAS_SUB_FOLDER + INTEGER_COMMA
					+ Colums.CachedFiles.THUMB_URL + TEXT_COMMA
					+ Colums.CachedFiles.THUMB_LOCAL + TEXT_COMMA
					+ Colums.CachedFiles.FILE_SIZE + LONG_COMMA
					+ Colums.CachedFiles.SERVER_CTIME + LONG_COMMA
					+ Colums.CachedFiles.SERVER_MTIME + LONG_COMMA
					+ Colums.CachedFiles.CLIENT_CTIME + LONG_COMMA
					+ Colums.CachedFiles.CLIENT_MTIME + LONG_COMMA
					+ Colums.CachedFiles.DATA1 + TEXT_COMMA
					+ Colums.CachedFiles.DATA2 + TEXT + ");");
		}

		private void createSearchHistoryTable(SQLiteDatabase db) {
			db.execSQL(CREATE_IF_NOT_EXIST
					+ Colums.SearchHistory.TABLE_NAME
					+ PRIMARYID_STRING
					+ Colums.SearchHistory.SEARCH_TEXT + TEXT_COMMA
					+ Colums.SearchHistory.SEARCH_COUNT + INTEGER_COMMA
					+ Colums.SearchHistory.SEARCH_TIME + LONG_COMMA
					+ Colums.SearchHistory.DATA1 + TEXT + ");");
		}

		private void createLocalFilesTable(SQLiteDatabase db) {
			db.execSQL(CREATE_IF_NOT_EXIST
					+ Colums.LocalFiles.TABLE_NAME
					+ PRIMARYID_STRING
					+ Colums.LocalFiles.FILE_PATH + TEXT_COMMA
					+ Colums.LocalFiles.FOLDER_PATH + TEXT_COMMA
					+ Colums.LocalFiles.FILE_NAME + TEXT_COMMA
					+ Colums.LocalFiles.FILE_TYPE + INTEGER_COMMA
					+ Colums.LocalFiles.FILE_SIZE + LONG_COMMA
					+ Colums.LocalFiles.CLIENT_CTIME + LONG_COMMA
					+ Colums.LocalFiles.CLIENT_MTIME + LONG_COMMA

					+ Colums.LocalFiles.MODIFY_STATE + INTEGER_COMMA
					+ Colums.LocalFiles.DATA1 + TEXT_COMMA
					+ Colums.LocalFiles.DATA2 + TEXT + ");");
		}
		
		private void createTaskInfoTable(SQLiteDatabase db) {
			db.execSQL(CREATE_IF_NOT_EXIST + Colums.TaskInfo.TABLE_NAME
					+ PRIMARYID_STRING + Colums.TaskInfo.FILE_ID + LONG_COMMA
					+ Colums.TaskInfo.ACCOUNT + TEXT_COMMA
					+ Colums.TaskInfo.TASK_STATUS + INTEGER_COMMA
					+ Colums.TaskInfo.LOCAL_URL + TEXT_COMMA
					+ Colums.TaskInfo.REMOTE_URL + TEXT_COMMA
					+ Colums.TaskInfo.SERVER_PATH + TEXT_COMMA
					+ Colums.TaskInfo.FILE_NAME + TEXT_COMMA
					+ Colums.TaskInfo.FILE_TYPE + INTEGER_COMMA
					+ Colums.TaskInfo.TASK_TYPE + INTEGER_COMMA
					+ Colums.TaskInfo.FILE_SIZE + LONG_COMMA
					+ Colums.TaskInfo.OFFSET_SIZE + LONG_COMMA
					+ Colums.TaskInfo.DATE + LONG_COMMA
					+ Colums.TaskInfo.DATA1 + TEXT_COMMA
					+ Colums.TaskInfo.DATA2 + TEXT + ");");
		}

		/**
		 * TypeFiles has no constant for has_subfolder, so the name is written out, and the table
		 * has one column more than TypeFiles.COLUMS lists.
		 */
		private void createTypeFileTable(SQLiteDatabase db) {
			db.execSQL(CREATE_IF_NOT_EXIST + Colums.TypeFiles.TABLE_NAME
					+ PRIMARYID_STRING + Colums.TypeFiles.ACCOUNT + TEXT_COMMA
					+ Colums.TypeFiles.PARENT_PATH + TEXT_COMMA
					+ Colums.TypeFiles.SERVER_PATH + TEXT_COMMA
					+ Colums.TypeFiles.FILE_NAME + TEXT_COMMA
					+ Colums.TypeFiles.FILE_MD5 + TEXT_COMMA
					+ Colums.TypeFiles.FILE_TYPE + INTEGER_COMMA
					+ "has_subfolder" + INTEGER_COMMA
					+ Colums.TypeFiles.THUMB_URL + TEXT_COMMA
					+ Colums.TypeFiles.THUMB_LOCAL + TEXT_COMMA
					+ Colums.TypeFiles.FILE_SIZE + LONG_COMMA
					+ Colums.TypeFiles.SERVER_CTIME + LONG_COMMA
					+ Colums.TypeFiles.SERVER_MTIME + LONG_COMMA
					+ Colums.TypeFiles.DATA1 + TEXT_COMMA
					+ Colums.TypeFiles.DATA2 + TEXT + ");");
		}

		/**
		 * INTEGER has no trailing comma because is_cached is the last column before the closing
		 * parenthesis.
		 */
		private void createDirsCachedTable(SQLiteDatabase db) {
			db.execSQL(CREATE_IF_NOT_EXIST + Colums.DirsCached.TABLE_NAME
					+ PRIMARYID_STRING + Colums.DirsCached.SERVER_PATH
					+ TEXT_COMMA + Colums.DirsCached.IS_CACHED + INTEGER
					+ ");");
		}

		private void createAccountInfoTable(SQLiteDatabase db) {
			db.execSQL(CREATE_IF_NOT_EXIST + Colums.AccountInfo.TABLE_NAME
					+ PRIMARYID_STRING + Colums.AccountInfo.ACCOUNT_TYPE + TEXT_COMMA
					+ Colums.AccountInfo.CREATE_TIME + LONG_COMMA
					+ Colums.AccountInfo.SERVER_ID + TEXT_COMMA
					+ Colums.AccountInfo.ACCOUNT_UID + LONG_COMMA
					+ Colums.AccountInfo.ACCOUNT_NAME + TEXT_COMMA
					+ Colums.AccountInfo.NICK_NAME + TEXT_COMMA
					+ Colums.AccountInfo.IMAGE_URL + TEXT_COMMA
					+ Colums.AccountInfo.DATA1 + TEXT_COMMA
					+ Colums.AccountInfo.DATA2 + TEXT + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops only the tables listed in TABLE_NAMES.
			if (newVersion != oldVersion && db != null) {
		        // 删除全部表格的方法
				for(String name: TABLE_NAMES){
					 db.execSQL("DROP TABLE IF EXISTS " + name);
				}
			}
			// Rebuilds any missing table and reseeds tbl_file_list; settings are not reinitialised
			// on this path.
			createDB(db);
		}
	}

	/**
	 * Tables dropped by onUpgrade; tbl_type_file is not listed, so it and its rows remain after an
	 * upgrade.
	 */
	static final String[] TABLE_NAMES = { Colums.CachedFiles.TABLE_NAME,
			Colums.LocalFiles.TABLE_NAME, Colums.SearchHistory.TABLE_NAME,
			Colums.TaskInfo.TABLE_NAME, Colums.DirsCached.TABLE_NAME,
			Colums.AccountInfo.TABLE_NAME };
	 
	 /**
	  * Unlike getDatabase, this increments the open count on every call,
	  * so each call needs a matching close(). Only the first call opens the database.
	  */
	 public synchronized SQLiteDatabase getDatabaseEx(Context context) {
			if (mOpenCounter.incrementAndGet() == 1) {
	            // Opening new database
				mDbHelper = new DatabaseHelper(context, DATABASE_NAME);
				mDatabase = mDbHelper.getWritableDatabase();
	        }
	        // Locking is set on every call, including when an already open handle is returned.
	        if (mDatabase != null) {
				mDatabase.setLockingEnabled(true);
			}
			return mDatabase;
	 }
	 
    /**
     * Only the call that actually opens the file increments mOpenCounter; later calls return
     * mDatabase without counting, so one close() balances all of them.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
		if (mDatabase != null) {
			return mDatabase;
		}
		mDbHelper = new DatabaseHelper(context, DATABASE_NAME);
		if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
			mDatabase = mDbHelper.getWritableDatabase();
        }
        if (mDatabase != null) {
			mDatabase.setLockingEnabled(true);
		}
		return mDatabase;
	}
    
	/**
	 * Opens a file named accountName + "Netdisk.db", e.g. "user1Netdisk.db". If a database is
	 * already open it is returned and accountName is ignored. This helper is stored in
	 * mDbHelper.
	 */
	public synchronized SQLiteDatabase getDatabase(Context context,
			String accountName) {
		if (mDatabase != null) {
			return mDatabase;
		}
		// For accountName "a" the helper opens "aNetdisk.db".
		mDbHelper = new DatabaseHelper(context, accountName
				+ DATABASE_NAME);
		if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDbHelper.getWritableDatabase();
        }
		if (mDatabase != null) {
			mDatabase.setLockingEnabled(true);
		}
		return mDatabase;
	}

    /**
     * Once the counter drops to zero it closes the helper and clears mDatabase, so the next getter
     * call opens the file again. It needs an earlier getter to have set mDbHelper.
     */
    public void close() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
        	mDbHelper.close();
        	mDatabase = null;
        }
    }
 
}
