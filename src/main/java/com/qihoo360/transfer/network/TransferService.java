package com.qihoo360.transfer.network;

import android.content.Context;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.h.callback.FileTransferListener;
import com.qihoo360.transfer.listener.UserInfoCallback;
import com.qihoo360.transfer.listener.UserInfoSelectCallback;
import com.qihoo360.transfer.session.TransferController;
import com.qihoo360.transfer.session.TransferManager;

/**
 * 旧版传输页面使用的传输服务，建立在 session.TransferManager 的 TransferController 之上：
 * 把控制器的连接事件转给接收页的 callback.TransferCallback，把文件事件转给 FileTransferListener，
 * 把对端接入/离开转给发送页的监听。
 */
public final class TransferService implements TransferCallback, UserInfoCallback,
        com.qihoo360.transfer.listener.FileTransferListener {

    private final Context context;

    private com.qihoo360.transfer.network.callback.TransferCallback connectCallback;

    private FileTransferListener fileListener;

    TransferService(Context context) {
        this.context = context;
    }

    private TransferController controller() {
        return TransferManager.getInstance().getController(context);
    }

    /**
     * 登记接收端的连接状态回调；传 null 时取消登记。
     */
    public void onFileInfo(com.qihoo360.transfer.network.callback.TransferCallback callback) {
        connectCallback = callback;
        controller().addTask(callback == null ? null : this);
    }

    /**
     * 登记文件开始/进度回调；传 null 时取消登记。
     */
    public void setFileTransferListener(FileTransferListener listener) {
        fileListener = listener;
        controller().setPeerCallback(listener == null ? null : this);
    }

    @Override
    public void setClientListener(UserInfoSelectCallback listener) {
        controller().addListener(listener);
    }

    @Override
    public void restart() {
        Log.d("TransferService", "restart");
        controller().start();
    }

    // ---- UserInfoCallback：控制器的连接事件 ----

    @Override
    public void onPeerReady() {
        if (connectCallback != null) {
            connectCallback.onConnected();
        }
    }

    @Override
    public void onReceiveEnd() {
    }

    @Override
    public void onServerException() {
        if (connectCallback != null) {
            connectCallback.onDisconnectedByException();
        }
    }

    @Override
    public void onConnectFailed() {
        if (connectCallback != null) {
            connectCallback.onDisconnectedByException();
        }
    }

    /** 对端断开 */
    @Override
    public void onFinish() {
        if (connectCallback != null) {
            connectCallback.onDisconnected();
        }
    }

    /** 本机断开 */
    @Override
    public void onError() {
        if (connectCallback != null) {
            connectCallback.onDisconnectedByUser();
        }
    }

    @Override
    public void onUserInfo(NioUserInfo userInfo) {
    }

    // ---- listener.FileTransferListener：控制器的文件事件 ----

    @Override
    public void onFileStart(NioFileInfo fileInfo) {
        if (fileListener != null) {
            fileListener.onFileStart(fileInfo);
        }
    }

    @Override
    public void onFileProgress(NioFileInfo fileInfo, long len) {
        if (fileListener != null) {
            fileListener.onFileProgress(fileInfo, len);
        }
    }

    @Override
    public void onProgress(long max, long current, String fileName) {
        if (fileListener != null) {
            fileListener.onProgress(max, current, fileName);
        }
    }
}
