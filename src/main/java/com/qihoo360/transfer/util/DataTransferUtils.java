/*
 * Starts and stops the transfer service, starting it only when its class name is absent from the
 * running-services list; failures are printed rather than rethrown.
 */
package com.qihoo360.transfer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.feichuan.services.FeichuanTransferService;

import java.util.List;

public class DataTransferUtils {
    public boolean isServiceWork(Context mContext, String serviceNames) {
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(40);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            // Matches on the exact fully qualified class name.
            if (runningService.get(i).service.getClassName().toString()
                    .equals(serviceNames)) {
                return true;
            }
        }
        return false;
    }

    public void startService(Context context) {
        try {
            if (!isServiceWork(context, "com.qihoo360.feichuan.services.FeichuanTransferService")) {
                final Intent intent = new Intent(context, FeichuanTransferService.class);
                // Stopping first means an instance missed by the 40-entry scan is restarted fresh.
                context.stopService(intent);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopService(Context context) {
        try {
            Intent intent = new Intent(context, FeichuanTransferService.class);
            context.stopService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
