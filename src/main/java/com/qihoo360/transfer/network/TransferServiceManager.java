package com.qihoo360.transfer.network;

import android.content.Context;

/**
 * 持有进程内唯一的传输服务。
 */
public final class TransferServiceManager {

    private static TransferServiceManager instance;

    private TransferService service;

    private TransferServiceManager() {
    }

    public static synchronized TransferServiceManager getInstance() {
        if (instance == null) {
            instance = new TransferServiceManager();
        }
        return instance;
    }

    /**
     * 第一次调用时创建服务，之后返回同一个服务。
     */
    public synchronized TransferService getService(Context context) {
        if (service == null) {
            service = new TransferService(context.getApplicationContext());
        }
        return service;
    }
}
