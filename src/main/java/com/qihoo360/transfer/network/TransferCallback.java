package com.qihoo360.transfer.network;

import com.qihoo360.transfer.listener.UserInfoSelectCallback;

/**
 * 发送端看到的传输服务：登记对端手机接入/离开的监听，传输页面关闭时让服务回到空闲。
 */
public interface TransferCallback {

    /** 对端手机接入（onSelect）或离开（onDeselect）时回调 */
    void setClientListener(UserInfoSelectCallback listener);

    /** 结束本次会话，服务回到空闲状态，可开始下一次传输 */
    void restart();
}
