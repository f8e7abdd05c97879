package com.os360.dotstub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each onCreate starts a new thread that loops forever; nothing in this class stops it
        // when the service is destroyed.
        Thread task = new Thread(new DownloadAliveTask(this));
        task.start();
    }
}
