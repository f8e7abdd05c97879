package com.qihoo360.transfer.change.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.qihoo360.transfer.change.ChangeItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 换机推荐：从服务器同步应用列表、加载图标、下载安装包、上报统计。
 * 回调都在主线程上发给 DownloadListener。
 * 服务器地址读系统属性（transfer.change.host），默认 http://api.download.example:80
 */
public final class ChangeSdk {
    private static final String TAG = "ChangeSdk";
    /** 下载出错码 */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_IO = 2;

    private static ChangeSdk sInstance;
    private static final ExecutorService sSyncExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private DownloadListener listener;
    private final ExecutorService imageExecutor = Executors.newFixedThreadPool(2);
    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(2);
    private final Map<String, Drawable> icons = new HashMap<String, Drawable>();
    private final Map<String, Boolean> iconLoading = new HashMap<String, Boolean>();
    private final SparseArray<Boolean> cancelled = new SparseArray<Boolean>();

    private ChangeSdk(DownloadListener listener) {
        this.listener = listener;
    }

    public static synchronized ChangeSdk getInstance(DownloadListener listener) {
        if (sInstance == null) {
            sInstance = new ChangeSdk(listener);
        }
        return sInstance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public static String host() {
        return System.getProperty("transfer.change.host", "http://api.download.example:80");
    }

    /** 安装包下载目录 */
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("change");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "change");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 同步推荐列表，交给 listener.parseServerResponse 保存，结果通过 onSyncDone 通知 */
    public static void startSync(final Context context, final DownloadListener listener) {
        sSyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    String data = new String(get(host() + "/cms/app/list.action"), "UTF-8");
                    ok = listener.parseServerResponse(data);
                } catch (Exception e) {
                    Log.e(TAG, "sync app list failed", e);
                }
                final boolean result = ok;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSyncDone(result);
                    }
                });
            }
        });
    }

    /** 上报页面与应用统计 */
    public static void reportFiles(final String json) {
        sSyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(host() + "/cms/stat/report.action").openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    conn.getResponseCode();
                } catch (Exception e) {
                    Log.e(TAG, "report failed", e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 已加载过的图标直接返回；否则后台加载，完成后以 key 回调 onLoaded，调用方再来取
     */
    public synchronized Drawable loadImage(final ChangeItem item, final int key) {
        final String url = item.iconUrl;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Drawable d = icons.get(url);
        if (d != null || iconLoading.containsKey(url)) {
            return d;
        }
        iconLoading.put(url, Boolean.TRUE);
        imageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    String full = url.startsWith("http") ? url : host() + url;
                    byte[] data = get(full);
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bmp != null) {
                        drawable = new BitmapDrawable(listener.getContext().getResources(), bmp);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "load icon failed " + url, e);
                }
                final boolean ok = drawable != null;
                synchronized (ChangeSdk.this) {
                    iconLoading.remove(url);
                    if (ok) {
                        icons.put(url, drawable);
                    }
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded(key, ok);
                        }
                    }
                });
            }
        });
        return null;
    }

    /** 下载到 getDownloadDir 下的 fileName，进度用 onProgress，出错用 onStatusChanged */
    public void download(final int id, final String fileName, final String url) {
        synchronized (cancelled) {
            cancelled.remove(id);
        }
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(getDownloadDir(listener.getContext()), fileName);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        postError(id, ERROR_NETWORK);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[16 * 1024];
                    long current = 0;
                    long lastReport = 0;
                    long reported = -1;
                    int n;
                    try {
                        while ((n = in.read(buf)) > 0) {
                            if (isCancelled(id)) {
                                out.close();
                                file.delete();
                                postCancelled(id);
                                return;
                            }
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport > 300) {
                                lastReport = now;
                                postProgress(id, reported = current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (reported != current) {
                        postProgress(id, current);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "download failed " + url, e);
                    postError(id, ERROR_IO);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private boolean isCancelled(int id) {
        synchronized (cancelled) {
            return cancelled.get(id) != null;
        }
    }

    public void cancelDownload(int id) {
        synchronized (cancelled) {
            cancelled.put(id, Boolean.TRUE);
        }
    }

    private void postProgress(final int id, final long current) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(id, current);
            }
        });
    }

    private void postError(final int id, final int code) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStatusChanged(id, code);
            }
        });
    }

    private void postCancelled(final int id) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancelled(id);
            }
        });
    }

    /** 停止加载图标（已加载的保留） */
    public synchronized void release() {
        iconLoading.clear();
    }
}
