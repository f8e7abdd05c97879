package com.qihoo360.transfer.change.recommend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo360.transfer.change.ChangeItem;
import com.qihoo360.transfer.change.DownloadUtils;
import com.qihoo360.transfer.change.download.ChangeSdk;

import java.io.File;
import java.util.ArrayList;

/**
 * 换机推荐应用列表与页面/应用统计的本地库。
 * 服务器列表：{"apps":[{"id","title","filePath","iconUrl","summary","packageName","size",
 * "versionCode","md5","priority","sortOrder","page"}]}，page 为展示该应用的界面名。
 */
public final class RecommendManager extends SQLiteOpenHelper {
    private static final String TAG = "RecommendManager";
    private static RecommendManager sInstance;
    private final Context context;

    private RecommendManager(Context context) {
        super(context, "change_recommend.db", null, 1);
        this.context = context;
    }

    public static synchronized RecommendManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecommendManager(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE apps (id INTEGER PRIMARY KEY, page TEXT, title TEXT, file_path TEXT,"
                + " icon_url TEXT, summary TEXT, package_name TEXT, size INTEGER, version_code INTEGER,"
                + " md5 TEXT, priority INTEGER, sort_order INTEGER)");
        db.execSQL("CREATE TABLE page_stat (page TEXT PRIMARY KEY, enter INTEGER DEFAULT 0,"
                + " leave INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE app_stat (id INTEGER PRIMARY KEY, download INTEGER DEFAULT 0,"
                + " cancel INTEGER DEFAULT 0, complete INTEGER DEFAULT 0, install INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 保存服务器返回的列表（整表替换） */
    public synchronized boolean saveAppList(String data) {
        JsonArray apps;
        try {
            JsonElement root = JsonParser.parseString(data);
            apps = root.getAsJsonObject().getAsJsonArray("apps");
        } catch (Exception e) {
            Log.e(TAG, "bad app list", e);
            return false;
        }
        if (apps == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("apps", null, null);
            for (JsonElement e : apps) {
                JsonObject o = e.getAsJsonObject();
                ContentValues cv = new ContentValues();
                cv.put("id", o.get("id").getAsInt());
                cv.put("page", str(o, "page"));
                cv.put("title", str(o, "title"));
                cv.put("file_path", str(o, "filePath"));
                cv.put("icon_url", str(o, "iconUrl"));
                cv.put("summary", str(o, "summary"));
                cv.put("package_name", str(o, "packageName"));
                cv.put("size", o.has("size") ? o.get("size").getAsLong() : 0L);
                cv.put("version_code", o.has("versionCode") ? o.get("versionCode").getAsInt() : -1);
                cv.put("md5", str(o, "md5"));
                cv.put("priority", o.has("priority") ? o.get("priority").getAsInt() : -1);
                cv.put("sort_order", o.has("sortOrder") ? o.get("sortOrder").getAsInt() : -1);
                db.insert("apps", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** 某界面的应用，按优先级、序号排列 */
    public synchronized ArrayList getAppsForActivity(String page) {
        ArrayList<ChangeItem> list = new ArrayList<ChangeItem>();
        Cursor c = getReadableDatabase().query("apps", null, "page = ?", new String[]{page},
                null, null, "priority, sort_order");
        try {
            File dir = ChangeSdk.getDownloadDir(context);
            while (c.moveToNext()) {
                ChangeItem item = new ChangeItem();
                item.appId = c.getInt(c.getColumnIndex("id"));
                item.title = c.getString(c.getColumnIndex("title"));
                item.filePath = c.getString(c.getColumnIndex("file_path"));
                item.iconUrl = c.getString(c.getColumnIndex("icon_url"));
                item.summary = c.getString(c.getColumnIndex("summary"));
                item.packageName = c.getString(c.getColumnIndex("package_name"));
                item.totalSize = c.getLong(c.getColumnIndex("size"));
                item.versionCode = c.getInt(c.getColumnIndex("version_code"));
                item.md5 = c.getString(c.getColumnIndex("md5"));
                item.priority = c.getInt(c.getColumnIndex("priority"));
                item.sortOrder = c.getInt(c.getColumnIndex("sort_order"));
                String name = DownloadUtils.encodeFileName(
                        item.filePath.substring(item.filePath.lastIndexOf("/") + 1));
                item.localPath = new File(dir, name).getPath();
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private void countPage(String page, String column) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO page_stat (page) VALUES (?)", new Object[]{page});
        db.execSQL("UPDATE page_stat SET " + column + " = " + column + " + 1 WHERE page = ?", new Object[]{page});
    }

    private void countApp(int id, String column) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO app_stat (id) VALUES (?)", new Object[]{id});
        db.execSQL("UPDATE app_stat SET " + column + " = " + column + " + 1 WHERE id = ?", new Object[]{id});
    }

    public synchronized void countPageEnter(String page) {
        countPage(page, "enter");
    }

    public synchronized void countPageLeave(String page) {
        countPage(page, "leave");
    }

    public synchronized void countDownload(int id) {
        countApp(id, "download");
    }

    public synchronized void countCancel(int id) {
        countApp(id, "cancel");
    }

    public synchronized void countDownloadComplete(int id) {
        countApp(id, "complete");
    }

    public synchronized void countInstall(int id) {
        countApp(id, "install");
    }

    /** 页面进入/离开次数；无记录时为 null */
    public synchronized JsonObject buildPageStatsJson() {
        Cursor c = getReadableDatabase().query("page_stat", null, null, null, null, null, null);
        try {
            if (c.getCount() == 0) {
                return null;
            }
            JsonObject obj = new JsonObject();
            while (c.moveToNext()) {
                JsonObject p = new JsonObject();
                p.addProperty("enter", c.getInt(1));
                p.addProperty("leave", c.getInt(2));
                obj.add(c.getString(0), p);
            }
            return obj;
        } finally {
            c.close();
        }
    }

    /** 各应用下载/取消/完成/安装次数；无记录时为 null */
    public synchronized JsonObject buildAppStatsJson() {
        Cursor c = getReadableDatabase().query("app_stat", null, null, null, null, null, null);
        try {
            if (c.getCount() == 0) {
                return null;
            }
            JsonObject obj = new JsonObject();
            while (c.moveToNext()) {
                JsonObject a = new JsonObject();
                a.addProperty("download", c.getInt(1));
                a.addProperty("cancel", c.getInt(2));
                a.addProperty("complete", c.getInt(3));
                a.addProperty("install", c.getInt(4));
                obj.add(String.valueOf(c.getInt(0)), a);
            }
            return obj;
        } finally {
            c.close();
        }
    }
}
