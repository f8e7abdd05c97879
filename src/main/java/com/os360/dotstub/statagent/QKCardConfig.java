/*
 * Forwards each configuration read or write to the matching static method of QHConfig. Most
 * methods first ask ReportKeeper.refuse() and skip QHConfig when it is true; isPerformanceLevel,
 * isManualMode and setDefaultModeUseless do not. On refusal, setters do nothing and getters return
 * fixed values: false for most booleans, true for isMultiProcessMode, 4 for getPerformanceLevel,
 * an empty string for the group name and provider authorities, and null for the coordinates. The
 * class holds no state other than one static flag.
 */
package com.os360.dotstub.statagent;

import android.content.Context;

/**
 * 用于配置QK统计分析SDK的参数，ReportKeeper拒绝时各方法不做任何事
 */
public class QKCardConfig {
	
	/**
	 * Starts false, and only setDefaultModeUseless changes it, to true; nothing in this class sets
	 * it back or reads it.
	 */
	static boolean sbDefaultModeUseless = false;
	
	public static void setDefaultModeUseless() {
		sbDefaultModeUseless = true;
	}

	public static void setDataGatherSwitch(Context context, long dataGatherSwitch) {
		// refuse() is called on each invocation, so the gate follows whatever ReportKeeper answers
		// at that moment.
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setDataGatherSwitch(context, dataGatherSwitch);
	}

	public static void setManualMode(Context context, boolean isManualMode) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setManualMode(context, isManualMode);
	}

	/**
	 * 是否为网络接口统计模式
	 */
	public static boolean isRecorderMode() {
		// A refused query reports false, the same value a non-recorder setting would give, so
		// callers cannot tell the two apart.
		if (ReportKeeper.refuse()) {
			return false;
		}
		return QHConfig.isRecorderMode();
	}

	/**
	 * 设置为网络接口统计模式
	 */
	public static void setIsRecorderMode(boolean isRecorder) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setIsRecorderMode(isRecorder);
	}
	
	public static void setHostProviderAuthorities(String authorities) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setHostProviderAuthorities(authorities);
	}
	
	public static void setAppkey(Context context, String appkey) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setAppkey(context, appkey);
	}
	
	public static void setGroupName(String groupName) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setGroupName(groupName);
	}
	
	public static String getGroupName() {
		if (ReportKeeper.refuse()) {
			// The refused result here is an empty string, not null, unlike getLongitude and
			// getLatitude.
			return "";
		}
		return QHConfig.getGroupName();
	}

	/**
	 * 判断是否使用appkey作为文件日志名称。
	 */
	public static boolean isFileNameUseAppkey() {
		if (ReportKeeper.refuse()) {
			return false;
		}
		return QHConfig.isFileNameUseAppkey();
	}
	
	public static void setFileNameUseAppkey(boolean fileNameUseAppkey) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setFileNameUseAppkey(fileNameUseAppkey);
	}
	
	/**
	 * 文件日志是否使用用户私有目录
	 */
	public static boolean isUsePrivatePath() {
		if (ReportKeeper.refuse()) {
			return false;
		}
		return QHConfig.isUsePrivatePath();
	}
	
	/**
	 * 设置文件日志是否使用用户私有目录
	 */
	public static void setUsePrivatePath(boolean isUsePrivatePath) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setUsePrivatePath(isUsePrivatePath);
	}
	
	public static void setVersionName(String versionName) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setVersionName(versionName);
	}

	/**
	 * 指定上报服务器类型(即上报网址)
	 */
	public static boolean setReportServer(ReportServerAddress type) {
		if (ReportKeeper.refuse()) {
			// A false returned on refusal cannot be told apart from a false returned by
			// QHConfig.setReportServer.
			return false;
		}
		return QHConfig.setReportServer(type);
	}
	
	/**
	 * 设置生效的AB测试tag
	 */
	public static void setAbTestTag(Context context, String key, AbTestTag abTestTag) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setAbTestTag(context, key, abTestTag);
	}


	/**
	 * 多进程环境下，是否合并成一个文件
	 */
	public static void setMultiProcessMode(boolean merge) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setMultiProcessMode(merge);
	}
	
	/**
	 * 是否合并成一个文件进行多进程读写
	 */
	public static boolean isMultiProcessMode() {
		if (ReportKeeper.refuse()) {
			// Unlike the other boolean getters, refusal answers true here, so callers that branch
			// on it act as if merging into one file were on.
			return true;
		}
		return QHConfig.isMultiProcessMode();
	}

	/**
	 * 设置性能统计级别
	 */
	public static void setPerformanceLevel(int performanceLevel) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setPerformanceLevel(performanceLevel);
	}
	
	/**
	 * 获取性能统计级别
	 */
	public static int getPerformanceLevel() {
		if (ReportKeeper.refuse()) {
			// The refused answer is the fixed value 4, not one read from QHConfig.
			return 4;
		}
		return QHConfig.getPerformanceLevel();
	}
	
	/**
	 * 判断性能统计级别，是否包含指定的等级
	 * @param lever Level of performance monitor use.
	 */
	public static boolean isPerformanceLevel(int lever) {
		// There is no refusal check, so this answer comes from QHConfig even while
		// getPerformanceLevel is returning the fixed 4.
		return QHConfig.isPerformanceLevel(lever);
	}

	public static boolean isManualMode(Context context) {
		// This getter is also ungated, while setManualMode is gated, so during refusal it reads
		// whatever mode QHConfig already holds.
		return QHConfig.isManualMode(context);
	}

	/**
	 * 自定义各上报策略的发送时间间隔
	 */
	public static void setReportTimeInterval(Context context, long singleReportInterval,
			long appReportInterval, long reportInterval,
			long mobileReportInterval) {
		if (ReportKeeper.refuse()) {
			return;
		}
		// This overload passes no network type. The one below adds a QHStatAgent.DataUploadLevel
		// as its last argument and is gated the same way.
		QHConfig.setReportTimeInterval(context, singleReportInterval, appReportInterval, reportInterval, mobileReportInterval);
	}
	
	/**
	 * 自定义各上报策略的发送时间间隔
	 * @param netType 上报的网络类型 
	 */
	public static void setReportTimeInterval(Context context, long singleReportInterval,
			long appReportInterval, long reportInterval,
			long mobileReportInterval, QHStatAgent.DataUploadLevel netType) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setReportTimeInterval(context, singleReportInterval, appReportInterval, reportInterval, mobileReportInterval, netType);
	}

	/**
	 * 设置活跃度统计上报间隔
	 */
	public static void setSurvivalTimeInterval(Context context, long singleReportInterval) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setSurvivalTimeInterval(context, singleReportInterval);
	}
	
	/**
	 * 设置是否启用后台上传
	 */
	public static void setEnableBackgroundUpload(Context context, boolean flag) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setEnableBackgroundUpload(context, flag);
	}
	
	/**
	 * 判断是否启用后台上传
	 */
	public static boolean isEnabledBackgroundUpload() {
		// Background upload reads as disabled while refused, whatever was set before.
		if (ReportKeeper.refuse()) {
			return false;
		}
		return QHConfig.isEnabledBackgroundUpload();
	}

	/**
	 * 检查是否使用Debug模式，开发者使用。
	 */
	public static boolean isDebugMode(Context context) {
		if (ReportKeeper.refuse()) {
			return false;
		}
		return QHConfig.isDebugMode(context);
	}

	/**
	 * 设置DEBUG模式，开发者模式。
	 */
	public static void setDebugMode(Context context, boolean mode) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setDebugMode(context, mode);
	}

	/**
	 * 设置经纬度
	 */
	public static void setLocation(double latitude, double longitude) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setLocation(latitude, longitude);
	}
	
	/**
	 * 获取当前设置的经度
	 */
	public static String getLongitude() {
		if (ReportKeeper.refuse()) {
			// Both coordinate getters return null when refused, so callers must null-check before
			// parsing the string.
			return null;
		}
		return QHConfig.getLongitude();
	}
	
	/**
	 * 获取当前设置的纬度
	 */
	public static String getLatitude() {
		if (ReportKeeper.refuse()) {
			return null;
		}
		return QHConfig.getLatitude();
	}

	/**
	 * 自定义各类数据的上报级别
	 */
	public static void setDataUploadLevel(Context context, QHStatAgent.DataType type, QHStatAgent.DataUploadLevel level) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setDataUploadLevel(context, type, level);
	}

	public static boolean isBetaVersion(Context context) {
		if (ReportKeeper.refuse()) {
			return false;
		}
		return QHConfig.isBetaVersion(context);
	}

	public static void setBetaVersion(Context context, boolean isBetaVersion) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHConfig.setBetaVersion(context, isBetaVersion);
	}
	
	public static String getHostProviderAuthorities() {
		if (ReportKeeper.refuse()) {
			return "";
		}
		return QHConfig.getHostProviderAuthorities();
	}
}
