/*
 * Keeps one lazily created manager that hands out a single shared TransferController. The
 * controller is built as a WifiSendManager the first time it is requested, and is given a device
 * name.
 */
package com.qihoo360.transfer.session;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.transfer.R;

public final class TransferManager {
    private static TransferManager instance;

    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }

        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TransferController controller;

    private TransferManager() {
    }

    /**
     * Only the first call's context builds the controller; later contexts are ignored and the
     * cached controller is returned. The device name falls back to the device_name string resource
     * when Build.MODEL is null or empty.
     */
    public TransferController getController(Context context) {
        if (controller == null) {
            controller = new WifiSendManager(context);

            String deviceName = Build.MODEL;
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = context.getResources().getString(R.string.device_name);
            }

            controller.setDeviceName(deviceName);
        }

        return controller;
    }

    private boolean paused = false;

    private int retryCount = 0;
    private final int maxRetries = 5;
}
