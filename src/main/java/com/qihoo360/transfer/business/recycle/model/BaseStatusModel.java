package com.qihoo360.transfer.business.recycle.model;

/**
 * 基本状态的数据模型
 */
public abstract class BaseStatusModel {
    private boolean failed = false;    // boolean flag indicates a failed operation

    public final boolean isFailed() {
        return failed;
    }

    public final void setFailed() {
        failed = true;
    }
}
