package com.qihoo360.qos.library;

/**
 * 设备ID（OAID、VAID、AAID）提供者
 */
public interface IdSupplier {

    boolean isSupported();

    void shutDown();

    String getAAID();

    String getVAID();

    String getOAID();
}
