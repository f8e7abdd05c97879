/*
 * Stores one row per package name in the SQLite table named by DB_NAME and reads it back in
 * several shapes. Writes go through insert, which first looks up the row id by package and then
 * either updates that row or adds a new one, so a package keeps a single row. Reads start from
 * queryByPackageName, whose ContentValues the two querry methods turn into a DataInfo or the raw
 * data JSON string. queryPackageNameList fetches many rows in one query. Each database access
 * opens its own handle from the shared DatabaseHelper and closes it before returning, and most
 * methods catch exceptions, log them and return a sentinel such as -1, null or an empty result.
 */
package com.os360.dotstub.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.Utils;
import com.qihoo360.qikulog.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PackageDataHelper {
    private static final String TAG = "PackageDataHelper";
    /**
     * Source of the readable and writable handles; each method gets and closes its own database
     * through it.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Used as the table name in every query, insert, update and delete below.
     */
    private static final String DB_NAME = "packages";

    public PackageDataHelper(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Passes a null temp, so a new row leaves the TEMP column out of the insert, while an existing
     * row gets TEMP cleared to an empty string by updateData.
     */
    public long insert(String pkg, String showName, String downUrl, long fileSize, int channels, String data, String sourcePath, int source) {
        return insert(pkg, showName, downUrl, fileSize, channels, data, sourcePath, null, source);
    }

    /**
     * Returns the existing id when a row is found, even if the update then fails. Otherwise it
     * returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or an
     * exception is thrown. The update path does not rewrite filename, so showName only takes
     * effect when the row is first created.
     */
    public long insert(String pkg,String showName, String downUrl, long fileSize, int channels, String data, String sourcePath, String temp, int source) {
        long id = -1;
        try {
            // Looking up first keeps one row per package, so a second insert for the same pkg
            // refreshes the stored fields and time_stamp instead of adding a duplicate.
            long temId = getIdByPackageName(pkg);
            if (temId != -1) {
                Log.e(TAG, "[insert] insert has id : " + temId);
                id = temId;
                updateData(id,downUrl, fileSize, channels, data, sourcePath, temp, source);
            } else {
                ContentValues values = new ContentValues();
                values.put("package", pkg);
                values.put("url", downUrl);
                values.put("filesize", fileSize);
                values.put("channel", channels);
                values.put("source", source);
                values.put("data", data);
                // time_stamp holds the write time in epoch milliseconds; updateData and
                // updateTimeStamp refresh it later.
                values.put("time_stamp", System.currentTimeMillis());
                values.put("filename", showName);
                values.put("sourcepath", sourcePath);
                 if(temp!=null){
                     values.put("TEMP", temp);
                 }
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                id = db.insert(DB_NAME, null, values);
                Log.e(TAG, "[insert][id]" + id);
                db.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "[insert][exception]" + e);
        }
        return id;
    }

    /**
     * Removes every row whose package matches and returns how many were removed: 0 when none
     * match, or -1 if the database call throws.
     */
    public int deleteData(String packageName){
        int id = -1;
        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            id = db.delete(DB_NAME, "package=?", new String[]{packageName});
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "[deleteData][exception]" + e);
        }
        return id;
    }

    /**
     * Changes only time_stamp of an existing row. Returns the number of rows updated, or -1 when
     * the package has no row or an exception occurs. Two database openings happen: one inside
     * getIdByPackageName and one for the update.
     */
    public int updateTimeStamp(String packageName){
        int isUpdate = -1;
        try {
            long temId = getIdByPackageName(packageName);
            if (temId!=-1) {
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("time_stamp", System.currentTimeMillis());
                isUpdate = db.update(DB_NAME, values,  "_id=?", new String[]{"" + temId});
                db.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "[updateData][exception]" + e);
        }
        return isUpdate;
    }

    /**
     * Overwrites every stored field except package and filename on the row with the given _id.
     * Returns the count of rows changed (0 if the id does not exist), or -1 on an exception.
     */
    public int updateData(long id,String downUrl, long fileSize, int channels, String data, String sourcePath, String temp, int source) {
        int isUpdate = -1;
        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("url", downUrl);
            values.put("filesize", fileSize);
            values.put("channel", channels);
            values.put("source", source);
            values.put("data", data);
            values.put("time_stamp", System.currentTimeMillis());
             values.put("sourcepath", sourcePath);
             // Both null and empty temp are stored as an empty string, so a later read sees ""
             // rather than null.
             if(TextUtils.isEmpty(temp)) {
                 values.put("TEMP", "");
             } else {
                 values.put("TEMP", temp);
             }
            // The id is passed as a string selection argument; for example, id 7 becomes "7" for
            // the _id=? clause.
            isUpdate = db.update(DB_NAME, values, "_id=?", new String[]{"" + id});
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "[updateData][exception]" + e);
        }
        return isUpdate;
    }

    /**
     * Returns the first row for the package, copied into a ContentValues keyed by column name, or
     * null when packageName is null or no row matches. If an exception is thrown before the row is
     * copied, the still-empty ContentValues created above is returned instead of null. This is why
     * callers check size() != 0 as well as null.
     */
    public ContentValues queryByPackageName(String packageName) {
        ContentValues packageValues = null;
        ContentValues value = new ContentValues();
        Cursor cursor = null;
        try {
            if(packageName == null) {
                Log.e(TAG, "[queryByPackageName][packageName is null]");
                return null;
            }
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, null, "package=?", new String[]{packageName}, null, null, null);
            // Only the first matching row is read; any further rows with the same package are
            // ignored.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                value.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                value.put("package", cursor.getString(cursor.getColumnIndexOrThrow("package")));
                value.put("url", cursor.getString(cursor.getColumnIndexOrThrow("url")));
                value.put("filesize", cursor.getLong(cursor.getColumnIndexOrThrow("filesize")));
                value.put("data", cursor.getString(cursor.getColumnIndexOrThrow("data")));
                value.put("channel", cursor.getInt(cursor.getColumnIndexOrThrow("channel")));
                value.put("source", cursor.getInt(cursor.getColumnIndexOrThrow("source")));
                value.put("time_stamp", cursor.getLong(cursor.getColumnIndexOrThrow("time_stamp")));
                value.put("TEMP", cursor.getString(cursor.getColumnIndexOrThrow("TEMP")));
                value.put("filename", cursor.getString(cursor.getColumnIndexOrThrow("filename")));
                value.put("sourcepath", cursor.getString(cursor.getColumnIndexOrThrow("sourcepath")));
            } else {
                value = null;
            }
            // Closed here so the database can be closed next; the finally block closes the cursor
            // again, which also covers the exception path.
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "[queryByPackageName][exception]" + e);
        } finally {
            closeCursor(cursor);
        }
        packageValues = value;
        return packageValues;
    }

    /**
     * Maps the row from queryByPackageName onto a DataInfo and returns null when there is no row.
     * TEMP is exposed as installedApp. versionName, versionCode, the icon url and serverParam come
     * from the JSON string in the data column. If that string is missing or is not valid JSON,
     * those four fields stay unset, but the DataInfo is still returned with its column-based
     * fields.
     */
    public DotStub.DataBuilder.DataInfo querryByPackageNameReturnDataInfo(String packageName) {
        ContentValues packageValues = queryByPackageName(packageName);
        DotStub.DataBuilder.DataInfo dataInfo = null;
        if (packageValues != null && packageValues.size() != 0) {
                Log.e(TAG, "[executePackageName][size]" + packageValues.size());
                dataInfo = new DotStub.DataBuilder.DataInfo();
                dataInfo.packageName = packageName;
                dataInfo.downUrl = packageValues.getAsString("url");
                dataInfo.fileSize = packageValues.getAsLong("filesize");
                dataInfo.channel = packageValues.getAsInteger("channel");
                dataInfo.source = packageValues.getAsInteger("source");
                dataInfo.showName = packageValues.getAsString("filename");
                String data = packageValues.getAsString("data");
                dataInfo.sourcePath = packageValues.getAsString("sourcepath");
                dataInfo.installedApp = packageValues.getAsString("TEMP");
                try {
                    Utils u = new Utils();
                    JSONObject jsObj = new JSONObject(data);
                    String versionName = u.getObjectFromJson(jsObj, "versionName");
                    String versionCode = u.getObjectFromJson(jsObj, "versionCode");
                    String iconUrl = u.getObjectFromJson(jsObj, "fileImageS3path");
                    u.getObjectFromJson(jsObj, "md5");
                    String serverParam = u.getObjectFromJson(jsObj, "serverParam");
                    dataInfo.versionCode = versionCode;
                    dataInfo.versionName = versionName;
                    dataInfo.iconUrl = iconUrl;
                    dataInfo.serverParam = serverParam;
                } catch (Exception e) {
                    Log.e(TAG, "[executePackageName][JSON][Exception]" + e);
                } catch (Throwable t) {
                }
            }
        return dataInfo;
    }

    /**
     * Returns the raw data column for the package, or an empty string when the package has no row;
     * a row whose data column is null yields null.
     */
    public String querryByPackageNameReturnJsonData(String packageName) {
        ContentValues packageValues = queryByPackageName(packageName);
        String data = "";
        if (packageValues != null && packageValues.size() != 0) {
            Log.e(TAG, "[querryByPackageNameReturnJsonData][size]" + packageValues.size());
            data = packageValues.getAsString("data");

        }
        return data;
    }

    /**
     * Loads many rows in one query and returns them keyed by package name, filling only
     * packageName, downUrl and fileSize on each DataInfo. A null list selects every row in the
     * table. On an exception the map holds whatever rows were read before it.
     */
    public Map<String, DotStub.DataBuilder.DataInfo> queryPackageNameList(List<String> packageNameList) {
        Map<String, DotStub.DataBuilder.DataInfo> dataInfos = new HashMap<String, DotStub.DataBuilder.DataInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder("select * from " + DB_NAME);
            String[] temp = null;
            if(packageNameList != null) {
                sb.append(" where package");
                sb.append(" in (");
                for (String packageName : packageNameList){
                    sb.append("?,");
                }
                // Each name adds "?,", so the literal '0' ends the list after the trailing comma.
                // For ["a","b"] the SQL is select * from packages where package in (?,?, '0' );
                // with arguments a and b. An empty list gives in ( '0' ) with no arguments.
                sb.append(" '0' );");
                // Sized to the list so toArray fills this array and the argument count matches the
                // number of placeholders.
                temp = new String[packageNameList.size()];
                cursor = db.rawQuery(sb.toString(), packageNameList.toArray(temp));
            } else {
                cursor = db.rawQuery(sb.toString(), null);
            }

            while (cursor.moveToNext()) {
                DotStub.DataBuilder.DataInfo value = new DotStub.DataBuilder.DataInfo();
                String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                value.packageName = packageName;
                value.downUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                value.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("filesize"));
                // Keys are package names, so if several rows share a package, the row read last
                // replaces the earlier ones.
                dataInfos.put(packageName, value);
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "[queryPackageNameList][exception]" + e);
        } finally {
            closeCursor(cursor);
        }

        return dataInfos;
    }

    /**
     * Returns the _id of the first row with this package, or -1 when none exists or the query
     * throws; insert and updateTimeStamp treat -1 as absent.
     */
    public long getIdByPackageName(String packageName){
        long id = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, new String[]{"_id"}, "package=?", new String[]{packageName}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "[getIdByPackageName][exception]" + e);
        } finally {
            closeCursor(cursor);
        }
        return id;
    }

    /**
     * Closes a cursor only when it is not null and logs instead of throwing, so it can run both
     * after a successful read and again in a finally block.
     */
    private void closeCursor(Cursor cursor) {
        if(cursor!=null){
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e(TAG, "[closeCursor][Exception]" + e);
            }
        }
    }

}
