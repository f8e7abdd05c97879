package com.qihoo360.qos.library;

import android.content.Context;

/**
 * MSA OAID SDK 的接入点：初始化入口、取设备ID、是否已就绪
 */
public interface MsaProviders {

    void JLibrary_InitEntry(Context context);

    int MdidSdkHelper_InitSdk(Context context, boolean idMakerLogOn, IIdentifierListener idProviderCallback);

    boolean isProvidersReady();
}
