// Stand-in for the store download module's download manager (the store's download module, outside code): fetches a download's url to its savePath on a thread of its own, pauses, resumes and cancels it, and reports each change.
package com.qihoo.downloadmanager;

import com.qihoo.appstore.utils.GlobalObjs;
import com.qihoo.download.base.QHDownloadResInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    /** The thread fetching each running download; a thread no longer listed here stops. */
    private final Map<QHDownloadResInfo, Thread> running = new HashMap<QHDownloadResInfo, Thread>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void startDownload(QHDownloadResInfo info) {
        startDownload(info, false);
    }

    /** Starts, or goes on with, a download that isn't running; a paused one asks for the rest. */
    public synchronized void startDownload(final QHDownloadResInfo info, boolean resume) {
        if (running.containsKey(info)) {
            return;
        }
        final long have = info.mCurrentBytes > 0 ? new File(info.savePath).length() : 0;
        // what this run starts from: the file on the card, or nothing when it starts afresh
        info.mCurrentBytes = have;
        info.mSpeedText = "";
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(info, have);
            }
        }, "store-download-" + info.id);
        running.put(info, worker);
        set(info, worker, 190);
        worker.start();
    }

    public synchronized void pauseDownload(QHDownloadResInfo info) {
        if (running.remove(info) != null) {
            info.mStatus = 193;
            GlobalObjs.report(info);
        }
    }

    public synchronized void cancelDownload(QHDownloadResInfo info) {
        running.remove(info);
        GlobalObjs.downloadInfoMgr.remove(info);
        new File(info.savePath).delete();
        info.mStatus = 490;
        GlobalObjs.report(info);
    }

    /** Sets the status and reports it while the worker is still this download's. */
    private synchronized boolean set(QHDownloadResInfo info, Thread worker, int status) {
        if (running.get(info) != worker) {
            return false;
        }
        info.mStatus = status;
        if (status == 200 || status >= 400) {
            running.remove(info);
        }
        GlobalObjs.report(info);
        return true;
    }

    private void fetch(QHDownloadResInfo info, long have) {
        Thread self = Thread.currentThread();
        File file = new File(info.savePath);
        file.getParentFile().mkdirs();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                set(info, self, code);
                return;
            }
            // 206: the rest, after what the file has; 200: the whole file again
            boolean append = code == 206;
            info.mCurrentBytes = append ? have : 0;
            long length = conn.getContentLengthLong();
            info.mTotalBytes = info.mCurrentBytes + length;
            if (!set(info, self, 192)) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long reported = System.currentTimeMillis();
                long reportedBytes = info.mCurrentBytes;
                int n;
                while ((n = in.read(buf)) >= 0) {
                    synchronized (this) {
                        if (running.get(info) != self) {
                            return;
                        }
                        out.write(buf, 0, n);
                        info.mCurrentBytes += n;
                    }
                    long now = System.currentTimeMillis();
                    if (now - reported >= 200) {
                        // the speed over the time since the last report
                        info.mSpeedText = com.os360.dotstub.Utils.calcSize((info.mCurrentBytes - reportedBytes) * 1000 / (now - reported)) + "/s";
                        reported = now;
                        reportedBytes = info.mCurrentBytes;
                        if (!set(info, self, 192)) {
                            return;
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // a connection that ends short of the length the answer gave is a failed download
            if (length >= 0 && info.mCurrentBytes < info.mTotalBytes) {
                set(info, self, 495);
                return;
            }
            info.mTotalBytes = info.mCurrentBytes;
            set(info, self, 200);
        } catch (IOException e) {
            e.printStackTrace();
            set(info, self, 495);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
