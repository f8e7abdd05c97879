package com.qihoo360.transfer.h.callback;

/**
 * @Description :连接断开监听器
 */

public interface DisconnectListener {
    /**
     * 连接断开
     */
    void onDisconnected();

}
