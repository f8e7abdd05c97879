/*
 * Gates each configuration setter and getter behind ReportKeeper.refuse(): when it returns true,
 * setters do nothing and getters return fixed fallbacks instead of reaching QHConfig. It also owns
 * an optional per-event sequence counter. setUseSeq loads and advances a persisted base once.
 * After that, QHStatAgentProxy's onEvent overloads draw numbers from getSeq while sbUseSeq is
 * true. The counter lives in static fields shared by every caller in the process and is saved to
 * the default SharedPreferences under SEQ_KEY.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** 数据传输相关开关 */
public class QHConfigProxy {

	/**
	 * Used both as the SharedPreferences key for the persisted counter and as the parameter name
	 * under which each event's sequence number is sent.
	 */
	static final String SEQ_KEY = "seq_2c890b26_616e";
	/**
	 * Once the stored value reaches this bound, setUseSeq no longer sets sbUseSeq, so sequencing
	 * stays off.
	 */
	private static final int SEQ_MAX = 100000;
	/**
	 * Block size: the counter is saved once per 100 numbers and resumes at the next block boundary
	 * after a restart.
	 */
	private static final int SEQ_INT = 100;
	static boolean sbDefaultModeUseless = false;
	static boolean sbUseSeq = false;
	/**
	 * Next number to hand out; -1 until setUseSeq loads it.
	 */
	static int snSeq = -1;

	/**
	 * One-way switch: it only ever sets the flag to true, and no method here clears it.
	 */
	public static void setDefaultModeUseless(){
		sbDefaultModeUseless = true;
	}

	/**
	 * The body runs only while sequencing is off, so calls after a success do nothing. If
	 * preferences are null or the stored value is at or above SEQ_MAX, the flag stays false and a
	 * later call tries again.
	 */
	public static void setUseSeq(Context cxt) {
		if(!sbUseSeq) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(cxt);
			if(sp != null) {
				snSeq = sp.getInt(SEQ_KEY, -1);
				if(snSeq < SEQ_MAX) {
					// A missing key yields the default -1, so a first run starts at 0.
					if(snSeq < 0) {
						snSeq = 0;
					} else {
						// Jumps to the next multiple of SEQ_INT, past every number the previous
						// session may have used after its last save: a stored 301 gives (3+1)*100
						// = 400, and a stored 300 also gives 400.
						snSeq = (snSeq/SEQ_INT + 1) * SEQ_INT;
					}
					sbUseSeq = true;
				}
			}
		}
	}

	/**
	 * Returns the current number and then advances it; expects setUseSeq to have loaded snSeq
	 * first.
	 */
	static int getSeq(Context cxt) {
		int n = snSeq ++;
		// Saves only right after a multiple of 100 is handed out. Handing out 300 leaves snSeq at
		// 301, which is committed synchronously, so the next setUseSeq resumes at 400 and 300..399
		// are never reused.
		if(snSeq % SEQ_INT == 1) {
			PreferenceManager.getDefaultSharedPreferences(cxt).edit().putInt(SEQ_KEY, snSeq).commit();
		}
		return n;
	}

	public static void setDataGatherSwitch(Context context,long dataGatherSwitch) {
		if(!ReportKeeper.refuse()){
			QHConfig.setDataGatherSwitch(context, dataGatherSwitch);
		}
	}

	public static void setManualMode(Context context, boolean isManualMode) {
		if(!ReportKeeper.refuse()){
			QHConfig.setManualMode(context, isManualMode);
		}
	}

	public static boolean isRecorderMode() {
		// Getters mostly fall back to false, an empty string or null when refused.
		return ReportKeeper.refuse()?false:QHConfig.isRecorderMode();
	}

	public static void setIsRecorderMode(boolean isRecorderMode) {
		if(!ReportKeeper.refuse()){
			QHConfig.setIsRecorderMode(isRecorderMode);
		}
	}

	public static void setHostProviderAuthorities(String hostProviderAuthorities) {
		if(!ReportKeeper.refuse()){
			QHConfig.setHostProviderAuthorities(hostProviderAuthorities);
		}
	}

	public static void setAppkey(Context cxt,String appkey) {
		if(!ReportKeeper.refuse()){
			QHConfig.setAppkey(cxt, appkey);
		}
	}

	public static void setGroupName(String groupName) {
		if(!ReportKeeper.refuse()){
			QHConfig.setGroupName(groupName);
		}
	}

	public static String getGroupName() {
		return ReportKeeper.refuse()?"":QHConfig.getGroupName();
	}

	public static boolean isFileNameUseAppkey() {
		return ReportKeeper.refuse()?false:QHConfig.isFileNameUseAppkey();
	}

	public static void setFileNameUseAppkey(boolean fileNameUseAppkey) {
		if(!ReportKeeper.refuse()){
			QHConfig.setFileNameUseAppkey(fileNameUseAppkey);
		}
	}

	public static boolean isUsePrivatePath() {
		return ReportKeeper.refuse()?false:QHConfig.isUsePrivatePath();
	}

	public static void setUsePrivatePath(boolean usePrivatePath) {
		if(!ReportKeeper.refuse()){
			QHConfig.setUsePrivatePath(usePrivatePath);
		}
	}

	public static void setVersionName(String version) {
		if(!ReportKeeper.refuse()){
			QHConfig.setVersionName(version);
		}
	}

	public static boolean setReportServer(ReportServerAddress reportServerAddress) {
		return ReportKeeper.refuse()?false:QHConfig.setReportServer(reportServerAddress);
	}

	public static void setAbTestTag(Context cxt, String abTestTagKey, AbTestTag abTestTag) {
		if(!ReportKeeper.refuse()){
			QHConfig.setAbTestTag(cxt, abTestTagKey, abTestTag);
		}
	}

	public static void setMultiProcessMode(boolean mode) {
		if(!ReportKeeper.refuse()){
			QHConfig.setMultiProcessMode(mode);
		}
	}

	public static boolean isMultiProcessMode() {
		// Falls back to true, not false, when refused.
		return ReportKeeper.refuse()?true:QHConfig.isMultiProcessMode();
	}

	public static void setPerformanceLevel(int level) {
		if(!ReportKeeper.refuse()){
			QHConfig.setPerformanceLevel(level);
		}
	}
	public static int getPerformanceLevel() {
		// Falls back to level 4 when refused.
		return ReportKeeper.refuse()?4:QHConfig.getPerformanceLevel();
	}
	/**
	 * Unlike most methods here, this is not gated by refuse() and always asks QHConfig.
	 */
	public static boolean isPerformanceLevel(int level) {
		return QHConfig.isPerformanceLevel(level);
	}

	/**
	 * Also ungated: the manual-mode state is read from QHConfig even when reporting is refused.
	 */
	public static boolean isManualMode(Context context) {
		return QHConfig.isManualMode(context);
	}

	public static void setReportTimeInterval(Context cxt, long wifi, long mobile, long other, long localSaveDays) {
		if(!ReportKeeper.refuse()){
			QHConfig.setReportTimeInterval(cxt, wifi, mobile, other, localSaveDays);
		}
	}

	public static void setReportTimeInterval(Context cxt, long wifi, long mobile, long other, long localSaveDays, QHStatAgent.DataUploadLevel dataUploadLevel) {
		if(!ReportKeeper.refuse()){
			QHConfig.setReportTimeInterval(cxt, wifi, mobile, other, localSaveDays,dataUploadLevel);
		}
	}

	/**
	 * Any Exception thrown by QHConfig is caught and dropped, so the caller cannot tell whether
	 * the interval was applied.
	 */
	public static void setSurvivalTimeInterval(Context cxt, long interval) {
		if(!ReportKeeper.refuse()){
			try {
				QHConfig.setSurvivalTimeInterval(cxt, interval);
			} catch (Exception e) {
			}
		}
	}

	public static void setEnableBackgroundUpload(Context cxt,boolean enable) {
		if(!ReportKeeper.refuse()){
			QHConfig.setEnableBackgroundUpload(cxt, enable);
		}
	}

	public static boolean isEnabledBackgroundUpload() {
		return ReportKeeper.refuse()?false:QHConfig.isEnabledBackgroundUpload();
	}

	public static boolean isDebugMode(Context context) {
		return ReportKeeper.refuse()?false:QHConfig.isDebugMode(context);
	}

	public static void setDebugMode(Context context,boolean debug) {
		if(!ReportKeeper.refuse()){
			QHConfig.setDebugMode(context,debug);
		}
	}

	public static void setLocation(double latitude, double longitude) {
		if(!ReportKeeper.refuse()){
			QHConfig.setLocation(latitude, longitude);
		}

	}

	public static String getLongitude() {
		// Returns null when refused, so callers must handle a missing coordinate.
		return ReportKeeper.refuse()?null:QHConfig.getLongitude();
	}

	public static String getLatitude() {
		return ReportKeeper.refuse()?null:QHConfig.getLatitude();
	}

	public static void setDataUploadLevel(Context cxt, QHStatAgent.DataType dataType, QHStatAgent.DataUploadLevel dataUploadLevel) {
		if(!ReportKeeper.refuse()){
			QHConfig.setDataUploadLevel(cxt, dataType, dataUploadLevel);
		}
	}

	public static boolean isBetaVersion(Context context) {
		return ReportKeeper.refuse()?false:QHConfig.isBetaVersion(context);
	}

	public static void setBetaVersion(Context context,boolean isBetaVersion) {
		if(!ReportKeeper.refuse()){
			QHConfig.setBetaVersion(context,isBetaVersion);
		}
	}

	/**
	 * Falls back to an empty string, not null, when refused.
	 */
	public static String getHostProviderAuthorities() {
		return ReportKeeper.refuse()?"":QHConfig.getHostProviderAuthorities();
	}
}
