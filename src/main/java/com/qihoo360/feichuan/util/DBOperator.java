/*
 * Stores users, transfer groups and per-file transfer records in one SQLite database that the app
 * reaches through a single cached instance. open() must run first: it builds the inner
 * DatabaseHelper, which creates or migrates the schema, and keeps the writable handle in dbSqlite.
 * Every data method reads and writes through that shared handle. Each one returns early with null,
 * false, 0 or nothing when dbSqlite is missing or closed. Batch writers compile one statement,
 * rebind it for each item inside a manual transaction, and commit at the end. Readers map cursor
 * columns to model fields by the position of each name in their column arrays.
 */
package com.qihoo360.feichuan.util;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.User;

import java.util.ArrayList;
import java.util.List;

public class DBOperator {

    /**
     * Target schema version handed to the helper. onCreate and onUpgrade step through every
     * version up to this one, so raising it needs a matching case in upgradeTo or the step does
     * nothing.
     */
    private static final int DATABASE_VERSION = 8;

    private static final String TAG = "DBOperator";

    private static final String DATABASE_NAME = "feichuandb";

    private static final String TABLE_USER = "user_info";

    private static final String TABLE_TRANSFER_GROUP_INFO = "transfer_group_info";

    private static final String TABLE_FILE_INFO = "file_info";

    /**
     * These three drop statements are run only by onDowngrade, just before initDB recreates the
     * tables.
     */
    private static final String DROP_TABLE_USER = "drop table user_info ;";

    private static final String DROP_TABLE_GROUP_INFO = "drop table transfer_group_info ;";

    private static final String DROP_TABLE_FILE_INFO = "drop table file_info ;";

    /**
     * File rows are keyed by an autoincrement fileId, but the other methods address rows by md5,
     * parentMd5 or groupMd5. None of these is unique, so one md5 can match several rows.
     * createTime and state are declared text, while saveFileInfos binds numbers into them.
     */
    private static final String CREATE_TABLE_FILE_INFO= "create table if not exists  file_info " +
            "(fileId integer primary key autoincrement, " +
            "md5 text," +
            "parentMd5 text," +
            "groupMd5 text, "+
            "fileName text, " +
            "filePath text," +
            "fileSize integer," +
            "fileDisplayName text,"+
            "fileType text,"+
            "fileThumbUrl text," +
            "savePath text,"+
            "sendPath text,"+
            "createTime text,"+
            "type text,"+
            "downloadSize integer,"+
            "state text,"+
            "subDownCount text,"+
            "subTotalCount text,"+
            "ownerIp text,"+
            "ownerPort text,"+
            "fromUserId text,"+
            "toUserId text,"+
            "data1 text," +
            "data2 text" + ");";

    /**
     * userId has no unique constraint here. updateOrSaveUserInfo keeps one row per userId by
     * looking the user up before it chooses between update and insert.
     */
    private static final String CREATE_TABLE_USER = "create table  if not exists  user_info " +
            "(_id integer primary key autoincrement, " +
            "userId text, " +
            "mac text, " +
            "imei text," +
            "uuid text,"+
            "userName text," +
            "userIcon text," +
            "userIconPath text," +
            "osType text, " +
            "osVersion text," +
            "versionName text," +
            "versionCode text," +
            "displayName text," +
            "gender text,"+
            "signature text,"+
            "channel text," +
            "type text," +
            "totalRecvSize integer,"+
            "totalSendSize integer,"+
            "data1 text," +
            "data2 text" + ");";

    /**
     * The group_state, send_state and data1 to data3 columns are not declared here. The version 8
     * step of upgradeTo adds them with ALTER TABLE, and getAllGroupInfo and
     * updateGroupStateByUserId rely on group_state.
     */
    private static final String CREATE_TABLE_TRANSFER_GROUP_INFO = "create table  if not exists transfer_group_info " +
            "(groupId integer primary key autoincrement, " +
            "md5 text,"+
            "transfer_id text," +
            "type text, " +
            "toUserId text," +
            "fromUserId text," +
            "time text" + ");";
    private static String GET_INSTANCE = "GET_INSTANCE";

    /**
     * When the object is built through getInstance this is the application context. It is used
     * only to construct the helper in open.
     */
    private final Context context;

    /**
     * Replaced by each call to open. close() uses it to release the helper after the database.
     */
    private DatabaseHelper DBHelper;

    /**
     * Writable handle shared by every data method. It stays null until open() runs, which is why
     * nearly every method checks it before touching the database.
     */
    private SQLiteDatabase dbSqlite;

    /**
     * Lazily created cache returned by getInstance.
     */
    private static DBOperator instance = null;

    public DBOperator(Context ctx) {
        this.context = ctx;
    }

    /**
     * The first call builds the instance from the application context. Later calls return that
     * same object and ignore their argument. The object is not opened here, so callers still need
     * open().
     */
    public static DBOperator getInstance(Context context) {
        if (instance == null) {
            instance = new DBOperator(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds a helper for the default database file and version, then asks it for a writable
     * database. That request runs onCreate or onUpgrade if the file is new or older than
     * DATABASE_VERSION.
     */
    public void open() {
        DBHelper = new DatabaseHelper(context, DATABASE_NAME, null,
                DATABASE_VERSION);
        dbSqlite = DBHelper.getWritableDatabase();
    }

    /**
     * Same as open(), but the caller picks the file name. Schema creation and upgrades run exactly
     * as for the default file.
     */
    public void open(String db_name) {
        DBHelper = new DatabaseHelper(context, db_name, null,
                DATABASE_VERSION);
        dbSqlite = DBHelper.getWritableDatabase();
    }

    /**
     * Reads dbSqlite directly with no null check, so it should only be called after open().
     */
    public boolean isDBOpen() {
        return dbSqlite.isOpen();
    }

    /**
     * Closes the handle first and then the helper. After this the data methods see isOpen() false
     * and return their early defaults.
     */
    public void close() {
        dbSqlite.close();
        DBHelper.close();
    }

    /**
     * Upsert for one user. It copies the profile fields, then calls getUserInfo to learn whether a
     * row with this userId exists and updates it, or inserts a new row otherwise. The
     * totalSendSize and totalRecvSize columns are not in the values, so an update keeps the stored
     * totals. Any exception is logged and swallowed.
     */
    public void updateOrSaveUserInfo(User info) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            //判断userId主key在数据库中是否存在
            contentValues.put("userId", info.userId);
            contentValues.put("mac", info.mac);
            contentValues.put("imei", info.imei);
            contentValues.put("uuid", info.uuid);
            contentValues.put("userName", info.userName);
            contentValues.put("userIcon", info.userIcon);
            contentValues.put("userIconPath", info.userIconPath);
            contentValues.put("displayName", info.displayName);
            contentValues.put("osType", info.osType);
            contentValues.put("osVersion", info.osVersion);
            contentValues.put("versionName", info.versionName);
            contentValues.put("versionCode", info.versionCode);
            contentValues.put("gender", info.gender);
            contentValues.put("signature", info.signature);
            contentValues.put("type", info.type);
            contentValues.put("channel", info.channel);

            // String.valueOf turns a null userId into the text "null", so the lookup and the
            // update both use that literal text.
            String[] whereArgu = { String.valueOf(info.userId) };
            // The existence check issues a separate query before the write. Nothing here wraps the
            // two steps in a transaction.
            if (getUserInfo(info.userId) != null) {
                dbSqlite.update(TABLE_USER, contentValues, "userId = ?", whereArgu);
            } else {
                dbSqlite.insert(TABLE_USER, null, contentValues);
            }
        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Writes only the transfer totals of an existing user row and never inserts. A total of zero
     * or less is left out, so it cannot reset the stored value.
     */
    public void updateUserSRSizeInfo(User info) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();

            // For example, totalSendSize 500 with totalRecvSize 0 updates just totalSendSize. When
            // both are zero the value set is empty, and SQLiteDatabase.update throws on empty
            // values; the catch below logs it.
            if(info.totalSendSize > 0){
                contentValues.put("totalSendSize", info.totalSendSize);
            }
            if(info.totalRecvSize > 0){
                contentValues.put("totalRecvSize",info.totalRecvSize);
            }

            String[] whereArgu = { String.valueOf(info.userId) };
            dbSqlite.update(TABLE_USER, contentValues, "userId = ?", whereArgu);

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Partial update of one user's display name, user name and icon. Null or empty fields are
     * skipped, so they never blank out stored values. If all three are empty, the update gets no
     * values and the resulting exception is logged.
     */
    public void updateUserNameAndIcon(User info){
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();

            if(!TextUtils.isEmpty(info.displayName)){
                contentValues.put("displayName", info.displayName);
            }
            if(!TextUtils.isEmpty(info.userName)){
                contentValues.put("userName", info.userName);
            }
            if(!TextUtils.isEmpty(info.userIcon)){
                contentValues.put("userIcon", info.userIcon);
            }

            String[] whereArgu = { String.valueOf(info.userId) };
            dbSqlite.update(TABLE_USER, contentValues, "userId = ?", whereArgu);

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }

    }

    /**
     * A null where clause deletes every row in user_info. Only IllegalStateException is caught
     * here.
     */
    public void clearUserInfo() {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            dbSqlite.delete(TABLE_USER, null, null);
        } catch (IllegalStateException e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }

    }

    /**
     * Returns the first row whose userId matches, or null when no row matches or the database is
     * not open. The cursor is closed in finally, but query exceptions are not caught, so they
     * reach the caller.
     */
    public User getUserInfo(String userId) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }

        if (!dbSqlite.isOpen()) {
            return null;
        }

        Cursor cursor = null;

        // The position of each name in this array is the cursor index read below. Adding or
        // reordering a column means shifting every getString and getLong index that follows.
        String[] colu_Id = new String[]{
                "userId",
                "mac",
                "imei",
                "uuid",
                "userName",
                "userIcon",
                "displayName",
                "osType",
                "osVersion",
                "versionName",
                "versionCode",
                "gender",
                "signature",
                "type",
                "channel",
                "totalSendSize",
                "totalRecvSize",
                "userIconPath"
        };
        String sel = "userId = ? ";
        String key_id = String.valueOf(userId);
        String[] selArg = new String[] { key_id };
        User info = null;
        try {
            cursor = dbSqlite.query(TABLE_USER, colu_Id, sel, selArg, null,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = new User();
                    // userId comes from the argument rather than cursor column 0. Index 0 is
                    // selected but never read.
                    info.userId = userId;
                    info.mac = cursor.getString(1);
                    info.imei = cursor.getString(2);
                    info.uuid = cursor.getString(3);
                    info.userName = cursor.getString(4);
                    info.userIcon = cursor.getString(5);
                    info.displayName = cursor.getString(6);
                    info.osType = cursor.getString(7);
                    info.osVersion = cursor.getString(8);
                    info.versionName = cursor.getString(9);
                    info.versionCode = cursor.getString(10);
                    info.gender = cursor.getString(11);
                    info.signature = cursor.getString(12);
                    info.type = cursor.getString(13);
                    info.channel = cursor.getString(14);
                    // Unlike getAllUserInfo, this lookup also fills the two running totals, at
                    // indexes 15 and 16.
                    info.totalSendSize = cursor.getLong(15);
                    info.totalRecvSize = cursor.getLong(16);
                    info.userIconPath = cursor.getString(17);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Returns every user row in table order. It returns null if the database was never opened, and
     * an empty list if no rows exist. The totals are not selected, so the returned users keep the
     * model's default totals.
     */
    public List<User> getAllUserInfo() {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<User> infos = new ArrayList<User>();
        if (!dbSqlite.isOpen()) {
            return infos;
        }
        Cursor cursor = null;

        String[] colu_Id = new String[]{
                "userId",
                "mac",
                "imei",
                "uuid",
                "userName",
                "userIcon",
                "displayName",
                "osType",
                "osVersion",
                "versionName",
                "versionCode",
                "gender",
                "signature",
                "type",
                "channel",
                "userIconPath"
        };
        // The query runs before the try block, so an exception from it propagates, while errors
        // during row reading are logged and cut the list short.
        cursor = dbSqlite.query(TABLE_USER, colu_Id, null, null, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    User info = new User();
                    info.userId = cursor.getString(0);
                    info.mac = cursor.getString(1);
                    info.imei = cursor.getString(2);
                    info.uuid = cursor.getString(3);
                    info.userName = cursor.getString(4);
                    info.userIcon = cursor.getString(5);
                    info.displayName = cursor.getString(6);
                    info.osType = cursor.getString(7);
                    info.osVersion = cursor.getString(8);
                    info.versionName = cursor.getString(9);
                    info.versionCode = cursor.getString(10);
                    info.gender = cursor.getString(11);
                    info.signature = cursor.getString(12);
                    info.type = cursor.getString(13);
                    info.channel = cursor.getString(14);
                    info.userIconPath = cursor.getString(15);
                    infos.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }


    /**
     * Inserts one group row. The md5 column is what other methods use to link a group to file_info
     * rows, for example deleteGroups. transfer_id is not written. Failures are logged and
     * swallowed.
     */
    public void saveGroupInfo(History_GroupInfo info){
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }

        if (!dbSqlite.isOpen()) {
            return;
        }

        try {
            ContentValues contentValues = new ContentValues();

            // groupId is the INTEGER PRIMARY KEY. A supplied value is stored as the key, while a
            // null value lets SQLite assign the next rowid.
            contentValues.put("groupId", info.groupId);
            contentValues.put("type", info.type);
            contentValues.put("toUserId", info.toUserId);
            contentValues.put("fromUserId", info.fromUserId);
            contentValues.put("time", info.time);
            contentValues.put("md5", info.md5);


            dbSqlite.insert(TABLE_TRANSFER_GROUP_INFO, null, contentValues);


        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }
    /**
     * Returns the largest groupId as text: null if dbSqlite is missing or closed, and an empty
     * string if the table has no rows or the query fails.
     */
    public String getCurrentGroupId(){
        String id = "";
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }

        if (!dbSqlite.isOpen()) {
            return "";
        }

        try {
            String maxSysId = "";
            String[] colums = { "groupId" };
            // Descending order with a limit of 1 yields at most one row, so moveToLast lands on
            // the maximum. For groupIds 1, 2 and 5 the method returns "5".
            Cursor cur = dbSqlite.query(TABLE_TRANSFER_GROUP_INFO, colums, null, null,
                    null, null, "groupId desc", "1");
            if (cur != null) {
                if (cur.moveToLast()) {
                    int index = cur.getColumnIndex("groupId");
                    com.qihoo360.qikulog.Log.e("index", "index=" + index);
                    maxSysId = cur.getString(index);
                }
                cur.close();
            }
            id = maxSysId;
        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
        return id;
    }

    /**
     * Inserts every item as a new file_info row inside one transaction and returns true only after
     * the commit. It returns false on the first insert failure or on any exception. fileId is left
     * to autoincrement, and data1 and data2 stay null.
     */
    public boolean saveFileInfos(List<History_FileInfo> fileInfos) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return false;
        }

        try {
            String sql = "insert into file_info("
            + "md5 ,"
                    +"parentMd5,"
                    +"groupMd5,"
                    +"fileName,"
                    +"filePath,"
                    +"fileSize,"
                    +"fileDisplayName,"
                    +"fileType,"
                    +"fileThumbUrl,"
                    +"savePath, "
            + "sendPath,"
                    +"downloadSize,"
                    +"createTime,"
                    +"type,"
                    +"state,"
                    +"subDownCount, "
            + "subTotalCount,"
                    +"ownerIp,"
                    +"ownerPort,"
                    +"fromUserId,"
                    +"toUserId)"
            + "values"
            + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The statement is compiled once and reused. Each loop pass overwrites all 21 bindings
            // before executeInsert, so no value carries over from the previous item.
            SQLiteStatement statement = dbSqlite.compileStatement(sql);
            dbSqlite.beginTransaction(); // 手动设置开始事务
            for (History_FileInfo info : fileInfos) {
                // bindString does not accept null, so every text field passes through
                // getSafeValue. This stores missing strings as empty text rather than NULL.
                statement.bindString(1, getSafeValue(info.md5));
                statement.bindString(2, getSafeValue(info.parentMd5));
                statement.bindString(3, getSafeValue(info.groupMd5));
                statement.bindString(4, getSafeValue(info.fileName));
                statement.bindString(5, getSafeValue(info.filePath));
                statement.bindLong(6, info.fileSize);
                statement.bindString(7, getSafeValue(info.fileDisplayName));
                statement.bindString(8, getSafeValue(info.fileType));
                statement.bindString(9, getSafeValue(info.fileThumbUrl));
                statement.bindString(10, getSafeValue(info.savePath));
                statement.bindString(11, getSafeValue(info.sendPath));
                statement.bindLong(12, info.downloadSize);
                statement.bindLong(13, info.createTime);
                statement.bindString(14, getSafeValue(info.type));
                statement.bindLong(15, info.state);
                statement.bindString(16, getSafeValue(info.subDownCount));
                statement.bindString(17, getSafeValue(info.subTotalCount));
                statement.bindString(18, getSafeValue(info.ownerIp));
                statement.bindString(19, getSafeValue(info.ownerPort));
                statement.bindString(20, getSafeValue(info.fromUserId));
                statement.bindString(21, getSafeValue(info.toUserId));

                // executeInsert gives the new row id, or -1 when the insert fails, so a negative
                // value stops the whole batch.
                long sta = statement.executeInsert();
                if(sta < 0){
                    com.qihoo360.qikulog.Log.e("insertBySql"," if false**********");
                    return false;
                }
            }
            // setTransactionSuccessful must come before endTransaction, as the inline comment
            // notes, or every row inserted in the loop is rolled back.
            try {
                if(dbSqlite != null){
                    dbSqlite.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                    dbSqlite.endTransaction();
                }
                return true;
            } catch (Exception e) {
                com.qihoo360.qikulog.Log.e("insertBySql","insertAllFileCount "+"finally false**********"+e);
                return false;
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e("insertBySql","insertAllFileCount "+"catch false**********"+e);
            return false;
        }
    }

    /**
     * Maps null and empty strings to an empty string so the value can be bound with bindString.
     */
    private String getSafeValue(String value){
        if(TextUtils.isEmpty(value)){
            return "";
        }
        return value;
    }
    /**
     * Sets only the state column on every row whose md5 matches. Duplicate md5 rows all change
     * together.
     */
    public void updateFileInfoState(History_FileInfo info) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("state", info.state);
            String[] whereArgu = { String.valueOf(info.md5) };
            dbSqlite.update(TABLE_FILE_INFO, contentValues, "md5 = ?", whereArgu);

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Writes downloadSize and state for every row with this md5. fileSize is rewritten only when
     * the new size is positive and the state is 2.
     */
    public void updateFileInfoStateAndSize(History_FileInfo info) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            // Example: fileSize 2048 with state 2 writes 2048, while fileSize 2048 with state 1
            // leaves the stored fileSize unchanged.
            if(info.fileSize > 0 && info.state == 2){
                contentValues.put("fileSize", info.fileSize);
            }
            contentValues.put("downloadSize", info.downloadSize);

            contentValues.put("state", info.state);
            String[] whereArgu = { String.valueOf(info.md5) };
            dbSqlite.update(TABLE_FILE_INFO, contentValues, "md5 = ?", whereArgu);

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Replaces createTime on all rows with this md5. The time-ordered queries below sort on this
     * column.
     */
    public void updateFileInfoTime(History_FileInfo info) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("createTime", info.createTime);
            String[] whereArgu = { String.valueOf(info.md5) };
            dbSqlite.update(TABLE_FILE_INFO, contentValues, "md5 = ?", whereArgu);

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Bulk reset that moves every row still in state 0 or 1 to state 3, for example when no
     * transfer is running. Rows in other states are untouched.
     */
    public void initAllFileInfoState() {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("state", "3");
            String where = "state in (0,1)";
            dbSqlite.update(TABLE_FILE_INFO, contentValues, where, null);

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Runs one update per item, matched by md5, that sets downloadSize and state. It only updates,
     * so an md5 with no existing row creates nothing. The transaction is committed after the loop,
     * and on an exception in the loop it is ended without marking success.
     */
    public boolean insertOrReplace(List<History_FileInfo> fileInfos) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return false;
        }
            dbSqlite.beginTransaction(); // 手动设置开始事务
            try {
            for (History_FileInfo info : fileInfos) {
                ContentValues cv = new ContentValues();
                cv.put("downloadSize", info.downloadSize);
                cv.put("state", info.state);
                // The return value is the number of rows changed, which is logged.
                // CONFLICT_REPLACE decides what happens if the update hits a constraint conflict.
                long sta = dbSqlite.updateWithOnConflict(TABLE_FILE_INFO, cv, " md5=?", new String[] { info.md5 }, SQLiteDatabase.CONFLICT_REPLACE);
                Log.e("insertOrReplace", sta + "");
            }
            } catch (Exception e) {
                dbSqlite.endTransaction();
                com.qihoo360.qikulog.Log.e("insertOrReplace", "" + e);
                return false;
            }
        try {
            if(dbSqlite != null){
                dbSqlite.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                dbSqlite.endTransaction();
            }
            return true;
        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e("insertBySql","insertAllFileCount "+"finally false**********"+e);
            return false;
        }
    }

    /**
     * Same effect as insertOrReplace, setting downloadSize and state for each md5, but through one
     * compiled statement reused for every item within a single transaction.
     */
    public boolean updateFilesInfoStateAndDownLoadSize(List<History_FileInfo> fileInfos) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return false;
        }
        String sql = "update file_info set downloadSize = ?,state = ? where md5 = ?";
        try {
            SQLiteStatement statement = dbSqlite.compileStatement(sql);
            dbSqlite.beginTransaction(); // 手动设置开始事务
            for (History_FileInfo info : fileInfos) {

                statement.bindLong(1, info.downloadSize);
                statement.bindLong(2, info.state);
                statement.bindString(3, getSafeValue(info.md5));
                statement.execute();
            }
        }catch (Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql","insertAllFileCount "+"catch false**********"+e);
            return false;
        }
        try {
            if(dbSqlite != null){
                dbSqlite.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                dbSqlite.endTransaction();
            }
            return true;
        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e("insertBySql","insertAllFileCount "+"finally false**********"+e);
            return false;
        }
    }

    /**
     * Batch form of updateFileInfoState. It rebinds state and md5 for each item and commits once,
     * returning true after the commit and false on any exception.
     */
    public boolean updateFilesInfoState(List<History_FileInfo> fileInfos) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return false;
        }
        String sql = "update file_info set state = ? where md5 = ?";
        try {
            SQLiteStatement statement = dbSqlite.compileStatement(sql);
            dbSqlite.beginTransaction(); // 手动设置开始事务

            for (History_FileInfo info : fileInfos) {

                statement.bindLong(1, info.state);
                statement.bindString(2, getSafeValue(info.md5));

                statement.execute();
            }
            try {
                if(dbSqlite != null){
                    dbSqlite.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                    dbSqlite.endTransaction();
                }
                return true;
            } catch (Exception e) {
                com.qihoo360.qikulog.Log.e("updateFilesInfoState", "Error" + e);
                return false;
            }
        }catch (Exception e1){
            com.qihoo360.qikulog.Log.e("updateFilesInfoState","Error"+e1);
            return false;
        }
    }
    /**
     * Replaces the thumbnail reference on all rows with this md5. A null fileThumbUrl is stored as
     * NULL.
     */
    public void updateFileInfoThumb(History_FileInfo info) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("fileThumbUrl", info.fileThumbUrl);
            String[] whereArgu = { String.valueOf(info.md5) };
            dbSqlite.update(TABLE_FILE_INFO, contentValues, "md5 = ?", whereArgu);

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Stores the given subDownCount text on rows with this md5. getFileInfosByFileTypes compares
     * this column with 0 when it picks interrupted items.
     */
    public void updateFileInfoSubDownCount(History_FileInfo info) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return;
        }
        if (!dbSqlite.isOpen()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("subDownCount", info.subDownCount);
            String[] whereArgu = { String.valueOf(info.md5) };
            dbSqlite.update(TABLE_FILE_INFO, contentValues, "md5 = ?", whereArgu);

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Deletes the child rows whose parentMd5 matches each given value, in one transaction. A row
     * whose own md5 equals the value is not removed by this method.
     */
    public boolean deleteFileByParentMd5s(List<String> parentMd5s) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return false;
        }
        String sql = "delete from file_info where parentMd5 = ?";
        try {
            SQLiteStatement statement = dbSqlite.compileStatement(sql);
            dbSqlite.beginTransaction(); // 手动设置开始事务
            for (String parentMd5 : parentMd5s) {
                statement.bindString(1, getSafeValue(parentMd5));
                statement.execute();
            }
            try {
                if(dbSqlite != null){
                    dbSqlite.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                    dbSqlite.endTransaction();
                }
                return true;
            } catch (Exception e) {
                com.qihoo360.qikulog.Log.e("deleteFileByMd5s", "" + e);
                return false;
            }
        } catch (Exception e1) {
            com.qihoo360.qikulog.Log.e("deleteFileByMd5s", "" + e1);
            return false;
        }
    }

    /**
     * Wraps the single md5 in a one-element list so the batch path and its transaction handle it.
     */
    public boolean deleteFileByMd5(String md5) {
        List<String> md5s = new ArrayList<>();
        md5s.add(md5);
        return deleteFileByMd5s(md5s);
    }

    /**
     * Deletes every file_info row whose md5 matches any entry and returns true once the
     * transaction commits. Null entries become empty strings, so they delete only rows with an
     * empty md5.
     */
    public boolean deleteFileByMd5s(List<String> md5s) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return false;
        }
        String sql = "delete from file_info where md5 = ?";
        try {
            SQLiteStatement statement = dbSqlite.compileStatement(sql);
            dbSqlite.beginTransaction(); // 手动设置开始事务

            for (String md5 : md5s) {
                statement.bindString(1, getSafeValue(md5));
                statement.execute();
            }
            try {
                if(dbSqlite != null){
                    dbSqlite.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                    dbSqlite.endTransaction();
                }
                return true;
            } catch (Exception e) {
                com.qihoo360.qikulog.Log.e("deleteFileByMd5s", "" + e);
                return false;
            }
        }catch (Exception e1){
            com.qihoo360.qikulog.Log.e("deleteFileByMd5s",""+e1);
            return false;
        }
    }

    //userId 是group表里面的目标用户
    public void updateGroupStateByUserId(String userId, String groupState) {
        // Sets group_state on every group whose toUserId equals the argument. Any Throwable,
        // including a missing group_state column, is swallowed without logging. A value other than
        // null, empty or '1' hides those groups from getAllGroupInfo.
        try {
            if (dbSqlite == null || !dbSqlite.isOpen()){
                return;
            }
            String[] whereArgu = { String.valueOf(userId) };
            ContentValues contentValues = new ContentValues();
            contentValues.put("group_state", groupState);
            dbSqlite.update(TABLE_TRANSFER_GROUP_INFO, contentValues, "toUserId = ?", whereArgu);

        }catch (Throwable e){

        }

    }

    /**
     * Lists groups whose group_state is null, empty or '1', in table order. It returns null when
     * the database is not open.
     */
    public List<History_GroupInfo> getAllGroupInfo() {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<History_GroupInfo> infos = new ArrayList<History_GroupInfo>();
        if (!dbSqlite.isOpen()) {
            return infos;
        }
        Cursor cursor = null;

        String[] colu_Id = new String[]{
                "groupId",
                "type",
                "toUserId",
                "fromUserId",
                "time",
                "md5"
        };
        // Rows created before group_state existed, or inserted by saveGroupInfo, hold NULL here,
        // so the first test keeps them visible.
        String where = "group_state is null or group_state='' or group_state='1' ";
        cursor = dbSqlite.query(TABLE_TRANSFER_GROUP_INFO, colu_Id, where, null, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    History_GroupInfo info = new History_GroupInfo();
                    info.groupId = cursor.getString(0);
                    info.type = cursor.getString(1);
                    info.toUserId = cursor.getString(2);
                    info.fromUserId = cursor.getString(3);
                    // time is read as a long although the column is declared text. SQLite returns
                    // the numeric value when the stored text is numeric.
                    info.time = cursor.getLong(4);
                    info.md5 = cursor.getString(5);
                    infos.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Returns one record for the md5, or null if none matches. Query errors propagate, while read
     * errors are logged and leave the result as it stood.
     */
    public History_FileInfo getFileInfosByMd5(String md5) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }

        if (!dbSqlite.isOpen()) {
            return null;
        }

        Cursor cursor = null;

        // This 22-column order is shared by every full-record reader below. Each one maps indexes
        // 0 to 21 onto the same fields.
        String[] colu_Id = new String[]{
                "fileId",
                "groupMd5",
                "fileName",
                "filePath",
                "fileSize",
                "fileDisplayName",
                "fileType",
                "fileThumbUrl",
                "md5",
                "savePath",
                "sendPath",
                "createTime",
                "downloadSize",
                "state",
                "type",
                "subDownCount",
                "subTotalCount",
                "ownerIp",
                "ownerPort",
                "parentMd5",
                "fromUserId",
                "toUserId"

        };
        String sel = "md5 = ? ";
        String[] selArg = new String[] { md5 };
        History_FileInfo info = null;
        cursor = dbSqlite.query(TABLE_FILE_INFO, colu_Id, sel, selArg, null,
                null, null);
        try {

            // With several rows for one md5 the method returns the row that the cursor yields
            // last. No ORDER BY is given, so that order is SQLite's.
            if (cursor.moveToLast()) {
                info = new History_FileInfo();
                info.fileId = cursor.getString(0);
                info.groupMd5 = cursor.getString(1);
                info.fileName = cursor.getString(2);
                info.filePath = cursor.getString(3);
                info.fileSize = cursor.getLong(4);
                info.fileDisplayName = cursor.getString(5);
                info.fileType = cursor.getString(6);
                info.fileThumbUrl = cursor.getString(7);
                info.md5 = cursor.getString(8);
                info.savePath = cursor.getString(9);
                info.sendPath = cursor.getString(10);
                info.createTime = cursor.getLong(11);
                info.downloadSize = cursor.getLong(12);
                info.state = cursor.getInt(13);
                info.type = cursor.getString(14);
                info.subDownCount = cursor.getString(15);
                info.subTotalCount = cursor.getString(16);
                info.ownerIp = cursor.getString(17);
                info.ownerPort = cursor.getString(18);
                info.parentMd5 = cursor.getString(19);
                info.fromUserId = cursor.getString(20);
                info.toUserId = cursor.getString(21);
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return info;
    }

    /**
     * Returns every file record whose state differs from the argument and marks each with isDel.
     * The elapsed query time is logged at the end.
     */
    public List<History_FileInfo> getAllFileInfoExceptState(String state) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<History_FileInfo> infos = new ArrayList<History_FileInfo>();
        long ntime = System.currentTimeMillis();
        if (!dbSqlite.isOpen()) {
            return infos;
        }
        Cursor cursor = null;

        String[] colu_Id = new String[]{
                "fileId",
                "groupMd5",
                "fileName",
                "filePath",
                "fileSize",
                "fileDisplayName",
                "fileType",
                "fileThumbUrl",
                "md5",
                "savePath",
                "sendPath",
                "createTime",
                "downloadSize",
                "state",
                "type",
                "subDownCount",
                "subTotalCount",
                "ownerIp",
                "ownerPort",
                "parentMd5",
                "fromUserId",
                "toUserId"

        };
        // The state is passed as a bound text argument. For example, "2" excludes all rows whose
        // state equals 2.
        String where = "state != ? ";
        String[] selectArg = new String[]{state};
        cursor = dbSqlite.query(TABLE_FILE_INFO, colu_Id, where, selectArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    History_FileInfo info = new History_FileInfo();
                    info.fileId = cursor.getString(0);
                    info.groupMd5 = cursor.getString(1);
                    info.fileName = cursor.getString(2);
                    info.filePath = cursor.getString(3);
                    info.fileSize = cursor.getLong(4);
                    info.fileDisplayName = cursor.getString(5);
                    info.fileType = cursor.getString(6);
                    info.fileThumbUrl = cursor.getString(7);
                    info.md5 = cursor.getString(8);
                    info.savePath = cursor.getString(9);
                    info.sendPath = cursor.getString(10);
                    info.createTime = cursor.getLong(11);
                    info.downloadSize = cursor.getLong(12);
                    info.state = cursor.getInt(13);
                    info.type = cursor.getString(14);
                    info.subDownCount = cursor.getString(15);
                    info.subTotalCount = cursor.getString(16);
                    info.ownerIp = cursor.getString(17);
                    info.ownerPort = cursor.getString(18);
                    info.parentMd5 = cursor.getString(19);
                    info.fromUserId = cursor.getString(20);
                    info.toUserId = cursor.getString(21);

                    // An entry counts as present only when it is fully transferred and in state 2.
                    // Then the local file is checked: savePath for "recv" rows and sendPath for
                    // "send" rows. Example: downloadSize 100, fileSize 100, state 2, type "recv"
                    // gives isDel false only if savePath exists. Every other case sets isDel true.
                    if(info.downloadSize >=info.fileSize && info.state == 2){
                        String filePath = "";
                        if(TextUtils.equals(info.type,"recv")){
                            filePath = info.savePath;
                        }else if(TextUtils.equals(info.type,"send")){
                            filePath = info.sendPath;
                        }
                        if(Utils.isFileExist(filePath)){
                            info.isDel = false;
                        }else{
                            info.isDel = true;
                        }
                    }else{
                        info.isDel = true;
                    }
                    infos.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        com.qihoo360.qikulog.Log.e("TIME DB","="+(System.currentTimeMillis()-ntime));
        return infos;
    }

    /**
     * Returns every record whose parentMd5 equals the argument, in table order, with no
     * file-existence check, so isDel keeps its default.
     */
    public List<History_FileInfo> getFileInfosByParentMd5(String parentMd5) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<History_FileInfo> infos = new ArrayList<History_FileInfo>();

        if (!dbSqlite.isOpen()) {
            return infos;
        }

        Cursor cursor = null;

        String[] colu_Id = new String[]{
                "fileId",
                "groupMd5",
                "fileName",
                "filePath",
                "fileSize",
                "fileDisplayName",
                "fileType",
                "fileThumbUrl",
                "md5",
                "savePath",
                "sendPath",
                "createTime",
                "downloadSize",
                "state",
                "type",
                "subDownCount",
                "subTotalCount",
                "ownerIp",
                "ownerPort",
                "parentMd5",
                "fromUserId",
                "toUserId"

        };
        String where = "parentMd5 = ? ";
        String[] selectArg = new String[]{parentMd5};
        cursor = dbSqlite.query(TABLE_FILE_INFO, colu_Id, where, selectArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    History_FileInfo info = new History_FileInfo();
                    info.fileId = cursor.getString(0);
                    info.groupMd5 = cursor.getString(1);
                    info.fileName = cursor.getString(2);
                    info.filePath = cursor.getString(3);
                    info.fileSize = cursor.getLong(4);
                    info.fileDisplayName = cursor.getString(5);
                    info.fileType = cursor.getString(6);
                    info.fileThumbUrl = cursor.getString(7);
                    info.md5 = cursor.getString(8);
                    info.savePath = cursor.getString(9);
                    info.sendPath = cursor.getString(10);
                    info.createTime = cursor.getLong(11);
                    info.downloadSize = cursor.getLong(12);
                    info.state = cursor.getInt(13);
                    info.type = cursor.getString(14);
                    info.subDownCount = cursor.getString(15);
                    info.subTotalCount = cursor.getString(16);
                    info.ownerIp = cursor.getString(17);
                    info.ownerPort = cursor.getString(18);
                    info.parentMd5 = cursor.getString(19);
                    info.fromUserId = cursor.getString(20);
                    info.toUserId = cursor.getString(21);
                    infos.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }
    /**
     * Counts distinct savePath values among fully transferred rows of the given fileType and
     * direction. Duplicate rows that share one saved file count once.
     */
    public int getFileCountByType(String fileType,String type) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return 0;
        }

        if (!dbSqlite.isOpen()) {
            return 0;
        }

        Cursor cursor = null;

        // count() yields a single row, so the loop below runs once and count ends as that row's
        // value. It stays 0 if the database is closed.
        String[] colu_Id = new String[]{
                "count(distinct savePath)"
        };
        String where = "fileType = ? and type = ?  and downloadSize=fileSize";
        String[] selectArg = new String[]{fileType,type};
        int count = 0;
        cursor = dbSqlite.query(TABLE_FILE_INFO, colu_Id, where, selectArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(0);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    public List<History_FileInfo> getFileInfosByFileType(String fileType, String type) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<History_FileInfo> infos = new ArrayList<History_FileInfo>();
        if (!dbSqlite.isOpen()) {
            return infos;
        }
        Cursor cursor = null;

        String[] colu_Id = new String[]{
                "fileId",
                "groupMd5",
                "fileName",
                "filePath",
                "fileSize",
                "fileDisplayName",
                "fileType",
                "fileThumbUrl",
                "md5",
                "savePath",
                "sendPath",
                "createTime",
                "downloadSize",
                "state",
                "type",
                "subDownCount",
                "subTotalCount",
                "ownerIp",
                "ownerPort",
                "parentMd5",
                "fromUserId",
                "toUserId"

        };
        // GROUP BY and ORDER BY travel inside the selection string because the query call below
        // passes null for both. Rows with downloadSize at or above fileSize qualify, one per
        // savePath, newest createTime first.
        String where = "fileType = ? and type = ? and downloadSize>=fileSize group by savePath order by createTime desc";
        String[] selectArg = new String[]{fileType,type};

        cursor = dbSqlite.query(TABLE_FILE_INFO, colu_Id, where, selectArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    History_FileInfo info = new History_FileInfo();
                    info.fileId = cursor.getString(0);
                    info.groupMd5 = cursor.getString(1);
                    info.fileName = cursor.getString(2);
                    info.filePath = cursor.getString(3);
                    info.fileSize = cursor.getLong(4);
                    info.fileDisplayName = cursor.getString(5);
                    info.fileType = cursor.getString(6);
                    info.fileThumbUrl = cursor.getString(7);
                    info.md5 = cursor.getString(8);
                    info.savePath = cursor.getString(9);
                    info.sendPath = cursor.getString(10);
                    info.createTime = cursor.getLong(11);
                    info.downloadSize = cursor.getLong(12);
                    info.state = cursor.getInt(13);
                    info.type = cursor.getString(14);
                    info.subDownCount = cursor.getString(15);
                    info.subTotalCount = cursor.getString(16);
                    info.ownerIp = cursor.getString(17);
                    info.ownerPort = cursor.getString(18);
                    info.parentMd5 = cursor.getString(19);
                    info.fromUserId = cursor.getString(20);
                    info.toUserId = cursor.getString(21);
                    // isDel here depends only on whether savePath exists, whatever the direction
                    // stored in type.
                    if(Utils.isFileExist(info.savePath)){
                        info.isDel = false;
                    }else{
                        info.isDel = true;
                    }
                    infos.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }
    /**
     * Like getFileInfosByFileType but for several fileTypes at once and without grouping. It also
     * includes interrupted entries: state '3' with subDownCount above 0. Results are ordered
     * newest first.
     */
    public List<History_FileInfo> getFileInfosByFileTypes(List<String> fileTypes, String type) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<History_FileInfo> infos = new ArrayList<History_FileInfo>();
        if (!dbSqlite.isOpen()) {
            return infos;
        }
        Cursor cursor = null;

        String[] colu_Id = new String[]{
                "fileId",
                "groupMd5",
                "fileName",
                "filePath",
                "fileSize",
                "fileDisplayName",
                "fileType",
                "fileThumbUrl",
                "md5",
                "savePath",
                "sendPath",
                "createTime",
                "downloadSize",
                "state",
                "type",
                "subDownCount",
                "subTotalCount",
                "ownerIp",
                "ownerPort",
                "parentMd5",
                "fromUserId",
                "toUserId"

        };

        // Builds a comma-separated list of quoted literals because the IN list cannot be a single
        // bound parameter. Only type below is bound.
        String sqlTypes = "";
        for(String fileType:fileTypes){
            // quotes are doubled so a value cannot break out of its SQL literal
            String safeType = String.valueOf(fileType).replace("'", "''");
            // Example: ["IMAGE", "VIDEO"] gives 'IMAGE','VIDEO'. An empty input list leaves the
            // string empty and produces "in ()", which matches no rows.
            sqlTypes = TextUtils.isEmpty(sqlTypes)?sqlTypes+"\'"+safeType+"\'":sqlTypes+",\'"+safeType+"\'";
        }
        String where = "fileType in ("+sqlTypes+") and type = ? and (downloadSize>=fileSize or (state = \'3\' and subDownCount>0)) order by createTime desc";

        String[] selectArg = new String[]{type};

        cursor = dbSqlite.query(TABLE_FILE_INFO, colu_Id, where, selectArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    History_FileInfo info = new History_FileInfo();
                    info.fileId = cursor.getString(0);
                    info.groupMd5 = cursor.getString(1);
                    info.fileName = cursor.getString(2);
                    info.filePath = cursor.getString(3);
                    info.fileSize = cursor.getLong(4);
                    info.fileDisplayName = cursor.getString(5);
                    info.fileType = cursor.getString(6);
                    info.fileThumbUrl = cursor.getString(7);
                    info.md5 = cursor.getString(8);
                    info.savePath = cursor.getString(9);
                    info.sendPath = cursor.getString(10);
                    info.createTime = cursor.getLong(11);
                    info.downloadSize = cursor.getLong(12);
                    info.state = cursor.getInt(13);
                    info.type = cursor.getString(14);
                    info.subDownCount = cursor.getString(15);
                    info.subTotalCount = cursor.getString(16);
                    info.ownerIp = cursor.getString(17);
                    info.ownerPort = cursor.getString(18);
                    info.parentMd5 = cursor.getString(19);
                    info.fromUserId = cursor.getString(20);
                    info.toUserId = cursor.getString(21);
                    if(Utils.isFileExist(info.savePath)){
                        info.isDel = false;
                    }else{
                        info.isDel = true;
                    }
                    infos.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }
    /**
     * Like getFileInfosByFileType, but it needs downloadSize to equal fileSize exactly and keeps
     * only top-level rows, those with parentMd5 null or empty.
     */
    public List<History_FileInfo> getFileInfosByFileTypeWithoutParent(String fileType, String type) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<History_FileInfo> infos = new ArrayList<History_FileInfo>();
        if (!dbSqlite.isOpen()) {
            return infos;
        }
        Cursor cursor = null;

        String[] colu_Id = new String[]{
                "fileId",
                "groupMd5",
                "fileName",
                "filePath",
                "fileSize",
                "fileDisplayName",
                "fileType",
                "fileThumbUrl",
                "md5",
                "savePath",
                "sendPath",
                "createTime",
                "downloadSize",
                "state",
                "type",
                "subDownCount",
                "subTotalCount",
                "ownerIp",
                "ownerPort",
                "parentMd5",
                "fromUserId",
                "toUserId"

        };
        // Both the empty-string and IS NULL tests are needed, because saveFileInfos stores a
        // missing parentMd5 as an empty string while rows written otherwise may hold NULL.
        String where = "fileType = ? and type = ? and downloadSize=fileSize and (parentMd5='' or parentMd5 is null)  group by savePath order by createTime desc";
        String[] selectArg = new String[]{fileType,type};

        cursor = dbSqlite.query(TABLE_FILE_INFO, colu_Id, where, selectArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    History_FileInfo info = new History_FileInfo();
                    info.fileId = cursor.getString(0);
                    info.groupMd5 = cursor.getString(1);
                    info.fileName = cursor.getString(2);
                    info.filePath = cursor.getString(3);
                    info.fileSize = cursor.getLong(4);
                    info.fileDisplayName = cursor.getString(5);
                    info.fileType = cursor.getString(6);
                    info.fileThumbUrl = cursor.getString(7);
                    info.md5 = cursor.getString(8);
                    info.savePath = cursor.getString(9);
                    info.sendPath = cursor.getString(10);
                    info.createTime = cursor.getLong(11);
                    info.downloadSize = cursor.getLong(12);
                    info.state = cursor.getInt(13);
                    info.type = cursor.getString(14);
                    info.subDownCount = cursor.getString(15);
                    info.subTotalCount = cursor.getString(16);
                    info.ownerIp = cursor.getString(17);
                    info.ownerPort = cursor.getString(18);
                    info.parentMd5 = cursor.getString(19);
                    info.fromUserId = cursor.getString(20);
                    info.toUserId = cursor.getString(21);
                    if(Utils.isFileExist(info.savePath)){
                        info.isDel = false;
                    }else{
                        info.isDel = true;
                    }
                    infos.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }
    /**
     * Returns only received children of the given parent and sets isDel from the existence of each
     * savePath. getFileInfosByParentMd5 does neither filter nor check.
     */
    public List<History_FileInfo> getsubFileInfosByParentMd5(String parentMd5) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<History_FileInfo> infos = new ArrayList<History_FileInfo>();

        if (!dbSqlite.isOpen()) {
            return infos;
        }

        Cursor cursor = null;

        String[] colu_Id = new String[]{
                "fileId",
                "groupMd5",
                "fileName",
                "filePath",
                "fileSize",
                "fileDisplayName",
                "fileType",
                "fileThumbUrl",
                "md5",
                "savePath",
                "sendPath",
                "createTime",
                "downloadSize",
                "state",
                "type",
                "subDownCount",
                "subTotalCount",
                "ownerIp",
                "ownerPort",
                "parentMd5",
                "fromUserId",
                "toUserId"

        };
        String where = "parentMd5 = ? and type='recv'";
        String[] selectArg = new String[]{parentMd5};
        cursor = dbSqlite.query(TABLE_FILE_INFO, colu_Id, where, selectArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    History_FileInfo info = new History_FileInfo();
                    info.fileId = cursor.getString(0);
                    info.groupMd5 = cursor.getString(1);
                    info.fileName = cursor.getString(2);
                    info.filePath = cursor.getString(3);
                    info.fileSize = cursor.getLong(4);
                    info.fileDisplayName = cursor.getString(5);
                    info.fileType = cursor.getString(6);
                    info.fileThumbUrl = cursor.getString(7);
                    info.md5 = cursor.getString(8);
                    info.savePath = cursor.getString(9);
                    info.sendPath = cursor.getString(10);
                    info.createTime = cursor.getLong(11);
                    info.downloadSize = cursor.getLong(12);
                    info.state = cursor.getInt(13);
                    info.type = cursor.getString(14);
                    info.subDownCount = cursor.getString(15);
                    info.subTotalCount = cursor.getString(16);
                    info.ownerIp = cursor.getString(17);
                    info.ownerPort = cursor.getString(18);
                    info.parentMd5 = cursor.getString(19);
                    info.fromUserId = cursor.getString(20);
                    info.toUserId = cursor.getString(21);
                    if(Utils.isFileExist(info.savePath)){
                        info.isDel = false;
                    }else{
                        info.isDel = true;
                    }
                    infos.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }
    public void upadateFiles() {

    }
    /**
     * Deletes file_info rows whose md5 equals each group's md5. Rows in transfer_group_info are
     * not removed here. The transaction is committed after the loop.
     */
    public boolean deleteGroups( List<History_GroupInfo> groupInfos){
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return false;
        }
        String sql = "delete from file_info where md5 = ?";
        try {
            SQLiteStatement statement = dbSqlite.compileStatement(sql);
            dbSqlite.beginTransaction(); // 手动设置开始事务
            for (History_GroupInfo info : groupInfos) {
                statement.bindString(1, getSafeValue(info.md5));
                statement.execute();
            }
        }catch (Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql","insertAllFileCount "+"catch false**********"+e);
            return false;
        }
        try {
            if(dbSqlite != null){
                dbSqlite.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                dbSqlite.endTransaction();
            }
            return true;
        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e("insertBySql","insertAllFileCount "+"finally false**********"+e);
            return false;
        }
    }
    /**
     * Every statement uses "if not exists", so running initDB again on a database that already has
     * the tables changes nothing.
     */
    public void initDB(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_TRANSFER_GROUP_INFO);
        db.execSQL(CREATE_TABLE_FILE_INFO);

    }
    /**
     * Despite the list's name it collects md5 values: received, state-2 image and album entries of
     * one group. It returns null if the database is not open.
     */
    public List<String> getAllImageByGpMd5(String groupMd5) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<String> filePaths = new ArrayList<String>();
        long ntime = System.currentTimeMillis();
        if (!dbSqlite.isOpen()) {
            return filePaths;
        }
        Cursor cursor = null;

        String[] colums = { "md5" };

        // The selection repeats the literal fileType names used elsewhere. A new image-like type
        // would have to be added here to show up.
        String selection = "groupMd5 = ? and type='recv' and state='2' and (fileType='ALBUM' or fileType='DIR_ALBUM' or fileType='IMAGE' )";
        String[] selArg = { groupMd5};

        cursor = dbSqlite.query(TABLE_FILE_INFO, colums, selection, selArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    filePaths.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllImageByGpMd5 " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        com.qihoo360.qikulog.Log.e("TIME DB","="+(System.currentTimeMillis()-ntime));
        return filePaths;
    }
    /**
     * Same as getAllImageByGpMd5 but limited to fileType 'VIDEO'. It returns the md5 of each
     * matching received, state-2 row.
     */
    public List<String> getAllVideoByGpMd5(String groupMd5) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<String> filePaths = new ArrayList<String>();
        long ntime = System.currentTimeMillis();
        if (!dbSqlite.isOpen()) {
            return filePaths;
        }
        Cursor cursor = null;

        String[] colums = { "md5" };

        String selection = "groupMd5 = ? and type='recv' and state='2' and fileType='VIDEO'";
        String[] selArg = { groupMd5};

        cursor = dbSqlite.query(TABLE_FILE_INFO, colums, selection, selArg, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    filePaths.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllVideoByGpMd5 " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        com.qihoo360.qikulog.Log.e("TIME DB","="+(System.currentTimeMillis()-ntime));
        return filePaths;
    }
    /**
     * For the given md5s it returns received, state-2 images and videos that either have one of
     * these md5s or belong to one as a parent. Each result holds only a path and an md5.
     */
    public List<History_FileInfo> getAllFilePathByMd5(List<String> md5s) {
        if (dbSqlite == null || !dbSqlite.isOpen()) {
            return null;
        }
        List<History_FileInfo> filePaths = new ArrayList<History_FileInfo>();
        long ntime = System.currentTimeMillis();
        if (!dbSqlite.isOpen()) {
            return filePaths;
        }
        Cursor cursor = null;

        // The single entry contains a comma, so the query selects two columns, savePath and md5,
        // which are read as indexes 0 and 1.
        String[] colums = { "savePath,md5" };

        // The loop closes the list after the last element. Example: ["a", "b"] produces
        // in('a','b').
        String md5s_join = "in(" ;
        for(int i = 0; i<md5s.size();i++){
            // quotes are doubled so a value cannot break out of its SQL literal
            md5s_join+=("\'"+String.valueOf(md5s.get(i)).replace("'", "''")+"\'");
            if(i == md5s.size()-1){
                md5s_join+=")";
            }else{
                md5s_join+=",";
            }
        }
        // With no md5s the loop never runs, so this closes the list as "in()", and the query
        // matches nothing.
        if (md5s.isEmpty()) {
            md5s_join += ")";
        }
        // The same IN list is applied to parentMd5 and to md5, so a parent md5 pulls in both the
        // parent row and its children.
        String selection = "state ='2' and type='recv' and (parentMd5 " + md5s_join + " or md5 "
                + md5s_join +")" ;
        selection += " and (fileType='IMAGE' or fileType='VIDEO')";
        cursor = dbSqlite.query(TABLE_FILE_INFO, colums, selection, null, null,
                null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    History_FileInfo info = new History_FileInfo();
                    // Index 0 is savePath, so the returned filePath field carries the saved
                    // location rather than the filePath column.
                    info.filePath = cursor.getString(0);
                    info.md5 = cursor.getString(1);
                    filePaths.add(info);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            com.qihoo360.qikulog.Log.e(TAG, "getAllFileApthByMd5 " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        com.qihoo360.qikulog.Log.e("TIME DB","="+(System.currentTimeMillis()-ntime));
        return filePaths;
    }

    /**
     * Inner SQLiteOpenHelper that owns schema creation and migration. It calls the outer initDB,
     * so it can only be created through a DBOperator instance, as open does.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String dbname, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, dbname, factory, version);
        }

        /**
         * Convenience constructor bound to the default file name and version.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * A new database is treated as an upgrade from version 1. The loop in onUpgrade then runs
         * upgradeTo for 2 through DATABASE_VERSION. For version 8 that means initDB at step 2,
         * nothing at steps 3 to 7, and the group columns at step 8.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            com.qihoo360.qikulog.Log.e(TAG, "DatabaseHelper - onCreate - Begin to init db...");
            onUpgrade(db, 1, DATABASE_VERSION);//调用关键方法
        }

        /**
         * 当数据库版本不一致的时候，遍历迁移数据表 升级表结构的方法，升级数据库时会调用
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            com.qihoo360.qikulog.Log.e(TAG, "DatabaseHelper - onUpgrade - Begin to init db...");
            // Each step runs once and in ascending order. Example: an upgrade from 7 to 8 runs
            // only step 8, which adds the group columns.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                upgradeTo(db, i);
            }
        }

        /**
         * Applies the schema change belonging to one version. Versions with no case fall to
         * default and change nothing, so a step must be added here when DATABASE_VERSION rises.
         */
        private void upgradeTo(SQLiteDatabase db, int version) {

            switch (version) {

                // Both version 1 and version 2 create the base tables. initDB skips tables that
                // already exist, so a repeat is harmless.
                case 1:
                    initDB(db);
                    break;
                case 2:
                    initDB(db);
                    break;

                // ALTER TABLE ADD COLUMN fails if the column already exists, so this step must run
                // only once per database, which the version loop provides.
                case 8:
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "group_state", "TEXT");
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "send_state", "TEXT");
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "data1", "TEXT");
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "data2", "TEXT");
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "data3", "TEXT");
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds and runs ALTER TABLE from plain string concatenation. Callers in this class pass
         * only fixed table, column and type names.
         */
        private void addColumn(SQLiteDatabase db, String table, String col, String type) {
            String alter = "ALTER TABLE " + table + " ADD COLUMN " + col + " " + type;
            db.execSQL(alter);
        }

        /**
         * Handles opening a file whose stored version is newer than DATABASE_VERSION.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // SQLiteOpenHelper's default onDowngrade throws SQLiteException. Catching it
                    // here lets the code below rebuild the schema instead of failing the open.
                    super.onDowngrade(db, oldVersion, newVersion);
                } catch (SQLiteException e) {
                    com.qihoo360.qikulog.Log.e(TAG, "onDowngrade " + e.getMessage());
                }
            }

            // A downgrade drops all three tables and recreates them from the CREATE statements, so
            // every stored user, group and file row is lost.
            if (newVersion < oldVersion) {
                db.execSQL(DROP_TABLE_USER);
                db.execSQL(DROP_TABLE_FILE_INFO);
                db.execSQL(DROP_TABLE_GROUP_INFO);
                initDB(db);
            }
        }
    }

}
