package com.zenlalio.appdata.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlalio.appdata.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The SDK's download records: each task's entry, local path, status and bytes so far, so queued
 * downloads go on after the service restarts.
 */
public final class DownloadProviderDb extends SQLiteOpenHelper {
    private static final String TABLE = "downloads";

    DownloadProviderDb(Context context) {
        super(context, "appdata_downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, entry BLOB,"
                + " path TEXT, status INTEGER, bytes INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static byte[] serialize(DownloadEntry entry) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(entry);
            out.close();
            return bos.toByteArray();
        } catch (Exception e) {
            Logger.e("h_update", "entry not stored: " + e);
            return null;
        }
    }

    /** Stores a new task and gives it its id. */
    public synchronized void queueDownload(DownloadTask task) {
        ContentValues cv = new ContentValues();
        cv.put("entry", serialize(task.getEntry()));
        cv.put("path", task.getLocalPath());
        cv.put("status", task.getStatus());
        cv.put("bytes", task.getBytesDownloaded());
        long id = getWritableDatabase().insert(TABLE, null, cv);
        task.setId((int) id);
    }

    public synchronized void removeDownload(DownloadTask task) {
        getWritableDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(task.getId())});
    }

    public synchronized void onDownloadStateChanged(DownloadTask task) {
        ContentValues cv = new ContentValues();
        cv.put("status", task.getStatus());
        cv.put("bytes", task.getBytesDownloaded());
        getWritableDatabase().update(TABLE, cv, "_id=?", new String[]{String.valueOf(task.getId())});
    }

    /** Every task not yet finished or cancelled. */
    public synchronized ArrayList getQueuedDownloads() {
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        Cursor c = getReadableDatabase().query(TABLE, null, "status<200 OR status>=400", null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                if (status == DownloadTask.STATUS_CANCELED) {
                    continue;
                }
                byte[] blob = c.getBlob(c.getColumnIndexOrThrow("entry"));
                DownloadEntry entry = null;
                if (blob != null) {
                    try {
                        entry = (DownloadEntry) new ObjectInputStream(new ByteArrayInputStream(blob)).readObject();
                    } catch (Exception e) {
                        Logger.e("h_update", "entry not read: " + e);
                    }
                }
                if (entry == null) {
                    continue;
                }
                DownloadTask task = new DownloadTask(entry, c.getString(c.getColumnIndexOrThrow("path")), 0);
                task.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
                task.setStatus(DownloadTask.STATUS_QUEUED);
                list.add(task);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
