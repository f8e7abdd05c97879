package com.qihoo.sdk.report.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.sdk.report.core.ReportLog;
import com.qihoo.sdk.report.core.SendStateStore;

/**
 * 后台存活数据上报：把缓存数据发出去，记下今天已发送，然后停止。
 */
public class SurvivalService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int id = startId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ReportLog.sendData(SurvivalService.this, false)) {
                        SendStateStore.markToday(SurvivalService.this,
                                SendStateStore.SendStateKey.SurvivalSendDate.name());
                    }
                } catch (Throwable t) {
                    ReportLog.error("SurvivalService", "upload", t);
                }
                stopSelf(id);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
