package com.dalbemex.nearfield.callback;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.List;

/**
 * 处理器回调给上层的接口（由NioProcessor调用）
 */
public interface UpperLayerCallback {
    void onAllFileReceiveOK(NioUserInfo remoteUserInfo);
    void onAllReceiveFileCancelOK(NioUserInfo remoteUserInfo);
    void onConnectServerFailed();
    void onDisconnectByException(NioUserInfo remoteUserInfo);
    void onDisconnectByLocal(NioUserInfo remoteUserInfo);
    void onDisconnectByRemote(NioUserInfo remoteUserInfo);
    void onFileDisconnectByException(NioUserInfo remoteUserInfo);
    void onFileDisconnectByLocal(NioUserInfo remoteUserInfo);
    void onFileDisconnectByRemote(NioUserInfo remoteUserInfo);
    void onFileReceiveFinish(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onFileReceiveStart(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onFileSendFailed(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onFileSendFinish(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onFileSendStart(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onFileSendWaiting(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onFileTransferFailed(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onFileTransferOK(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onMessageSendFailed(NioMessage message);
    void onProcessorClosed();
    void onProgressReport(NioUserInfo remoteUserInfo, NioFileInfo nioFile, int rateInterval, float transferRate, long totalSize);
    void onReceiveFileThumbnail(NioUserInfo remoteUserInfo, NioFileInfo nioFile, byte[] thumbnail);
    void onReceiveTextMessage();
    void onReceivedByteMessage(byte[] data);
    void onReceivedFileList(NioUserInfo remoteUserInfo, List<NioFileInfo> fileList);
    void onRegisterNewUser(NioUserInfo remoteUserInfo);
    void onRegisterOK(NioUserInfo remoteUserInfo);
    void onRequestFileNotFound(NioUserInfo remoteUserInfo);
    void onRequestFileNotPermit(NioUserInfo remoteUserInfo);
    boolean onRequestSendFile(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onSendingFileCanceled(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onSendingFileFailed(NioUserInfo remoteUserInfo, NioFileInfo nioFile);
    void onSpeedUpdate(NioUserInfo remoteUserInfo, NioFileInfo nioFile, int rateInterval, float transferRate, long totalSize);
}
