/*
 * Stores download tasks in one SQLite table, downloadtask, through a single SQLiteDatabase held by
 * a lazily created singleton. Callers write by othername: a task is looked up first and then
 * either overwritten or inserted. The partial updaters change only the columns whose new values
 * are set. Readers run raw SELECTs and copy each cursor row into a DownloadTaskInfo field by
 * field, and most list queries sort by whole-number download percentage, highest first, then by
 * id. Most statements ignore rows whose url is empty or null. updateStatesForInit rewrites states
 * 1, 4 and 6 to 0 or 6, depending on how many bytes were already downloaded.
 */
package com.qihoo360.transfer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 下载数据的数据库操作Util<br>
 */
public final class DownloadTaskDb {

    private static String logTag = "DownLoadManagerDBUtil";
    /**
     * Schema for the downloadtask table as a single statement: an autoincrement id followed by
     * eighteen columns, filled in by String.format in the listed order. It is package-visible so
     * other classes in this package can issue it. IF NOT EXISTS makes running it again a no-op
     * once the table exists. The unkonwfile spelling is the real column name, and every cursor
     * read in this class must use it exactly as written.
     */
    static final String createTableSql = "CREATE TABLE IF NOT EXISTS downloadtask"
            + String.format("(%s INTEGER PRIMARY KEY autoincrement, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s Long, %s Long, %s VARCHAR, %s VARCHAR, %s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                    "id", "fileid", "filetype", "fileversion", "url", "iconurl", "localpath", "showname", "filename", "othername", "filesize", "downloadsize", "sourcetype",
                    "filedesc", "downloadstate", "unkonwfile", "data1", "data2", "data3");
    /**
     * Process-wide singleton, created on the first getInstance call and guarded by the class lock
     * that the synchronized static method takes.
     */
    private static DownloadTaskDb instance = null;
    private SQLiteOpenHelper dbHelper;
    /**
     * The single connection opened in the constructor and kept for the life of the singleton.
     * Every query, update and transaction in this class goes through it, so a transaction begun
     * here also covers reads made on it.
     */
    private SQLiteDatabase database;
    /**
     * Day stamp in yyyyMMdd form, for example 20240131 style digits. It is computed once when the
     * singleton is built, so it does not change while the instance lives.
     */
    private String dateStamp = null;

    /**
     * Opens the writable database at construction time. A failure to open therefore surfaces from
     * the first getInstance call rather than from a later query.
     */
    private DownloadTaskDb(Context context) {
        dbHelper = new TasksDbHelper(context);
        database = dbHelper.getWritableDatabase();
        dateStamp = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
    }


    /**
     * Lazily builds the one instance. The Context passed on the first call is the one handed to
     * the helper, and later calls ignore their argument. The method is synchronized, so two
     * threads calling at once cannot build two connections.
     */
    public synchronized static DownloadTaskDb getInstance(Context context) {
        if (null == instance) {
            instance = new DownloadTaskDb(context);
        }

        return instance;
    }



    /**
     * 向数据库中添加一个实体，如果同一othername的下载任务已经存在，则更新
     *
     * @param model
     */
    public final boolean addOrUpdateTask(DownloadTaskInfo model) {
        // The result stays false when the database is closed or when any step throws, because the
        // catch only logs.
        boolean isSuccess = false;
        if (database.isOpen()) {
            try {
                // The lookup goes through findTaskByOtherName, which only sees rows with a
                // non-empty url. A row with the same othername but an empty url is therefore not
                // found, and the code falls through to a fresh insert.
                DownloadTaskInfo modelTmp = findTaskByOtherName(model.getOtherName());
                if (modelTmp != null) {
                    if (model != null) {
                        // Only when AppUtils.isSameNonEmpty accepts the stored and incoming names
                        // is the existing row overwritten. Otherwise a second row is inserted even
                        // though a row was found.
                        if (AppUtils.isSameNonEmpty(modelTmp.getOtherName(), model.getOtherName())) {
                            isSuccess = updateTask(model);
                        } else {
                            // SQLiteDatabase.insert reports failure as -1 rather than throwing, so
                            // the row id is the only success signal here.
                            long rowId = database.insert("downloadtask", null, model.toContentValues());
                            if (rowId != -1) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        }
                    }
                } else {
                    // No row with this othername and a non-empty url exists, so a new row is
                    // inserted with every column taken from toContentValues.
                    long rowId = database.insert("downloadtask", null, model.toContentValues());
                    if (rowId != -1) {
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "addOrUpdateDownLoadTask " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * 向数据库批量添加实体，如果同一othername的下载任务已经存在，则更新
     */
    public final boolean addOrUpdateTasks(List<DownloadTaskInfo> models) {
        // The flag is reassigned for every model, so the returned value reflects only the last
        // model in the list. An empty list returns false even though the transaction commits.
        boolean isSuccess = false;
        if (database.isOpen()) {
            try {
                // All lookups and writes run inside one transaction on the shared connection. A
                // findTaskByOtherName call later in the loop sees rows inserted earlier in the
                // same batch, so a repeated othername within one list becomes an update instead of
                // a second insert.
                database.beginTransaction();
                for (DownloadTaskInfo model : models) {
                    DownloadTaskInfo modelTmp = findTaskByOtherName(model.getOtherName());
                    if (modelTmp != null) {
                        if (model != null) {
                            if (AppUtils.isSameNonEmpty(modelTmp.getOtherName(), model.getOtherName())) {
                                isSuccess = updateTask(model);
                            } else {
                                long rowId = database.insert("downloadtask", null, model.toContentValues());
                                if (rowId != -1) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                            }
                        }
                    } else {
                        long rowId = database.insert("downloadtask", null, model.toContentValues());
                        if (rowId != -1) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    }
                }
                // Reached only if no model threw. An exception skips this call, so endTransaction
                // in the finally block rolls back every write in the batch. A plain false from
                // insert or update does not roll anything back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(logTag, "addOrUpdateDownLoadTask " + e.getMessage());
            } finally {
                // The inTransaction guard keeps endTransaction from running when beginTransaction
                // itself threw and no transaction is open.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 更新数据库中的一条下载任务记录
     */
    private boolean updateTask(DownloadTaskInfo model) {
        // Overwrites every column from toContentValues on all rows that share this othername and
        // have a non-empty url. If two such rows exist, both receive identical values.
        boolean isSuccess = false;
        if (database.isOpen()) {
            String whereClause = "othername  = ? and url != ''  and url is not null";
            // String.valueOf turns a null name into the text "null". The bound argument then
            // matches only rows whose othername is literally that text.
            String[] whereArgs = new String[]{String.valueOf(model.getOtherName())};
            try {
                int rowsAffected = database.update("downloadtask", model.toContentValues(), whereClause, whereArgs);
                // Any row count of one or more counts as success. Zero means no row with that
                // othername and a usable url existed.
                isSuccess = (rowsAffected >= 1) ? true : false;
            } catch (Exception e) {
                Log.e(logTag, "updateDownLoadTask " + e.getMessage());
            }
        }
        return isSuccess;
    }


    /**
     * 通过url在数据库中查找一条记录，url为空时只记录日志，仍然查询
     *
     * @param url
     * @return 获取的model
     */
    public final DownloadTaskInfo getTaskByUrl(String url) {
        // There is no isOpen check here, unlike the writers. If the database is closed, rawQuery
        // throws out of this method, because it is called before the try block.
        DownloadTaskInfo model = null;
        if (TextUtils.isEmpty(url)) {
            Log.e(logTag, "getDownLoadStatusByUrl url is null! ");
        }
        String sql = "SELECT * FROM downloadtask where url = ?";
        // The query still runs for an empty url. A null url is bound as the text "null" by
        // String.valueOf, while an empty one matches rows whose url is the empty string. Only the
        // first matching row is read.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(url)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    model = new DownloadTaskInfo();
                    model.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                    model.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
                    model.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                    model.setFileVersion(cursor.getString(cursor.getColumnIndex("fileversion")));
                    model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
                    model.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
                    model.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                    model.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                    model.setOtherName(cursor.getString(cursor.getColumnIndex("othername")));
                    model.setFileSize(cursor.getLong(cursor.getColumnIndex("filesize")));
                    model.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadsize")));
                    model.setSourceType(cursor.getString(cursor.getColumnIndex("sourcetype")));
                    model.setFileDesc(cursor.getString(cursor.getColumnIndex("filedesc")));
                    model.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                    model.setUnknownFile(cursor.getString(cursor.getColumnIndex("unkonwfile")));
                    model.setExtraData1(cursor.getString(cursor.getColumnIndex("data1")));
                    model.setExtraData2(cursor.getString(cursor.getColumnIndex("data2")));
                    model.setExtraData3(cursor.getString(cursor.getColumnIndex("data3")));
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getDownLoadStatusByUrl " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }


    /**
     * 通过othername在数据库中查找一条记录<br>
     *
     * @param otherName
     * @return 获取的model
     */
    public final DownloadTaskInfo getTaskByOtherName(String otherName) {
        // Unlike findTaskByOtherName, this lookup does not require a non-empty url and is not
        // synchronized. It can therefore return a row the othername writers never touch.
        DownloadTaskInfo model = null;
        // An empty or null name returns null without querying. The log text mentions url, but the
        // value checked is otherName.
        if (TextUtils.isEmpty(otherName)) {
            Log.e(logTag, "getDownLoadStatusByUrl url is null! ");
        } else {
            String sql = "SELECT * FROM downloadtask where othername = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{otherName});
            try {
                if (cursor != null) {
                    // Only the first matching row is mapped. If duplicates share the name, which
                    // one comes back depends on SQLite's scan order, because the query has no
                    // ORDER BY.
                    if (cursor.moveToFirst()) {
                        model = new DownloadTaskInfo();
                        model.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
                        model.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                        model.setFileVersion(cursor.getString(cursor.getColumnIndex("fileversion")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
                        model.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
                        model.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                        model.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                        model.setOtherName(cursor.getString(cursor.getColumnIndex("othername")));
                        model.setFileSize(cursor.getLong(cursor.getColumnIndex("filesize")));
                        model.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadsize")));
                        model.setSourceType(cursor.getString(cursor.getColumnIndex("sourcetype")));
                        model.setFileDesc(cursor.getString(cursor.getColumnIndex("filedesc")));
                        model.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                        model.setUnknownFile(cursor.getString(cursor.getColumnIndex("unkonwfile")));
                        model.setExtraData1(cursor.getString(cursor.getColumnIndex("data1")));
                        model.setExtraData2(cursor.getString(cursor.getColumnIndex("data2")));
                        model.setExtraData3(cursor.getString(cursor.getColumnIndex("data3")));
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "getDownLoadStatusByUrl " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return model;
    }


    /**
     * 获取状态不为5的任务
     */
    public final List<DownloadTaskInfo> getUnfinishedTasks() {
        List<DownloadTaskInfo> arrayList = new ArrayList<DownloadTaskInfo>();
        // The sort key is an integer percentage: 512 downloaded of 2048 gives 51200 / 2048 = 25. A
        // filesize of 0 makes SQLite return NULL for the division, and NULL sorts after every
        // number in this descending order. Ties fall back to ascending id, that is, insertion
        // order.
        String orderBy = "(downloadsize*100/filesize) desc,id asc";
        // Keeps every row whose state is not 5 and whose url is set. A row whose downloadstate is
        // NULL is also dropped, because NULL != 5 is not true in SQL.
        String sql = "SELECT * FROM downloadtask where downloadstate!= 5 and url != '' and url is not null order  by " + orderBy;
        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DownloadTaskInfo model = new DownloadTaskInfo();
                        model.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
                        model.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                        model.setFileVersion(cursor.getString(cursor.getColumnIndex("fileversion")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
                        model.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
                        model.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                        model.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                        model.setOtherName(cursor.getString(cursor.getColumnIndex("othername")));
                        model.setFileSize(cursor.getLong(cursor.getColumnIndex("filesize")));
                        model.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadsize")));
                        model.setSourceType(cursor.getString(cursor.getColumnIndex("sourcetype")));
                        model.setFileDesc(cursor.getString(cursor.getColumnIndex("filedesc")));
                        model.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                        model.setUnknownFile(cursor.getString(cursor.getColumnIndex("unkonwfile")));
                        model.setExtraData1(cursor.getString(cursor.getColumnIndex("data1")));
                        model.setExtraData2(cursor.getString(cursor.getColumnIndex("data2")));
                        model.setExtraData3(cursor.getString(cursor.getColumnIndex("data3")));
                        // The list is filled in cursor order, so callers receive tasks already
                        // sorted by progress. If the query fails, the list comes back empty or
                        // partly filled rather than null.
                        arrayList.add(model);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * 获取所有的任务
     */
    public final List<DownloadTaskInfo> getAllTasks() {
        List<DownloadTaskInfo> arrayList = new ArrayList<DownloadTaskInfo>();
        String orderBy = "(downloadsize*100/filesize) desc,id asc";
        // Same progress ordering as getUnfinishedTasks, but without a state filter, so finished
        // tasks in state 5 are included.
        String sql = "SELECT * FROM downloadtask where url != '' and url is not null order  by " + orderBy;

        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DownloadTaskInfo model = new DownloadTaskInfo();
                        model.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
                        model.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                        model.setFileVersion(cursor.getString(cursor.getColumnIndex("fileversion")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
                        model.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
                        model.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                        model.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                        model.setOtherName(cursor.getString(cursor.getColumnIndex("othername")));
                        model.setFileSize(cursor.getLong(cursor.getColumnIndex("filesize")));
                        model.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadsize")));
                        model.setSourceType(cursor.getString(cursor.getColumnIndex("sourcetype")));
                        model.setFileDesc(cursor.getString(cursor.getColumnIndex("filedesc")));
                        model.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                        model.setUnknownFile(cursor.getString(cursor.getColumnIndex("unkonwfile")));
                        model.setExtraData1(cursor.getString(cursor.getColumnIndex("data1")));
                        model.setExtraData2(cursor.getString(cursor.getColumnIndex("data2")));
                        model.setExtraData3(cursor.getString(cursor.getColumnIndex("data3")));
                        arrayList.add(model);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getAllDownLoadTasks " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * 获取状态不为5的任务的othername<br>
     */
    public final List<String> getAllOtherNames() {
        List<String> arrayList = new ArrayList<String>();
        String orderBy = "(downloadsize*100/filesize) desc,id asc";
        // Only the othername column is selected, with the same state, url and ordering rules as
        // getUnfinishedTasks.
        String sql = "SELECT othername FROM downloadtask where downloadstate!= 5 and url != '' and url is not null order  by " + orderBy;

        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String url = cursor.getString(cursor.getColumnIndex("othername"));

                        // Empty or null names are skipped, so the list can be shorter than the
                        // number of matching rows. Duplicate names are kept.
                        if (!TextUtils.isEmpty(url)) {
                            arrayList.add(url);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getAllDownLoadURLForCanDownload " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * 获取状态不为5的任务的url<br>
     */
    public final List<String> getAllDownloadUrls() {
        List<String> arrayList = new ArrayList<String>();
        String orderBy = "(downloadsize*100/filesize) desc,id asc";
        // Returns just the urls of tasks not in state 5, in progress order. Because the WHERE
        // clause already excludes empty urls, the isEmpty check below filters nothing more for
        // rows that match.
        String sql = "SELECT url FROM downloadtask where downloadstate!= 5 and url != '' and url is not null order  by " + orderBy;

        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String url = cursor.getString(cursor.getColumnIndex("url"));

                        if (!TextUtils.isEmpty(url)) {
                            arrayList.add(url);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getAllDownLoadURLForCanDownload " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * 根据sourceType获取任务
     */
    public final List<DownloadTaskInfo> getTasksBySourceType(String sourcesStr) {
        List<DownloadTaskInfo> arrayList = new ArrayList<DownloadTaskInfo>();

        String orderBy = "(downloadsize*100/filesize) desc,id asc";
        // sourcesStr is spliced verbatim into the IN list, so it must already be a comma-separated
        // list of SQL literals, for example quoted strings. Unlike the other list queries, there
        // is no url filter here, so rows with an empty or null url are returned too.
        String sql = "SELECT * FROM downloadtask where sourcetype in (" + sourcesStr + ")  order  by " + orderBy;

        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DownloadTaskInfo model = new DownloadTaskInfo();
                        model.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
                        model.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                        model.setFileVersion(cursor.getString(cursor.getColumnIndex("fileversion")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
                        model.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
                        model.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                        model.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                        model.setOtherName(cursor.getString(cursor.getColumnIndex("othername")));
                        model.setFileSize(cursor.getLong(cursor.getColumnIndex("filesize")));
                        model.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadsize")));
                        model.setSourceType(cursor.getString(cursor.getColumnIndex("sourcetype")));
                        model.setFileDesc(cursor.getString(cursor.getColumnIndex("filedesc")));
                        model.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                        model.setUnknownFile(cursor.getString(cursor.getColumnIndex("unkonwfile")));
                        model.setExtraData1(cursor.getString(cursor.getColumnIndex("data1")));
                        model.setExtraData2(cursor.getString(cursor.getColumnIndex("data2")));
                        model.setExtraData3(cursor.getString(cursor.getColumnIndex("data3")));
                        arrayList.add(model);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getAllDownLoadTasksBySourceType " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * 更新一个任务的状态，并且返回更新的状态
     */
    public final boolean updateState(DownloadTaskInfo model) {
        boolean isUpdate = false;
        if (database.isOpen()) {
            try {
                // Rows are matched by othername and a non-empty url, the same condition that
                // findTaskByOtherName uses.
                String whereClause = "othername  = ? and url != ''  and url is not null";
                String[] whereArgs = new String[]{String.valueOf(model.getOtherName())};
                ContentValues contentValues = new ContentValues();
                // The state is always written. Every other column below is written only when it
                // carries a usable value, so a zero size or an empty path never erases what is
                // already stored.
                contentValues.put("downloadstate", model.downloadState);
                // A downloadSize of 0 is treated as absent rather than as a reset. This method
                // therefore cannot set the stored size back to 0.
                if (model.downloadSize > 0) {
                    contentValues.put("downloadsize", model.downloadSize);
                }
                if (!TextUtils.isEmpty(model.localPath)) {
                    contentValues.put("localpath", model.localPath);
                }

                if (model.fileSize > 0) {
                    contentValues.put("filesize", model.fileSize);
                }
                if (!TextUtils.isEmpty(model.fileName)) {
                    contentValues.put("filename", model.fileName);
                }
                int rowsAffected = database.update("downloadtask", contentValues, whereClause, whereArgs);
                isUpdate = (rowsAffected >= 1) ? true : false;
            } catch (Exception e) {
                Log.e(logTag, "updateDownLoadStateByURL " + e.getMessage());
                e.printStackTrace();
            }
        }
        return isUpdate;
    }

    /**
     * 程序初始化时，更新临时状态
     */
    public final void updateStatesForInit() {
        try {
            // The tasks are read before the transaction begins, ordered by url, and cover only
            // states 4, 1 and 6 with a non-empty url.
            List<DownloadTaskInfo> downloadTaskEntities = queryTasksByStates("4,1,6");
            database.beginTransaction();
            for (DownloadTaskInfo downloadTaskEntity : downloadTaskEntities) {
                ContentValues contentValues = new ContentValues();
                // First pass: state 4 with bytes already on disk becomes 6. Every other state,
                // including 4 with no bytes and state 1, becomes 0. For example, state 4 with 300
                // bytes becomes 6, and state 1 with 300 bytes becomes 0.
                if (downloadTaskEntity.downloadState == 4
                        && downloadTaskEntity.downloadSize > 0) {
                    contentValues.put("downloadstate", Integer.valueOf(6));
                } else {
                    contentValues.put("downloadstate", Integer.valueOf(0));
                }
                // Second pass, for state 6 only. The first pass set these rows to 0 because their
                // state is not 4, so this branch overrides that value: 6 with 0 bytes stays 0, and
                // 6 with any bytes stays 6.
                if (downloadTaskEntity.downloadState == 6) {
                    if (downloadTaskEntity.downloadSize == 0) {
                        contentValues.put("downloadstate", Integer.valueOf(0));
                    } else {
                        contentValues.put("downloadstate", Integer.valueOf(6));
                    }
                }
                // The update is keyed by url, not by id. Rows that share a url all receive the
                // value computed for whichever of them is processed last.
                String whereClause = "url = ?";
                String[] whereArgs = new String[]{String.valueOf(downloadTaskEntity.url)};
                database.update("downloadtask", contentValues, whereClause, whereArgs);
            }

            // All row rewrites commit together. No row changes until this call and endTransaction
            // have both run.
            database.setTransactionSuccessful();
            database.endTransaction();

        } catch (Exception e) {
            Log.e(logTag, "updateDownLoadStateForInit " + e.getMessage());
        }
    }

    /**
     * 根据othername删除数据库数据
     *
     * @param otherName 要删除的任务的othername
     * @return 始终返回false
     */
    public final boolean deleteTaskByOtherName(String otherName) {
        try {
            if (database.isOpen()) {
                // Deletes every row with this othername and a non-empty url. Rows with the same
                // name but an empty url are left in place.
                String whereClause = "othername  = ? and url != ''  and url is not null";
                String[] whereArgs = new String[]{String.valueOf(otherName)};
                database.delete("downloadtask", whereClause, whereArgs);
            }
        } catch (Exception e) {
            Log.e(logTag, "deleteModelByUrl " + e.getMessage());
        }
        return false;
    }

    /**
     * 根据othername查找下载任务，只取第一条记录
     *
     * @param otherName
     */
    public synchronized final DownloadTaskInfo findTaskByOtherName(String otherName) {
        // This method is synchronized on the instance, as is updateSizeAndState, so the two never
        // interleave with each other. The other methods do not take this lock.
        DownloadTaskInfo tmpModel = null;

        if (database.isOpen()) {
            // The url condition keeps this lookup consistent with updateTask, updateState and
            // deleteTaskByOtherName. A row found here is exactly a row those statements would
            // change.
            String sql = "SELECT * FROM downloadtask where othername = ?  and url != '' and url is not null ";

            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(otherName)});

            List<DownloadTaskInfo> models = new ArrayList<DownloadTaskInfo>();
            try {
                if (cursor != null) {
                    // At most one row is mapped, so the list holds zero or one element. A closed
                    // database, no match or a failed read all return null.
                    if (cursor.moveToFirst()) {
                        DownloadTaskInfo model = new DownloadTaskInfo();
                        model.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
                        model.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                        model.setFileVersion(cursor.getString(cursor.getColumnIndex("fileversion")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
                        model.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
                        model.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                        model.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                        model.setOtherName(cursor.getString(cursor.getColumnIndex("othername")));
                        model.setFileSize(cursor.getLong(cursor.getColumnIndex("filesize")));
                        model.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadsize")));
                        model.setSourceType(cursor.getString(cursor.getColumnIndex("sourcetype")));
                        model.setFileDesc(cursor.getString(cursor.getColumnIndex("filedesc")));
                        model.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                        model.setUnknownFile(cursor.getString(cursor.getColumnIndex("unkonwfile")));
                        model.setExtraData1(cursor.getString(cursor.getColumnIndex("data1")));
                        model.setExtraData2(cursor.getString(cursor.getColumnIndex("data2")));
                        model.setExtraData3(cursor.getString(cursor.getColumnIndex("data3")));
                        models.add(model);
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "getDownLoadManagerModelByUrl " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (models.size() > 0) {
                tmpModel = models.get(0);
            }
        }

        return tmpModel;
    }


    /**
     * 更新一个任务的下载大小和状态，并且返回更新的状态
     *
     * @param model
     */
    public synchronized final boolean updateSizeAndState(DownloadTaskInfo model) {
        boolean isSuccess = false;
        if (database.isOpen()) {
            try {
                // Same row match as updateState: the othername plus a non-empty url.
                String whereClause = "othername = ? and url != ''  and  url is not null";
                String[] whereArgs = new String[]{String.valueOf(model.getOtherName())};
                ContentValues contentValues = new ContentValues();
                // Sizes are written only when positive and the state always, so a progress tick
                // that lacks a size does not wipe the stored byte counts.
                if (model.downloadSize > 0) {
                    contentValues.put("downloadsize", Long.valueOf(model.downloadSize));
                }
                if (model.fileSize > 0) {
                    contentValues.put("filesize", Long.valueOf(model.fileSize));
                }
                contentValues.put("downloadstate", Integer.valueOf(model.downloadState));

                if (!TextUtils.isEmpty(model.localPath)) {
                    contentValues.put("localpath", model.localPath);
                }
                if (!TextUtils.isEmpty(model.fileName)) {
                    contentValues.put("filename", model.fileName);
                }
                // fileId is written whenever it is non-null, so an empty string does overwrite the
                // stored id. localPath and fileName, by contrast, need a non-empty value.
                if (model.fileId != null) {
                    contentValues.put("fileid", model.fileId);
                }
                int rowsAffected = database.update("downloadtask", contentValues, whereClause, whereArgs);
                isSuccess = (rowsAffected >= 1) ? true : false;
            } catch (Exception e) {
                Log.e(logTag, "updateDownLoadSizeAndState " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * 获取指定状态的所有任务，按下载进度排序
     *
     * @param stateStr 逗号分隔的状态列表
     */
    public final List<DownloadTaskInfo> getTasksByStates(String stateStr) {
        List<DownloadTaskInfo> arrayList = new ArrayList<DownloadTaskInfo>();
        String orderBy = "(downloadsize*100/filesize) desc,id asc";
        // stateStr is spliced into the IN list as written, for example 4,1,6, so it must be a
        // comma-separated list of numbers. The rows are sorted by progress, as in the other list
        // queries.
        String sql = "SELECT * FROM downloadtask where url != '' and url is not null and downloadstate in ("
                + stateStr + ") order  by " + orderBy;
        Cursor cursor = database.rawQuery(sql, null);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DownloadTaskInfo model = new DownloadTaskInfo();
                        model.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
                        model.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                        model.setFileVersion(cursor.getString(cursor.getColumnIndex("fileversion")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
                        model.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
                        model.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                        model.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                        model.setOtherName(cursor.getString(cursor.getColumnIndex("othername")));
                        model.setFileSize(cursor.getLong(cursor.getColumnIndex("filesize")));
                        model.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadsize")));
                        model.setSourceType(cursor.getString(cursor.getColumnIndex("sourcetype")));
                        model.setFileDesc(cursor.getString(cursor.getColumnIndex("filedesc")));
                        model.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                        model.setUnknownFile(cursor.getString(cursor.getColumnIndex("unkonwfile")));
                        model.setExtraData1(cursor.getString(cursor.getColumnIndex("data1")));
                        model.setExtraData2(cursor.getString(cursor.getColumnIndex("data2")));
                        model.setExtraData3(cursor.getString(cursor.getColumnIndex("data3")));
                        arrayList.add(model);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getAllDownLoadTasksByStates " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }


    /**
     * Like getTasksByStates but ordered by url ascending instead of by progress.
     * updateStatesForInit calls it and updates rows by url. There is no isOpen check, so a closed
     * database makes rawQuery throw to the caller.
     */
    private List<DownloadTaskInfo> queryTasksByStates(String stateStr) {
        String selectTab = "downloadtask";
        String sql = "SELECT * FROM " + selectTab + " where url != '' and url is not null and downloadstate in ("
                + stateStr + ") order  by url asc";

        Cursor cursor = database.rawQuery(sql, null);
        List<DownloadTaskInfo> arrayList = new ArrayList<DownloadTaskInfo>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DownloadTaskInfo model = new DownloadTaskInfo();
                        model.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
                        model.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                        model.setFileVersion(cursor.getString(cursor.getColumnIndex("fileversion")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
                        model.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
                        model.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
                        model.setShowName(cursor.getString(cursor.getColumnIndex("showname")));
                        model.setOtherName(cursor.getString(cursor.getColumnIndex("othername")));
                        model.setFileSize(cursor.getLong(cursor.getColumnIndex("filesize")));
                        model.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadsize")));
                        model.setSourceType(cursor.getString(cursor.getColumnIndex("sourcetype")));
                        model.setFileDesc(cursor.getString(cursor.getColumnIndex("filedesc")));
                        model.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadstate")));
                        model.setUnknownFile(cursor.getString(cursor.getColumnIndex("unkonwfile")));
                        model.setExtraData1(cursor.getString(cursor.getColumnIndex("data1")));
                        model.setExtraData2(cursor.getString(cursor.getColumnIndex("data2")));
                        model.setExtraData3(cursor.getString(cursor.getColumnIndex("data3")));
                        arrayList.add(model);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getAllDownLoadTasksByStates " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // If the query fails, the returned list is empty or partly filled and never null, so
        // updateStatesForInit can iterate it without a null check.
        return arrayList;
    }


}
