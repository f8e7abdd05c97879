/*
 * Initializes the statistics agent. The asynchronous initQdas runs the synchronous one on a shared
 * executor and calls back only on success. The synchronous version sets performance level,
 * optional report server, database location, tags and channel, and only then calls init and sets
 * QdasUtil.qdasInit.
 */
package com.qihoo360.transfer;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.ReportServerAddress;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.QdasHeaderUtil;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

public class QdasHelper {
    private static final String TAG = "QdasHelper";

    public static QdasHelper get() {
        return SingletonHelper.sINSTANCE;
    }

    private QdasHelper() {
    }

    /**
     * 在后台线程初始化qdas，成功后回调.
     *
     * @param callback 初始化成功后的回调，可为空
     */
    public void initQdas(final Callback callback) {
        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this throws, the error is logged and the callback is skipped, so work
                    // that depends on it, such as loading the app list, never starts.
                    initQdas();
                    if (callback != null) {
                        // Runs on the executor thread, not the main thread.
                        callback.onSuccess();
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[initQdas][Throwable]" + e);
                }
            }
        });
    }

    public void initQdas() {

        QHConfig.setPerformanceLevel(4);
        // 统计上报服务器可由系统属性 qhstat.report.host 指定（例如 127.0.0.1:端口）
        String reportHost = System.getProperty("qhstat.report.host");
        if (reportHost != null) {
            QHConfig.setReportServer(new ReportServerAddress("http://" + reportHost, "http://" + reportHost));
        }
        // The database path and name are set here, before init is called.
        QHDevice.setDataBasePath("SysQS");
        QHConfig.setDataBaseName("SysQS");
        QHStatAgent.setTags(TransferApplication.getInstance(), QdasHeaderUtil.getTag(TransferApplication.getInstance()));
        QHStatAgent.setChannel(TransferApplication.getInstance(), OSUtils.getChannelNumber());
        Log.e(TAG, "QHStatAgent M2:" + QHStatAgent.getM2(TransferApplication.getInstance()));

        QHStatAgent.init(TransferApplication.getInstance());
        // Set only after init returns, so if init throws the flag keeps its earlier value.
        QdasUtil.qdasInit = true;
        QHStatAgent.onError(TransferApplication.getInstance());
    }

    /**
     * Package-private, so only classes in this package can supply callbacks.
     */
    interface Callback {
        void onSuccess();
    }

    private static class SingletonHelper {
        private static QdasHelper sINSTANCE = new QdasHelper();
    }
}
