/*
 * Connects to a remote user's message channel on its own thread, retrying after one-second pauses,
 * and calls the NioProcessor's onConnectServerFailed once every attempt has failed.
 */
package com.dalbemex.nio;

import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SDKLog;

import java.io.IOException;

final class ConnectRetryTask implements Runnable {
    final NioProcessor processor;
    private final NioUserInfo userInfo;

    ConnectRetryTask(NioProcessor nioProcessor, NioUserInfo userInfo1) {
        this.processor = nioProcessor;
        this.userInfo = userInfo1;
    }

    @Override
    public final void run() {
        // i starts at 5 and drops by one after each failure, and a retry follows while i is 0 or
        // more: six connect attempts with five pauses, after which i is -1, the value the final
        // log line prints.
        int i = 5;
        do {
            try {
                processor.messageSendTask.connectTo(userInfo);
                return;
            }
            catch (IOException ioexception) {
                SDKLog.error(Log.getStackTraceString(ioexception));
            }
            i--;
            if (i >= 0) {
                SDKLog.debug("newMessageClientChannel：连接异常，1秒后进行重试连接，剩余重试次数为：" + i);
                try {
                    Thread.sleep(1000L);
                    continue;
                }
                catch (InterruptedException interruptedexception) {
                    // An interrupted pause still leads to the next attempt.
                    SDKLog.debug(Log.getStackTraceString(interruptedexception));
                    continue;
                }
            }
            SDKLog.debug("newMessageClientChannel：超过：" + i + "次重试连接失败，返回onConnectServerFailed");
            processor.onConnectServerFailed();
            return;
        } while (true);
    }
}
