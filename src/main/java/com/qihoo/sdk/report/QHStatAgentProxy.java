/*
 * Forwards analytics calls (initialisation, events, errors, page and lifecycle tracking, upload
 * and user settings) to QHStatAgent only when ReportKeeper.refuse() is false. Otherwise each call
 * does nothing or returns a fallback. The onEvent overloads first call ReportKeeper.setTags. Those
 * without a key/value pair also attach a sequence number from QHConfigProxy.getSeq under SEQ_KEY
 * whenever QHConfigProxy.sbUseSeq is set, so QHConfigProxy.setUseSeq must run before events for
 * numbering to appear. Each numbered event consumes one value from that shared static counter.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.social.PlatformData;

import java.util.HashMap;

public class QHStatAgentProxy {

	public static void setUploadFailed(boolean uploadfailed) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.setUploadFailed(uploadfailed);
		}
	}

	/**
	 * Synchronized so that concurrent init calls run one at a time. SDK info is printed and tags
	 * are set before QHStatAgent.init receives the context.
	 */
	public synchronized static void init(Context cxt) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.printSdkInfo();
			ReportKeeper.setTags(cxt);
			QHStatAgent.init(cxt);
		}
	}

	/**
	 * Null when refused, so callers must check before using the agent.
	 */
	public static QHStatAgent getQHStatAgent() {
		return ReportKeeper.refuse()?null:QHStatAgent.getQHStatAgent();
	}

	public static void onError(Context cxt) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onError(cxt);
		}
	}

	public static void onError(Context cxt, String context) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onError(cxt, context);
		}
	}

	public static void onError(Context cxt, String name, String context) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onError(cxt, name,context);
		}
	}

	public static void onSocialEvent(Context cxt, PlatformData platformData) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onSocialEvent(cxt,platformData);
		}
	}

	/**
	 * When sequencing is on, the plain event is rerouted to the map overload with a fresh map
	 * holding only the sequence number, e.g. {SEQ_KEY: "300"}.
	 */
	public static void onEvent(Context cxt, String event) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.setTags(cxt);
			if(QHConfigProxy.sbUseSeq) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put(QHConfigProxy.SEQ_KEY, String.valueOf(QHConfigProxy.getSeq(cxt)));
				QHStatAgent.onEvent(cxt, event, param);
			} else {
				QHStatAgent.onEvent(cxt, event);
			}
		}
	}

	/**
	 * Same rerouting as the plain event, with num forwarded to the map-and-count overload.
	 */
	public static void onEvent(Context cxt, String event, int num) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.setTags(cxt);
			if(QHConfigProxy.sbUseSeq) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put(QHConfigProxy.SEQ_KEY, String.valueOf(QHConfigProxy.getSeq(cxt)));
				QHStatAgent.onEvent(cxt, event, param, num);
			} else {
				QHStatAgent.onEvent(cxt, event, num);
			}
		}
	}

	/**
	 * Unlike the other onEvent overloads, the key/value forms never attach a sequence number.
	 */
	public static void onEvent(Context cxt, String event, String key, int value) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.setTags(cxt);
			QHStatAgent.onEvent(cxt, event, key, value);
		}
	}

	public static void onEvent(Context cxt, String event, String key, int value,  QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.setTags(cxt);
			QHStatAgent.onEvent(cxt, event, key, value,  level, plan);
		}
	}

	/**
	 * The sequence number is written into the caller's own map. With sequencing on, the map must
	 * be non-null and mutable, and the caller sees SEQ_KEY added afterwards. Reusing the same map
	 * for another event overwrites that entry with the next number.
	 */
	public static void onEvent(Context cxt, String eventName,HashMap data) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.setTags(cxt);
			if(QHConfigProxy.sbUseSeq) {
				data.put(QHConfigProxy.SEQ_KEY, String.valueOf(QHConfigProxy.getSeq(cxt)));
			}
			QHStatAgent.onEvent(cxt, eventName, data);
		}
	}

	/**
	 * Same in-place insertion as the map-only overload, with weight forwarded unchanged.
	 */
	public static void onEvent(Context cxt, String eventName,HashMap data, int weight) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.setTags(cxt);
			if(QHConfigProxy.sbUseSeq) {
				data.put(QHConfigProxy.SEQ_KEY, String.valueOf(QHConfigProxy.getSeq(cxt)));
			}
			QHStatAgent.onEvent(cxt, eventName, data,weight);
		}

	}

	/**
	 * Level and sampling plan are passed through; the sequence number is still added to the
	 * caller's map.
	 */
	public static void onEvent(Context cxt, String eventName,HashMap data, int weight, QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.setTags(cxt);
			if(QHConfigProxy.sbUseSeq) {
				data.put(QHConfigProxy.SEQ_KEY, String.valueOf(QHConfigProxy.getSeq(cxt)));
			}
			QHStatAgent.onEvent(cxt, eventName, data,weight, level, plan);
		}
	}

	/**
	 * Group and AB test tag are forwarded as well; the map is mutated exactly as in the other map
	 * overloads.
	 */
	public static void onEvent(Context cxt, String eventName, HashMap data, int weight,  QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan, String group, AbTestTag abTestTag) {
		if(!ReportKeeper.refuse()){
			ReportKeeper.setTags(cxt);
			if(QHConfigProxy.sbUseSeq) {
				data.put(QHConfigProxy.SEQ_KEY, String.valueOf(QHConfigProxy.getSeq(cxt)));
			}
			QHStatAgent.onEvent(cxt, eventName, data,weight, level, plan, group, abTestTag);
		}
	}

	/**
	 * Status, push, download, page and lifecycle forwards call neither setTags nor getSeq; they
	 * only check refuse().
	 */
	public static void onStatusEvent(Context cxt, String eventName, int duration) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onStatusEvent(cxt, eventName, duration);
		}
	}

	public static void onStatusEvent(Context cxt, String eventName, String label, int duration) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onStatusEvent(cxt, eventName, label, duration);
		}
	}

	public static void onStatusEvent(Context cxt, String eventName, String label,int duration,QHStatAgent.SamplingPlan samplingPlan,String group,AbTestTag abTestTag) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onStatusEvent(cxt, eventName, label, duration, samplingPlan, group, abTestTag);
		}
	}

	public static void onPushEvent(Context cxt, String event, long pushId) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onPushEvent(cxt, event, pushId);
		}
	}

	public static void onPushEvent(Context cxt, String event, long pushId,String data) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onPushEvent(cxt, event, pushId, data);
		}
	}

	public static void onDownEvent(Context cxt, String event, long downloadId, String url, String fileName, String notificationTitle,String notificationContent,String appName, QHStatAgent.DataUploadLevel level,QHStatAgent.SamplingPlan plan) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onDownEvent(cxt, event, downloadId, url,fileName,notificationTitle,notificationContent,appName,level,plan);
		}
	}

	public static void onPause(Context cxt) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onPause(cxt);
		}
	}

	public static void onResume(Context cxt) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onResume(cxt);
		}
	}

	public static void onPageStart(Context cxt, String name) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onPageStart(cxt, name);
		}
	}

	public static void onPageEnd(Context cxt, String name) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onPageEnd(cxt, name);
		}
	}

	public static void onPageEnd(Context cxt, String name, String label) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onPageEnd(cxt, name, label);
		}
	}

	public static void onPageEnd(Context cxt, String name, String label, String group, AbTestTag abTestTag) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.onPageEnd(cxt, name, label, group, abTestTag);
		}
	}

	public static void upload(Context cxt) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.upload(cxt);
		}

	}

	public static void setDefaultReportPolicy(Context cxt, int policy) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.setDefaultReportPolicy(cxt, policy);
		}
	}

	/**
	 * Needs both that reporting is not refused and that ReportKeeper.allowLogging() permits it;
	 * otherwise the request is ignored.
	 */
	public static void setLoggingEnabled(boolean enabled) {
		if(!ReportKeeper.refuse()){
			if(ReportKeeper.allowLogging()){
				QHStatAgent.setLoggingEnabled(enabled);
			}
		}
	}

	/**
	 * Reports false when refused, whatever QHStatAgent's own logging state is.
	 */
	public static boolean isLoggingEnabled() {
		return ReportKeeper.refuse()?false:QHStatAgent.isLoggingEnabled();
	}

	public static void setUserId(Context cxt,String userId) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.setUserId(cxt, userId);
		}
	}

	public static void setChannel(Context cxt, String channel) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.setChannel(cxt, channel);
		}
	}

	/**
	 * Returns null when refused, so callers must handle a missing channel.
	 */
	public static String getChannel(Context cxt) {
		return ReportKeeper.refuse()?null:QHStatAgent.getChannel(cxt);
	}

	public static void openActivityDurationTrack(Context cxt,boolean trackActivityDuration) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.openActivityDurationTrack(cxt, trackActivityDuration);
		}
	}

	/**
	 * Forwarded only when not refused; a refused call leaves no record.
	 */
	public static void survivalFeedback(Context cxt) {
		if(!ReportKeeper.refuse()){
			QHStatAgent.survivalFeedback(cxt);
		}
	}
}
