package com.qihoo360.xysdk.wifi.nearfield.callback;

/**
 *  通信回调接口
 *  		1、文本
 *      2、字节
 *      3、状态
 */

public interface AppNioCallback {
    /**
     * Exit causes: local side, remote side, or an exception. The three values must stay distinct
     * from each other.
     */
    public static final int EXIT_BY_LOCAL = 16;
    public static final int EXIT_BY_REMOTE = 17;
    public static final int EXIT_BY_EXCEPTION = 18;

    /**
     * 当启动SOCKET服务端OK
     *
     */
    public void onServerStartOK();

    /**
     * 当启动SOCKET服务端FAILED
     *
     */
    public void onServerStartFailed();

    /**
     * 停止服务成功
     *
     */
    public void onNioProcessorStopOK();

    /**
     * 停止服务失败
     *
     */
    public void onNioProcessorStopFailed();

    /**
     * 文本回调
     *
     * @param content           文本内容
     */
    public void onReceiveTextMessage(String content);

    /**
     * 字节回调
     *
     * @param byteContent       字节内容
     */
    public void onReceiveByteMessage(byte[] byteContent);

    /**
     * 发送消息成功
     *
     * @param msgId        	消息ID
     */
    public void onMessageSendOK(long msgId);
}
