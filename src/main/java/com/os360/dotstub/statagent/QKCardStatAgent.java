/*
 * Forwards analytics calls to the matching static methods of QHStatAgent. Every method checks
 * ReportKeeper.refuse() first, so a refusal turns each call into a no-op or a fixed null or false
 * return. Beyond that gate, init and all onEvent overloads call ReportKeeper.setTags(context)
 * before forwarding, and setLoggingEnabled passes a second gate, ReportKeeper.allowLogging(). The
 * class holds no state, and nothing here enforces an order of calls, such as init before events.
 */
package com.os360.dotstub.statagent;

import android.content.Context;

import com.os360.dotstub.statagent.social.PlatformData;

import java.util.HashMap;

public class QKCardStatAgent {

	public static void setUploadFailed(boolean linkfailed) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.setUploadFailed(linkfailed);
	}

	/**
	 * 初始化统计
	 * @param context
	 */
	public static synchronized void init(Context context) {
		// Being synchronized on the class, two threads calling init at once run printSdkInfo,
		// setTags and QHStatAgent.init one after the other, never interleaved. A second call still
		// repeats all three steps.
		if(ReportKeeper.refuse()) {
			return;
		}
		ReportKeeper.printSdkInfo();
		// Tags are set before QHStatAgent.init, so they are already in place when initialization
		// runs.
		ReportKeeper.setTags(context);
		QHStatAgent.init(context);
	}
	
	/**
	 * 获取统计上报控制类，被拒绝时返回null
	 */
	public static QHStatAgent getQHStatAgent() {
		// Callers that chain calls on the result will throw NullPointerException while refusal
		// holds.
		if(ReportKeeper.refuse()) {
			return null;
		}
		return QHStatAgent.getQHStatAgent();
	}
	

	/**
	 * 记录错误日志
	 * @param context
	 */
	public static void onError(Context context) {
		// The three onError overloads differ only in how many identifying arguments reach
		// QHStatAgent, and none of them calls setTags.
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onError(context);
	}

	/**
	 * 用于添加额外的错误日志
	 * @param context
	 */
	public static void onError(Context context, String identify) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onError(context, identify);
	}

	/**
	 * 用于添加额外的错误日志
	 * @param context
	 * @param message 附带的额外信息
	 */
	public static void onError(Context context, String identify, String message) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onError(context, identify, message);
	}
	
	/**
	 * 针对社交数据的上报
	 * 
	 * @param context
	 */
	public static void onSocialEvent(Context context, PlatformData platformData) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onSocialEvent(context, platformData);
	}
	
/* 计数统计接口 START */

	/**
	 * 记录一个事件发生过。
	 * 
	 * @param context
	 * @param key 事件的ID
	 */
	public static void onEvent(Context context, String key) {
		if(ReportKeeper.refuse()) {
			return;
		}
		// Tags are refreshed on every event call, not only at init. Each of the seven onEvent
		// overloads calls setTags with the given context before forwarding.
		ReportKeeper.setTags(context);
		QHStatAgent.onEvent(context, key);
	}

	/**
	 * 记录事件发生的次数
	 * 
	 * @param context
	 * @param key 事件的ID
	 * @param val 事件发生的次数
	 */
	public static void onEvent(Context context, String key, int val) {
		if(ReportKeeper.refuse()) {
			return;
		}
		ReportKeeper.setTags(context);
		QHStatAgent.onEvent(context, key, val);
	}

	/**
	 * 记录带标签的事件
	 * 
	 * @param context
	 * @param key 事件的ID
	 */
	public static void onEvent(Context context, String key, String label,
			int duration) {
		if(ReportKeeper.refuse()) {
			return;
		}
		ReportKeeper.setTags(context);
		QHStatAgent.onEvent(context, key, label, duration);
	}
	
	/**
	 * 记录事件，并指定上报级别和采样计划
	 * @param context
	 * @param key 事件的ID
	 * @param plan 此次采集时使用的采样计划
	 */
	public static void onEvent(Context context, String key, String param, int count, QHStatAgent.DataUploadLevel requestLevel, QHStatAgent.SamplingPlan plan) {
		if(ReportKeeper.refuse()) {
			return;
		}
		ReportKeeper.setTags(context);
		QHStatAgent.onEvent(context, key, param, count, requestLevel, plan);
	}
	
	/* 计数统计接口 END */

	/* 自定义属性的事件统计使用接口 START */

	/**
	 * 带属性的事件统计接口。
	 * 
	 * @param context
	 * @param eventId 事件ID
	 * @param attributes 事件自定义的属性
	 */
	public static void onEvent(Context context, String eventId,
			HashMap attributes) {
		if(ReportKeeper.refuse()) {
			return;
		}
		ReportKeeper.setTags(context);
		// The caller's HashMap reference is passed straight through with no copy made here, so
		// later changes by the caller are visible to whatever keeps it.
		QHStatAgent.onEvent(context, eventId, attributes);
	}

	/**
	 * 带属性的事件统计接口。
	 * 
	 * @param context
	 * @param eventId 事件ID
	 * @param attributes 事件自定义的属性
	 */
	public static void onEvent(Context context, String eventId,
			HashMap attributes, int duration) {
		if(ReportKeeper.refuse()) {
			return;
		}
		ReportKeeper.setTags(context);
		QHStatAgent.onEvent(context, eventId, attributes, duration);
	}
	
	/**
	 * 带属性的事件统计接口，并指定上报级别、采样计划和AB测试tag
	 * @param context
	 * @param plan 此次采集时使用的采样计划
	 */
	public static void onEvent(Context context, String eventJson, HashMap param,
			int duration, QHStatAgent.DataUploadLevel requestLevel, QHStatAgent.SamplingPlan plan, String label, AbTestTag abTestTag) {
		if(ReportKeeper.refuse()) {
			return;
		}
		ReportKeeper.setTags(context);
		QHStatAgent.onEvent(context, eventJson, param, duration, requestLevel, plan, label, abTestTag);
	}

	/* 自定义属性的事件统计接口 END */
	

	/**
	 * 状态事件统计
	 * @param context 
	 * @param key 状态事件字段
	 */
	public static void onStatusEvent(Context context, String key, int value) {
		// Unlike the onEvent overloads, status events are forwarded without calling
		// ReportKeeper.setTags first.
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onStatusEvent(context, key, value);
	}

	/**
	 * 状态事件统计
	 * @param context 
	 * @param key 状态事件字段
	 * @param label 状态事件描述字段
	 */
	public static void onStatusEvent(Context context, String key,
			String label, int value) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onStatusEvent(context, key, label, value);
	}

	/**
	 * 状态事件统计
	 * @param context 
	 * @param key 状态事件字段
	 * @param label 状态事件描述字段
	 * @param plan 此次采集时使用的采样计划
	 */
	public static void onStatusEvent(Context context, String key,
			String label, int value, QHStatAgent.SamplingPlan plan, String extra, AbTestTag abTest) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onStatusEvent(context, key, label, value, plan, extra, abTest);
	}
	
/* Push消息统计 START */
	/**
	 * Push统计
	 * @param context
	 */
	public static void onPushEvent(Context context, String key, long value) {
		// Push values are long, wider than the int values taken by status and counted events.
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onPushEvent(context, key, value);
	}
	
	
	/**
	 * Push统计
	 * @param context
	 */
	public static void onPushEvent(Context context, String key, long value, String label) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onPushEvent(context, key, value, label);
	}
	
/* Push消息统计 END */
	
	/**
	 * 下载事件统计
	 */
	public static void onDownEvent(Context context, String label, long duration,
							String conclusion, String abTest, String cardId, String fromDomain, String downScene, QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan){
		// All ten arguments pass through in their original order, and this download event does not
		// call setTags.
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onDownEvent(context, label, duration,
				conclusion, abTest, cardId, fromDomain, downScene, level, plan);
	}

	/**
	 * 在Activity的Resume生命周期内调用本方法
	 * @param context
	 */
	public static void onResume(Context context) {
		// This returns before QHStatAgent.onResume when refused. Because onPause is gated by a
		// separate call to the same check, a refusal that changes between the two calls can leave
		// an unmatched resume or pause.
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onResume(context);
	}

	/**
	 * 在Activity的Pause生命周期内调用本方法
	 * @param context
	 */
	public static void onPause(Context context) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onPause(context);
	}

	/**
	 * 页面统计接口，页面开始时调用。
	 */
	public static void onPageStart(Context context, String tagName) {
		// onPageStart and the onPageEnd overloads are gated separately. The same pairing caveat as
		// for onResume and onPause applies to the tagName passed to each.
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onPageStart(context, tagName);
	}

	/**
	 * 页面统计接口，页面结束时调用。
	 * @param context
	 */
	public static void onPageEnd(Context context, String tagName) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onPageEnd(context, tagName);
	}
	
	
	/**
	 * 页面统计接口，页面结束时调用。
	 * @param context
	 * @param frompageName 从哪个页面跳转过来
	 */
	public static void onPageEnd(Context context, String tagName, String frompageName) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onPageEnd(context, tagName, frompageName);
	}
	
	
	/**
	 * 页面统计接口，页面结束时调用。
	 * @param context
	 * @param frompageName 从哪个页面跳转过来
	 */
	public static void onPageEnd(Context context, String tagName, String frompageName, String cometype, AbTestTag refer) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.onPageEnd(context, tagName, frompageName, cometype, refer);
	}
	
	/**
	 * 手动触发本次上报
	 * @param context
	 */
	public static void upload(Context context) {
		// A manual upload is a no-op while refused, and nothing is queued here to retry it later.
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.upload(context);
	}

	/**
	 * 设置默认的上报策略
	 * 
	 * @param context 
	 */
	public static void setDefaultReportPolicy(Context context, int urgentMode) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.setDefaultReportPolicy(context, urgentMode);
	}
	
	/**
	 * 记录日志
	 */
	public static void setLoggingEnabled(boolean enable) {
		if(ReportKeeper.refuse()) {
			return;
		}
		// This is a second gate: even when reporting is allowed, the change is dropped unless
		// allowLogging() is true, so setLoggingEnabled(true) can leave the previous setting in
		// place.
		if(!ReportKeeper.allowLogging()){
			return;
		}
		QHStatAgent.setLoggingEnabled(enable);
	}
	
	public static boolean isLoggingEnabled() {
		// This checks only refuse(), not allowLogging(), so it reports QHStatAgent's current flag
		// even when setLoggingEnabled would have ignored a change.
		if(ReportKeeper.refuse()) {
			return false;
		}
		return QHStatAgent.isLoggingEnabled();
	}
	
	/**
	 * 配置或替换用户Id
	 * 
	 * @param context
	 */
	public static void setUserId(Context context, String userId) {
		if (ReportKeeper.refuse()) {
			return;
		}
		// userId is forwarded as given, including null or empty, with no validation here.
		QHStatAgent.setUserId(context, userId);
	}
	
	public static void setChannel (Context context, String channel) {
		if (ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.setChannel(context, channel);
	}
	
	/**
	 * 获取渠道号
	 */
	public static String getChannel(Context context) {
		// Refusal returns null here, while setChannel simply does nothing on refusal.
		if(ReportKeeper.refuse()) {
			return null;
		}
		return QHStatAgent.getChannel(context);
	}

	
	/**
	 * 开启或关闭Activity的页面时长统计
	 */
	public static void openActivityDurationTrack(Context ctx, boolean enabled) {
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.openActivityDurationTrack(ctx, enabled);
	}
	
	/**
	 * 立即发送活跃度上报
	 * 
	 * @param context
	 */
	public static void survivalFeedback(Context context) {
		// Gated like upload, so a refused immediate report is dropped, not deferred.
		if(ReportKeeper.refuse()) {
			return;
		}
		QHStatAgent.survivalFeedback(context);
	}
}
