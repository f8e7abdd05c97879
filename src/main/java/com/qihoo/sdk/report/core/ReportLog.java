package com.qihoo.sdk.report.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.event.EventUploader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;

/**
 * 统计 SDK 的日志与常用工具：日志输出、设备标识、网络状态、发送缓存数据。
 */
public class ReportLog {
    private static String appKey;

    public static void debug(String tag, String msg) {
        if (QHStatAgent.isLoggingEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static boolean hasFlag(long flags, int flag) {
        return (flags & flag) == flag;
    }

    public static void setAppKey(String key) {
        appKey = key;
        Context c = AgentConfig.getContext();
        if (c != null) {
            ConfigStore.putString(c, "appkey", key);
        }
    }

    public static String getAppKey(Context context) {
        if (appKey == null && context != null) {
            appKey = ConfigStore.getString(context, "appkey", null);
        }
        return appKey;
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** m2：设备标识的 MD5。 */
    public static String getM2(Context context) {
        String id = getDeviceId(context);
        if (id == null) {
            id = "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getTopActivityName(Context context) {
        if (context instanceof Activity) {
            return context.getClass().getName();
        }
        return context == null ? "" : context.getPackageName();
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            return false;
        }
    }

    /** 本地上报策略：0 实时，1 定时。 */
    public static int getReportPolicy(Context context) {
        return (int) PreferenceStore.get(context, "local_report_policy", 0L);
    }

    /**
     * 发送缓存的数据；成功后清空缓存并记下今天已发送，失败则标记失败以便网络恢复时重发。
     */
    public static synchronized boolean sendData(Context context, boolean realtime) {
        Context c = AgentConfig.getContext(context);
        boolean ok = EventUploader.upload(c);
        QHStatAgent.setUploadFailed(!ok);
        if (ok) {
            SendStateStore.markToday(c, SendStateStore.SendStateKey.LastSendDate.name());
        }
        debug("ReportLog", "sendData realtime=" + realtime + ",ok=" + ok);
        return ok;
    }

    public static void forceUpload(Context context, boolean realtime) {
        sendData(context, realtime);
    }

    public static void switchToRealtime(Context context) {
        PreferenceStore.put(context, "local_report_policy", 0L);
        sendData(context, true);
    }
}
