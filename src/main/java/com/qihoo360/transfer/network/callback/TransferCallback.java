package com.qihoo360.transfer.network.callback;

/**
 * 接收端的连接状态回调。
 */
public interface TransferCallback {

    void onConnected();

    void onPaused();

    void onResumed();

    /** 连接异常中断 */
    void onDisconnectedByException();

    /** 发送方结束了连接 */
    void onDisconnected();

    /** 本机用户结束了连接 */
    void onDisconnectedByUser();
}
