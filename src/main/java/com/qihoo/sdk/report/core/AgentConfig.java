package com.qihoo.sdk.report.core;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;

/**
 * 统计 SDK 的配置：上报地址、存储目录、上报策略、采集开关。数值存在 ConfigStore 中。
 */
public class AgentConfig {
    public static String logUrl = "";
    public static String updateUrl = "";
    public static String akUrl = "";
    public static String persistenceDir = "QHStatAgent/sdk/persistence/";
    public static int errorCount = 0;

    private static Context appContext;
    private static String versionName;

    public static synchronized void init(Context context) {
        if (appContext == null && context != null) {
            Context c = context.getApplicationContext();
            appContext = c != null ? c : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getContext(Context context) {
        init(context);
        return appContext != null ? appContext : context;
    }

    public static void loadConfig(Context context) {
        ConfigStore.refresh();
        ConfigStore.getString(context, "appkey", "");
    }

    public static long getErrorFlags(Context context) {
        return ConfigStore.getLong(context, "error_flags", 0L);
    }

    public static Switches getSwitches(Context context) {
        return new Switches(ConfigStore.getLong(context, "data_gather_switch", -1L));
    }

    public static void setDataGatherSwitch(Context context, long value) {
        ConfigStore.putLong(context, "data_gather_switch", value);
    }

    public static void setSendInterval(Context context, long value, DataUploadLevel level) {
        ConfigStore.putLong(context, "send_interval_" + level.name(), value);
    }

    public static void setReportPolicy(Context context, long value, DataUploadLevel level) {
        ConfigStore.putLong(context, "report_policy_" + level.name(), value);
    }

    public static void setElSendInterval(Context context, long value, DataUploadLevel level) {
        ConfigStore.putLong(context, "el_send_interval_" + level.name(), value);
    }

    public static void setElReportPolicy(Context context, long value, DataUploadLevel level) {
        ConfigStore.putLong(context, "el_report_policy_" + level.name(), value);
    }

    public static void setSurvivalTimeInterval(Context context, long interval) {
        ConfigStore.putLong(context, "survival_interval", interval);
    }

    public static long getSurvivalInterval(Context context) {
        return ConfigStore.getLong(context, "survival_interval", 24 * 60 * 60 * 1000L);
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * 某类数据是否上报：服务器下发的 "report_&lt;type&gt;" 为 0 时不报。
     */
    public static boolean shouldReport(Context context, String type) {
        return ConfigStore.getLong(context, "report_" + type, 1L) != 0L;
    }

    /**
     * 采集开关：每一位对应一类数据。
     */
    public static class Switches {
        private final long bits;

        public Switches(long bits) {
            this.bits = bits;
        }

        public boolean isEnabled(int index) {
            return ((bits >> index) & 1L) == 1L;
        }
    }
}
