package com.qihoo360.transfer;

import android.content.Context;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.SendListener;
import com.qihoo360.transfer.send.TransferListener2;
import com.qihoo360.transfer.util.FileCategory;

/**
 * Lazily created singleton that owns the business-card data source. Its static methods forward to
 * the ReceiveDataCenter and SendDataCenter singletons.
 */
public final class TransferManager {
    /**
     * 实例化业务管理器
     */
    private static TransferManager instance;

    private AppInit.DataSource dataManager;

    private TransferManager() {
        dataManager = AppInit.getInstance().getDataSource();
    }

    public static int getReceivedCount(FileCategory category) {
        ReceiveDataCenter.getInstance();
        return ReceiveDataCenter.getInstance().getCount(category);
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

    public static void notifyProgress(long total, long speed, String deviceName) {
        ReceiveDataCenter.getInstance();
        ReceiveDataCenter.getInstance().onFileProgress(total, speed, deviceName);
    }

    public static void notifyFileProgress(Context context, NioFileInfo fileInfo,
            long transferSize) {
        ReceiveDataCenter.getInstance();
        ReceiveDataCenter.getInstance().onFileReceived(context, fileInfo, transferSize);
    }

    public static void registerProgressCallback(Context context, SendListener callback) {
        // The listener is set and the state reset before prepareSend, so events from this send go
        // to the new callback.
        SendDataCenter.getInstance().setListener(callback);
        SendDataCenter.getInstance().resetTimes();
        SendDataCenter.getInstance().startSending(context);
    }

    public static void setFileEventListener(TransferListener2 callback) {
        ReceiveDataCenter.getInstance();
        ReceiveDataCenter.getInstance().setCallback(callback);
    }

    public static int getCategorySize(FileCategory category) {
        ReceiveDataCenter.getInstance();
        return ReceiveDataCenter.getInstance().getSavedCount(category);
    }

    public static int getFinishedCount(FileCategory category) {
        ReceiveDataCenter.getInstance();
        return ReceiveDataCenter.getInstance().getDoneCount(category);
    }

    /**
     * 获得名片数据管理器的对象。
     */
    public final AppInit.DataSource getDataManager() {
        return dataManager;
    }

    /**
     * 名片数据的管理类需要在用完后释放内部的资源。
     */
    public final void stopDataManager() {
        // Called by startTask and cancelTask before a new load. The same data manager object is
        // reused afterwards and is never replaced. AppInit.DataSource reads the providers afresh on
        // every call and keeps no cursor or cache open, so there is nothing left to free here.
    }
}
