package com.zenlalio.appdata.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlalio.appdata.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one task's URL to its local path, resuming a partial file, then tells the service.
 */
final class DownloadThread extends Thread {
    private final DownloadTask task;
    private final Handler handler;
    private final OkHttpClient client;
    private final Context context;

    DownloadThread(DownloadTask task, Handler handler, OkHttpClient client, Context context) {
        this.task = task;
        this.handler = handler;
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        File file = new File(task.getLocalPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long have = file.exists() ? file.length() : 0L;
        Response response = null;
        try {
            String url = task.getEntry().getUrl();
            Request.Builder rb = new Request.Builder().url(url);
            if (have > 0) {
                rb.addHeader("Range", "bytes=" + have + "-");
            }
            response = client.newCall(rb.build()).execute();
            int code = response.code();
            if (code != 200 && code != 206) {
                task.setStatus(code >= 400 && code < 600 ? code : DownloadTask.STATUS_FAILED);
            } else {
                boolean append = code == 206;
                if (!append) {
                    have = 0L;
                }
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (task.getPhase() != DownloadTask.STATE_IDLE) {
                            break;
                        }
                        out.write(buf, 0, n);
                        have += n;
                        task.setBytesDownloaded(have);
                    }
                } finally {
                    out.close();
                }
                if (task.getPhase() == DownloadTask.STATE_PAUSED) {
                    task.setStatus(DownloadTask.STATUS_PAUSED);
                } else if (task.getPhase() == DownloadTask.STATE_STOPPED) {
                    task.setStatus(DownloadTask.STATUS_CANCELED);
                } else {
                    task.setStatus(DownloadTask.STATUS_SUCCESS);
                }
            }
        } catch (Exception e) {
            Logger.e("h_update", "download failed: " + e);
            task.setStatus(DownloadTask.STATUS_WAITING_FOR_NETWORK);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        Message msg = handler.obtainMessage(DownloadServiceHandler.MSG_TASK_CHANGED, task);
        handler.sendMessage(msg);
    }
}
