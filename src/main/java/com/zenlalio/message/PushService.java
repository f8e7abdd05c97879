/*
 * Long-lived service that owns one MsgConfig worker. The worker is created and started in onCreate
 * only if PushAgentController.enabled is true at that moment, and each start command is then
 * handed to it. Returning START_STICKY asks the system to recreate the service after it is killed.
 */
package com.zenlalio.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlalio.message.config.MsgConfig;
import com.zenlalio.message.util.LogUtil;

public class PushService extends Service {

    private MsgConfig worker;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolean bEnable = PushAgentController.enabled;
        if (bEnable){
            worker = new MsgConfig();
            worker.start(PushService.this);
        }
        LogUtil.debug("MSG", "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

        @Override
        public void onStart(Intent intent, int startId) {
                super.onStart(intent, startId);
        LogUtil.debug("MSG", "onStart()");
        }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass implementation calls onStart, which logs, before the worker sees the
        // intent.
        super.onStartCommand(intent, flags, startId);
            // worker stays null when the service was created while push was disabled, so start
            // commands are then ignored. After a sticky restart the intent here can be null, and
            // it is passed to the worker unchanged.
            if (worker != null) {
            worker.handleIntent(intent);
        }
        return START_STICKY;
    }


}
