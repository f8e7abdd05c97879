/*
 * Static analytics facade that records sessions, page and activity durations, custom, push,
 * download, social and error events, and passes them to caching and upload helpers. Public calls
 * mostly capture values on the caller's thread and then queue a WaitingTask on the shared EventHub
 * executor, where the event is built, cached or sent. Session timing flows from startSession, fed
 * by onResume or by the lifecycle callbacks that registerActivity installs, into sendPauseEvent
 * and sendActivity through shared static fields. Network and screen listeners flush cached data
 * when connectivity returns. init must run before most work; many paths call it themselves, and
 * after the first call it does nothing.
 */
package com.os360.dotstub.statagent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.os360.dotstub.statagent.cache.EventCache;
import com.os360.dotstub.statagent.common.DateStore;
import com.os360.dotstub.statagent.common.EventBuilder;
import com.os360.dotstub.statagent.common.NetworkMonitor;
import com.os360.dotstub.statagent.common.SessionManager;
import com.os360.dotstub.statagent.common.Settings;
import com.os360.dotstub.statagent.common.StatConfig;
import com.os360.dotstub.statagent.common.StatHelper;
import com.os360.dotstub.statagent.common.StatLog;
import com.os360.dotstub.statagent.common.StatPrefs;
import com.os360.dotstub.statagent.common.StatRecorder;
import com.os360.dotstub.statagent.event.EventHub;
import com.os360.dotstub.statagent.network.NetworkSender;
import com.os360.dotstub.statagent.network.SurvivalService;
import com.os360.dotstub.statagent.scheduler.DataScheduler;
import com.os360.dotstub.statagent.social.PlatformData;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class QHStatAgent {
	public final static String TAG = "QHStatAgent";
	public static final String sdkVersion = "2.4.19s";

	private static boolean enabled = true;

	/**
	 * Set only by onError(Context) when its queued task runs.
	 */
	static StatHelper helper = null;
	/**
	 * Elapsed-realtime timestamp of the latest startSession; pause durations are measured from it.
	 */
	static long start = 0;
	/**
	 * Elapsed-realtime timestamp of the latest onPageStart; kept apart from start so page timing
	 * and activity timing do not overwrite each other.
	 */
	private static long startElapsed = 0;
	/**
	 * Wall-clock time of the latest startSession. It stays 0 until the first resume, and
	 * sendPauseEvent drops pauses while it is 0 or less.
	 */
	static long sessionStartTime = 0;
	/**
	 * Name passed to the latest startSession; onPause reports its duration under this name.
	 */
	private static String pageName = null;
	private static long pagestart = 0;
	/**
	 * Holds the page name exactly as onPageStart received it, and onPageEnd compares against it.
	 */
	private static String pageNameMD5 = null;
	private static QHStatAgent instance = new QHStatAgent();
	/**
	 * Shared by every queued task in this class, so events go through the same executor as
	 * EventHub.record.
	 */
	static ExecutorService executor = EventHub.executor;
	static boolean initialized = false;
	private static boolean trackActivityDuration = true;
	/**
	 * Guards the immediate send in uploadIfConnected, so a second connectivity or screen-on event
	 * does not start another immediate send while one is running.
	 */
	static boolean uploading = false;
	/**
	 * Set to true by uploadSession when nothing was pending after caching. The next connectivity
	 * event then sends at once if no LastSendDate is stored.
	 */
	static boolean uploadFailed = false;
	private static boolean loggingEnabled = false;
	/**
	 * Set by the first onActivityResumed and not cleared anywhere in this class. It tells
	 * onActivityPaused whether a resume was missed because registration came late.
	 */
	static boolean activityResumed = false;
	/**
	 * When true, the manual onResume and onPause calls do nothing, because the lifecycle callbacks
	 * already report the same transitions.
	 */
	private static boolean activityRegistered = false;
	private static boolean survivalRegistered = false;

	private QHStatAgent() {
	}

	public static void setUploadFailed(boolean val){
		uploadFailed = val;
	}

	/**
	 * 启动后，进行首次初始化。
	 * @param context 入参中的context 将会取其中的getApplicationContext对象
	 */
	public static synchronized void init(final Context context) {
		// Only the first call does work. initialized becomes true even when StatConfig.init
		// throws, so a failed first init is not retried.
		if (!initialized) {
			Context applicationContext = context;
			try {
				// Falls back to the passed context if getApplicationContext throws, so appContext
				// is never left unset.
				applicationContext = context.getApplicationContext();
			}catch (Throwable e){
				//do nothing
			}
			final Context appContext = applicationContext;
			try {
				StatConfig.init(appContext);

				// The heavier setup runs on the executor, so init returns once StatConfig.init is
				// done. Failures inside the task are swallowed, and the listener and scheduler may
				// then be missing.
				WaitingTask task = new WaitingTask(false) {
					@Override
					public void doWork() {
						try {
							Settings.init(appContext);
							NetworkSender.init(appContext);
							startListener(appContext);
							StatConfig.load(appContext);
							// The manual-mode check uses the caller's context, not appContext; in
							// manual mode the periodic scheduler is never started.
							if (!QHConfig.isManualMode(context)) {
								DataScheduler.start(appContext);
							}
						}catch (Throwable e){
						}
					}
				};
				executor.execute(task);
			} catch (Throwable e) {
				// Errors are reported as "dcsdk" events only when the settings enable log level 2.
				// sendEvent caps such events at three.
				if (StatLog.isLevelEnabled(StatConfig.getSettings(context), 2)) {
					onError(context, StatLog.getStackString(e), "dcsdk");
				}
				StatLog.error(TAG, "", e);
			}
			initialized = true;
		}
	}

	/**
	 * 注册Activity生命周期回调，监听该Application中所有Activity的生命周期。（注：只适用于API 14以上。）
	 *
	 * @param application 调用Application实例
	 */
	public static void registerActivity(Application application) {
		try {
			StatLog.info("registerActivity", "init");
			// The flag is set before the API-level check, so on API below 14 no callbacks are
			// installed and the manual onResume/onPause still become no-ops.
			if (application != null && !activityRegistered) {
				activityRegistered = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Captured at registration and used as the resume time for an activity that
					// was already resumed before registration.
					final long registerElapsed = SystemClock.elapsedRealtime();
					Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
						@Override
						public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
						}

						@Override
						public void onActivityStarted(Activity activity) {
						}

						@Override
						public void onActivityResumed(Activity activity) {
							try {
								activityResumed = true;
								String name = activity.getLocalClassName();
								StatLog.info("registerActivity", "onActivityResumed:" + name);
								// Each resumed activity starts a new timing window, replacing
								// start, sessionStartTime and pageName.
								startSession(StatConfig.getAppContext(activity), name, SystemClock.elapsedRealtime());
							} catch (Throwable e) {
								StatLog.error(TAG, "onActivityResumed", e);
							}
						}

						@Override
						public void onActivityPaused(Activity activity) {
							try {
								final Context context = StatConfig.getAppContext(activity);
								String name = activity.getLocalClassName();
								final long elapsed = SystemClock.elapsedRealtime();
								StatLog.info("registerActivity", "onActivityPaused:" + name);
								// 注册晚于onResume时，补上一次onResume
								if (!activityResumed) {
									startSession(context, name, registerElapsed);
									StatLog.info("registerActivity", "是在onResume之后调用的初始化。需要补上onResume(" + registerElapsed + "),使用时长为:" + (elapsed - registerElapsed));
								}
								// The duration uses QHStatAgent.start after any catch-up
								// startSession above, so it measures from the latest resume or
								// from registerElapsed.
								sendPauseEvent(context, name, System.currentTimeMillis(), elapsed - QHStatAgent.start);
							} catch (Throwable e) {
								StatLog.error(TAG, "onActivityPaused", e);
							}
						}

						@Override
						public void onActivityStopped(Activity activity) {
						}

						@Override
						public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
						}

						@Override
						public void onActivityDestroyed(Activity activity) {
						}
					};
					application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
				}
			}
		} catch (Throwable e) {
			StatLog.error(TAG, "registerActivity", e);
		}
	}

	static void startListener(final Context context) {
		StatLog.info(TAG, "startListener");
		try {
			// Both onConnectivityChanged and onScreenOn flush only when the network is reported as
			// available; screen-off is ignored.
			NetworkMonitor.register(context, new NetworkMonitor.Listener() {

				@Override
				public void onConnectivityChanged(boolean networkIsAvailable, int activeNetworkType) {
					StatLog.info(TAG,
							"onConnectivityChanged:" + "networkIsAvailable=" + networkIsAvailable + ",networkClass=" + activeNetworkType);
					if (networkIsAvailable) {
						uploadIfConnected();
					}
				}

				@Override
				public void onScreenOn(boolean networkIsAvailable, int activeNetworkType) {
					StatLog.info(TAG, "onScreenOn:" + "networkIsAvailable=" + networkIsAvailable + ",networkClass=" + activeNetworkType);
					if (networkIsAvailable) {
						uploadIfConnected();
					}
				}

				@Override
				public void onScreenOff(boolean networkIsAvailable, int activeNetworkType) {
					//do nothing
				}

				/**
				 * 已有启动日期时，根据上次发送记录决定立即上报或发送缓存数据
				 */
				private void uploadIfConnected() {
					// Nothing is sent until postOnResume has stored a StartDate, that is, until at
					// least one new session has been seen.
					if (DateStore.hasDate(context, DateStore.DateKey.StartDate.name())) {
						SessionManager.touchSession(context, sessionStartTime);
						// With no LastSendDate, sending happens only after uploadSession has
						// flagged a failed upload. Otherwise cached data is sent after a
						// one-second pause on the listener's calling thread.
						if (!DateStore.hasDate(context, DateStore.DateKey.LastSendDate.name())) {
							if (uploadFailed) {
								StatLog.info(TAG, "立即上报");
								if (!uploading) {
									// uploading is set before the send and cleared after it.
									// Because sendCachedData is called without its own guard here,
									// an exception would leave the flag true.
									uploading = true;
									StatLog.sendCachedData(context, true);
									uploading = false;
								}
							}
						} else {
							try {
								Thread.sleep(1000);
								if (EventCache.hasCachedData(context)) {
									StatLog.info(TAG, "has data, starting...");
									StatLog.sendCachedData(context, false);
								}
							} catch (Throwable e) {
								//do nothing
							}
						}
					}
				}
			});
		} catch (Throwable e) {
			StatLog.error(TAG, "startListener", e);
		}
	}


	/**
	 * Starts SurvivalService with an explicit intent; used only by the survivalFeedback listener.
	 */
	protected static void startSurvival(Context appContext) {
		Intent intent = new Intent(appContext, SurvivalService.class);
		appContext.startService(intent);
	}

	public static QHStatAgent getQHStatAgent() {
		return instance;
	}

	/**
	 * Despite its name, this overload sends no error. It initializes, then queues a task that
	 * starts the StatHelper singleton on the executor; the Thread object is only handed to the
	 * executor as a Runnable.
	 */
	public static void onError(Context context) {
		try {
			init(context);
			final Context appContext = StatConfig.getAppContext(context);
			Thread thread = new Thread(new WaitingTask(false) {

				@Override
				public void doWork() {
					helper = StatHelper.getInstance();
					helper.start(appContext);
				}
			});
			executor.execute(thread);
		} catch (Throwable e) {
			StatLog.error(TAG, "onError", e);
		}
	}

	public static void onError(Context context, final String eventName) {
		onError(context, eventName, null);
	}

	/**
	 * Queues sendEvent. eventType "dcsdk" marks internal SDK error reports, and those are
	 * rate-limited in sendEvent.
	 */
	public static void onError(Context context, final String eventName, final String eventType) {
		try {
			final Context appContext = StatConfig.getAppContext(context);
			WaitingTask task = new WaitingTask(true) {

				@Override
				public void doWork() {
					try {
						sendEvent(appContext, eventName, eventType);
					} catch (Throwable e) {
						StatLog.error(TAG, "", e);
					}
				}
			};
			executor.execute(task);
		} catch (Throwable e) {
			StatLog.error(TAG, "onError", e);
		}
	}

	/**
	 * Builds, logs and caches one event under the current session id. In debug mode it also
	 * flushes pending data at once.
	 */
	private static void sendEvent(Context context, String eventName, String eventType) {
		init(context);
		// "dcsdk" events (case ignored) are counted in StatConfig.dcsdkCount, and once it reaches
		// 3 further ones are dropped. For example, the fourth internal error report returns here
		// without being cached.
		if (eventType != null && eventType.equalsIgnoreCase("dcsdk")) {
			if (StatConfig.dcsdkCount >= 3) {
				return;
			}
			StatConfig.dcsdkCount++;
		}
		JSONObject event = EventBuilder.buildEvent(eventName, context, eventType);
		StatLog.info(TAG, event.toString());
		Context appContext=StatConfig.getAppContext(context);
		EventCache.saveEvent(appContext, SessionManager.getSessionId(appContext), event, true);
		if (QHConfig.isDebugMode(appContext)) {
			if (StatLog.hasPendingData(appContext)) {
				StatLog.sendCachedData(context, true);
			}
		}
	}

	/**
	 * 记录第三方登陆事件
	 * @param context
	 * @param platformData
	 */
	public static void onSocialEvent(Context context, final PlatformData platformData) {
		final Context appContext = StatConfig.getAppContext(context);
		// init already returns early once initialized, so this check only skips the synchronized
		// call.
		if(!initialized){
			init(context);
		}
		WaitingTask task = new WaitingTask(true) {

			@Override
			public void doWork() {
				try {
					if (StatConfig.getFeatureFlags(appContext).isEnabled(17)) {
						JSONObject event2 = EventBuilder.buildSocialEvent(platformData);
						EventCache.cacheByType(appContext, event2, "social");
						if (QHConfig.isDebugMode(appContext)) {
							if (StatLog.hasPendingData(appContext)) {
								try {
									StatLog.sendCachedData(appContext, true);
								} catch (Throwable e) {
									StatLog.info(TAG, "fail to post socialEventContent");
								}
							}
						}
					}
				} catch (Throwable e) {
					if (StatLog.isLevelEnabled(StatConfig.getSettings(appContext), 2)) {
						onError(appContext, StatLog.getStackString(e), "dcsdk");
					}
					StatLog.error(TAG,
							"Exception occurred in onSocialEvent()", e);
				}

			}
		};
		executor.execute(task);
	}

	/**
	 * 记录自定义事件
	 *
	 * @param context
	 * @param eventId
	 */
	public static void onEvent(Context context, String eventId) {
		try {
			recordEvent(context, eventId, null, null, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}
	}


	/**
	 * 记录自定义事件
	 *
	 * @param context
	 * @param eventId
	 * @param acc     数量
	 */
	public static void onEvent(Context context, String eventId, int acc) {
		try {
			recordEvent(context, eventId, null, null, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}

	}

	/**
	 * 记录自定义事件
	 *
	 * @param context
	 * @param eventId
	 * @param label   分类
	 * @param acc     数量
	 */
	public static void onEvent(Context context, String eventId, String label,
							   int acc) {
		try {
			recordEvent(context, eventId, label, null, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}

	}

	/**
	 * 记录自定义事件
	 *
	 * @param context
	 * @param eventId
	 * @param label   分类
	 * @param acc     数量
	 * @param level   DataUploadLevel
	 */
	public static void onEvent(Context context, String eventId, String label,
							   int acc, DataUploadLevel level, SamplingPlan plan) {
		try {
			recordEvent(context, eventId, label, null, acc, level, plan, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}
	}

	/**
	 * 记录自定义事件
	 *
	 * @param context
	 * @param eventId
	 * @param m2obj   以Map作为承载体
	 */
	public static void onEvent(Context context, String eventId,
							   HashMap<String, String> m2obj) {
		try {
			recordEvent(context, eventId, null, m2obj, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}

	}

	/**
	 * 记录自定义事件
	 *
	 * @param context
	 * @param eventId
	 * @param m2obj   以Map作为承载体
	 * @param acc     数量
	 */
	public static void onEvent(Context context, String eventId,
							   HashMap<String, String> m2obj, int acc) {
		try {
			recordEvent(context, eventId, null, m2obj, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}
	}

	/**
	 * 记录自定义事件
	 *
	 * @param context
	 * @param eventId
	 * @param m2obj   以Map作为承载体
	 * @param acc     数量
	 * @param level   DataUploadLevel
	 */
	public static void onEvent(Context context, String eventId,
							   HashMap<String, String> m2obj, int acc, DataUploadLevel level, SamplingPlan plan) {
		try {
			recordEvent(context, eventId, null, m2obj, acc, level, plan, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}
	}

	/**
	 * 记录自定义事件
	 *
	 * @param context
	 * @param eventId
	 * @param m2obj   以Map作为承载体
	 * @param acc     数量
	 */
	public static void onEvent(Context context, String eventId, HashMap<String, String> m2obj, int acc, DataUploadLevel level, SamplingPlan plan, String tag, AbTestTag abtestTag) {
		try {
			recordEvent(context, eventId, null, m2obj, acc, level, plan, tag, abtestTag);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}
	}

	/**
	 * 状态类事件
	 *
	 * @param context
	 * @param eventId
	 * @param acc     数量
	 */
	public static void onStatusEvent(Context context, String eventId, int acc) {
		try {
			recordEvent(context, eventId, null, null, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onStatusEvent", e);
		}
	}

	/**
	 * 状态类事件
	 *
	 * @param context
	 * @param eventId
	 * @param label   分类
	 * @param acc     数量
	 */
	public static void onStatusEvent(Context context, String eventId, String label, int acc) {
		try {
			recordEvent(context, eventId, label, null, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onStatusEvent", e);
		}
	}

	/**
	 * 状态类事件
	 *
	 * @param context
	 * @param eventId
	 * @param label   分类
	 * @param acc     数量
	 */
	public static void onStatusEvent(Context context, String eventId, String label, int acc, SamplingPlan plan, String tag,
									 AbTestTag abtestTag) {
		try {
			recordEvent(context, eventId, label, null, acc, DataUploadLevel.L5, plan, tag, abtestTag);
		} catch (Throwable e) {
			StatLog.error(TAG, "onStatusEvent", e);
		}
	}



	/**
	 * 推送事件
	 *
	 * @param context
	 * @param pushId
	 * @param type
	 */
	public static void onPushEvent(Context context, String pushId, long type) {
		try {
			onPushEvent(context, pushId, type, null);
		} catch (Throwable e) {
			StatLog.error(TAG, "onPushEvent", e);
		}
	}

	/**
	 * 推送事件
	 *
	 * @param context
	 * @param pushId
	 * @param type
	 */
	public static void onPushEvent(Context context, String pushId, final long type, final String tag) {
		try {
			SessionManager.touchSession(context, sessionStartTime);
			final Context appContext = StatConfig.getAppContext(context);
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", pushId);
			map.put("type", String.valueOf(type));
			map.put("label", tag);
			final long ts = System.currentTimeMillis();
			WaitingTask task = new WaitingTask(true) {
				@Override
				public void doWork() {
					try {
						// Push events may arrive before init has finished, so the cache and sender
						// are set up on demand here.
						if (!EventCache.isReady()) {
							EventCache.init(appContext);
						}
						if (!NetworkSender.isReady()) {
							NetworkSender.init(appContext);
						}
						// Only sent when feature flag 16 is enabled; otherwise the push event is
						// dropped without caching.
						if (StatConfig.getFeatureFlags(appContext).isEnabled(16)) {
							JSONObject item = EventBuilder.buildEvent(appContext, "__DC_PUSH__", null, map, 1, null, null, ts);
							// In recorder or manual mode nothing goes over the network, and the
							// event is cached at level L5.
							if (QHConfig.isRecorderMode() || QHConfig.isManualMode(appContext)) {
								//非联网模式
								EventCache.cacheEvent(appContext, item, false, DataUploadLevel.L5);
							} else {
								// Push types 1 and 3 are marked with record type 1 in the payload;
								// any other type gives 0, and uploadJson then adds no "type" key.
								// For example, type 2 is sent without one.
								boolean success = uploadJson(appContext, "event", item, null, (type == 1 || type == 3) ? 1 : 0);
								// A failed direct send falls back to the cache unless performance
								// level 2 is active, in which case the event is lost.
								if (!success && !QHConfig.isPerformanceLevel(2)) {
									StatLog.info(TAG, "发送失败，加入本地缓存");
									EventCache.cacheEvent(appContext, item, false, DataUploadLevel.L5);
								}
							}
						}
					} catch (Throwable e) {
						if (StatLog.isLevelEnabled(StatConfig.getSettings(appContext), 2)) {
							onError(appContext, StatLog.getStackString(e), "dcsdk");
						}
						StatLog.error(TAG, "", e);
					}
				}
			};
			executor.execute(task);
		} catch (Throwable e) {
			StatLog.error(TAG, "onPushEvent", e);
		}
	}

	/**
	 * Wraps one event into {type: [o]}, or {type: {label: [o]}} when label is given, adds "type":
	 * recordType when it is positive, and sends it synchronously. It returns false on any failure,
	 * including an exception while sending.
	 */
	private static boolean uploadJson(final Context context, String type, JSONObject o, String label, long recordType) {
		boolean success = false;
		try {
			JSONObject event1 = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				array.put(o);
				if (label == null) {
					event1.put(type, array);
				} else {
					JSONObject labelObj = new JSONObject();
					labelObj.put(label, array);
					event1.put(type, labelObj);
				}
				if (recordType > 0) {
					event1.put("type", recordType);
				}
			} catch (Throwable e) {
				StatLog.error(TAG, "", e);
			}
			StatLog.info(TAG, event1.toString());
			// Starts the scheduler before every direct send, even in the push path where the
			// manual-mode check has already been passed.
			DataScheduler.start(context);
			success = NetworkSender.send(context, event1);
		} catch (Throwable e) {
			StatLog.error(TAG, "upload", e);
		}
		return success;
	}

	/**
	 * 统计下载事件
	 * @param context
	 * @param si
	 * @param type
	 * @param from
	 * @param pos
	 * @param action
	 * @param resourceId
	 * @param label
	 * @param level
	 * @param plan
	 */
	public static void onDownEvent(Context context, String si, long type, String from, String pos, String action, String resourceId, String label, DataUploadLevel level, SamplingPlan plan) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("si", si);
			map.put("type", String.valueOf(type));
			map.put("fm", from);
			map.put("pos", pos);
			map.put("at", action);
			map.put("rid", resourceId);
			map.put("label", label);
			onEvent(context, "__DC_DOWN__", map, 1, level, plan);
		} catch (Throwable e) {
			StatLog.error(TAG, "onDownEvent", e);
		}
	}

	/**
	 * 记录自定义事件
	 * @param context
	 * @param eventId   如onEvent()
	 * @param label     如onEvent()
	 * @param m2obj     如onEvent()
	 * @param acc       如onEvent()
	 * @param level     如onEvent()
	 * @param plan      如onEvent()
	 * @param tag       如onEvent()
	 * @param abtestTag 如onEvent()
	 */
	private static void recordEvent(Context context, String eventId, String label, HashMap<String, String> m2obj, int acc, DataUploadLevel level, SamplingPlan plan, String tag, AbTestTag abtestTag) {
		try {
			SessionManager.touchSession(context, sessionStartTime);
			EventHub.record(context, eventId, label, m2obj, acc, level, plan, tag, abtestTag);
		} catch (Throwable e) {
			StatLog.error(TAG, "onEvent", e);
		}
	}

	/**
	 * 此方法必须在Activity的onPause方法中调用。
	 *
	 * @param context
	 */
	public static void onPause(Context context) {
		if (!activityRegistered) {
			final Context appContext = StatConfig.getAppContext(context);
			final long end = System.currentTimeMillis();
			final long duration = SystemClock.elapsedRealtime() - start;
			final String name = pageName;
			sendPauseEvent(appContext, name, end, duration);
		}
	}

	/**
	 * Drops the pause when no session has started. Otherwise it queues the pause record, saves the
	 * pause time in prefs, and sends the activity duration.
	 */
	static void sendPauseEvent(final Context context, final String name, final long end, final long duration) {
		try {
			if (sessionStartTime <= 0) {
				if (isLoggingEnabled()) {
					Log.w(TAG, "start is 0");
				}
			} else {
				// Copies sessionStartTime now, so a resume that runs before this task does not
				// change the reported start.
				final long start = sessionStartTime;
				WaitingTask task = new WaitingTask(true) {
					@Override
					public void doWork() {
						try {
							SessionManager.recordPause(context, end);
							// Stores the pause time; startSession resets the same key to 0, so a
							// non-zero value means the last transition was a pause.
							StatPrefs.put("QH_SDK_sessionID", context, "session_last_onpause_time", end, true);
							sendActivityDuration(context, name, start, end, duration);
						} catch (Throwable e) {
							if (StatLog.isLevelEnabled(StatConfig.getSettings(context), 2)) {
								onError(context, StatLog.getStackString(e), "dcsdk");
							}
						}
					}
				};
				executor.execute(task);
			}
		} catch (Throwable e) {
			StatLog.error(TAG, "onPause", e);
		}
	}

	/**
	 * The duration always goes to SessionManager. A page event is also queued unless
	 * openActivityDurationTrack turned tracking off.
	 */
	private static void sendActivityDuration(Context context, String name, long start, long end, long duration) {
		if (!initialized) {
			init(context);
		}
		SessionManager.recordActivityDuration(context, name, duration, end);
		if (trackActivityDuration) {
			sendActivity(context, name, start, end, duration, null, null, AbTestTag.A);
		}
	}

	/**
	 * 此方法必须在Activity的onResume方法中调用。
	 *
	 * @param context
	 */
	public static void onResume(Context context) {
		try {
			if (!activityRegistered) {
				startSession(StatConfig.getAppContext(context), StatLog.getDefaultSessionName(context), SystemClock.elapsedRealtime());
			}
		} catch (Throwable e) {
			StatLog.error(TAG, "onResume", e);
		}
	}

	/**
	 * 此方法必须在Activity的onResume方法中调用。
	 *
	 * @param context
	 */
	public static void onResume(Context context, String name) {
		try {
			if (!activityRegistered) {
				startSession(StatConfig.getAppContext(context), name, SystemClock.elapsedRealtime());
			}
		} catch (Throwable e) {
			StatLog.error(TAG, "onResume", e);
		}
	}

	/**
	 * Updates the shared timing fields on the caller's thread so that a following pause sees them
	 * at once. The queued task reads sessionStartTime when it runs, not when it was queued.
	 */
	private static void startSession(final Context appContext, String name, long elapsedRealtime) {
		try {
			sessionStartTime = System.currentTimeMillis();
			start = elapsedRealtime;
			pageName = name;
			StatLog.info("Session", "onResume------->" + pageName);
			WaitingTask task = new WaitingTask(true) {
				@Override
				public void doWork() {
					try {
						// Clears the saved pause time to mark the app as in the foreground again.
						StatPrefs.put("QH_SDK_sessionID", appContext,
								"session_last_onpause_time", 0L, true);
						postOnResume(appContext, sessionStartTime);
					} catch (Throwable e) {
						if (StatLog.isLevelEnabled(StatConfig.getSettings(appContext), 2)) {
							onError(appContext, StatLog.getStackString(e), "dcsdk");
						}
					}
				}
			};
			executor.execute(task);
		} catch (Throwable e) {
			StatLog.error(TAG, "", e);
		}
	}

	/**
	 * A new session, as judged by SessionManager from the start time, records today's StartDate
	 * and uploads a session record; a continuing session sends nothing.
	 */
	static void postOnResume(Context context, long start) {
		try {
			init(context);
			Boolean newSession = SessionManager.isNewSession(context, start);
			if (newSession) {
				DateStore.setDate(context, DateStore.DateKey.StartDate.name());
				uploadSession(context, newSession);
			}
		} catch (Throwable e) {
			StatLog.error(TAG, "postonResume", e);
		}
	}

	/**
	 * 页面统计，在页面开始时调用
	 *
	 * @param context
	 * @param pageName 页面别名，使用文本更容易让人读懂
	 */
	public static void onPageStart(Context context, String pageName) {
		try {
			if (!initialized) {
				init(context);
			}
			// Wall-clock start is kept for the event body, and elapsed realtime for the duration,
			// so clock changes do not skew the duration.
			pagestart = System.currentTimeMillis();
			startElapsed = SystemClock.elapsedRealtime();
			QHStatAgent.pageNameMD5 = pageName;
			StatLog.info("Page", "Start:" + pageName + "," + pagestart);
		} catch (Throwable e) {
			StatLog.error(TAG, "onPageStart", e);
		}
	}

	/**
	 * 页面统计，在页面结束时调用
	 *
	 * @param context
	 * @param pageName 页面别名，需与onPageStart里保持一致
	 */
	public static void onPageEnd(Context context, String pageName) {
		try {
			onPageEnd(context, pageName, null, null, AbTestTag.A);
		} catch (Throwable e) {
			StatLog.error(TAG, "onPageEnd", e);
		}
	}

	/**
	 * 页面统计，在页面结束时调用
	 *
	 * @param context
	 * @param pageName 页面别名，需与onPageStart里保持一致
	 * @param gps      记录gps定位数据
	 */
	public static void onPageEnd(Context context, String pageName, String gps) {
		try {
			onPageEnd(context, pageName, gps, null, AbTestTag.A);
		} catch (Throwable e) {
			StatLog.error(TAG, "onPageEnd", e);
		}
	}

	/**
	 * 页面统计，在页面结束时调用
	 *
	 * @param context
	 * @param pageName 页面别名，需与onPageStart里保持一致
	 * @param gps      记录gps定位数据
	 */
	public static void onPageEnd(Context context, String pageName, String gps, String tag, AbTestTag abtestTag) {
		try {
			long end = System.currentTimeMillis();
			long duration = SystemClock.elapsedRealtime() - startElapsed;
			String startPageName = QHStatAgent.pageNameMD5;
			long start = pagestart;
			StatLog.info("Page", "End:" + pageName + "," + end + ",startId=" + startPageName);
			// A null pageName throws here and, through the catch, sends nothing. A name mismatch
			// is only logged, and the event is still sent under this name with the previous page's
			// timing.
			if (!pageName.equalsIgnoreCase(startPageName)) {
				StatLog.warn("Page", "onPageEnd时的页面名与onPageStart时的页面名不一样，抛弃前一个页面的数据");
			}
			sendActivity(StatConfig.getAppContext(context), pageName, start, end, duration, gps, tag, abtestTag);
		} catch (Throwable e) {
			StatLog.error(TAG, "onPageEnd", e);
		}
	}

	/**
	 * Sends only when feature flag 11 is on and reporting of "activity" is allowed. The upload
	 * level comes from prefs, with L5 as the default.
	 */
	private static void sendActivity(final Context context, final String name, final long start, final long end, final long duration, final String gps, final String tag, final AbTestTag abtestTag) {
		WaitingTask task = new WaitingTask(true) {
			@Override
			public void doWork() {
				try {

					if (!initialized) {
						init(context);
					}
					if (StatConfig.getFeatureFlags(context).isEnabled(11) && StatConfig.shouldReport(context, "activity")) {
						// The key is "DataUploadLevel" + "Page", that is "DataUploadLevelPage". A
						// stored value that is not an enum name makes valueOf throw, which lands
						// in the catch below.
						String rate = StatPrefs.get(context, "DataUploadLevel" + DataType.Page.name(), DataUploadLevel.L5.name());
						JSONObject item = EventBuilder.buildPageEvent(name, start, end, duration, gps, null, 0L, tag, abtestTag);
						StatLog.info(TAG, item.toString());
						EventCache.saveEvent(context, SessionManager.getSessionId(context), item, DataUploadLevel.valueOf(rate));
						if (QHConfig.isDebugMode(context)) {
							if (StatLog.hasPendingData(context)) {
								StatLog.info("activityInfo", item.toString());
								StatLog.sendCachedData(context, true);
							}
						}
					} else {
						StatLog.info(TAG, "ActivityFlag:" + StatConfig.getFeatureFlags(context).isEnabled(11) + ",shouldReport:" + StatConfig.shouldReport(context, "activity"));
					}

				} catch (Throwable e) {
					if (StatLog.isLevelEnabled(StatConfig.getSettings(context), 2)) {
						onError(context, StatLog.getStackString(e), "dcsdk");
					}
					StatLog.error(TAG, "", e);
				}

			}
		};
		executor.execute(task);
	}

	/**
	 * New-session records are cached with type 3 and others with type 0. When nothing is pending
	 * after caching, uploadFailed is set so the next connectivity event tries an immediate send.
	 */
	private static void uploadSession(Context context, Boolean newSession) {
		JSONObject item = StatRecorder.build(context, StatLog.getAppKey(context), false);
		StatLog.info(TAG, item.toString());
		EventCache.cacheEvent(context, item, newSession ? (long)3 : (long)0, DataUploadLevel.L5);
		if (StatLog.hasPendingData(context)) {
			StatLog.sendCachedData(context, newSession);
		} else {
			StatLog.info("clientData", item.toString());
			setUploadFailed(true);
		}
	}

	/**
	 * 主动上传
	 *
	 * @param context
	 */
	public static void upload(final Context context) {
		// Runs on the executor so that init, the session touch and the forced upload stay in order
		// with other queued work.
		WaitingTask task = new WaitingTask(false) {
			@Override
			public void doWork() {
				try {
					init(context);
					SessionManager.touchSession(context, sessionStartTime);
					StatLog.uploadData(context, true);
				} catch (Throwable e) {
					StatLog.error(TAG, "upload", e);
				}
			}
		};
		executor.execute(task);
	}


	/**
	 * 设置默认上报策略
	 *
	 * @param context 上下文
	 * @param policy  上报策略，仅接受 0 或 1
	 */
	@SuppressLint("InlinedApi")
	public static void setDefaultReportPolicy(Context context, int policy) {
		try {
			init(context);
			final Context appContext = StatConfig.getAppContext(context);
			StatLog.info("reportType", "" + policy);
			// Values other than 0 and 1 are ignored and nothing is stored. Switching from 0 to 1
			// first sends the cache; switching from 1 to 0 resets the stored policy before the new
			// value is saved.
			if (policy == 0 || policy == 1) {

				if (policy == 1 && StatLog.getReportPolicy(appContext) == 0) {
					StatLog.sendCachedData(appContext, false);
				} else if (policy == 0 && StatLog.getReportPolicy(appContext) == 1) {
					StatLog.resetReportPolicy(appContext);
				}
				Settings.putValue(appContext, "local_report_policy",
						(Object) Long.valueOf(policy));
			}
		} catch (Throwable e) {
			StatLog.error(TAG, "setDefaultReportPolicy", e);
		}
	}

	/**
	 * 设置是否输出日志
	 *
	 * @param enable
	 */
	public static void setLoggingEnabled(boolean enable) {
		loggingEnabled = enable;
	}

	public static boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	/**
	 * 设置标签
	 *
	 * @param context
	 */
	public static void setTags(Context context, final String tags) {
		try {
			final Context appContext = StatConfig.getAppContext(context);
			WaitingTask task = new WaitingTask(true) {
				@Override
				public void doWork() {
					StatPrefs.put(appContext, "tag", tags);
					StatRecorder.record(appContext, StatLog.getAppKey(appContext), "tag", tags);
				}
			};
			executor.execute(task);
		} catch (Throwable e) {
			StatLog.error(TAG, "setTags", e);
		}
	}

	/**
	 * Selects which of the ten custom extension slots setExtraTag writes.
	 */
	public enum ExtraTagIndex {
		i1, i2, i3, i4, i5, i6, i7, i8, i9, i10
	}

	/**
	 * 设置扩展字段的前10个自定义字段
	 *
	 * @param context
	 */
	public static void setExtraTag(final Context context, final String val, final ExtraTagIndex index) {
		try {
			// A null context is only warned about; nothing is saved.
			if (context == null)
				StatLog.warn(TAG, "参数context为空值，请传入非空值");
			else {
				final Context appContext = StatConfig.getAppContext(context);
				WaitingTask task = new WaitingTask(true) {
					@Override
					public void doWork() {
						StatPrefs.put(appContext, val, index);
						StatRecorder.record(appContext, val, index, null);
					}
				};
				executor.execute(task);
			}
		} catch (Throwable e) {
			StatLog.error(TAG, "setExtraTag", e);
		}
	}

	/**
	 * 设置用户ID
	 *
	 * @param context
	 */
	public static void setUserId(Context context, final String value) {
		try {
			final Context appContext = StatConfig.getAppContext(context);
			WaitingTask task = new WaitingTask(true) {
				@Override
				public void doWork() {
					StatPrefs.put(appContext, "uid", value);
					StatRecorder.record(appContext, StatLog.getAppKey(appContext), "u", value);
				}
			};
			executor.execute(task);
		} catch (Throwable e) {
			StatLog.error(TAG, "setUserId", e);
		}
	}

	/**
	 * Kept only in memory: getChannel returns null until setChannel is called in the current
	 * process, and it ignores its context.
	 */
	private static String channel = null;

	public static void setChannel(Context context, String val) {
		try {
			channel = val;
			// The assignment above happens before recording, so the in-memory channel is updated
			// even if recording throws.
			StatRecorder.record(context, StatLog.getAppKey(context), "ch", val);
		} catch (Throwable e) {
			StatLog.error(TAG, "setChannel", e);
		}
	}

	public static String getChannel(Context context) {
		return channel;
	}

	/**
	 * 获取M2标识
	 *
	 * @param context
	 */
	public static String getM2(Context context) {
		// Returns an empty string, not null, when reading the value fails.
		String m2;
		try {
			m2 = StatLog.getM2Value(context);
		} catch (Throwable e) {
			StatLog.error(TAG, "getM2", e);
			m2 = "";
		}
		return m2;
	}

	/**
	 * 是否统计activity的使用时长
	 *
	 * @param track
	 */
	public static void openActivityDurationTrack(Context context, boolean track) {
		try {
			init(context);
			trackActivityDuration = track;
		} catch (Throwable e) {
			StatLog.error(TAG, "openActivityDurationTrack", e);
		}
	}

	/**
	 * True once a SurvivalSendDate has been stored; any failure reads as false.
	 */
	static boolean isBackgroundDataSent(Context context) {
		boolean flag = false;
		try {
			flag = DateStore.hasDate(context, DateStore.DateKey.SurvivalSendDate.name());
		} catch (Throwable e) {
			StatLog.error(TAG, "checkBackgroundDataIsSend", e);
		}
		return flag;
	}


	/**
	 * True when the configured send interval has passed since the stored SurvivalSendTime; any
	 * failure reads as false.
	 */
	static boolean isBackgroundDataDue(final Context context) {
		boolean flag = false;
		try {
			flag = DateStore.isIntervalElapsed(context, DateStore.DateKey.SurvivalSendTime.name(), StatConfig.getSendInterval(context));
		} catch (Throwable e) {
			StatLog.error(TAG, "checkBackgroundDataInterval", e);
		}
		return flag;
	}

	/**
	 * Registers a second network listener at most once per process, which decides on each
	 * connectivity or screen-on event whether to start SurvivalService.
	 */
	public static void survivalFeedback(Context context) {
		try {
			final Context appContext = StatConfig.getAppContext(context);
			StatLog.info("survivalFeedback", "registed=" + survivalRegistered);
			if (!survivalRegistered) {
				NetworkMonitor.register(appContext, new NetworkMonitor.Listener() {
					@Override
					public void onConnectivityChanged(boolean networkIsAvailable, int activeNetworkType) {
						StatLog.info("survivalFeedback", "onConnectivityChanged:" + "networkIsAvailable=" + networkIsAvailable + ",networkClass=" + activeNetworkType);
						react(networkIsAvailable, activeNetworkType);
					}

					@Override
					public void onScreenOn(boolean networkIsAvailable, int activeNetworkType) {
						StatLog.info("survivalFeedback", "onScreenOn:" + "networkIsAvailable=" + networkIsAvailable + ",networkClass=" + activeNetworkType);
						react(networkIsAvailable, activeNetworkType);
					}

					@Override
					public void onScreenOff(boolean networkIsAvailable, int activeNetworkType) {

					}

					private void react(boolean networkIsAvailable, int activeNetworkType) {
						StatLog.info("survivalFeedback", "当前网络名称：" + activeNetworkType + ",networkIsAvailable:" + networkIsAvailable);
						// Manual mode never starts the service and debug mode always does. Type
						// -101 starts it only if nothing has been sent yet; any other type also
						// starts it once the interval has elapsed.
						try {
							SessionManager.touchSession(appContext, sessionStartTime);
							if (!QHConfig.isManualMode(appContext)) {
								if (QHConfig.isDebugMode(appContext)) {
									StatLog.info("survivalFeedback", "当前开启了调试模式");
									startSurvival(appContext);
								} else {
									if (activeNetworkType == -101) {
										if (!isBackgroundDataSent(appContext)) {
											startSurvival(appContext);
										}
									} else if (isBackgroundDataDue(appContext) || (!isBackgroundDataSent(appContext))) {
										startSurvival(appContext);
									}
								}
							}
						} catch (Throwable e) {
							StatLog.error(TAG, "", e);
						}
					}
				});
				// Set only after registration succeeds, so a failing register is retried on the
				// next call.
				survivalRegistered = true;
			}
		} catch (Throwable e) {
			StatLog.error(TAG, "checkBackgroundDataInterval", e);
		}
	}

	/**
	 * Page is the only member; its name forms the prefs key that sendActivity reads.
	 */
	public enum DataType {Page}

	/**
	 * Upload priority passed with each event; the overloads above default to L5.
	 */
	public enum DataUploadLevel {L1, L5, L9}

	/**
	 * Sampling choice passed through to EventHub.record; the overloads above default to A.
	 */
	public enum SamplingPlan {A, B, NONE}
}
