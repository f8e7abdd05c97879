package com.qihoo.sdk.report.internal;

import android.content.Context;

import com.qihoo.sdk.report.core.ReportLog;

/**
 * 记录键：数据记录所属的设备标识，未取到时为空。
 */
public class SdkLog {
    public static String getRecordKey(Context context) {
        if (context == null) {
            return null;
        }
        return ReportLog.getDeviceId(context);
    }
}
