package com.qihoo.sdk.report.dispatch;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.event.EventUploader;

import org.json.JSONObject;

/**
 * 把其他进程经 HostContentProvider 送来的数据头、会话数据和数组数据存入本地缓存。
 */
public class ReportDispatcher {

    public void saveHeader(Context context, String appkey, JSONObject header, long type, DataUploadLevel level) {
        EventUploader.saveClientData(context, header, type, level);
    }

    public void saveSessionData(Context context, String appkey, String type, String sessionId, JSONObject detail,
                  DataUploadLevel level) {
        if ("page".equals(type)) {
            EventUploader.savePageEvent(context, sessionId, detail, level);
        } else {
            EventUploader.saveEvent(context, sessionId, detail, "error".equals(type), level);
        }
    }

    public void saveArrayData(Context context, String appkey, String dataType, JSONObject detail, DataUploadLevel level) {
        EventUploader.saveTypedEvent(context, detail, dataType);
    }
}
