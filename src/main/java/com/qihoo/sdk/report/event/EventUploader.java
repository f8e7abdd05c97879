package com.qihoo.sdk.report.event;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.cache.LocalCacheManager;
import com.qihoo.sdk.report.core.ReportLog;
import com.qihoo.sdk.report.network.NetworkUploader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 事件入库与上报：事件按类型追加到本地缓存文件，上报成功后清空。
 */
public class EventUploader {
    private static final String FILE = "events.json";
    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        LocalCacheManager.init(context);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static File file(Context context) {
        return new File(LocalCacheManager.getCacheDir(context), FILE);
    }

    private static synchronized JSONObject read(Context context) {
        File f = file(context);
        if (f.exists()) {
            try {
                FileInputStream in = new FileInputStream(f);
                try {
                    byte[] b = new byte[(int) f.length()];
                    int n = 0;
                    while (n < b.length) {
                        int r = in.read(b, n, b.length - n);
                        if (r < 0) break;
                        n += r;
                    }
                    return new JSONObject(new String(b, 0, n, "UTF-8"));
                } finally {
                    in.close();
                }
            } catch (Throwable t) {
                ReportLog.error("EventUploader", "read", t);
            }
        }
        return new JSONObject();
    }

    private static synchronized void write(Context context, JSONObject all) {
        try {
            FileOutputStream out = new FileOutputStream(file(context));
            try {
                out.write(all.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Throwable t) {
            ReportLog.error("EventUploader", "write", t);
        }
    }

    private static synchronized void append(Context context, String type, JSONObject event,
                                            String sessionId, DataUploadLevel level) {
        try {
            JSONObject all = read(context);
            JSONArray list = all.optJSONArray(type);
            if (list == null) {
                list = new JSONArray();
                all.put(type, list);
            }
            if (sessionId != null) {
                event.put("sid", sessionId);
            }
            if (level != null) {
                event.put("lv", level.name());
            }
            list.put(event);
            write(context, all);
        } catch (Throwable t) {
            ReportLog.error("EventUploader", "append", t);
        }
    }

    public static boolean isEmpty(Context context) {
        return read(context).length() == 0;
    }

    public static void saveEvent(Context context, String sessionId, JSONObject event, boolean isError) {
        saveEvent(context, sessionId, event, isError, DataUploadLevel.L5);
    }

    public static void saveEvent(Context context, String sessionId, JSONObject event, boolean isError,
                                 DataUploadLevel level) {
        append(context, isError ? "error" : "event", event, sessionId, level);
    }

    public static void savePageEvent(Context context, String sessionId, JSONObject event, DataUploadLevel level) {
        append(context, "page", event, sessionId, level);
    }

    public static void saveTypedEvent(Context context, JSONObject event, String type) {
        append(context, type, event, null, null);
    }

    public static void saveClientData(Context context, JSONObject client, long type, DataUploadLevel level) {
        try {
            client.put("type", type);
        } catch (Throwable ignored) {
        }
        append(context, "client", client, null, level);
    }

    public static void cacheEvent(Context context, JSONObject event, boolean isError, DataUploadLevel level) {
        append(context, isError ? "error" : "event", event, null, level);
    }

    /** 把缓存的全部数据发给统计服务器，成功后清空缓存。 */
    public static synchronized boolean upload(Context context) {
        JSONObject all = read(context);
        if (all.length() == 0) {
            return true;
        }
        if (!NetworkUploader.isInitialized()) {
            NetworkUploader.init(context);
        }
        boolean ok = NetworkUploader.post(context, all);
        if (ok) {
            write(context, new JSONObject());
        }
        return ok;
    }
}
