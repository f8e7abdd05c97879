/*
 * Keeps a process-wide SQLite store of what still has to be sent. tab_resend holds one row per
 * media file path, plus a single row per SMS, CALLLOG or CONTACT category, each with a sended flag
 * of 0 or 1. tab_calc holds a count per category. A typical flow is: insertFileCounts and
 * insertWithRetry record the batch, markSent sets sended to 1 as items go out, and getFailedCount,
 * getPaths and isNeedResend read back what is still unsent. clearAll empties both tables.
 * openDatabase must run first, because most methods dereference database without a null check.
 */
package com.qihoo360.transfer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.ArrayMap;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库
 */
public final class ResendDatabase {

    /**
     * Created lazily by the synchronized getInstance and then shared by every caller in the
     * process.
     */
    private static ResendDatabase instance;
    private static String instanceTag = "GET_INSTANCE";
    /**
     * Null until openDatabase runs; close leaves it set but closed, which isDatabaseOpen reports
     * as false.
     */
    private SQLiteDatabase database;
    private final Context context;
    private ResendDbHelper dbHelper;

    private ResendDatabase(final Context context) {
        this.context = context;
    }

    /**
     * Being synchronized means two threads calling at once still get the same single instance.
     */
    public final static synchronized ResendDatabase getInstance() {
        if (instance == null) {
            instance = new ResendDatabase(TransferApplication.getInstance());
        }
        return instance;
    }

    /**
     * Returns the filepath of every row whose category equals ctgCode and whose sended is not 1.
     * For SMS, CALLLOG and CONTACT that text is the category name, not a file path. An empty list
     * comes back when the database is closed or the query throws.
     */
    private List queryPathsByCode(int ctgCode) {
        List pathList = new ArrayList();
        if (database.isOpen()) {
            try {
                final String[] columns = new String[] { "category", "filepath", "sended" };
                // The strings bind in order to the two placeholders. The integer category column
                // gives the bound text numeric affinity, so "4" matches a stored 4.
                final String[] values = new String[] { String.valueOf(ctgCode), String.valueOf(1) };

                String query = "category = ?" + " AND " + "sended" + " != ? ";
                final Cursor cursor = database.query("tab_resend", columns, query, values, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Index 1 is "filepath" in the columns array above; reordering that
                            // array would change which column is read.
                            pathList.add(cursor.getString(1));// filepath
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("getAllPathWithCtg", "[getAllPathWithCtg][Exception]" + e);
            }
        }
        Log.e("FailedList", " ctg   " + ctgCode + " pathList  " + pathList.size());
        return pathList;
    }

    /**
     * Static so ResendDbHelper can call it from both onCreate and onUpgrade. Every query in this
     * class filters tab_resend by category, which is what index_resend covers.
     */
    public static void createTables(SQLiteDatabase database) {
        database.execSQL("create table tab_resend ("
                + "_id integer primary key autoincrement, " + "sended integer not null," + "filepath text not null,"
                + "category integer not null ," + "point text , " + "data text, " + "data1 text" + ");");
        database.execSQL("create index " + "index_resend" + " on " + "tab_resend" + " " + "(category);");
        database.execSQL("create table tab_calc (" + "_id integer primary key autoincrement, "
                + "count integer not null," + "category integer not null , " + "data text, " + "data1 text" + ");");
    }

    private static void logDebug(String message) {
        if (DebugConfig.enabled) {
            Log.e("DBUtils", "[tag]" + message);
        }
    }

    /**
     * Inserts a single unsent row outside any transaction. A closed but non-null database is
     * reopened first, while one that was never opened makes this return false. The insert call
     * returns -1 on failure, which maps to false.
     */
    private boolean insertPath(String file, int category) {
        boolean result = false;
        if (database != null && !database.isOpen()) {
            openDatabase();
        }
        if (database != null && database.isOpen()) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("sended", 0);//未发送
                cv.put("filepath", file);
                cv.put("category", category);
                long insert = database.insert("tab_resend", null, cv);
                result = insert != -1 ? true : false;
            } catch (Exception e) {
                Log.e("addOne", "[addOne][Exception]" + e);
            }
        }
        return result;
    }

    /**
     * <li>批量插入文件路径列表和ctg</li>
     * @param mToSend
     * @param mCategory
     * @return boolean
     */
    private boolean insertPathsBySql(ArrayMap mToSend, ArrayList mCategory) {
        boolean result = false;
        if (database != null && !database.isOpen()) {
            openDatabase();
        }
        if (database != null && database.isOpen()) {
            if (mCategory != null && mCategory.size() > 0) {
                if (mToSend != null && mToSend.size() > 0) {
                    SQLiteStatement statement = null;
                    try {
                        statement = database.compileStatement("insert into tab_resend"
                                + "(sended,filepath,category) values(?,?,?)");
                        database.beginTransaction();
                        for (FileCategory ctg : (ArrayList<FileCategory>) mCategory) {
                            // During fast transfer with search enabled, APK entries are not
                            // recorded; insertWithRetry applies the same skip.
                            if (TransferApplication.getInstance().isTransferOnFast
                                    && TransferApplication.getInstance().isSearchEnabled()
                                    && ctg == FileCategory.APK) {
                                Log.e("DBUtils", "[insertBySql][秒传]");
                                continue;
                            }
                            List pathList = (List) mToSend.get(ctg);
                            // These three categories each get a single row whose filepath is
                            // ctg.toString(), and markSent later updates them by category alone.
                            if (ctg == FileCategory.SMS || ctg == FileCategory.CALLLOG || ctg == FileCategory.CONTACT) {
                                // Bindings persist on a compiled statement between executions, so
                                // all three are rebound before each executeInsert.
                                statement.bindLong(1, 0);
                                statement.bindString(2, "" + ctg.toString());
                                statement.bindLong(3, categoryCode(ctg));
                                if (statement.executeInsert() < 0) {
                                    Log.e("insertBySql", " if false insertBySql");
                                    return false;
                                }
                            } else {
                                for (MediaEntry media : (List<MediaEntry>) pathList) {
                                    statement.bindLong(1, 0);
                                    statement.bindString(2, media.getPath());
                                    statement.bindLong(3, categoryCode(ctg));
                                    if (statement.executeInsert() >= 0) {
                                    } else {
                                        Log.e("insertBySql", " else false**********");
                                        return false;
                                    }
                                }
                            }
                        }
                        database.setTransactionSuccessful();
                        result = true;
                    } catch (Exception e) {
                        Log.e("insertBySql", " catch false**********" + e);
                        result = false;
                    } finally {
                        // Also runs for the early return false inside the loop, so rollback and
                        // statement.close happen on every exit path.
                        try {
                            if (database != null) {
                                database.endTransaction();
                            }
                        } catch (Exception e) {
                            Log.e("insertBySql", " finally false**********" + e);
                        }
                        if (statement != null) {
                            statement.close();
                        }
                    }
                } else {
                    Log.e("DBUtils", "insertBySql mToSend");
                }
            } else {
                Log.e("DBUtils", "insertBySql mCategory");
            }
        } else {
            Log.e("DBUtils", "insertBySql isOpen");
        }
        return result;
    }

    /**
     * <li>category 转integer</li>
     * @param category
     * @return int
     */
    private static int categoryCode(FileCategory category) {
        int code = -1;
        switch (category) {
        case CONTACT:
            code = 0;
            break;
        case SMS:
            code = 1;
            break;
        case CALLLOG:
            code = 2;
            break;
        case DOCUMENT:
            code = 3;
            break;
        case IMAGE:
            code = 4;
            break;
        case AUDIO:
            code = 5;
            break;
        case VIDEO:
            code = 6;
            break;
        case APK:
            code = 7;
            break;
        case OTHER:
            code = 8;
            break;
        case UNKNOWN:
            code = 9;
            break;
        default:
            break;
        }
        return code;
    }

    /**
     * Reads the count column of the first tab_calc row returned for the category, or 0 when there
     * is none. insertFileCounts adds rows without deleting old ones, so repeated calls leave
     * several rows per category and only one of them is read here.
     */
    public final int getSendCount(FileCategory ctg) {
        if (database.isOpen()) {
            int count = 0;
            try {
                final String[] columns = new String[] { "category", "count" };
                final String[] values = new String[] { String.valueOf(categoryCode(ctg)) };
                String query = "category = ? ";
                Cursor cursor = database.query("tab_calc", columns, query, values, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(1);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("getAllSendCountWithCtg", "[getAllSendCountWithCtg][Exception]" + e);
            }
            return count;
        }
        return 0;
    }

    /**
     * 更新
     * @param path
     * @param ctg
     */
    public final void markSent(String path, FileCategory ctg) {
        if (database.isOpen()) {
            try {
                logDebug(" start " + path + " ctg " + ctg.toString() + " status 1");
                ContentValues cvs = new ContentValues();
                cvs.put("sended", 1);//1是已经发送
                if (FileCategory.SMS == ctg || FileCategory.CONTACT == ctg || FileCategory.CALLLOG == ctg) {
                    String query = "category = ?";
                    String[] values = new String[] { String.valueOf(categoryCode(ctg)) };
                    int resutlt = database.update("tab_resend", cvs, query, values);
                    Log.e("updateOne", " result  " + resutlt);
                } else {
                    final String query = "filepath = ?" + " AND " + "category = ?";
                    final String[] values = new String[] { path, String.valueOf(categoryCode(ctg)) };
                    // update returns the number of changed rows; it is turned into text only for
                    // the debug log.
                    final String p =
                            database.update("tab_resend", cvs, query,
                                    values) + "";
                    logDebug(p);
                }
            } catch (Exception c) {
                Log.e("updateOne", "[updateOne][error]" + c);
            }
        }
    }

    /**
     * <li>插入每个文件category下文件数目</li>
     * @param mToSend
     * @param mCategory
     * @return boolean
     */
    public final boolean insertFileCounts(ArrayMap mToSend, ArrayList mCategory) {
        boolean result = false;

        if (database != null && database.isOpen() && mCategory != null && mCategory.size() > 0 && mToSend != null
                && mToSend.size() > 0) {
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement("insert into tab_calc" + "(count,category) values(?,?)");
                database.beginTransaction();
                for (FileCategory ctg : (ArrayList<FileCategory>) mCategory) {
                    List pathList = (List) mToSend.get(ctg);
                    // For SMS the count comes from the size of the first Media, truncated to int,
                    // not from the list length. An empty SMS list throws, the batch is rolled back
                    // and false is returned.
                    if (ctg == FileCategory.SMS) {
                        statement.bindString(1, String.valueOf((int) ((MediaEntry) pathList.get(0)).getSize()));
                    } else {
                        statement.bindString(1, String.valueOf(pathList.size()));
                    }
                    statement.bindLong(2, categoryCode(ctg));
                    if (statement.executeInsert() >= 0) {
                    } else {
                        Log.e("insertBySql", " if false**********");
                        // Ending without setTransactionSuccessful rolls back the rows this call
                        // already inserted.
                        database.endTransaction();
                        return false;
                    }
                }
                // The commit happens here; the outer finally still closes the statement after the
                // return true.
                try {
                    if (database != null) {
                        database.setTransactionSuccessful();
                        database.endTransaction();
                    }
                    return true;
                } catch (Exception e) {
                    Log.e("insertBySql", "insertAllFileCount finally false**********" + e);
                    return false;
                }
            } catch (Exception e) {
                Log.e("insertBySql", "insertAllFileCount catch false**********" + e);
                // The batch is rolled back here; left open, the transaction would hold the
                // connection and block every later write from another thread (DataSender).
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                return false;
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } else {
            Log.e("DBUtils", "insertAllFileCount return false by");
        }
        return result;
    }

    /**
     * <li>查询出当前category下未发送文件数目</li>
     * @param ctg
     * @return int
     */
    public final int getFailedCount(FileCategory ctg) {
        if (database.isOpen()) {
            int count = 0;
            try {
                final String[] columns = new String[] { "category", "sended" };
                final String[] values = new String[] { String.valueOf(categoryCode(ctg)), String.valueOf(1) };
                final String query = "category = ?" + " AND " + "sended" + " != ? ";
                final Cursor cursor = database.query("tab_resend", columns, query, values, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        count = cursor.getCount();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("getFailedCountWithCtg", "[getFailedCountWithCtg][Exception]" + e);
            }
            return count;
        }
        return 0;
    }

    /**
     * Does nothing if the database is already open. Otherwise it builds a new helper for the file
     * "db_resend"; getWritableDatabase runs the helper's onCreate the first time the file is
     * created. This method is not synchronized.
     */
    public final void openDatabase() {
        if (!isDatabaseOpen()) {
            dbHelper = new ResendDbHelper(ResendDatabase.this, context, "db_resend");
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * 重新插入
     * @param mToSend
     * @param mCategory
     * @return
     */
    public final boolean insertWithRetry(ArrayMap mToSend, ArrayList mCategory) {
        boolean flag = false;
        if (insertPathsBySql(mToSend, mCategory)) {
            flag = true;
        } else {
            if (mCategory != null && mCategory.size() > 0) {
                try {
                    for (FileCategory ctg : (ArrayList<FileCategory>) mCategory) {
                        if (TransferApplication.getInstance().isTransferOnFast
                                && TransferApplication.getInstance().isSearchEnabled()
                                && ctg == FileCategory.APK) {
                            Log.e("DBUtils", "[retryInsert][秒传]");
                            continue;
                        }
                        List pathList = (List) mToSend.get(ctg);
                        if (ctg == FileCategory.SMS || ctg == FileCategory.CALLLOG || ctg == FileCategory.CONTACT) {
                            if (insertPath(ctg.toString(), categoryCode(ctg))) {
                                flag = true;
                            } else {
                                Log.e("addOne", "[failed][Category]" + ctg.toString());
                            }
                        } else {
                            for (MediaEntry media : (List<MediaEntry>) pathList) {
                                if (insertPath(media.getPath(), categoryCode(ctg))) {
                                    flag = true;
                                } else {
                                    Log.e("addOne", "[failed][path]" + media.getPath() + "[Category]" + ctg.toString());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("DBUtils", "[retryInsert][Exception]" + e);
                }
            } else {
                Log.e("DBUtils", "mCategory is Empty");
            }
        }
        return flag;
    }

    /**
     * <li>获取没有发送的文件列表</li>
     * @param type
     * @return List
     */
    public final List getPaths(final FileCategory type) {
        return queryPathsByCode(categoryCode(type));
    }

    public final boolean isDatabaseOpen() {
        return database != null ? database.isOpen() : false;
    }

    /**
     * Throws if openDatabase never ran, since both fields would still be null. Afterwards
     * openDatabase can reopen the store, because isDatabaseOpen then reports false.
     */
    public final void close() {
        database.close();
        dbHelper.close();
    }

    /**
     * 清空数据库
     */
    public final void clearAll() {
        if (database.isOpen()) {
            try {
                database.delete("tab_resend", null, null);
                database.delete("tab_calc", null, null);
            } catch (IllegalStateException e) {
                Log.e("clearAll", "clearAll error : " + e);
            }
        }
    }

    /**
     * <li>是否需要重发</li>
     * @return boolean
     */
    public final boolean isNeedResend() {
        boolean result = false;
        if (database.isOpen()) {
            try {
                final String[] columns = new String[] { "sended" };
                final String[] values = new String[] { String.valueOf(1),
                        String.valueOf(categoryCode(FileCategory.OTHER)),
                        String.valueOf(categoryCode(FileCategory.UNKNOWN)),
                        String.valueOf(categoryCode(FileCategory.DOCUMENT)) };
                final String query = "sended" + " != ?" + " AND "
                        + "category" + " "
                        + " != " + "?" + " AND "
                        + " category "
                        + " != " + "?" + " AND "
                        + " category" + " != ? ";
                final Cursor cursor = database.query("tab_resend", columns, query, values, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        result = true;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("isNeedResend", "[isNeedResend][Exception]" + e);
                result = false;
            }
        }
        return result;
    }
}
