package com.qihoo360.qos.library;

/**
 * 设备ID获取结果回调
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier idSupplier);
}
