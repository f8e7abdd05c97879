package com.dalbemex.nearfield.listener;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.dao.ShareCircleInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.Collection;
import java.util.List;

/**
 * 近场传输的上层回调（热点服务端/客户端状态、文件收发、消息、搜索）
 */
public interface NearfieldListener {
    void onServerStateFailed(long sessionId);
    void onClientStateExitOk(long sessionId, int i);
    void onClientExit(long sessionId, NioUserInfo nioUserInfo);
    void onServerStateOk(long sessionId, ShareCircleInfo circle);
    void onReady();
    void onServerStateExitOk(long sessionId);
    void onServerStateExitFailed(long sessionId);
    void onServerStateExitAbnormal(long sessionId);
    void onClientStateFailed(long sessionId);
    void onClientStateExitFailed(long sessionId);
    boolean onRequestSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onDisconnectByRemote(NioUserInfo nioUserInfo);
    void onDisconnectByLocal(NioUserInfo nioUserInfo);
    void onDisconnectByException(NioUserInfo nioUserInfo);
    void onClientConnectIn(NioUserInfo nioUserInfo);
    void onDisconnectByException(long sessionId, NioUserInfo nioUserInfo);
    void onDisconnectByRemote(long sessionId, NioUserInfo nioUserInfo);
    void onDisconnectByLocal(long sessionId, NioUserInfo nioUserInfo);
    void onPrepareSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onBeginSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onBeginReceiveFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onFileDataReceived(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, byte[] data);
    void onSendFileProgress(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, int percent, float rate, long size);
    void onReceiveFileProgress(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, int percent, float rate, long size);
    void onSendFileOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onReceiveFileOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onSendFileFailed(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onSendFileCancelOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onAllReceiveFileCancelOk(NioUserInfo nioUserInfo);
    void onFileSkipped(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onFileReceiveIgnored(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onFileEvent(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo);
    void onReceiveFileList(NioUserInfo nioUserInfo, List list);
    void onAllDone();
    void onMessageSendFailed(NioMessage message);
    void onNetworkEvent();
    void onWifiEvent();
    void onHotspotEvent();
    void onReceiveBytes(byte[] resultBts);
    void onClientReady(NioUserInfo nioUserInfo);
    void onClientDetected(NioUserInfo nioUserInfo);
    void onStatusText(String text);
    void onClientLeft(NioUserInfo nioUserInfo);
    void onSearchShareStateFailed();
    void onSearchShareStateExitOk();
    void onSearchShareStateExitFailed();
    void onSearchShareStateExitAbnormal();
    void onScanResult(Collection collection);
    void onSearchEnded();
}
