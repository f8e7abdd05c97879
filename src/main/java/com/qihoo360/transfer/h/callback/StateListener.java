package com.qihoo360.transfer.h.callback;

/**
 * @Description :状态监听接口
 */

public interface StateListener {

    /**
     * 打开
     */
    void onOpen();

    /**
     * 关闭
     */
    void onClose();

}
