package com.os360.dotstub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
    private Thread task;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each onCreate starts a new thread that loops until onDestroy interrupts it.
        task = new Thread(new DownloadAliveTask(this));
        task.start();
    }

    @Override
    public void onDestroy() {
        task.interrupt();
        super.onDestroy();
    }
}
