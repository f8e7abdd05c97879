/*
 * Static entry point over one shared AppConfig. Most public calls forward to it, some after
 * argument checks that log and return instead of throwing. Ad, event, error and session calls
 * reach the controller's recording methods. Age, gender and user-id setters write straight to the
 * SDK SharedPreferences with synchronous commits. Listener setters either start a waiting thread
 * or install a Handler on the controller. Invalid input is reported through Logger and otherwise
 * dropped.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.util.PreferencesHelper;
import com.zenlalio.appdata.model.Gender;
import com.zenlalio.appdata.feedback.FeedBackListener;
import com.zenlalio.appdata.listener.AppDataUpgradeListener;
import com.zenlalio.appdata.listener.OnlineConfigureListener;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class AppDataAgent {

	/**
	 * Created once when the class loads and shared by the static methods below, so settings such
	 * as app key and channel stay in effect until a later call replaces them.
	 */
	private static AppConfig controller = new AppConfig();

	public static void flush(Context context) {
		controller.flush(context);
	}

	static AppConfig getAgentController() {
		return controller;
	}

	public static String getConfigParams(Context context, String key) {
		return AppConfig.getConfigParam(context, key);
	}

	/**
	 * 获取SDK版本
	 */
	public static String getSDKVersion() {
		return "1.2.20150103.0001";
	}

	public static void onAdClick(Context context, String adName, String location) {
		// The four ad callbacks differ only in the tag string passed last, one tag per callback.
		controller.recordAdEvent(context, adName, location, "ad_click");
	}

	public static void onAdRequestFailed(Context context, String adName, String location) {
		controller.recordAdEvent(context, adName, location, "ad_rf");
	}

	public static void onAdRequestSucceed(Context context, String adName, String location) {
		controller.recordAdEvent(context, adName, location, "ad_rs");
	}

	public static void onAdShow(Context context, String adName, String location) {
		controller.recordAdEvent(context, adName, location, "ad_show");
	}

	public static void onDownloadClick(Context context) {
		AppConfig.recordDownloadClick(context);
	}

	public static void onDownloadSuccess(Context context) {
		AppConfig.recordDownloadSuccess(context);
	}

	public static void onError(Context context) {
		controller.recordError(context);
	}

	public static void onError(Context context, String msg) {
		controller.setAppKey(msg);
		controller.recordError(context);
	}

	public static void onEvent(Context context, String eventId) {
		// Plain events pass -1 in the slot that the duration overloads fill with a positive time,
		// and 1 as the value unless a value is given.
		controller.recordEvent(context, eventId, null, -1,1);
	}

	public static void onEvent(Context context, String eventId, int value) {
		controller.recordEvent(context, eventId, null, -1,value);
	}

	public static void onEvent(Context context, String eventId, String label) {
		controller.recordEvent(context, eventId, label, -1,1);
	}

	public static void onEvent(Context context, String eventId, String label,
			int value) {
		controller.recordEvent(context, eventId, label, -1,value);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		// Returns without recording if eventId or map is null.
		if(eventId == null || map == null) return;
		Logger.log("AppDataEvent", "===onEvent save begin:"+eventId);

		for (Map.Entry<String, String> entry : map.entrySet())
		{
			// A null key or value aborts the whole call, so nothing is recorded even though
			// earlier entries may already have been logged; for example, {a=1, b=null} can log a
			// and then store nothing.
			if(entry.getKey() == null || entry.getValue() == null) return;
			Logger.log("AppDataEvent",entry.getKey()+"--->"+entry.getValue());

		}
		Logger.log("AppDataEvent", "===onEvent save end");
		// -1 goes in the same slot that onEventDuration fills with a duration.
		controller.recordEventWithParams(context, eventId, map, -1);
	}

	/**
	 * Runs the same checks as the overload above; the value goes where that overload passes -1.
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> map, int value) {
		if(eventId == null || map == null) return;
		Logger.log("AppDataEvent", "===onEvent save begin:"+eventId);

		for (Map.Entry<String, String> entry : map.entrySet())
		{
			if(entry.getKey() == null || entry.getValue() == null) return;
			Logger.log("AppDataEvent",entry.getKey()+"--->"+entry.getValue());

		}
		Logger.log("AppDataEvent", "===onEvent save end");
		controller.recordEventWithParams(context, eventId, map, value);
	}

	public static void onEventBegin(Context context, String eventId) {
		// A null context or an empty eventId is logged and ignored, not thrown.
		if (context == null || TextUtils.isEmpty(eventId))
			Logger.log("AppDataAgent", "invalid params in onEventBegin");
		else
			controller.beginEvent(context, eventId);
	}

	public static void onEventBegin(Context context, String eventId,
			String label) {
		if (context == null || TextUtils.isEmpty(eventId)
				|| TextUtils.isEmpty(label))
			Logger.log("AppDataAgent", "invalid params in onEventBegin");
		else
			controller.beginEvent(context, eventId, label);
	}

	public static void onEventDuration(Context context, String eventId,
			long duration) {
		// Only positive durations are accepted: 0 or -5 is logged and dropped, while 1 is recorded
		// with count 1.
		if (duration <= 0)
			Logger.log("AppDataAgent",
					"duration is not valid in onEventDuration");
		else
			controller.recordEvent(context, eventId, null, duration,1);
	}

	public static void onEventDuration(Context context, String eventId,
			String label, long duration) {
		// The label is checked before the duration, so an empty label with duration 0 logs only
		// the label message.
		if (TextUtils.isEmpty(label)) {
			Logger.log("AppDataAgent", "label is null or empty");
			return;
		} else if (duration <= 0) {
			Logger.log("AppDataAgent",
					"duration is not valid in onEventDuration");
			return;
		}
		controller.recordEvent(context, eventId, label, duration,1);
	}

	public static void onEventDuration(Context context, String eventId,
			Map<String, String> map, long duration) {
		// Here only the duration is checked; eventId and map are passed on as given.
		if (duration <= 0) {
			Logger.log("AppDataAgent",
					"duration is not valid in onEventDuration");
			return;
		}
		controller.recordEventWithParams(context, eventId, map, duration);
	}

	public static void onEventEnd(Context context, String eventId) {
		if (context == null || TextUtils.isEmpty(eventId))
			Logger.log("AppDataAgent", "invalid params in onEventEnd");
		else
			controller.endEvent(context, eventId);
	}

	public static void onEventEnd(Context context, String eventId,
			String label) {
		if (context == null || TextUtils.isEmpty(eventId)
				|| TextUtils.isEmpty(label))
			Logger.log("AppDataAgent", "invalid params in onEventEnd");
		else
			controller.endEvent(context, eventId, label);
	}

	/**
	 * Forwards with no argument check, unlike onKVEventEnd, which rejects a null context or an
	 * empty eventId or sessionId.
	 */
	public static void onKVEventBegin(Context context, String eventId, Map<String,String> attributes, String sessionId) {
		controller.beginKVEvent(context, eventId, attributes, sessionId);
	}

	public static void onKVEventEnd(Context context, String eventId, String sessionId) {
		if (context == null || TextUtils.isEmpty(eventId)
				|| TextUtils.isEmpty(sessionId))
			Logger.log("AppDataAgent", "invalid params in onKVEventEnd");
		else
			controller.endKVEvent(context, eventId, sessionId);
	}

	public static void onPause(Context context) {
		controller.onPause(context);
	}

	public static void onResume(Context context) {
		controller.onResume(context);
	}
	
	/**
	 * App key and channel are set before onResume, so the controller already holds them when the
	 * session resumes.
	 */
	public static void onResume(Context context, String appKey, String channel) {
		controller.setAppKey(appKey);
		controller.setChannel(channel);
		controller.onResume(context);
	}
	
	public static void openActivityDurationTrack(boolean value) {
		controller.openActivityDurationTrack(value);
	}
	public static void reportError(Context context, String error) {
		AppConfig.reportError(context, error);
	}

	public static void setAge(Context context, int age) {
		SharedPreferences prefer = PreferencesHelper.getPreferences(context);
		// Accepts 0 through 150 inclusive; 151 or -1 is logged and leaves any stored age
		// unchanged.
		if (age < 0 || age > 150) {
			Logger.log("AppDataAgent", "not a valid age!");
			return;
		}
		// commit() writes synchronously on the calling thread.
		prefer.edit().putInt("age", age).commit();
	}


	public static void setAppKey(String msg) {
		controller.setAppKey(msg);
	}
	
	public static void setAutoLocation(boolean value) {
		controller.setAutoLocation(value);
	}
	
	public static void setChannel(String channel) {
		controller.setChannel(channel);
	}
	

	public static void setDebugMode(boolean debugEnabled) {
		// Sets a static flag on Logger directly; the controller is not involved.
		Logger.debugEnabled = debugEnabled;
	}
	/*apk反馈接口*/
	public static void setFeedBackContent(Context context, String type, FeedBackListener listener) {
		controller.setFeedBackContent(context, type, listener);
	}

	public static void setGender(Context context, Gender gender) {
		SharedPreferences prefer = PreferencesHelper.getPreferences(context);
		// Stores 0 for ordinal 1, 1 for ordinal 2 and 2 for any other ordinal, so ordinal 0 is
		// saved as 2; a null gender throws NullPointerException at ordinal().
		int g = 2;
		switch (gender.ordinal()) {
			case 1:
				g = 0;
				break;
			case 2:
				g = 1;
				break;
			default:
				break;
		}

		prefer.edit().putInt("gender", g).commit();
	}

	public static void setOnlineConfigureListener(Context context, OnlineConfigureListener listener) {
		
		// Each call starts a new thread that waits on AppConfig.LOCK until the online config is
		// loaded or the wait times out, then calls the listener only if the controller's status
		// marks the parameters as changed.
		Thread listenerThread = new OnlineConfigListenerThread(controller, listener);
		listenerThread.start();
	}

	public static void setOpenGLContext(GL10 gl10) {
		controller.setOpenGLContext(gl10);
	}

	public static void setPressData(boolean value) {
		controller.setPressData(value);
	}

	public static void setSessionContinueMillis(long interval) {
		controller.setSessionContinueMillis(interval);
	}

	public static void setUpdateToast(boolean flag, String message) {
		controller.setUpdateToast(flag, message);
	}

	public static void setUpgradeAutoPopup(boolean autoPopup) {
		return;
	}

	/*apk反馈接口：自动更新接口*/
	public static void setUpgradeListener(AppDataUpgradeListener listener) {
		// The Handler binds to the Looper of the calling thread, so call this from a thread that
		// has one, such as the main thread; a later call replaces the earlier listener.
		controller.upgradeHandler = new UpgradeHandler(controller, listener);
	}

	public static void setUpgradeOnlyWifi(boolean updateOnlyWifi) {
		controller.setUpgradeOnlyWifi(updateOnlyWifi);
	}

	public static void setUserID(Context context, String userID, String source) {
		SharedPreferences prefer = PreferencesHelper.getPreferences(context);
		// An empty userID stores nothing, not even the source; an empty source stores only the id
		// and leaves any earlier id_source in place.
		if (TextUtils.isEmpty(userID)) {
			Logger.log("AppDataAgent", "userID is null or empty");
			return;
		}
		prefer.edit().putString("user_id", userID).commit();
		if (TextUtils.isEmpty(source)) {
			Logger.log("AppDataAgent", "user source is null or empty");
		} else {
			prefer.edit().putString("id_source", source).commit();
		}
	}


	public static void updateOnlineConfig(Context context) {
		controller.updateOnlineConfig(context);
	}

	public static void upgrade(Context context) {
		controller.upgrade(context);
	}
}
