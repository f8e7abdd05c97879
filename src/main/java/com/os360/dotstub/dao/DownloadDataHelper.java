/*
 * Keeps download records in the "downloads" table reached through DatabaseHelper, and pushes each
 * change to registered DatabaseObserver listeners. Most methods take a handle from DatabaseHelper,
 * run a single query, insert, update or delete, close the handle in a finally block, and log and
 * swallow any exception, so callers get a fallback such as -1, 0, -2, null or an empty collection
 * instead. Methods that notify put the changed columns plus package or _id into a ContentValues
 * and hand it, in a one-element list, to every observer. Progress and total updates share a
 * long-lived handle kept in a field; it stays open between progress calls until
 * closeUpdateProgressSqLiteDatabase or updateTotalByPkgName closes it. Two static converters
 * translate the integer status stored in the table to DataInfo.Status and back.
 */
package com.os360.dotstub.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.Observable;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DatabaseObserver;
import com.os360.dotstub.download.DownloadInfo;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers are added and removed with the registerObserver and unregisterObserver methods
 * inherited from android.database.Observable, which keep them in the inherited mObservers list
 * that notifyObservers walks.
 */
public class DownloadDataHelper extends Observable<DatabaseObserver> {


    /**
     * Prefix for every log line written by this class.
     */
    private static final String TAG = "DownloadDataHelper";
    /**
     * Despite its name, this is the table name that every query, insert, update and delete here
     * passes to SQLite.
     */
    private static final String DB_NAME = "downloads";
    /**
     * Shared writable handle used only by updateProgressById and updateTotalByPkgName; unlike the
     * per-call handles it is reopened lazily when null or closed, and it becomes null again only
     * in closeUpdateProgressSqLiteDatabase.
     */
    private SQLiteDatabase updateProgressSqLiteDatabase;


    //status 0-new 1-start 2-in processing 3-cancel 4-complete 5-install complete
    public static final int STATUS_NEW = 0;
    /**
     * Codes 1 to 3 are the "still downloading" range; updateAllToSuspend rewrites 1 and 2 to 3,
     * and getAllUnComplete selects everything below STATUS_COMPLETE.
     */
    public static final int STATUS_START = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_CANCEL = 3;
    /**
     * STATUS_COMPLETE is the threshold for several queries: getAllUnComplete takes status below 4,
     * getAllDownCompleteUnInstall takes exactly 4, and getAllCompleteList and getAllDoneFileDel
     * take 4 or 5.
     */
    public static final int STATUS_COMPLETE = 4;
    /**
     * updateDeletedStatus always writes this code, whichever value its flag has.
     */
    public static final int STATUS_INSTALL = 5;
    public static final int STATUS_INSTALL_FAIL = 6;
    public static final int STATUS_INSTALL_OPNEED = 7;
    /**
     * Being negative, this code sorts below STATUS_COMPLETE, so getAllUnComplete also returns rows
     * in this state.
     */
    public static final int STATUS_OTHER_SPACE_NOT_INNOUGH = -1;

    /**
     * Source of every database handle here; it is built once in the constructor and never
     * replaced.
     */
    private DatabaseHelper databaseHelper;

    /**
     * Converts a stored status code into the DataInfo.Status that callers see. Anything unlisted,
     * including STATUS_NEW (0), falls to NONE; queryAllPackage then shows NONE as DOWN_WAIT, so a
     * new row reads as NONE from the other query methods and as DOWN_WAIT from that list.
     */
    public static DataInfo.Status getStatusByCode(int code) {
        DataInfo.Status status;
        switch (code) {
            case DownloadDataHelper.STATUS_START:
                status = DataInfo.Status.DOWN_START;
                break;
            case DownloadDataHelper.STATUS_PROGRESS:
                status = DataInfo.Status.DOWN_PROGRESS;
                break;

            case DownloadDataHelper.STATUS_CANCEL:
                // A stored cancel (3) is reported as DOWN_SUSPEND, not as a cancellation;
                // getDBCodeByStatus maps DOWN_SUSPEND back to 3, so the pair round-trips.
                status = DataInfo.Status.DOWN_SUSPEND;
                break;

            case DownloadDataHelper.STATUS_COMPLETE:
                status = DataInfo.Status.DOWN_COMPLETE;
                break;
            case DownloadDataHelper.STATUS_INSTALL:
                status = DataInfo.Status.INSTALL_COMPLETE;
                break;
            case DownloadDataHelper.STATUS_INSTALL_FAIL:
                status = DataInfo.Status.INSTALL_FAIL;
                break;

            case DownloadDataHelper.STATUS_INSTALL_OPNEED:
                status = DataInfo.Status.INSTALL_OPENED;
                break;

            case DownloadDataHelper.STATUS_OTHER_SPACE_NOT_INNOUGH:
                status = DataInfo.Status.OTHER_SPACE_NOT_ENOUGH;
                break;

            default:
                status = DataInfo.Status.NONE;
        }

        return status;
    }

    /**
     * Reverse of getStatusByCode. Any status without its own case, for example NONE or DOWN_WAIT,
     * becomes STATUS_NEW (0); because of that default, NONE written through here comes back as
     * NONE, but DOWN_WAIT comes back as NONE too.
     */
    public static int getDBCodeByStatus(DataInfo.Status status) {
        int code;
        // Switching on a null status throws NullPointerException here; the method has no guard
        // against it.
        switch (status) {
            case DOWN_START:
                code = STATUS_START;
                break;
            case DOWN_PROGRESS:
                code = STATUS_PROGRESS;
                break;

            case DOWN_SUSPEND:
                code = STATUS_CANCEL;
                break;

            case DOWN_COMPLETE:
                code = STATUS_COMPLETE;
                break;
            case INSTALL_COMPLETE:
                code = STATUS_INSTALL;
                break;
            case INSTALL_OPENED:
                code = STATUS_INSTALL_OPNEED;
                break;
            case INSTALL_FAIL:
                code = STATUS_INSTALL_FAIL;
                break;
            case OTHER_SPACE_NOT_ENOUGH:
                code = STATUS_OTHER_SPACE_NOT_INNOUGH;
                break;

            default:
                code = STATUS_NEW;
        }

        return code;
    }


    /**
     * Only sets up the helper; no handle is opened until the first call that needs one.
     */
    public DownloadDataHelper(Context ctx) {
        this.databaseHelper = new DatabaseHelper(ctx);
    }


    /**
     * Creates a row for the package, or overwrites the row the package already has, and returns
     * its _id, or -1 when the write fails. With an existing row the work goes to updateItem, which
     * always notifies observers and ignores needCallback. It also writes only url, path, total,
     * status, timestamp, sourcepath, source and data, so icon, names, version, channel and md5
     * keep their old values.
     */
    public synchronized long insert(DownloadInfo downloadInfo, int status, boolean needCallback) {
        long id = -1;
        SQLiteDatabase db = null;
        String pkgName = downloadInfo.getPackageName();
        Log.i(TAG, "[insert]" + pkgName);
        try {
            // Runs first and opens and closes its own handle, so the handle opened below for the
            // new row is not affected by it.
            long record = getIdByPackageName(pkgName);
            //覆盖之前的下载记录
            if (record != -1) {
                Log.e(TAG, "[insert][record != -1]" + record);
                // The total size from downloadInfo is passed in the parameter that updateItem
                // calls downloadedSize, and it ends up in the "total" column.
                updateItem(pkgName, downloadInfo.getUrl(), downloadInfo.getDownPath(), downloadInfo.getTotal(), status, record, downloadInfo.getSourcePath(), downloadInfo.getSource(), downloadInfo.getJsonData());
                id = record;
            } else {
                ContentValues cv = new ContentValues();
                cv.put("package", pkgName);
                cv.put("url", downloadInfo.getUrl());
                cv.put("path", downloadInfo.getDownPath());
                cv.put("total", downloadInfo.getTotal());
                cv.put("status", status);
                cv.put("time_stamp", System.currentTimeMillis());
                cv.put("iconurl", downloadInfo.getIconUrl());
                cv.put("showname", downloadInfo.getShowName());
                cv.put("versioncode", downloadInfo.getVersionCode());
                cv.put("versionname", downloadInfo.getVersionName());
                cv.put("filename", downloadInfo.getFileName());
                cv.put("channel", downloadInfo.getChannel());
                cv.put("source", downloadInfo.getSource());
                cv.put("data", downloadInfo.getJsonData());
                cv.put("sourcepath", downloadInfo.getSourcePath());
                cv.put("md5", downloadInfo.getMd5());
                // data1 holds the retry value read and written by getRetryById and updateRetry;
                // new rows start at -1, which is also what getRetryById returns when no row is
                // found.
                cv.put("data1", -1);
                db = databaseHelper.getWritableDatabase();
                // SQLiteDatabase.insert returns -1 when the row cannot be written; that -1 is
                // still put into _id and sent to observers below when needCallback is true.
                id = db.insert(DB_NAME, null, cv);
                // Added after the insert, so it is not a column value sent to SQLite; it only lets
                // observers see which row was created.
                cv.put("_id", id);
                Log.i(TAG, "[insert][id]" + id);
                if (needCallback) {
                    List<ContentValues> updates = new ArrayList<ContentValues>();
                    updates.add(cv);
                    notifyObservers(updates);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[insert][Exception]" + e);
        } finally {
            closeDatabase(db);
        }
        return id;
    }

    /**
     * Same as the three-argument insert with observers always notified, both for a new row and for
     * an overwritten one.
     */
    public synchronized long insert(DownloadInfo downloadInfo, int status) {
        return insert(downloadInfo, status, true);
    }

    /**
     * Returns the rows for the given packages, keyed by package name; a null list drops the WHERE
     * clause and returns every row. When two rows share a package, the later one read replaces the
     * earlier in the map. No exception reaches the caller; on failure the map holds whatever was
     * read before it.
     */
    public Map<String, DataInfo> queryByPackage(List<String> packages) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Map<String, DataInfo> infos = new HashMap<String, DataInfo>();
        try {
            db = databaseHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder("select * from ");
            sb.append(DB_NAME);
            if (packages != null) {
                sb.append(" where ");
                sb.append("package");
                sb.append(" in (");
                // one placeholder per package name
                for (String pkg : packages) {
                    sb.append("?,");
                }
                // The literal '0' closes the trailing comma left by the loop. Tracing ["a", "b"]
                // gives "select * from downloads where package in (?,?, '0' );" with a and b
                // bound. An empty list gives "in ( '0' )", which matches only a package literally
                // named "0".
                sb.append(" '0' );");
            }


            // The bind array has one entry per "?" because both come from the same list; a null
            // list builds no placeholders and binds nothing.
            cursor = db.rawQuery(sb.toString(),
                    packages == null ? new String[0] : packages.toArray(new String[0])
            );
            while (cursor.moveToNext()) {

                DataInfo info = new DataInfo();


                info.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                info.downUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                info.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                // progressSize is filled here, but dataJson, source and downTaskId are not;
                // querryDowntaskByPackageName and queryAllPackage fill some of those.
                info.status = getStatusByCode(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                info.progressSize = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));
                info.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("iconurl"));
                info.showName = cursor.getString(cursor.getColumnIndexOrThrow("showname"));
                info.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                info.versionCode = cursor.getString(cursor.getColumnIndexOrThrow("versioncode"));
                info.downPath = cursor.getString(cursor.getColumnIndexOrThrow("path"));


                infos.put(info.packageName, info);
            }
        } catch (Exception e) {

            Log.e(TAG, "[queryByPackage][Exception]" + e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return infos;
    }

    /**
     * Returns the record for one package, or null when no row matches or the query fails before a
     * row is read. When several rows match, each one overwrites info, so the last row read wins.
     * It is the only query here that also fills dataJson and source, which
     * querryByPackageNameReturnJsonData depends on.
     */
    public DataInfo querryDowntaskByPackageName(String packageName) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        DataInfo info = null;
        try {
            String selection = "package" + "=?";
            String[] selectionArgs = new String[]{packageName};
            db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                info = new DataInfo();

                info.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                info.downUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                info.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                info.status = getStatusByCode(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                info.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("iconurl"));
                info.showName = cursor.getString(cursor.getColumnIndexOrThrow("showname"));
                info.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                info.progressSize = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));
                info.dataJson = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                info.source = cursor.getInt(cursor.getColumnIndexOrThrow("source"));
                info.versionCode = cursor.getString(cursor.getColumnIndexOrThrow("versioncode"));
                info.downPath = cursor.getString(cursor.getColumnIndexOrThrow("path"));
            }
        } catch (Exception e) {

            Log.e(TAG, "[queryByPackage][Exception]" + e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return info;
    }


    /**
     * Returns every row, in cursor order, as a DataInfo that carries the row _id as downTaskId. A
     * failure part way through returns the rows read so far.
     */
    public List<DataInfo> queryAllPackage() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<DataInfo> infos = new ArrayList<>();
        try {

            db = databaseHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder("select * from ");
            sb.append(DB_NAME);

            cursor = db.rawQuery(sb.toString(), new String[0]
            );
            while (cursor != null && cursor.moveToNext()) {

                DataInfo info = new DataInfo();

                info.downTaskId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                info.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                info.downUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                info.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                info.progressSize = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));
                info.status = getStatusByCode(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                // Rows still at STATUS_NEW, or with any code getStatusByCode does not know, are
                // reported as waiting instead of NONE in this list only.
                if (info.status == DataInfo.Status.NONE) {
                    info.status = DataInfo.Status.DOWN_WAIT;
                }
                info.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("iconurl"));
                info.showName = cursor.getString(cursor.getColumnIndexOrThrow("showname"));
                info.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                info.downPath = cursor.getString(cursor.getColumnIndexOrThrow("path"));


                infos.add(info);
            }
        } catch (Exception e) {

            Log.e(TAG, "[queryAllPackage][Exception]" + e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return infos;
    }

    /**
     * Same scan as queryAllPackage but keeps only the package column; a package stored in several
     * rows appears once per row.
     */
    public List<String> queryAllPackageReturnPackageNameList() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<String> infos = new ArrayList<>();
        try {

            db = databaseHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder("select * from ");
            sb.append(DB_NAME);

            cursor = db.rawQuery(sb.toString(), new String[0]
            );
            while (cursor != null && cursor.moveToNext()) {

                infos.add(cursor.getString(cursor.getColumnIndexOrThrow("package")));
            }
        } catch (Exception e) {

            Log.e(TAG, "[queryAllPackage][Exception]" + e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return infos;
    }

    /**
     * Overwrites the row or rows whose package equals pkgName and always notifies observers, even
     * when no row matched. The id argument is written into _id, so it must be the row's own id
     * (insert passes the id it just looked up) or the primary key would change. "total" receives
     * downloadedSize, which insert fills with the file's total size.
     */
    public synchronized void updateItem(String pkgName, String url, String filePath, long downloadedSize, int status, long id, String sourcePath, int souce, String jsonData) {
        Log.i(TAG, "[updateItem]" + pkgName);

        SQLiteDatabase db = null;
        try {

            db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("_id", id);
            cv.put("url", url);
            cv.put("path", filePath);
            cv.put("total", downloadedSize);
            cv.put("status", status);
            cv.put("time_stamp", System.currentTimeMillis());
            cv.put("sourcepath", sourcePath);
            cv.put("source", souce);
            cv.put("data", jsonData);

            String selection = "package" + "=? ";

            String[] selectionArgs = new String[]{pkgName};
            int updateRe = db.update(DB_NAME, cv, selection, selectionArgs);
            Log.i(TAG, "[updateItem][updateResult]" + updateRe);
            // package is added after the update so it is not written again; observers get it only
            // to tell which row changed.
            cv.put("package", pkgName);
            List<ContentValues> updates = new ArrayList<ContentValues>();
            updates.add(cv);
            notifyObservers(updates);
        } catch (Exception e) {
            Log.e(TAG, "[updateItem][Exception]" + e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Deletes only rows that match both package and url and returns the number removed; 0 means no
     * match or a failure. Observers are not notified.
     */
    public synchronized int deleteData(String pkgName, String url) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = databaseHelper.getWritableDatabase();
            String where = "package" + "=? AND "
                    + "url" + "=?";

            String[] whereArgs = new String[]{pkgName, url};
            result = db.delete(DB_NAME, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[deleteData][Exception]" + e);

        } finally {
            closeDatabase(db);

        }

        return result;
    }


    /**
     * Deletes every row for the package regardless of url and returns the count; 0 covers both "no
     * row" and a logged exception.
     */
    public synchronized int deleteData(String pkgName) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = databaseHelper.getWritableDatabase();
            String where = "package" + "=? ";

            String[] whereArgs = new String[]{pkgName};
            result = db.delete(DB_NAME, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[deleteData][Exception]" + "[param][pkgName]" + pkgName + "[exception]" + e);

        } finally {
            closeDatabase(db);
        }

        return result;
    }


    /**
     * Deletes each package's rows on one shared handle, one statement per name. An exception stops
     * the loop, and rows already deleted stay deleted. A null list throws as the loop starts; that
     * is caught and logged, so nothing is deleted.
     */
    public synchronized void deleteDataList(List<String> pkgNames) {
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            for (String pkg : pkgNames) {
                String where = "package" + "=? ";
                String[] whereArgs = new String[]{pkg};
                int deleteResult = db.delete(DB_NAME, where, whereArgs);
                Log.e(TAG, "[deleteDataList]" + pkg + " [result] " + deleteResult);
            }
        } catch (Exception e) {
            Log.e(TAG, "[deleteDataList][Exception]" + e);

        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Removes rows whose "deleted" flag was set to 1 by updateDeletedStatus(pkg, true); rows
     * flagged 0 or never flagged stay.
     */
    public synchronized void deleteAllDeleted() {
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();

            String where = "deleted" + "=1 ";
            int result = db.delete(DB_NAME, where, new String[0]);


            Log.i(TAG, "[deleteAllDeleted][result] " + result);
        } catch (Exception e) {
            Log.e(TAG, "[deleteAllDeleted][Exception]" + e);

        } finally {
            closeDatabase(db);

        }

    }


    /**
     * Deletes by primary key and returns how many rows went (0 or 1 for a unique key, and 0 after
     * a logged failure). The int id is turned into a string to bind it.
     */
    public synchronized int deleteData(int id) {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = databaseHelper.getWritableDatabase();
            String where = "_id" + "=?";

            String[] whereArgs = new String[]{id + ""};
            result = db.delete(DB_NAME, where, whereArgs);

        } catch (Exception e) {
            Log.e(TAG, "[deleteData with id][Exception]" + e);
        } finally {
            closeDatabase(db);
        }

        return result;
    }


    /**
     * Changes only the path of one row and returns the updated row count. The return inside try
     * still runs the finally close before the value reaches the caller; 0 is returned after a
     * logged exception. Observers are not notified.
     */
    public synchronized int updateFilePathById(long id, String filePath) {

        SQLiteDatabase db = null;
        try {
            Log.i(TAG, "[updateFilePathById]" + filePath + "[id]" + id);
            db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("path", filePath);
            String selection = "_id" + "=?";
            String[] selectionArgs = new String[]{id + ""};
            int updateRe = db.update(DB_NAME, cv, selection, selectionArgs);
            Log.i(TAG, "[updateFilePathById][updateResult]" + updateRe);
            return updateRe;
        } catch (Exception e) {
            Log.e(TAG, "[updateFilePathById][Exception]" + e);
        } finally {
            closeDatabase(db);
        }
        return 0;
    }


    /**
     * Status-only version of the five-argument update: progress 0 never meets the progressSize > 0
     * test, so the progress column is left alone.
     */
    public synchronized void updateStatusById(long id, int status, String pkgName, boolean needCallBack) {
        updateStatusById(id, status, 0, pkgName, needCallBack);
    }


    /**
     * Sets the status of every row for the package. When needCallBack is true, the values sent to
     * observers contain only "status", with no package or _id, and they are sent even if no row
     * matched.
     */
    public synchronized void updateStatusByPackageName(String packageName, int status, boolean needCallBack) {
        Log.i(TAG, "[updateStatusById]" + packageName);

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("status", status);
            String selection = "package" + "=?";
            String[] selectionArgs = new String[]{packageName};
            int updateRe = db.update(DB_NAME, cv, selection, selectionArgs);
            Log.i(TAG, "[updateStatusById][updateResult]" + updateRe);
            if (needCallBack) {
                List<ContentValues> updates = new ArrayList<ContentValues>();
                updates.add(cv);
                notifyObservers(updates);
            }
        } catch (Exception e) {
            Log.e(TAG, "[updateStatusById][Exception]" + e);
        } finally {
            closeDatabase(db);
        }

    }

    /**
     * Writes a new status to one row, looking the id up by package when -1 is passed; if the
     * lookup also gives -1, it returns without writing or notifying and the finally block has no
     * handle to close. Progress is stored only for a completed download with a positive size. For
     * example, id 7, status 4 and progress 1024 write progress 1024 and status 4, and with
     * needCallBack observers receive _id 7, status 4, the package, progress 1024 and the stored
     * path.
     */
    public synchronized void updateStatusById(long id, int status, final long progressSize, String packageName, boolean needCallBack) {
        Log.i(TAG, "[updateStatusById]" + packageName);
        SQLiteDatabase db = null;
        try {
            if (-1 == id) {
                id = getIdByPackageName(packageName);
            }
            if (-1 == id) {
                Log.e(TAG, "[updateStatusById][id == -1]");
                return;
            }
            db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            if (progressSize > 0 && STATUS_COMPLETE == status)
                cv.put("progress", progressSize);
            cv.put("_id", id);
            cv.put("status", status);
            cv.put("package", packageName);
            String selection = "_id" + "=?";
            String[] selectionArgs = new String[]{id + ""};


            // _id and package are also in cv, so this update rewrites them with the values the
            // caller passed.
            int updateRe = db.update(DB_NAME, cv, selection, selectionArgs);
            Log.i(TAG, "[updateStatusById][updateResult]" + updateRe);
            if (needCallBack) {
                try {
                    if (progressSize > 0 && STATUS_COMPLETE == status) {
                        // Opens a second handle through getValuesById while this method's own
                        // handle is still held. If no row is found, getAsString returns null and
                        // path is sent as null; any throwable here is logged and the notification
                        // goes out without a path.
                        ContentValues tempCv = getValuesById(id);
                        cv.put("path", tempCv.getAsString("path"));
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[updateStatusById][Throwable]" + e);
                }

                List<ContentValues> updates = new ArrayList<ContentValues>();
                updates.add(cv);
                notifyObservers(updates);
            }
        } catch (Exception e) {
            Log.e(TAG, "[updateStatusById][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateStatusById][Throwable]" + e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Same as the three-argument form with observers always notified.
     */
    public synchronized void updateStatusByPackageName(String packageName, int status) {
        updateStatusByPackageName(packageName, status, true);
    }


    /**
     * Conditional status update: the caller's whereClause is joined as raw SQL after "_id=? AND",
     * and only the id is bound, so the clause must be valid SQL with no "?" of its own. Observers
     * hear of the change only when at least one row was updated. Unlike the other overload, an id
     * still -1 after the lookup is not rejected; it then matches no row, so nothing is notified.
     */
    public synchronized void updateStatusById(long id, int status, final long progressSize, String packageName, String whereClause) {
        Log.i(TAG, "[updateStatusById]" + packageName);
        SQLiteDatabase db = null;
        try {
            if (-1 == id) {
                id = getIdByPackageName(packageName);
            }
            db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            if (progressSize > 0 && STATUS_COMPLETE == status)
                cv.put("progress", progressSize);
            cv.put("_id", id);
            cv.put("status", status);
            cv.put("package", packageName);
            // For example, id 12 with whereClause "status=2" builds "_id=? AND status=2", which
            // changes the row only if it is still in progress. A null whereClause becomes the text
            // "null", and "AND null" selects no row.
            String selection = "_id" + "=? AND " + whereClause;
            String[] selectionArgs = new String[]{id + ""};


            int updateRe = db.update(DB_NAME, cv, selection, selectionArgs);
            Log.i(TAG, "[updateStatusById][result]" + updateRe);
            if (updateRe > 0) {
                List<ContentValues> updates = new ArrayList<ContentValues>();
                updates.add(cv);
                notifyObservers(updates);
            }


        } catch (Exception e) {
            Log.e(TAG, "[updateStatusById][param 5][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateStatusById][param 5][Throwable]" + e);
        } finally {
            closeDatabase(db);

        }
    }


    /**
     * Stores 1 in data1, the retry field that insert starts at -1.
     */
    public synchronized void updateRetry(long packageId) {
        updateRetry(packageId, 1);
    }

    /**
     * Writes any retry value into data1 of one row and does not notify observers; a missing id
     * updates nothing and only logs a count of 0.
     */
    public synchronized void updateRetry(long packageId, int retry) {
        Log.i(TAG, "[updateRetry][id]" + packageId);
        SQLiteDatabase db = null;
        try {

            db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("data1", retry);
            String selection = "_id" + "=?";
            String[] selectionArgs = new String[]{packageId + ""};
            int updateRe = db.update(DB_NAME, cv, selection, selectionArgs);
            Log.i(TAG, "[updateRetry][result]" + updateRe);
        } catch (Exception e) {
            Log.e(TAG, "[updateRetry][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateRetry][Throwable]" + e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Returns data1 for the row, or -1 when there is no such row or the query fails. A fresh row
     * also holds -1 from insert, so -1 alone cannot tell "never retried" apart from "no row".
     */
    public synchronized int getRetryById(long packageId) {

        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {

            db = databaseHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder("select * from ");
            sb.append(DB_NAME).append("where ").append("_id").append(" = ?");
            String selection = "_id" + "=?  ";
            String[] args = new String[]{packageId + ""};
            // Only this query runs; it fetches just the data1 column for the id.
            cursor = db.query(DB_NAME, new String[]{"data1"},
                    selection, args, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("data1"));
            }
        } catch (Exception e) {

            Log.e(TAG, "[getIdByPackageName][Exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getIdByPackageName][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return -1;
    }


    /**
     * Stores the given value in data2 of one row, without notifying observers. Its log lines reuse
     * the updateRetry tags.
     */
    public synchronized void updateShouzhuClKStatus(long packageId, int status) {
        Log.e(TAG, "[updateRetry][id]" + packageId);
        SQLiteDatabase db = null;
        try {

            db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("data2", status);
            String selection = "_id" + "=?";
            String[] selectionArgs = new String[]{packageId + ""};
            int updateRe = db.update(DB_NAME, cv, selection, selectionArgs);
            Log.i(TAG, "[updateRetry][result]" + updateRe);
        } catch (Exception e) {
            Log.e(TAG, "[updateRetry][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateRetry][Throwable]" + e);
        } finally {
            closeDatabase(db);
        }
    }


    /**
     * Reads data2 for one row; -1 means no row or a failure. insert never sets data2, so rows this
     * helper never wrote through updateShouzhuClKStatus have whatever default the table gives.
     */
    public synchronized int getShouzhuClKStatus(long packageId) {

        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {

            db = databaseHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder("select * from ");
            sb.append(DB_NAME).append("where ").append("_id").append(" = ?");
            String selection = "_id" + "=?  ";
            String[] args = new String[]{packageId + ""};
            cursor = db.query(DB_NAME, new String[]{"data2"},
                    selection, args, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("data2"));
            }

        } catch (Exception e) {

            Log.e(TAG, "[getIdByPackageName][Exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getIdByPackageName][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return -1;
    }


    /**
     * Updates path, total and status (and rewrites _id with the given id) on the row matching both
     * package and url. It notifies observers even when no row matched.
     */
    public synchronized void updateStatus(long id, String pkgName, String url, String filePath, long downloadedSize, int status) {
        Log.i(TAG, "[updateStatus]" + pkgName);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("_id", id);
            cv.put("path", filePath);
            cv.put("total", downloadedSize);
            cv.put("status", status);
            String selection = "package" + "=? AND "
                    + "url" + "=?";
            String[] selectionArgs = new String[]{pkgName, url};
            int result = db.update(DB_NAME, cv, selection, selectionArgs);
            // The handle is closed here and again in finally; closeDatabase checks isOpen, so the
            // second call does nothing.
            closeDatabase(db);
            Log.i(TAG, "[updateStatus][result]" + result);
            cv.put("package", pkgName);
            List<ContentValues> updates = new ArrayList<ContentValues>();
            updates.add(cv);
            notifyObservers(updates);
        } catch (Exception e) {
            Log.e(TAG, "[updateStatusById][param 5][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateStatusById][Throwable]" + e);
        } finally {
            closeDatabase(db);
        }
    }


    /**
     * Sets only the status on rows matching package and url, then always notifies with status and
     * package, whether or not a row matched.
     */
    public synchronized void updateData(String pkgName, String url, int status) {
        Log.i(TAG, "[updateData]" + pkgName);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            String selection = "package" + "=? AND "
                    + "url" + "=?";
            String[] selectionArgs = new String[]{pkgName, url};
            int result = db.update(DB_NAME, cv, selection, selectionArgs);

            Log.i(TAG, "[updateData][result]" + result);
            cv.put("package", pkgName);
            List<ContentValues> updates = new ArrayList<ContentValues>();
            updates.add(cv);
            notifyObservers(updates);
        } catch (Exception e) {
            Log.e(TAG, "[updateData][param 5][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateData][Throwable]" + e);
        } finally {
            closeDatabase(db);
        }
    }


    /**
     * Sets the "deleted" flag that deleteAllDeleted later uses to purge rows, and in both cases
     * moves the row to STATUS_INSTALL. Observers are not notified.
     */
    public synchronized void updateDeletedStatus(String pkgName, boolean del) {
        Log.i(TAG, "[updateDeletedStatus]" + pkgName + "[isDel]" + del);
        SQLiteDatabase db = null;
        int isDel = del ? 1 : 0;
        try {

            db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("deleted", isDel);
            cv.put("status", STATUS_INSTALL);
            String selection = "package" + "=? ";

            String[] selectionArgs = new String[]{pkgName};
            int updateRe = db.update(DB_NAME, cv, selection, selectionArgs);
            Log.i(TAG, "[updateDeletedStatus][updateResult]" + updateRe);
        } catch (Exception e) {
            Log.e(TAG, "[updateDeletedStatus][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateDeletedStatus][Throwable]" + e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Turns every row that is starting or in progress into STATUS_CANCEL, which getStatusByCode
     * reports as DOWN_SUSPEND. Rows in other states are left as they are, and observers are not
     * notified.
     */
    public synchronized void updateAllToSuspend() {

        SQLiteDatabase db = null;
        try {

            db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("status", STATUS_CANCEL);
            String selection = "status" + "=? OR " + "status" + "=? ";
            String[] selectionArgs = new String[]{STATUS_START + "", STATUS_PROGRESS + ""};
            int result = db.update(DB_NAME, cv, selection, selectionArgs);

            Log.i(TAG, "[updateAllToSuspend][result]" + result);
        } catch (Exception e) {
            Log.e(TAG, "[updateAllToSuspend][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateAllToSuspend][Throwable]" + e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Updates the total size for the package on the shared progress handle and notifies with total
     * and package. The finally block closes that shared handle, so the next updateProgressById
     * call has to reopen it.
     */
    public synchronized void updateTotalByPkgName(long total, String pkgName) {

        try {

            if (updateProgressSqLiteDatabase == null || !updateProgressSqLiteDatabase.isOpen()) {
                updateProgressSqLiteDatabase = databaseHelper.getWritableDatabase();
            }
            ContentValues cv = new ContentValues();
            cv.put("total", total);
            String selection = "package" + "=? ";
            String[] selectionArgs = new String[]{pkgName + ""};
            updateProgressSqLiteDatabase.update(DB_NAME, cv, selection, selectionArgs);
            cv.put("package", pkgName);
            List<ContentValues> updates = new ArrayList<>();
            updates.add(cv);
            notifyObservers(updates);
        } catch (Exception e) {
            Log.e(TAG, "[updateTotalByPkgName][Exception]" + e);
        } catch (Throwable e) {
            Log.e(TAG, "[updateTotalByPkgName][Throwable]" + e);
        } finally {
            closeUpdateProgressSqLiteDatabase();
        }
    }

    /**
     * True while a progress write is running; updateProgressById reads it before taking the lock,
     * and volatile makes a write by one thread visible to the others.
     */
    private volatile boolean flag = false;

    /**
     * Records the download progress of one row, forces its status to STATUS_PROGRESS and notifies
     * observers. This method is not synchronized, so it drops a call instead of queueing it while
     * another thread is writing progress; the next call carries a newer value anyway. A caller can
     * still block when the flag is clear but another synchronized method holds the lock.
     */
    public void updateProgressById(long id, long progressSize, String packageName, long speed) {
        // skip this update while another progress update is running
        if (!flag) {
            synchronized (this) {
                flag = true;
                try {

                    // The handle stays open after this method returns, so frequent progress calls
                    // do not pay for an open and close each time;
                    // closeUpdateProgressSqLiteDatabase releases it.
                    if (updateProgressSqLiteDatabase == null || !updateProgressSqLiteDatabase.isOpen()) {
                        updateProgressSqLiteDatabase = databaseHelper.getWritableDatabase();
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("_id", id);
                    cv.put("progress", progressSize);
                    cv.put("status", STATUS_PROGRESS);

                    String selection = "_id" + "=? ";
                    String[] selectionArgs = new String[]{id + ""};
                    updateProgressSqLiteDatabase.update(DB_NAME, cv, selection, selectionArgs);

                    cv.put("package", packageName);
                    cv.put("_id", id);
                    // speed goes only to observers; it is added after the update and never stored
                    // in the table.
                    cv.put("speed", speed);


                    List<ContentValues> updates = new ArrayList<>();
                    updates.add(cv);
                    notifyObservers(updates);
                } catch (Exception e) {
                    Log.e(TAG, "[updateProgressById][Exception]" + e);
                } catch (Throwable e) {
                    Log.e(TAG, "[updateProgressById][Throwable]" + e);
                }
                // Cleared after the try, not in a finally, but both catch blocks catch everything
                // including Errors, so this line is reached after any failure in the block.
                flag = false;
            }
        }
    }

    /**
     * Closes the shared progress handle and sets the field to null, so updateProgressById and
     * updateTotalByPkgName reopen it on their next call. Taking the same monitor twice is harmless
     * because Java locks are reentrant.
     */
    public void closeUpdateProgressSqLiteDatabase() {
        synchronized (this) {
            Log.i(TAG, "   updateProgressSqLiteDatabase close!! ");
            synchronized (this) {
                try {
                    if (updateProgressSqLiteDatabase != null && updateProgressSqLiteDatabase.isOpen()) {
                        updateProgressSqLiteDatabase.close();
                        updateProgressSqLiteDatabase = null;
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[Throwable]   updateProgressSqLiteDatabase close!! " + e);
                }
            }
        }
    }


    /**
     * Returns the _id of the first row for the package, or -1 when there is none or the query
     * fails. insert and updateStatusById rely on this -1 to decide between creating and updating,
     * or to give up.
     */
    public synchronized long getIdByPackageName(String pkgName) {

        Cursor cursor = null;
        SQLiteDatabase db = null;
        long result = -1;
        try {

            db = databaseHelper.getReadableDatabase();

            String selection = "package" + "=?  ";
            String[] args = new String[]{pkgName};
            cursor = db.query(DB_NAME, new String[]{"_id"},
                    selection, args, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getLong(0);
            }

        } catch (Exception e) {

            Log.e(TAG, "[getIdByPackageName][Exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getIdByPackageName][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return result;
    }

    /**
     * Returns download progress as a whole percent, rounded down. For example, progress 512 and
     * total 2048 give 51200 / 2048 = 25. A total of 0 makes the long division throw
     * ArithmeticException, which is caught and logged, so the result stays 0; no row also gives 0.
     */
    public synchronized int getLauncherGPByPackageName(String pkgName) {

        Cursor cursor = null;
        SQLiteDatabase db = null;
        int gp = 0;
        try {

            db = databaseHelper.getReadableDatabase();

            String selection = "package" + "=?  ";
            String[] args = new String[]{pkgName};


            cursor = db.query(DB_NAME, new String[]{"_id", "progress", "total"},
                    selection, args, null, null, null);


            if (cursor != null && cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                Log.i(TAG, "[getProgressByPackageName][ID]" + _id);
                long progress = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));
                long total = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                gp = (int) ((progress * 100) / total);
            }

        } catch (Exception e) {

            Log.e(TAG, "[getProgressByPackageName][Exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getProgressByPackageName][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return gp;
    }


    /**
     * Like getIdByPackageName(pkgName) but the url must match too; -1 means no such row or a
     * failure.
     */
    public synchronized long getIdByPackageName(String pkgName, String url) {

        Cursor cursor = null;
        SQLiteDatabase db = null;
        long result = -1;
        try {

            db = databaseHelper.getReadableDatabase();

            String selection = "package" + "=? AND "
                    + "url" + "=?";
            String[] args = new String[]{pkgName, url};
            cursor = db.query(DB_NAME, new String[]{"_id"},
                    selection, args, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getLong(0);
            }

        } catch (Exception e) {

            Log.e(TAG, "[getIdByPackageName][param 2][Exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getIdByPackageName][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return result;
    }


    /**
     * Returns _id, package, path, status and the given url for the first row matching package and
     * url, or an empty ContentValues when none matches. status is read with getString, so callers
     * receive it as text.
     */
    public synchronized ContentValues getValuesByPackageName(String packageName, String url) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();

        try {

            db = databaseHelper.getReadableDatabase();

            String selection = "package" + "=? AND "
                    + "url" + "=?";
            String[] args = new String[]{packageName, url};
            cursor = db.query(DB_NAME, null,
                    selection, args, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                cv.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                cv.put("package", cursor.getString(cursor.getColumnIndexOrThrow("package")));
                cv.put("path", cursor.getString(cursor.getColumnIndexOrThrow("path")));
                cv.put("status", cursor.getString(cursor.getColumnIndexOrThrow("status")));
                cv.put("url", url);
            }

        } catch (Exception e) {

            Log.e(TAG, "[getValuesByPackageName][param 2][Exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getValuesByPackageName][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return cv;
    }

    /**
     * Returns a wider set of stored columns for the first row of the package, or an empty
     * ContentValues when there is none. An exception after some puts returns the values filled so
     * far.
     */
    public synchronized ContentValues getValuesByPackageName(String packageName) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();

        try {

            db = databaseHelper.getReadableDatabase();

            String selection = "package" + "=? ";
            String[] args = new String[]{packageName};
            cursor = db.query(DB_NAME, null,
                    selection, args, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                cv.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                cv.put("package", cursor.getString(cursor.getColumnIndexOrThrow("package")));
                cv.put("path", cursor.getString(cursor.getColumnIndexOrThrow("path")));
                cv.put("status", cursor.getString(cursor.getColumnIndexOrThrow("status")));
                cv.put("url", cursor.getString(cursor.getColumnIndexOrThrow("url")));
                cv.put("sourcepath", cursor.getString(cursor.getColumnIndexOrThrow("sourcepath")));
                cv.put("md5", cursor.getString(cursor.getColumnIndexOrThrow("md5")));
                // channel is copied as an int and source as a long; getBusByPackageName reads the
                // same channel column.
                cv.put("channel", cursor.getInt(cursor.getColumnIndexOrThrow("channel")));
                cv.put("versioncode", cursor.getString(cursor.getColumnIndexOrThrow("versioncode")));
                cv.put("filename", cursor.getString(cursor.getColumnIndexOrThrow("filename")));
                cv.put("showname", cursor.getString(cursor.getColumnIndexOrThrow("showname")));
                cv.put("total", cursor.getLong(cursor.getColumnIndexOrThrow("total")));
                cv.put("source", cursor.getLong(cursor.getColumnIndexOrThrow("source")));
                cv.put("data", cursor.getString(cursor.getColumnIndexOrThrow("data")));
            }

        } catch (Exception e) {

            Log.e(TAG, "[getValuesByPackageName][Exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getValuesByPackageName][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return cv;
    }

    /**
     * Returns the channel column of the package's first row. -2 means no row or a failure; it is
     * distinct from the -1 that other lookups here use.
     */
    public synchronized int getBusByPackageName(String packageName) {
        Cursor cursor = null;
        SQLiteDatabase db = null;


        try {

            db = databaseHelper.getReadableDatabase();

            String selection = "package" + "=? ";
            String[] args = new String[]{packageName};
            cursor = db.query(DB_NAME, null,
                    selection, args, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                int result = cursor.getInt(cursor.getColumnIndexOrThrow("channel"));
                return result;
            }

        } catch (Exception e) {

            Log.e(TAG, "[getBusByPackageName][exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getBusByPackageName][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return -2;
    }

    /**
     * Returns _id, package, path, status (as text) and url for one row, or an empty ContentValues
     * when the id is unknown. updateStatusById reads path from it after marking a download
     * complete.
     */
    public synchronized ContentValues getValuesById(long id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        ContentValues cv = new ContentValues();
        try {

            db = databaseHelper.getReadableDatabase();
            String selection = "_id" + "=? ";

            String[] args = new String[]{id + ""};
            cursor = db.query(DB_NAME,
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToNext()) {
                cv.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                cv.put("package", cursor.getString(cursor.getColumnIndexOrThrow("package")));
                cv.put("path", cursor.getString(cursor.getColumnIndexOrThrow("path")));
                cv.put("status", cursor.getString(cursor.getColumnIndexOrThrow("status")));
                cv.put("url", cursor.getString(cursor.getColumnIndexOrThrow("url")));
            }

        } catch (Exception e) {

            Log.e(TAG, "[getValuesById][exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getValuesById][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return cv;
    }

    /**
     * Returns the first row whose status equals the given code, passed as a string such as "4", or
     * an empty ContentValues when none matches. Only one row is returned even when several share
     * the status.
     */
    public synchronized ContentValues getValuesByStatus(String status) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        ContentValues cv = new ContentValues();
        try {

            db = databaseHelper.getReadableDatabase();
            String selection = "status" + "=? ";

            String[] args = new String[]{status};
            cursor = db.query(DB_NAME,
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToNext()) {
                cv.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                cv.put("package", cursor.getString(cursor.getColumnIndexOrThrow("package")));
                cv.put("path", cursor.getString(cursor.getColumnIndexOrThrow("path")));
                cv.put("status", cursor.getString(cursor.getColumnIndexOrThrow("status")));
                cv.put("url", cursor.getString(cursor.getColumnIndexOrThrow("url")));
            }

        } catch (Exception e) {

            Log.e(TAG, "[getValuesByStatus][exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getValuesByStatus][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return cv;
    }


    /**
     * Lists packages whose status is below STATUS_COMPLETE, which among the defined codes covers
     * -1 and 0 to 3, and whose url is neither empty nor null. A package with several such rows
     * appears once per row.
     */
    public synchronized ArrayList<String> getAllUnComplete() {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        ArrayList<String> list = new ArrayList<String>();
        try {

            db = databaseHelper.getReadableDatabase();
            String selection = "status" + "<?  AND url != '' and url is not null ";

            String[] args = new String[]{STATUS_COMPLETE + ""};
            cursor = db.query(DB_NAME,
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null);

            while (cursor != null && cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndexOrThrow("package")));
            }

        } catch (Exception e) {

            Log.e(TAG, "[getAllUnComplete][exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getAllUnComplete][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return list;
    }

    /**
     * Lists package and md5 for rows that finished downloading (status exactly 4) and still have a
     * url; rows at STATUS_INSTALL or later are not included.
     */
    public synchronized ArrayList<ContentValues> getAllDownCompleteUnInstall() {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        try {

            db = databaseHelper.getReadableDatabase();
            String selection = "status" + "= ?  AND url != '' and url is not null ";
            String[] args = new String[]{STATUS_COMPLETE + ""};
            cursor = db.query(DB_NAME,
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null);


            while (cursor != null && cursor.moveToNext()) {
                ContentValues value = new ContentValues();
                value.put("package", cursor.getString(cursor.getColumnIndexOrThrow("package")));
                value.put("md5", cursor.getString(cursor.getColumnIndexOrThrow("md5")));
                list.add(value);
            }

        } catch (Exception e) {

            Log.e(TAG, "[getAllUnComplete][exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getAllUnComplete][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return list;
    }

    /**
     * Lists packages that are downloaded or installed (status 4 or 5); SQLite accepts "==" as
     * equality.
     */
    public synchronized ArrayList<String> getAllCompleteList() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<String> list = new ArrayList<String>();
        try {

            db = databaseHelper.getReadableDatabase();
            String selection = "status" + "==? OR "
                    + "status" + "==? ";

            String[] args = new String[]{STATUS_COMPLETE + "", STATUS_INSTALL + ""};
            cursor = db.query(DB_NAME,
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null);


            while (cursor != null && cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndexOrThrow("package")));
            }

        } catch (Exception e) {

            Log.e(TAG, "[getAllCompleteList][exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getAllCompleteList][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return list;
    }


    /**
     * Of the downloaded or installed rows, returns the packages whose stored path is empty or
     * null, or points to a file that does not exist. A row whose file exists is skipped.
     */
    public synchronized ArrayList<String> getAllDoneFileDel() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<String> list = new ArrayList<String>();
        try {

            db = databaseHelper.getReadableDatabase();
            String selection = "status" + "==? OR "
                    + "status" + "==? ";
            String[] args = new String[]{STATUS_COMPLETE + "", STATUS_INSTALL + ""};
            cursor = db.query(DB_NAME,
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null);


            // collect packages whose downloaded file is missing
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                if (TextUtils.isEmpty(path)) {
                    list.add(cursor.getString(cursor.getColumnIndexOrThrow("package")));
                    continue;
                }
                File file = new File(path);
                if (file != null && file.exists()) {
                    continue;
                }
                list.add(cursor.getString(cursor.getColumnIndexOrThrow("package")));
            }

        } catch (Exception e) {

            Log.e(TAG, "[getAllDoneFileDel][exception]" + e);
        } catch (Throwable e) {

            Log.e(TAG, "[getAllDoneFileDel][Throwable]" + e);
        } finally {

            closeCursor(cursor);
            closeDatabase(db);
        }
        return list;
    }

    /**
     * Returns the stored data field for the package through querryDowntaskByPackageName. It is ""
     * when no row is found, and can be null when a row exists but its data column is null.
     */
    public String querryByPackageNameReturnJsonData(String packageName) {
        String dataJson = "";
        DataInfo dataInfo = querryDowntaskByPackageName(packageName);
        if (dataInfo != null) {
            Log.e(TAG, "[querryByPackageNameReturnJsonData][pkgname]" + dataInfo.packageName);
            dataJson = dataInfo.dataJson;
        }
        return dataJson;
    }


    /**
     * Swallows close failures so cleanup in a finally block cannot replace the method's result
     * with an exception.
     */
    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "[closeCursor][Exception]" + e);

        }
    }

    /**
     * Closes only a handle that is non-null and still open, so calling it twice on the same
     * handle, as updateStatus does, is harmless.
     */
    private synchronized void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "[closeCursor][Exception]" + e);
        }
    }

    /**
     * Calls each observer on the caller's thread while this object's monitor is held. A slow
     * observer therefore delays every synchronized method here, and an observer that calls back
     * into this helper from another thread would wait for that lock.
     */
    private void notifyObservers(List<ContentValues> updates) {
        synchronized (this) {
            for (DatabaseObserver observer : mObservers) {
                observer.update(updates);
            }
        }
    }

}
