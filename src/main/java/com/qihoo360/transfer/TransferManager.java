package com.qihoo360.transfer;

import android.content.Context;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.mobilesafe.businesscard.BusinessCardManager;
import com.qihoo360.mobilesafe.businesscard.CardDataSource;
import com.qihoo360.transfer.send.FileEventListener;
import com.qihoo360.transfer.send.ReceiveController;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.TransferListener;
import com.qihoo360.transfer.util.FileCategory;

/**
 * Lazily created singleton that owns the business-card data source. Its static methods forward to
 * the ReceiveController and SendDataCenter singletons.
 */
public final class TransferManager {
    /**
     * 实例化业务管理器
     */
    private static TransferManager instance;

    private CardDataSource dataManager;

    private TransferManager() {
        dataManager = new BusinessCardManager();
    }

    public static int getReceivedCount(FileCategory category) {
        ReceiveController.getInstance();
        return ReceiveController.getInstance().getReceivedCount(category);
    }

    /**
     * 获得TransferManager的单例
     */
    public static TransferManager getInstance() {
        // The instance is created without locking, so the first call is expected to come from a
        // single thread.
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    public static void onSendProgress(long total, long speed, String deviceName) {
        ReceiveController.getInstance();
        ReceiveController.getInstance().onSendProgress(total, speed, deviceName);
    }

    public static void onFileReceived(Context context, NioFileInfo fileInfo,
            long transferSize) {
        ReceiveController.getInstance();
        ReceiveController.getInstance().onFileReceived(context, fileInfo, transferSize);
    }

    public static void prepareSend(Context context, TransferListener callback) {
        // The listener is set and the state reset before prepareSend, so events from this send go
        // to the new callback.
        SendDataCenter.getInstance().setListener(callback);
        SendDataCenter.getInstance().resetState();
        SendDataCenter.getInstance().prepareSend(context);
    }

    public static void setProgressCallback(FileEventListener callback) {
        ReceiveController.getInstance();
        ReceiveController.getInstance().setProgressCallback(callback);
    }

    public static int getSavedCount(FileCategory category) {
        ReceiveController.getInstance();
        return ReceiveController.getInstance().getSavedCount(category);
    }

    public static int getFinishedCount(FileCategory category) {
        ReceiveController.getInstance();
        return ReceiveController.getInstance().getFinishedCount(category);
    }

    /**
     * 获得名片数据管理器的对象。
     */
    public final CardDataSource getDataManager() {
        return dataManager;
    }

    /**
     * 名片数据的管理类需要在用完后释放内部的资源。
     */
    public final void stopDataManager() {
        // Called by startTask and cancelTask before a new load. The same data manager object is
        // reused afterwards and is never replaced.
        dataManager.release();
    }
}
