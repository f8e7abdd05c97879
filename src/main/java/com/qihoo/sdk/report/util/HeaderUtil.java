package com.qihoo.sdk.report.util;

import com.qihoo.sdk.report.core.ClientDataStore;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 保存其他进程送来的数据头（客户端信息），按 appkey 存放。
 */
public class HeaderUtil {
    public static void saveHeader(String appkey, JSONObject header) {
        Iterator<String> it = header.keys();
        while (it.hasNext()) {
            String k = it.next();
            ClientDataStore.put(appkey, k, header.opt(k));
        }
    }
}
