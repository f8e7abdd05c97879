package com.os360.dotstub.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One notification per app being downloaded: its name and percent, or "下载完成".
 */
public class DownloadNotification {
    private static final String CHANNEL = "dotstub_download";
    private final Context context;
    private final NotificationManager manager;
    private final Map<String, DataInfo> infos = new LinkedHashMap<String, DataInfo>();

    public DownloadNotification(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public synchronized void addNotification(DataInfo info) {
        infos.put(info.packageName, info);
    }

    public synchronized void updateNotification() {
        if (manager == null) {
            return;
        }
        for (DataInfo info : infos.values()) {
            String text;
            if (info.status == Status.DOWN_COMPLETE) {
                text = "下载完成";
            } else {
                int percent = info.fileSize > 0 ? (int) (info.progressSize * 100 / info.fileSize) : 0;
                text = percent + "%";
            }
            Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
            b.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(info.showName == null ? info.packageName : info.showName)
                    .setContentText(text)
                    .setOnlyAlertOnce(true);
            if (info.status != Status.DOWN_COMPLETE && info.fileSize > 0) {
                b.setProgress(100, (int) (info.progressSize * 100 / info.fileSize), false);
            }
            manager.notify(info.packageName.hashCode(), b.build());
        }
    }

    public synchronized void deleteNotication(DataInfo info) {
        infos.remove(info.packageName);
        if (manager != null) {
            manager.cancel(info.packageName.hashCode());
        }
    }

    public synchronized void cancelAll() {
        infos.clear();
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
