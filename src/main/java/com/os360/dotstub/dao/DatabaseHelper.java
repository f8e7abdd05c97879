/*
 * Creates and migrates the SQLite database that holds a downloads table and a packages table, and
 * keeps a synchronized list of observers. A new database is built by replaying every migration
 * step from 100 to DB_VERSION, so onCreate and onUpgrade share one path. Each step number maps to
 * one schema change in upgradeTo, and the steps run in ascending order. The nested DBTables
 * classes name the columns those steps create. Registration methods keep each observer in the list
 * at most once.
 */
package com.os360.dotstub.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo360.qikulog.Log;

import java.util.ArrayList;

/**
 * utility class for data base
 */
public class DatabaseHelper<T> extends SQLiteOpenHelper {

    /**
     * Name of the table holding download task rows; its columns are named in DBTables.DownTask.
     */
    protected static final String DB_TABLE_DOWN_TASK = "downloads";

    /**
     * Name of the table holding package rows; its columns are named in DBTables.PackageInfos.
     */
    protected static final String DB_TABLE_PACKAGE_INFO = "packages";
    

    public static final String DB_NAME = "download";

    /**
     * Must equal the highest step handled in upgradeTo; raising it without adding a matching case
     * bumps the stored version but changes no schema.
     */
    public static final int DB_VERSION = 109;

    /**
     * Each registration method guards the list by synchronizing on the list itself.
     */
    protected final ArrayList<T> mObservers = new ArrayList<T>();

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        Log.e("DataBaseHelper", " onCreate ");
        // Starting from 99 makes onUpgrade run steps 100 through 109, so a new install ends with
        // the same schema as an upgraded one.
        onUpgrade(db, 99, DB_VERSION);
    }

    public void onUpgrade(SQLiteDatabase db, int from, int to) {
        // Runs each step after from, up to and including to; e.g. from 105 to 109 runs steps 106,
        // 107, 108 and 109, and if from is not below to nothing runs.
        for (int i = from + 1; i <= to; ++i) {
            this.upgradeTo(db, i);
        }
    }

    private void upgradeTo(SQLiteDatabase db, int version) {
        // Version 102 has no case and falls to default, so that step changes nothing; step 100
        // must precede 103 and step 101 must precede 104, because the later steps alter the tables
        // those steps create.
        switch (version) {
            case 100:
                createPackageTable(db);
                break;
            case 101:
                createDownloadsTable(db);
                break;
            case 103:
                addColumn(db, DB_TABLE_PACKAGE_INFO, DBTables.PackageInfos.COLUMN_FILE_NAME, "TEXT");
                break;
            case 104:
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_PROGRESS, "INTEGER NOT NULL DEFAULT 0");
                break;
            case 105:
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_VCODE, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_VNAME, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_SHOW_NAME, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_FILE_NAME, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_ICON_URL, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_CHANNEL, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_MD5, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_EXTRA_DATA1_USED_BY_RETRY, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_EXTRA_DATA2_USED_BY_SHOUZHU_DOT_STATUS, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_EXTRA_DATA3, "TEXT");
                break;
            case 106:
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_DELETED, "INTEGER NOT NULL DEFAULT 0");
                break;
            case 107:
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_SOURCE_PATH, "TEXT");
                addColumn(db, DB_TABLE_PACKAGE_INFO, DBTables.PackageInfos.COLUMN_SOURCE_PATH, "TEXT");
                addColumn(db, DB_TABLE_PACKAGE_INFO, DBTables.PackageInfos.COLUMN_EXTRA_DATA1, "TEXT");
                addColumn(db, DB_TABLE_PACKAGE_INFO, DBTables.PackageInfos.COLUMN_EXTRA_DATA2, "TEXT");
                addColumn(db, DB_TABLE_PACKAGE_INFO, DBTables.PackageInfos.COLUMN_EXTRA_DATA3, "TEXT");
                break;
            case 108:
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_SOURCE, "TEXT");
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_DATA_JSON, "TEXT");
                addColumn(db, DB_TABLE_PACKAGE_INFO, DBTables.PackageInfos.COLUMN_SOURCE, "TEXT");
                break;
            case 109:
                addColumn(db, DB_TABLE_DOWN_TASK, DBTables.DownTask.COLUMN_ADVFROM, "TEXT");
                break;
            default:
                break;
        }
    }

    private void createPackageTable(SQLiteDatabase db) {
        // Dropping first lets this step build the table even when one already exists, which
        // discards that table's rows.
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_PACKAGE_INFO);
        // Creates only the eight base columns; every later column comes from an ALTER TABLE step.
        db.execSQL("CREATE TABLE " + DB_TABLE_PACKAGE_INFO + "(" + DBTables.PackageInfos._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + // 1
                DBTables.PackageInfos.COLUMN_PACKAGE + " TEXT, " + // 2
                DBTables.PackageInfos.COLUMN_URL + " TEXT, " + // 3
                DBTables.PackageInfos.COLUMN_FILE_SIZE + " INTEGER, " + // 4
                DBTables.PackageInfos.COLUMN_CHANNEL + " INTEGER, " + // 5
                DBTables.PackageInfos.COLUMN_TEMP + " TEXT, " + // 6
                DBTables.PackageInfos.COLUMN_DATA + " TEXT, " + // 7
                DBTables.PackageInfos.COLUMN_TIME_STAMP + " INTEGER" + // 8
                ");");
    }

    private void addColumn(SQLiteDatabase db, String table, String column, String constraint) {
        // SQLite rejects adding a column that already exists, and execSQL then throws, so each
        // step may run only once per database; the constraint text is appended as given.
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + constraint);
    }

    private void createDownloadsTable(SQLiteDatabase db) {

        // As with the packages table, an existing downloads table and its rows are dropped before
        // recreation.
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_DOWN_TASK);
        db.execSQL("CREATE TABLE " + DB_TABLE_DOWN_TASK + "(" + DBTables.DownTask._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + // 1
                DBTables.DownTask.COLUMN_PACKAGE + " TEXT, " + // 2
                DBTables.DownTask.COLUMN_URL + " TEXT, " + // 3
                DBTables.DownTask.COLUMN_FIEL_PATH + " TEXT, " + // 4
                DBTables.DownTask.COLUMN_TOTAL + " INTEGER, " + // 5
                DBTables.DownTask.COLUMN_STATUS + " INTEGER, " + // 6
                DBTables.DownTask.COLUMN_TEMP + " TEXT, " + // 7
                DBTables.DownTask.COLUMN_TIME_STAMP + " INTEGER" + // 8
                ");");
    }

    public void registerObserver(T observer) {
        // Null is rejected before the lock is taken.
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            // contains compares with equals, so an equal but distinct object counts as already
            // registered and throws.
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            // indexOf matches with equals, and removal by index drops the first equal entry.
            int index = mObservers.indexOf(observer);
            if (index == -1) {
                throw new IllegalStateException("Observer " + observer + " was not registered.");
            }
            mObservers.remove(index);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public void notifyObservers() {
    }


    /**
     * data table definition
     */
    public static class DBTables {

        /**
         * Column names of the downloads table; the trailing numbers give the column order in the
         * CREATE statement, and the unnumbered columns are added by later steps.
         */
        public static class DownTask {
            public static final String _ID = "_id"; // 1

            public static final String COLUMN_PACKAGE = "package"; // 2

            public static final String COLUMN_URL = "url"; // 3

            public static final String COLUMN_FIEL_PATH = "path";// 4

            public static final String COLUMN_TOTAL = "total"; // 5

            public static final String COLUMN_STATUS = "status";// 6

            public static final String COLUMN_TEMP = "TEMP";// 7

            public static final String COLUMN_TIME_STAMP = "time_stamp";// 8

            public static final String COLUMN_PROGRESS = "progress";// 9

            public static final String COLUMN_VCODE = "versioncode";

            public static final String COLUMN_VNAME = "versionname";

            public static final String COLUMN_SHOW_NAME = "showname";

            public static final String COLUMN_FILE_NAME = "filename";

            public static final String COLUMN_ICON_URL = "iconurl";

            public static final String COLUMN_CHANNEL = "channel";

            public static final String COLUMN_MD5 = "md5";

            /**
             * deleted flag following usual database pattern. not for public
             * usage.
             */
            public static final String COLUMN_DELETED = "deleted";

            public static final String COLUMN_SPEED = "speed";
            
            public static final String COLUMN_SOURCE_PATH = "sourcepath";
            
            public static final String COLUMN_SOURCE = "source";
            
            /**
             * Uses the same name, data, as PackageInfos.COLUMN_DATA, but this column belongs to
             * the downloads table and is added at step 108.
             */
            public static final String COLUMN_DATA_JSON= "data";
            
            public static final String COLUMN_ADVFROM= "advfrom";
            
            //use to extra data service provide
            public static final String COLUMN_EXTRA_DATA1_USED_BY_RETRY = "data1";
            
            //保存详情页一些信息,用于shouzhu的数据统计
            public static final String COLUMN_EXTRA_DATA2_USED_BY_SHOUZHU_DOT_STATUS = "data2";
            
            
            public static final String COLUMN_EXTRA_DATA3 = "data3";
        }

        /**
         * Column names of the packages table; columns 1 to 8 are created at step 100, and columns
         * 9 to 14 are added at steps 103, 107 and 108.
         */
        public static class PackageInfos {
            public static final String _ID = "_id"; // 1

            public static final String COLUMN_PACKAGE = "package"; // 2

            public static final String COLUMN_URL = "url"; // 3

            public static final String COLUMN_FILE_SIZE = "filesize";// 4

            public static final String COLUMN_CHANNEL = "channel"; // 5

            public static final String COLUMN_TEMP = "TEMP";// 6

            public static final String COLUMN_DATA = "data";// 7

            public static final String COLUMN_TIME_STAMP = "time_stamp";// 8

            public static final String COLUMN_FILE_NAME = "filename";// 9
            
            public static final String COLUMN_SOURCE_PATH = "sourcepath";//10
            
            public static final String COLUMN_EXTRA_DATA1 = "data1";// 11

            public static final String COLUMN_EXTRA_DATA2 = "data2";// 12
            
            public static final String COLUMN_EXTRA_DATA3 = "data3";// 13
            
            public static final String COLUMN_SOURCE = "source"; // 14
        }
    }
}
