/*
 * Runs app-wide startup. It starts the download SDK, then initializes statistics on a background
 * thread and loads the recommended-app list only if that initialization succeeds. Finally it
 * starts loading business cards when the application is a TransferApplication.
 */
package com.qihoo360.transfer;

import android.app.Application;

import com.qihoo360.transfer.util.Logger2;

public class GlobalInit {
    public static final String TAG = "GlobalInit";

    public static void init(final Application application) {
        if (Logger2.DBG) {
            Logger2.dd(TAG, "global init...");
        }

        // dotStub 初始化开始
        DotStubHelper.get().dotStubInit(application);
        // dotStub 初始化结束

        // qdas初始化完成后加载推荐应用列表
        QdasHelper.get().initQdas(new QdasHelper.Callback() {
            @Override
            public void onSuccess() {
                // Runs on the statistics executor thread, and only after initQdas returned without
                // throwing.
                DotStubHelper.get().loadAppList(application);
            }
        });

        if (application instanceof TransferApplication) {
            ((TransferApplication) application).startLoadAllBusinessCardTask();
        }
    }
}
