/*
 * Holds the reporting SDK's process-wide settings. Plain options live in static fields with
 * setters and getters, so every caller in the process shares them and they reset when the process
 * restarts. Other options are forwarded to AgentConfig or stored through ConfigStore. Methods that
 * call AgentConfig.init catch any Throwable and log it through ReportLog, except
 * setSurvivalTimeInterval, which lets its exception reach the caller. Several methods take a
 * Context and ignore it.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.report.core.AgentConfig;
import com.qihoo.sdk.report.core.ClientDataStore;
import com.qihoo.sdk.report.core.ConfigStore;
import com.qihoo.sdk.report.core.ReportLog;

public class QHConfig {

    /**
     * Stored as 1 or 0 instead of a boolean, and isManualMode compares it with 1. Until it is set
     * the value is 0, so manual mode is off.
     */
    private static long manualMode;
    private static boolean multiProcessMode = true;
    private static int performanceLevel = 0;
    private static boolean backgroundUploadEnabled = false;
    private static boolean debugMode = false;
    private static boolean betaVersion = false;
    private static String longitude;
    private static String latitude;
    private static String basePath = null;
    private static boolean useOM2;
    private static String groupName = "";
    private static boolean fileNameUseAppkey = false;
    private static boolean openBackGroundSession = false;
    private static boolean usePrivatePath = false;
    private static boolean recorderMode = false;
    private static String hostProviderAuthorities = "";
    private static int imeiTimeout = 0;

    /**
     * A null context is logged as a warning and nothing is initialised. Errors from
     * AgentConfig.init are logged, not thrown.
     */
    public static void init(Context context) {
        try {
            if(context == null) {
                ReportLog.logWarn("QHConfig", "QHConfig的init方法参数Context对象为空");
            } else {
                AgentConfig.init(context);
            }
        } catch (Throwable e) {
            ReportLog.logError("QHConfig", "init", e);
        }

    }

    public static void setManualMode(Context context, boolean isManualMode) {
        manualMode = isManualMode?1L:0L;
    }

    public static boolean isManualMode(Context context) {
        return manualMode == 1L;
    }

    public static void setAppkey(Context context, String appKey) {
        try {
            AgentConfig.init(context);
            ReportLog.setAppKey(appKey);
            ConfigStore.refresh();
        } catch (Throwable e) {
            ReportLog.logError("QHConfig", "setAppkey", e);
        }

    }

    public static void setMultiProcessMode(boolean isMultiProcessMode) {
        multiProcessMode = isMultiProcessMode;
    }

    public static boolean isMultiProcessMode() {
        return multiProcessMode;
    }

    public static void setPerformanceLevel(int performance) {
        performanceLevel = performance;
    }

    public static int getPerformanceLevel() {
        return performanceLevel;
    }

    /**
     * Treats the level as a bit mask. With level 5 (binary 101), a query of 4 is true and a query
     * of 2 is false, and a query of 0 is always true.
     */
    public static boolean isPerformanceLevel(int performance) {
        return (performanceLevel & performance) == performance;
    }

    public static void setReportTimeInterval(Context context, long nSi, long nReportPolicy, long elSi, long elPolicy) {
        try {
            // Applies all four values to upload level L5.
            setReportTimeInterval(context, nSi, nReportPolicy, elSi, elPolicy, QHStatAgent.DataUploadLevel.L5);
        } catch (Throwable e) {
            ReportLog.logError("QHConfig", "setReportTimeInterval", e);
        }

    }

    /**
     * The four calls run in order, so if one throws, the later ones are skipped and the error is
     * only logged.
     */
    public static void setReportTimeInterval(Context context, long nSi, long nReportPolicy, long elSi, long elPolicy, QHStatAgent.DataUploadLevel level) {
        try {
            AgentConfig.init(context);
            AgentConfig.setSendInterval(context, nSi, level);
            AgentConfig.setReportPolicy(context, nReportPolicy, level);
            AgentConfig.setElSendInterval(context, elSi, level);
            AgentConfig.setElReportPolicy(context, elPolicy, level);
        } catch (Throwable e) {
            ReportLog.logError("QHConfig", "setReportTimeInterval", e);
        }

    }

    public static void setDataGatherSwitch(Context context, long nSwitch) {
        try {
            AgentConfig.init(context);
            AgentConfig.setDataGatherSwitch(context, nSwitch);
        } catch (Throwable e) {
            ReportLog.logError("QHConfig", "setReportTimeInterval", e);
        }

    }

    public static void setSurvivalTimeInterval(Context context, long interval) throws Exception {
        AgentConfig.init(context);
        // AgentConfig is initialised before the check. A zero or negative interval then throws
        // instead of being logged, unlike the other setters.
        if(interval <= 0L) {
            throw new Exception("间隔必须大于0");
        } else {
            AgentConfig.setSurvivalTimeInterval(context, interval);
        }
    }

    public static void setEnableBackgroundUpload(Context context, boolean bEnable) {
        backgroundUploadEnabled = bEnable;
    }

    public static boolean isEnabledBackgroundUpload() {
        return backgroundUploadEnabled;
    }

    public static boolean isDebugMode(Context context) {
        return debugMode;
    }

    public static void setDebugMode(Context context, boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    public static void setLocation(double longit, double lat) {
        // Stored as decimal strings, so 116.4 becomes "116.4". Both getters return null until this
        // is called.
        longitude = String.valueOf(longit);
        latitude = String.valueOf(lat);
    }

    public static String getLongitude() {
        return longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setDataUploadLevel(Context context, QHStatAgent.DataType dataType, QHStatAgent.DataUploadLevel level) {
        try {
            AgentConfig.init(context);
            // Stored under "DataUploadLevel" plus the data type's constant name, with the level's
            // name as the value.
            ConfigStore.putString(context, "DataUploadLevel" + dataType.name(), level.name());
        } catch (Throwable e) {
            ReportLog.logError("QHConfig", "setReportTimeInterval", e);
        }

    }

    public static boolean isBetaVersion(Context context) {
        return betaVersion;
    }

    public static void setBetaVersion(Context context, boolean isBetaVersion) {
        betaVersion = isBetaVersion;
    }

    public static void setBasePath(String inPath) {
        basePath = inPath;
    }

    public static String getBasePath() {
        return basePath;
    }

    public static void setUseOM2(boolean bUseOM2) {
        useOM2 = bUseOM2;
    }

    public static boolean isUseOM2() {
        return useOM2;
    }

    @Deprecated
    public static void setGroupName(String inGroupName) {
        groupName = inGroupName;
    }

    @Deprecated
    public static String getGroupName() {
        return groupName;
    }

    public static void setOpenBackGroundSession(boolean isOpenBackGroundSession) {
        openBackGroundSession = isOpenBackGroundSession;
    }

    public static boolean isOpenBackGroundSession() {
        return openBackGroundSession;
    }

    /*
    * 是否使用appkey作为文件名
    * */
    public static boolean isFileNameUseAppkey() {
        return fileNameUseAppkey;
    }

    /*
    * 设置是否使用appkey作为文件名
    * */
    public static void setFileNameUseAppkey(boolean inFileNameUseAppkey) {
        fileNameUseAppkey = inFileNameUseAppkey;
    }

    public static boolean isUsePrivatePath() {
        return usePrivatePath;
    }

    public static void setUsePrivatePath(boolean usePrivatePath) {
        QHConfig.usePrivatePath = usePrivatePath;
    }

    public static void setVersionName(String versionName) {
        AgentConfig.setVersionName(versionName);
    }

    public static boolean setReportServer(ReportServerAddress server) {
        boolean result = false;

        try {
            if(TextUtils.isEmpty(server.baseUrl) || !server.baseUrl.startsWith("http://") && !server.baseUrl.startsWith("https://") || TextUtils.isEmpty(server.akBaseUrl) || !server.akBaseUrl.startsWith("http://") && !server.akBaseUrl.startsWith("https://")) {
                Log.w("QHStatAgent_Config", "服务器地址格式不正确");
                return result;
            }

            // The paths are appended as given, so a base ending in "/" yields a double slash. A
            // base B gives B + "/pstat/plog.php" for logs and B + "/update/update.php" for
            // updates.
            AgentConfig.logUrl = server.baseUrl + "/pstat/plog.php";
            AgentConfig.updateUrl = server.baseUrl + "/update/update.php";
            AgentConfig.akUrl = server.akBaseUrl + "/ak/";
            result = true;
        } catch (Throwable e) {
            ReportLog.logError("QHConfig", "setReportTimeInterval", e);
            return result;
        }

        return result;
    }

    public static void setAbTestTag(Context context, String abTestCase, AbTestTag abTestTag) {
        try {
            AgentConfig.init(context);
            // An empty case clears both stored keys. Otherwise the case is stored first, so a null
            // tag then throws on name() after the case is written; that error is only logged,
            // leaving a case with no tag.
            if(TextUtils.isEmpty(abTestCase)) {
                ConfigStore.remove(context, "AbTestCase");
                ConfigStore.remove(context, "AbTestTag");
                ReportLog.logDebug("QHConfig", "clearAbTest");
            } else {
                ConfigStore.putString(context, "AbTestCase", abTestCase);
                ConfigStore.putString(context, "AbTestTag", abTestTag.name());
                ReportLog.logDebug("QHConfig", "setAbTest:Case=" + abTestCase + ",Tag=" + abTestTag);
            }
            // Runs in both branches, so clearing also writes the empty case and the tag object
            // into ClientDataStore under the current device id.
            ClientDataStore.put(ReportLog.getDeviceId(context), "abt", abTestCase);
            ClientDataStore.put(ReportLog.getDeviceId(context), "ab", abTestTag);
        } catch (Throwable e) {
            ReportLog.logError("QHConfig", "", e);
        }

    }

    public static boolean isRecorderMode() {
        return recorderMode;
    }

    public static void setIsRecorderMode(boolean mode) {
        recorderMode = mode;
    }

    /**
     * 获取宿主provider路径
     */
    public static String getHostProviderAuthorities() {
        return hostProviderAuthorities;
    }

    /**
     * 设置宿主Provider路径
     */
    public static void setHostProviderAuthorities(String name) {
        hostProviderAuthorities = name;
    }

    /**
     * 设置 IMEI 获取超时时间，取值限定在0到180之间
     *
     * @param imeiTimeout
     */
    public static void setImeiTimeout(int imeiTimeout) {
        // Clamps into 0..180, so 200 becomes 180, -5 becomes 0 and 90 stays 90.
        QHConfig.imeiTimeout = imeiTimeout <= 180 ? imeiTimeout : 180;
        QHConfig.imeiTimeout = QHConfig.imeiTimeout >= 0 ? QHConfig.imeiTimeout : 0;
    }

    public static int getImeiTimeout() {
        return QHConfig.imeiTimeout;
    }

    /**
    * 指定数据的存储目录名字
    */
    public static void setDataBaseName(String persistencePath) {
        if (TextUtils.isEmpty(persistencePath)) {
            ReportLog.logDebug("QHConfig", "修改数据的存储目录名字失败!");
        } else {
            // Only the directory setting changes, so "foo" gives "foo/sdk/persistence/". An empty
            // name is only logged.
            AgentConfig.persistenceDir = persistencePath + "/sdk/persistence/";
        }
    }
}
