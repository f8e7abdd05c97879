package com.qihoo.sdk.report.network;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.core.AgentConfig;
import com.qihoo.sdk.report.core.ReportLog;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把数据 POST 到统计服务器 AgentConfig.logUrl（由 QHConfig.setReportServer 设置）；未设置服务器时不发送。
 */
public class NetworkUploader {
    private static boolean initialized = false;

    public static void init(Context context) {
        AgentConfig.init(context);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean post(Context context, JSONObject json) {
        String url = AgentConfig.logUrl;
        if (TextUtils.isEmpty(url) || !ReportLog.isNetworkAvailable(context)) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            return conn.getResponseCode() == 200;
        } catch (Throwable t) {
            ReportLog.error("NetworkUploader", "post", t);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
