// Stand-in for the FileDownloader library's download task (the served library downloads through a bound service that does not connect under the Robolectric host; shrunk names): downloads a url to a path on its own thread, retrying, and reports to its listener on the main thread.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadTask {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String path;
    private aj listener;
    private Object tag;
    private int retries;
    private int progressTimes;
    private volatile boolean running;
    private volatile boolean paused;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** Retries after a failed attempt. */
    public BaseDownloadTask d(int times) {
        retries = times;
        return this;
    }

    /** How many progress calls a download makes at most. */
    public BaseDownloadTask b(int times) {
        progressTimes = times;
        return this;
    }

    /** The file the download is written to. */
    public BaseDownloadTask a(String filePath) {
        path = filePath;
        return this;
    }

    public BaseDownloadTask a(aj downloadListener) {
        listener = downloadListener;
        return this;
    }

    public BaseDownloadTask a(Object value) {
        tag = value;
        return this;
    }

    public Object G() {
        return tag;
    }

    public String p() {
        return path;
    }

    /** Running or waiting to run. */
    public boolean f() {
        return running;
    }

    /** Stops a running download; false when it wasn't running. */
    public boolean i() {
        if (!running) {
            return false;
        }
        paused = true;
        return true;
    }

    /** Starts the download. */
    public int h() {
        running = true;
        paused = false;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "filedownloader");
        worker.setDaemon(true);
        worker.start();
        return url.hashCode();
    }

    private void download() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.started(BaseDownloadTask.this);
            }
        });
        IOException last = null;
        for (int attempt = 0; attempt <= retries && !paused; attempt++) {
            try {
                fetch();
                running = false;
                if (!paused) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.completed(BaseDownloadTask.this);
                        }
                    });
                }
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        running = false;
        if (!paused) {
            final Throwable error = last;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.error(BaseDownloadTask.this, error);
                }
            });
        }
    }

    private void fetch() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            final int total = conn.getContentLength();
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int soFar = 0;
                int step = progressTimes > 0 && total > 0 ? Math.max(1, total / progressTimes) : Integer.MAX_VALUE;
                int nextReport = step;
                int n;
                while (!paused && (n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (soFar >= nextReport) {
                        nextReport += step;
                        final int done = soFar;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.progress(BaseDownloadTask.this, done, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void post(Runnable r) {
        if (listener != null) {
            MAIN.post(r);
        }
    }
}
