package com.qihoo360.xysdk.wifi.nearfield.callback;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;

import java.util.Collection;

/**
 *  AP& Client回调接口
 *  		1、当启动AP回调
 *      2、当解除AP回调
 *      3、当搜索AP列表回调
 */

public interface AppApCallback {
    /**
     * 当AP启动成功
     *
     * @param sessionID		session
     * @param shareCircleInfo		连接信息
     */
    public void onApStartOK(long sessionID, ShareCircleInfo shareCircleInfo);

    /**
     * 当AP启动失败
     *
     * @param sessionID		session
     */
    public void onApStartFailed(long sessionID);

    /**
     * 当AP停止成功
     *
     * @param sessionID		session
     */
    public void onApStopOK(long sessionID);

    /**
     * 当AP停止失败
     *
     * @param sessionID		session
     */
    public void onApStopFailed(long sessionID);

    /**
     * 当AP停止异常
     *
     * @param sessionID		session
     */
    public void onApStopAbnormal(long sessionID);
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 当成功连接AP
     *
     * @param sessionID		session
     */
    public void onConnectApSuccess(long sessionID);

    /**
     * 当连接AP失败
     *
     * @param sessionID		session
     */
    public void onConnectApFailed(long sessionID);
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 当断开AP成功
     *
     * @param sessionID		session
     */
    public void onDisConnectApSuccess(long sessionID, int discReason);

    /**
     * 当断开AP失败
     *
     * @param sessionID		session
     */
    public void onDisConnectApFailed(long sessionID);
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 当成功进入搜索AP状态
     *
     */
    public void onApSearchStateOK();

    /**
     * 当扫描更新完成得到新的AP列表结果
     *
     * @param scanResult		新的AP列表
     */
    public void onApSearchNewScanResult(Collection<ApShareCircleInfo> scanResult);
    /**
     * 当进入搜索AP状态失败
     *
     */
    public void onApSearchStateFailed();

    /**
     * 当退出搜索成功
     *
     */
    public void onApSearchStateExitOK();
    /**
     * 当退出搜索失败
     *
     */
    public void onApSearchStateExitFailed();
    /**
     * 当退出搜索异常
     *
     */
    public void onApSearchStateExitAbnormal();
}
