package com.qihoo360.transfer.apps.service;

/**
 * 应用管理服务中的一个安装任务
 */
public interface AppTask {
    boolean isFinished();
}
