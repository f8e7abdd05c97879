/*
 * Static facade of an Android analytics agent that turns app activity into JSON events and hands
 * them to the event and network uploaders. The activity covered is sessions, page views, custom,
 * status, push, download, social and error events, and user tags. init sets up configuration on
 * the caller's thread and queues the rest of the setup. Most other work runs as ReportTask jobs on
 * the shared executor, so most public methods return at once and catch and log any Throwable.
 * Session and page timing live in static fields that startSession or onPageStart write and that
 * recordPause or onPageEnd read, so a resume or start must come before its matching pause or end.
 * Connectivity and screen-on callbacks from startListener and survivalFeedback trigger sending of
 * stored data or start SurvivalService.
 */
package com.qihoo.sdk.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.qihoo.sdk.report.cache.LocalCacheManager;
import com.qihoo.sdk.report.core.AgentConfig;
import com.qihoo.sdk.report.core.ClientDataStore;
import com.qihoo.sdk.report.core.ConfigStore;
import com.qihoo.sdk.report.core.ConnectivityMonitor;
import com.qihoo.sdk.report.core.EventJsonBuilder;
import com.qihoo.sdk.report.core.PreferenceStore;
import com.qihoo.sdk.report.core.ReportLog;
import com.qihoo.sdk.report.core.Reporter;
import com.qihoo.sdk.report.core.SendStateStore;
import com.qihoo.sdk.report.core.SendStateStore.SendStateKey;
import com.qihoo.sdk.report.core.SessionTracker;
import com.qihoo.sdk.report.dispatch.ExecutorHolder;
import com.qihoo.sdk.report.event.EventUploader;
import com.qihoo.sdk.report.network.NetworkUploader;
import com.qihoo.sdk.report.network.SurvivalService;
import com.qihoo.sdk.report.social.PlatformData;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class QHStatAgent {
	public static final String sdkVersion = "2.4.19s";

	public static final String TAG = "QHStatAgent";

	/**
	 * Assigned Reporter.getInstance() each time the task queued by onError(Context) runs.
	 */
	static Reporter reporter;

	/**
	 * Held only in memory; getChannel returns it, and it stays null until setChannel runs in this
	 * process.
	 */
	private static String channel;

	private static boolean enabled = true;

	// session统计所用变量
	static long resumeElapsed = 0;
	// 计算从页面统计的起始时间
	private static long pageStartElapsed = 0;
	/**
	 * Wall-clock millis of the latest startSession, read when tasks run. Zero means no session has
	 * started yet, and recordPause then records nothing.
	 */
	static long sessionStartTime = 0;
	// 用于记录Session的当前页面名称
	private static String sessionName = null;
	// 用于记录页面统计的起始时间
	private static long pageStartTime = 0;
	// 用于记录页面统计的当前页面名称
	private static String pageName = null;
	// 单例模式
	private static QHStatAgent instance = new QHStatAgent();
    /**
     * The same executor that ExecutorHolder uses, so event dispatch and the jobs queued here share
     * one queue.
     */
    static ExecutorService executor = ExecutorHolder.executor;
	/**
	 * Set at the end of init even when setup threw, so later init calls return at once either way.
	 */
	static boolean initialized = false;
	// 是否上传Activity页面时长
	private static boolean activityTrackEnabled = true;
	// 是否正在上报
	static boolean uploadInProgress = false;
	// 上次上报数据是否失败
	static boolean uploadFailed = false;
	/**
	 * Read through isLoggingEnabled; here it only gates the warning recordPause writes when no
	 * session has started.
	 */
	private static boolean loggingEnabled = false;

	/**
	 * Becomes true on the first lifecycle resume. Until then a pause means registration happened
	 * after the activity had already resumed.
	 */
	static boolean activityResumed = false;
	/**
	 * Once true, the manual onResume and onPause calls return without doing anything. The
	 * lifecycle callbacks already record those events, so the manual calls would count them twice.
	 */
	private static boolean activityCallbacksRegistered = false;

	/**
	 * Keeps survivalFeedback from adding a second connectivity listener.
	 */
	private static boolean survivalRegistered = false;
	/**
	 * 禁止外部调用的构造函数，单例模式
	 */
	private QHStatAgent() {

	}

	/**
	 * Read by the connectivity listener: when today's send has not happened and this flag is true,
	 * an immediate send is attempted. uploadSession sets it when no network is available.
	 */
	public static void setUploadFailed(boolean state) {
		uploadFailed = state;
    }

	/**
	 * 初始化方法，加载配置文件，注册监听器。
	 * 
	 * @param context
	 */
	public static synchronized void init(Context context) {
		// Synchronized and idempotent, so concurrent first calls run setup only once.
		if (initialized)
			return;

		// Falls back to the given context if getApplicationContext throws. This lets a long-lived
		// listener hold the application context rather than an Activity.
		Context c = context;
		try {
			c = context.getApplicationContext();
		} catch (Throwable t) {
			// do nothing
		}
		final Context appContext = c;

		// AgentConfig.init runs on the caller's thread, so configuration is ready when init
		// returns. The queued job may still be running after init returns.
		try {

			// 在调用线程中初始化配置
			AgentConfig.init(c);
			// 其余初始化放到线程池中异步执行
			executor.execute(new ReportTask(false) {
				@Override
				public void doWork() {
					try {
						// The order matters: preferences and the network uploader are initialized
						// before startListener, so a connectivity callback can send data. The
						// config is loaded before the cache manager is set up.
						PreferenceStore.init(appContext);
						// NetworkUploader的初始化
						NetworkUploader.init(appContext);
						// 开启网络与屏幕状态监听
						startListener(appContext);

						AgentConfig.loadConfig(appContext);
						// In manual mode the local cache manager is not initialized here.
						if (!QHConfig.isManualMode(context)) {
							// LocalCacheManager的初始化
							LocalCacheManager.init(appContext);
						}
					} catch (Throwable ignored) {

					}
				}
			});
		} catch (Throwable t) {
			// Internal failures are reported as "dcsdk" errors only when error flag 2 is set;
			// reportEvent caps how many of those are stored.
			if (ReportLog.hasFlag(AgentConfig.getErrorFlags(context), 2)) {
				onError(context, ReportLog.getStackTrace(t), "dcsdk");
			}
			ReportLog.error(TAG, "", t);
		}

		// Reached whether or not the try block threw.
		initialized = true;
	}

    /**
     * Hooks the Application's activity lifecycle so sessions are timed without manual onResume and
     * onPause calls. A null Application, or a second call, returns early.
     */
    public static void registerActivity(final Application baseApplication) {
        try {
            ReportLog.debug("registerActivity", "init");
            if (baseApplication == null) return;
			if(activityCallbacksRegistered) return;
			// Set before the API check, so it is set on any non-null call that gets this far.
			activityCallbacksRegistered = true;
            // registerActivityLifecycleCallbacks exists only from API 14, so older devices
            // register nothing here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                baseApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					// Time at which the callbacks were registered. It stands in for the missed
					// resume when the first event seen is a pause.
					final long creationElapsed = SystemClock.elapsedRealtime();
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        try {
							// Each resume starts a session named after the activity's local class
							// name, timed from now.
							activityResumed = true;
                            String activityName = activity.getLocalClassName();
                            ReportLog.debug("registerActivity", "onActivityResumed:" + activityName);
                            startSession(AgentConfig.getContext(activity), activityName, SystemClock.elapsedRealtime());
                        } catch (Throwable t) {
                            ReportLog.error(TAG, "onActivityResumed", t);
                        }

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try {
                            Context c = AgentConfig.getContext(activity);
                            String activityName = activity.getLocalClassName();
                            long current = SystemClock.elapsedRealtime();
                            ReportLog.debug("registerActivity", "onActivityPaused:" + activityName);
							// No resume has been seen yet, so the activity was resumed before
							// registration. A session is started retroactively from
							// creationElapsed. For example, registration at 5000 ms and a pause at
							// 8000 ms give a duration of 3000 ms.
							if(!activityResumed){
								startSession(c, activityName, creationElapsed);
                                ReportLog.debug("registerActivity", "是在onResume之后调用的初始化。需要补上onResume(" + creationElapsed + "),使用时长为:" + (current - creationElapsed));
							}
                            // The duration is elapsed-realtime since the last startSession, so
                            // changes to the wall clock do not affect it.
                            recordPause(c, activityName, System.currentTimeMillis(), current - resumeElapsed);
                        } catch (Throwable t) {
                            ReportLog.error(TAG, "onActivityPaused", t);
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
                });

            }
        } catch (Throwable t) {
            ReportLog.error(TAG, "registerActivity", t);
        }
    }

	/**
	 * 开启网络与屏幕状态监听，在条件满足时上报数据
	 */
	static void startListener(final Context context) {
		// Both callbacks below call tryUpload only when the network is reported available;
		// screen-off does nothing.
		ReportLog.debug(TAG, "startListener");
		try {
			// Each call adds another listener; init calls this once from its queued job.
			ConnectivityMonitor.register(context, new ConnectivityMonitor.ConnectivityListener() {
				@Override
                public void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
					ReportLog.debug(TAG, "onConnectivityChanged:networkIsAvailable=" + networkIsAvailable+",networkClass="+networkClass);
					if (networkIsAvailable)
						tryUpload();
				}

				@Override
				public void onScreenOn(boolean networkIsAvailable, int networkClass) {
					ReportLog.debug(TAG, "onScreenOn:networkIsAvailable=" + networkIsAvailable+",networkClass="+networkClass);
					if (networkIsAvailable)
						tryUpload();
				}

                @Override
                public void onScreenOff(boolean networkIsAvailable, int networkClass) {
                }

				// Does nothing until a session start has been recorded today (StartDate marked by
				// postResume). It then checks the session before deciding how to send.
				private void tryUpload() {
					if (!SendStateStore.isMarkedToday(context, SendStateStore.SendStateKey.StartDate.name())) {
						return;
					}
					SessionTracker.checkSession(context, sessionStartTime);
					// If today's send is not marked yet, the only action is an immediate send, and
					// only after a previous failure. That send is skipped while another is in
					// progress.
					if (!SendStateStore.isMarkedToday(context, SendStateStore.SendStateKey.LastSendDate.name())) {
						if (uploadFailed) {
							ReportLog.debug(TAG, "立即上报");
							// uploadInProgress stays true only for the duration of the sendData
							// call. It keeps a second callback from starting the same immediate
							// send at the same time.
							if (!uploadInProgress) {
								uploadInProgress = true;
								ReportLog.sendData(context, true);
								uploadInProgress = false;
							}
						}
						return;
					}
					// 延时1秒后检查并上报缓存数据
					try {
						// Blocks the callback's thread for one second before checking for cached
						// events. An interruption is swallowed, and the send is skipped.
						Thread.sleep(1000L);
						if (!EventUploader.isEmpty(context)) {
							ReportLog.debug(TAG, "has data, starting...");
							ReportLog.sendData(context, false);
						}
					} catch (Throwable ignored) {
					}
				}
			});
		} catch (Throwable t) {
			ReportLog.error(TAG, "startListener", t);
		}
	}

	/**
	 * Starts SurvivalService with an explicit intent; survivalFeedback decides when.
	 */
	protected static void startSurvivalService(Context context) {
		Intent survival = new Intent(context, SurvivalService.class);
		context.startService(survival);
	}

    /**
	 * 获取QHStatAgent单例对象，用以调用个方法
	 */
	public static QHStatAgent getQHStatAgent() {
		// Built eagerly in the static initializer; the instance holds no state, because all fields
		// are static.
		return instance;
	}

	/**
	 * 实时上报异常消息，触发上报
	 */
	public static void onError(Context ctx) {
		// Ensures init, then queues a job that calls Reporter.report on the resolved context.
		try {
			init(ctx);
			final Context context_ = AgentConfig.getContext(ctx);
			Thread thread = new Thread(new ReportTask(false) {
				@Override
				public void doWork() {
					reporter = Reporter.getInstance();
					reporter.report(context_);
				}
			});
			executor.execute(thread);

		} catch (Throwable t) {
			ReportLog.error(TAG, "onError", t);
		}
	}

	/**
	 * 实时上报异常消息
	 */
	public static void onError(Context context, String error) {
		// Same as the three-argument form with a null tag, so the dcsdk cap does not apply.
		onError(context, error, null);
	}

	/**
	 * 实时上报异常消息
	 */
	public static void onError(Context context, String error, String tag) {
		// Storage happens in reportEvent on the executor; this method returns as soon as the job
		// is queued.
		try {
			final Context context_ = AgentConfig.getContext(context);
			executor.execute(new ReportTask(true) {
				@Override
				public void doWork() {
					try {
						reportEvent(context_, error, tag);
					} catch (Throwable t) {
						ReportLog.error(TAG, "", t);
					}
				}
			});
		} catch (Throwable t) {
			ReportLog.error(TAG, "onError", t);
		}
	}

	/**
	 * Builds an error event and saves it under the current session id, flagged true in saveEvent.
	 */
	private static void reportEvent(final Context context, final String error, final String tag) {
		init(context);

		// Only "dcsdk" errors, compared case-insensitively, are capped: the first three are stored
		// and from the fourth on they are dropped. The count is AgentConfig.errorCount, and
		// nothing here resets it.
		if (tag != null && tag.equalsIgnoreCase("dcsdk")) {
			if (AgentConfig.errorCount >= 3)
				return;
			AgentConfig.errorCount++;
		}

		JSONObject event = EventJsonBuilder.buildError(error, context, tag);
		ReportLog.debug(TAG, event.toString());
		Context context_ = AgentConfig.getContext(context);
		String sessionID = SessionTracker.getSessionId(context_);
		EventUploader.saveEvent(context_, sessionID, event, true);

		// In debug mode with a network, the saved error is sent immediately. Otherwise it waits
		// for the normal send.
		if (QHConfig.isDebugMode(context_)) {
			if (ReportLog.isNetworkAvailable(context_))
				ReportLog.sendData(context, true);
		} 
	}

	/**
	 * Stores a social event only when switch 17 is enabled; init runs first if needed.
	 */
	public static void onSocialEvent(final Context context, final PlatformData data) {
		final Context context_ = AgentConfig.getContext(context);

		if (!initialized) {
			init(context);
		}
		executor.execute(new ReportTask(true) {
			@Override
			public void doWork() {
				try {

					// Builds the event from PlatformData and saves it as type "social". In debug
					// mode with a network it is sent right away, and a failure of that send is
					// only logged.
					if (AgentConfig.getSwitches(context_).isEnabled(17)) {
						JSONObject event = EventJsonBuilder.buildSocial(data);
						EventUploader.saveTypedEvent(context_, event, "social");
						if (QHConfig.isDebugMode(context_) && ReportLog.isNetworkAvailable(context_)) {
							try {
								ReportLog.sendData(context_, true);
							} catch (Throwable e) {
								ReportLog.debug(TAG, "fail to post socialEventContent");
							}

						}

					}
				} catch (Throwable t) {
					if (ReportLog.hasFlag(AgentConfig.getErrorFlags(context_), 2)) {
						onError(context_, ReportLog.getStackTrace(t), "dcsdk");
					}
					ReportLog.error(TAG, "Exception occurred in onSocialEvent()", t);
				}
			}
		});
	}

	/**
	 * 记录自定义事件。
	 */
	public static void onEvent(Context context, String eventID) {
		try {
			// The short onEvent overloads fill in defaults before dispatchEvent. Those defaults
			// are no label, no map, order id 1, level L5, plan A, and no nest string or AB tag.
			dispatchEvent(context, eventID, null, null, 1, DataUploadLevel.L5, SamplingPlan.A,null, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);
		}
	}

	/**
	 * 记录自定义事件。
	 */
	public static void onEvent(Context context, String eventID, int orderId) {
		try {
			dispatchEvent(context, eventID, null, null, orderId, DataUploadLevel.L5, SamplingPlan.A,null, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);
		}
	}

	/**
	 * 记录自定义事件，可携带标签。
	 */
	public static void onEvent(Context context, String eventID, String label, int orderId) {
		try {
			dispatchEvent(context, eventID, label, null, orderId,
					DataUploadLevel.L5, SamplingPlan.A,null, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);
		}
	}

	/**
	 * 记录自定义事件，可携带标签、上传优先级和采样计划。
	 */
	public static void onEvent(Context context, String eventID, String label, int orderId, DataUploadLevel dataUploadLevel,
							   SamplingPlan samplingPlan) {
		try {
			dispatchEvent(context, eventID, label, null, orderId, dataUploadLevel, samplingPlan,null, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);
		}
	}

	/**
	 * 记录自定义事件，可携带多个属性。
	 */
	public static void onEvent(Context context, String eventID, HashMap<String, ?> map) {
		try {
			dispatchEvent(context, eventID, null, map, 1, DataUploadLevel.L5, SamplingPlan.A,null, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);
		}
	}

	/**
	 * 记录自定义事件，可携带多个属性。
	 */
	public static void onEvent(Context context, String eventID, HashMap<String, ?> map, int orderId) {
		try {
			dispatchEvent(context, eventID, null, map, orderId, DataUploadLevel.L5, SamplingPlan.A,null, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);
		}
	}

	/**
	 * 记录自定义事件，可携带多个属性、上传优先级和采样计划。
	 */
	public static void onEvent(Context context, String eventID, HashMap<String, ?> map, int orderId, DataUploadLevel dataUploadLevel,
							   SamplingPlan samplingPlan) {
		try {
			dispatchEvent(context, eventID, null, map, orderId, dataUploadLevel,samplingPlan,null, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);
		}
	}

	/**
	 * Full form that also forwards a nested JSON string and an AB test tag. No label is passed.
	 */
	public static void onEvent(Context context, String eventID, HashMap<String, ?> map, int orderId,
			DataUploadLevel dataUploadLevel, SamplingPlan samplingPlan,String jsonNestString, AbTestTag abTestTag) {
		try {
			dispatchEvent(context, eventID, null, map, orderId, dataUploadLevel, samplingPlan, jsonNestString, abTestTag);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);
		}
	}

	/**
	 * 记录状态事件。
	 */
	public static void onStatusEvent(Context context, String eventID, int mid) {
		// Routed exactly like onEvent; mid is passed where onEvent passes orderId.
		try {
			dispatchEvent(context, eventID, null, null, mid, DataUploadLevel.L5, SamplingPlan.A,null, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onStatusEvent", t);
		}
	}

	/**
	 * 记录状态事件，可携带标签。
	 */
	public static void onStatusEvent(Context context, String eventID,String label, int mid) {
		try {
			dispatchEvent(context, eventID, label, null, mid, DataUploadLevel.L5, SamplingPlan.A,null,null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onStatusEvent", t);
		}
	}

	/**
	 * 记录状态事件，可携带标签和采样计划。
	 */
	public static void onStatusEvent(Context context, String eventID, String label, int mid,
									 SamplingPlan samplingPlan,String jsonNestString,AbTestTag abTestTag) {
		try {
			dispatchEvent(context, eventID, label, null, mid, DataUploadLevel.L5, samplingPlan,jsonNestString,abTestTag);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onStatusEvent", t);
		}
	}

	/**
	 * 记录推送事件。
	 * 
	 * @param context
	 * @param key
	 * @param type
	 */
	public static void onPushEvent(Context context, String key, long type) {
		try {
			// Delegates with a null label.
			onPushEvent(context, key, type, null);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onPushEvent", t);
		}
	}

	/**
	 * 记录推送事件。
	 * 
	 * @param context
	 * @param key
	 * @param type
	 */
	public static void onPushEvent(final Context context, final String key, final long type, final String label) {
		// Records a push event and tries to post it directly instead of only caching it.
		try {
			// The session check runs on the caller's thread, before the job is queued.
			SessionTracker.checkSession(context, sessionStartTime);
			final Context context_ = AgentConfig.getContext(context);
			// The push fields go into a map as strings; type 3 becomes "3", and a null label is
			// stored as a null value.
			final HashMap<String, String> cv = new HashMap<String, String>();
			cv.put("id", key);
			cv.put("type", String.valueOf(type));
			cv.put("label", label);
			// Captured before queuing, so the event time is the call time rather than the time the
			// executor runs the job.
			final long start = System.currentTimeMillis();
			executor.execute(new ReportTask(true) {
				@Override
				public void doWork() {
					try {
						// Initializes the uploaders lazily, so a push can be recorded even if
						// init's queued setup has not run yet.
						if (!EventUploader.isInitialized()) {
							EventUploader.init(context_);
						}
						if (!NetworkUploader.isInitialized())
							NetworkUploader.init(context_);
						// Push events are built only when switch 16 is enabled; otherwise the call
						// has no effect.
						if (AgentConfig.getSwitches(context_).isEnabled(16)) {
							JSONObject eventJson = EventJsonBuilder.buildEvent(context_, "__DC_PUSH__", null,
									cv, 1, null, null, start);

							boolean shouldPost = true;

							// In recorder or manual mode the event is only cached and never posted
							// directly.
							if (QHConfig.isRecorderMode() || QHConfig.isManualMode(context_)) {
								shouldPost = false;
							}
							if (shouldPost) {
								// The upload type is 1 when the push type is 1 or 3, and 0
								// otherwise. For example, type 2 sends no "type" field.
								boolean posted = sendEventData(context_, "event", eventJson,
										null, type == 1 || type == 3 ? 1 : 0);
								// A failed post is cached at level L5 unless performance level 2
								// is active, in which case the event is dropped.
								if (!posted && !QHConfig.isPerformanceLevel(2)) {
									ReportLog.debug(TAG, "发送失败，加入本地缓存");
									EventUploader.cacheEvent(context_, eventJson, false, DataUploadLevel.L5);
								}
							} else {

								EventUploader.cacheEvent(context_, eventJson, false, DataUploadLevel.L5);
							}
						}
					} catch (Throwable t) {
						if (ReportLog.hasFlag(AgentConfig.getErrorFlags(context_), 2)) {
							onError(context_, ReportLog.getStackTrace(t), "dcsdk");
						}
						ReportLog.error(TAG, "", t);
					}
				}
			});
		} catch (Throwable t) {
			ReportLog.error(TAG, "onPushEvent", t);
		}

	}

	/**
	 * Wraps one event for a direct post and returns whether NetworkUploader.post reported success.
	 * Any Throwable makes it return false.
	 */
	private static boolean sendEventData(Context context, String key, JSONObject event,
			String subKey, long uploadType) {
		boolean posted;
		try {
			JSONObject json = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				array.put(event);
				// With no subKey the body is {key:[event]}; with a subKey it is
				// {key:{subKey:[event]}}.
				if (subKey == null) {
					json.put(key, array);
				} else {
					JSONObject list = new JSONObject();
					list.put(subKey, array);
					json.put(key, list);
				}
				// A positive uploadType is added as "type". For example, a push with type 1 posts
				// {"event":[...],"type":1}.
				if(uploadType>0)
					json.put("type", uploadType);
			} catch (Throwable t) {
				ReportLog.error(TAG, "", t);
			}
			ReportLog.debug(TAG, json.toString());
			// Sets up the cache manager before posting.
			LocalCacheManager.init(context);
			// A failure while building the JSON is only logged, so a partly built body can still
			// be posted here.
			posted = NetworkUploader.post(context, json);
		} catch (Throwable t) {
			ReportLog.error(TAG, "upload", t);
            posted = false;
		}
		return posted;
	}
	
	/**
	 * Maps the download parameters to short keys and records them as a "__DC_DOWN__" custom event,
	 * with order id 1 and the given level and plan.
	 */
	public static void onDownEvent(final Context context, final String requestId, final long s_id, final String downFrom,
			final String requestName, final String apkKey, final String sign, final String callBack,
			DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("si", requestId);
			// s_id is stored as a decimal string under "type".
			map.put("type", String.valueOf(s_id));
			map.put("fm", downFrom);
			map.put("pos", requestName);
			map.put("at", apkKey);
			map.put("rid", sign);
			map.put("label", callBack);
			onEvent(context, "__DC_DOWN__", map, 1, uploadLevel,samplingPlan);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onDownEvent", t);
		}
	}
	
	/**
	 * Common path for every custom and status event: the session is checked on the caller's
	 * thread, then ExecutorHolder.onEvent takes over.
	 */
	private static void dispatchEvent(Context context, String eventID, String label, HashMap<String, ?> map,
									  int orderId, DataUploadLevel dataUploadLevel, SamplingPlan samplingPlan,

									  String jsonNestString, AbTestTag abTestTag) {
		try {
			SessionTracker.checkSession(context, sessionStartTime);
			ExecutorHolder.onEvent(context, eventID, label, map, orderId, dataUploadLevel, samplingPlan,jsonNestString,abTestTag);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onEvent", t);

		}
	}

	/**
	 * 记录页面暂停，用于统计Session时长。
     * 当已通过registerActivity注册生命周期回调时，本方法无效
	 */
	public static void onPause(Context context) {
		// Manual counterpart of the lifecycle pause; the lifecycle callbacks already record pauses
		// when registered.
		if(activityCallbacksRegistered) return;
		final Context context_ = AgentConfig.getContext(context);
		// Duration since the last startSession in elapsed-realtime; the session name is the one
		// set by that resume.
		final long act = SystemClock.elapsedRealtime() - resumeElapsed;
		final String name = sessionName;
		final long current = System.currentTimeMillis();
		recordPause(context_, name, current, act);
	}

	/**
	 * Records a pause on the executor. The pause time and page duration are written
	 * asynchronously, so the caller is not blocked.
	 */
	static void recordPause(final Context context, final String name, final long current, final long act) {
		try {
			// A pause with no session started since process start is ignored.
			if (sessionStartTime <= 0) {
				if (isLoggingEnabled()) {
					Log.w(TAG, "start is 0");
				}
				return;
			}
			// Copied before queuing, so a resume that arrives before the job runs cannot change
			// the start time this pause reports.
			final long startTime = sessionStartTime;
			// 在线程池中记录暂停时间与页面时长
			executor.execute(new ReportTask(true) {
				@Override
				public void doWork() {
					try {
						// Stores the pause time both in SessionTracker and under
						// session_last_onpause_time; startSession resets the latter to 0.
						SessionTracker.setPauseTime(context, current);
						ConfigStore.putLong("QH_SDK_sessionID", context, "session_last_onpause_time",
								current, true);
						recordActivityDuration(context, name, startTime, current, act);
					} catch (Throwable t) {
						if (ReportLog.hasFlag(AgentConfig.getErrorFlags(context), 2)) {
							onError(context, ReportLog.getStackTrace(t), "dcsdk");
						}
					}

				}

			});
		} catch (Throwable t) {
			ReportLog.error(TAG, "onPause", t);
		}
	}

	/**
	 * Always records the activity duration in SessionTracker. The page event is posted only while
	 * activity tracking is enabled.
	 */
	private static void recordActivityDuration(Context context, String activityName, long startTime, long endTime, long duration){
		if (!initialized) {
			init(context);
		}
		// Reached even when activityTrackEnabled is false, so session bookkeeping does not depend
		// on openActivityDurationTrack.
		SessionTracker.recordActivity(context, activityName, duration, endTime);
		if (activityTrackEnabled) {
			// 上传Activity页面信息
			postPageEvent(context, activityName, startTime, endTime, duration, null, null, AbTestTag.A);
		}

	}

	/**
	 * 在Activity的onResume中调用，开始Session统计
	 */
	public static void onResume(Context context) {
        // Names the session after the top activity reported by ReportLog.
        try {
			if(activityCallbacksRegistered) return;
            startSession(AgentConfig.getContext(context), ReportLog.getTopActivityName(context), SystemClock.elapsedRealtime());
        } catch (Throwable t) {
            ReportLog.error(TAG, "onResume", t);
        }
    }

	/**
	 * 在Activity的onResume中调用，以指定名称开始Session统计
	 */
	public static void onResume(Context context, String sessionName) {
		// Same as onResume(Context) but with a caller-supplied session name.
		try {
			if(activityCallbacksRegistered) return;
			startSession(AgentConfig.getContext(context), sessionName, SystemClock.elapsedRealtime());
        } catch (Throwable t) {
            ReportLog.error(TAG, "onResume", t);
        }
    }

    /**
     * Writes the session fields on the caller's thread, then queues the persistent work. A pause
     * that follows right away therefore already sees the new start time.
     */
    private static void startSession(final Context context, String sessionName, long resumeElapsed){
        try {
            sessionStartTime = System.currentTimeMillis();
			// The parameter shadows the field, hence the qualified assignment.
			QHStatAgent.resumeElapsed = resumeElapsed;
            QHStatAgent.sessionName = sessionName;
            ReportLog.debug("Session", "onResume------->" + QHStatAgent.sessionName);
            executor.execute(new ReportTask(true) {
                @Override
                public void doWork() {
                    try {
                        // Clearing the stored pause time to 0 marks the session as active again.
                        ConfigStore.putLong("QH_SDK_sessionID", context, "session_last_onpause_time", 0L,
								true);
                        // sessionStartTime is the static field read when the job runs, not a value
                        // captured here.
                        postResume(context, sessionStartTime);
                    } catch (Throwable t) {
                        if (ReportLog.hasFlag(AgentConfig.getErrorFlags(context), 2)) {
                            onError(context, ReportLog.getStackTrace(t), "dcsdk");
                        }
                    }
                }
            });
        } catch (Throwable t) {
            ReportLog.error(TAG, "", t);
        }
    }

	/**
	 * Only when SessionTracker treats this start as a new session does it mark StartDate today and
	 * send the client data.
	 */
	static void postResume(Context context, long sessionStartTime) {
		try {
			init(context);
			// Once StartDate is marked, the connectivity listener's tryUpload stops returning
			// early.
			Boolean isFirstSession = SessionTracker.isNewSession(context, sessionStartTime);
			if (isFirstSession) {
				SendStateStore.markToday(context, SendStateStore.SendStateKey.StartDate.name());
				uploadSession(context, isFirstSession);
			}
		} catch (Throwable t) {
			ReportLog.error(TAG, "postonResume", t);
		}
	}

	/**
	 * 记录页面启动的记录。
	 * 
	 * @param context
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageStart(Context context, String pageName) {
		// Keeps a single page slot: a second onPageStart before onPageEnd overwrites the first
		// page's name and times.
		try {
			if (!initialized) {
				init(context);
			}
			// Both clocks are recorded: wall time for the event's start and elapsed-realtime for
			// the duration.
			pageStartTime = System.currentTimeMillis();
			pageStartElapsed = SystemClock.elapsedRealtime();
			QHStatAgent.pageName = pageName;
			ReportLog.debug("Page", "Start:" + pageName + "," + pageStartTime);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onPageStart", t);
		}
	}

	/**
	 * 记录页面关闭的记录。 *
	 * 
	 * @param context
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageEnd(Context context, String pageName) {
		try {
			// Shorter onPageEnd overloads pass no JS URL and AB tag A.
			onPageEnd(context, pageName, null, null, AbTestTag.A);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onPageEnd", t);
		}
	}
	
	/**
	 * 记录页面关闭的记录。 *
	 * 
	 * @param context
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageEnd(Context context, String pageName, String callBack) {
		try {
			onPageEnd(context, pageName, null, callBack, AbTestTag.A);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onPageEnd", t);
		}
	}

	/**
	 * 记录页面关闭的记录，可附带额外参数。
	 * @param context
	 * @param pageName 页面名称
	 */
	public static void onPageEnd(Context context, String pageName, String jsUrl, String callBack, AbTestTag abTestTag) {
		try {
			long current = System.currentTimeMillis();
			// The duration is measured from the last onPageStart, whatever name that call used.
			// For example, a start at elapsed 1000 and an end at 4000 give act = 3000.
			long act = SystemClock.elapsedRealtime() - pageStartElapsed;
			String startPageName = QHStatAgent.pageName;
			long startTime = pageStartTime;
			ReportLog.debug("Page", "End:" + pageName + "," + current + ",startId=" + startPageName);
			// A name mismatch only logs a warning; the event is still posted with the stored start
			// time. A null pageName throws here, and the catch logs it without posting.
			if(!pageName.equalsIgnoreCase(startPageName)){
				ReportLog.warn("Page", "onPageEnd时的页面名与onPageStart时的页面名不一样，抛弃前一个页面的数据");
			}
			Context context_ = AgentConfig.getContext(context);
			postPageEvent(context_, pageName, startTime, current, act, callBack, jsUrl, abTestTag);
		} catch (Throwable t) {
			ReportLog.error(TAG, "onPageEnd", t);
		}
	}

	/**
	 * Shared by page ends and activity pauses. The page event is built and stored on the executor.
	 */
	private static void postPageEvent(final Context context, final String pageName, final long startTime, final long current, final long act,
			final String callBack, final String jsUrl, final AbTestTag abTestTag) {
		executor.execute(new ReportTask(true) {
			@Override
			public void doWork() {
				try {
					if (!initialized) {
						init(context);
					}
					// Requires switch 11 and AgentConfig.shouldReport for "activity"; otherwise
					// the reason is only logged.
					if (AgentConfig.getSwitches(context).isEnabled(11)
							&& AgentConfig.shouldReport(context, "activity")) {
						// The upload level is read from a config key built from the enum name, for
						// example "DataUploadLevel" + "Page", with a default of "L5".
						String levelString = ConfigStore.getString(context,
								"DataUploadLevel" + DataType.Page.name(), "L5");
						// 事件数据
						JSONObject eventJson = EventJsonBuilder.buildPage(pageName, startTime, current, act,
								callBack, null, 0L, jsUrl, abTestTag);
						ReportLog.debug(TAG, eventJson.toString());
						String sessionID = SessionTracker.getSessionId(context);
						// DataUploadLevel.valueOf throws on a stored string that names no
						// constant. The catch then treats it as an internal error and nothing is
						// saved.
						EventUploader.savePageEvent(context, sessionID, eventJson, DataUploadLevel.valueOf(levelString));
						// In debug mode with a network, the page event is sent immediately.
						if (QHConfig.isDebugMode(context)) {
							if (ReportLog.isNetworkAvailable(context)) {
								ReportLog.debug("activityInfo", eventJson.toString());
								ReportLog.sendData(context, true);
							}
						}
					} else {
						ReportLog.debug(TAG, "ActivityFlag:" + AgentConfig.getSwitches(context).isEnabled(11)
								+ ",shouldReport:" + AgentConfig.shouldReport(context, "activity"));
					}
				} catch (Throwable t) {
					if (ReportLog.hasFlag(AgentConfig.getErrorFlags(context), 2)) {
						onError(context, ReportLog.getStackTrace(t), "dcsdk");
					}
					ReportLog.error(TAG, "", t);
				}
			}
		});
	}

	/**
	 * * 发送session相关数据
	 */
	private static void uploadSession(Context context, Boolean isNewInstall) {
		// Saves the client data and sends it if online; otherwise it sets uploadFailed so a later
		// connectivity callback retries.
		JSONObject clientJSONObject = ClientDataStore.getClientData(context, ReportLog.getAppKey(context), false);
		String postData = clientJSONObject.toString();
		ReportLog.debug(TAG, postData);
        // The only caller passes true, so the type saved here is 3.
        long type = 0;
        if(isNewInstall)
            type = 3;
		EventUploader.saveClientData(context, clientJSONObject, type,DataUploadLevel.L5);
		// The isNewInstall flag is passed on to sendData as its immediate-send argument.
		if (ReportLog.isNetworkAvailable(context)) {
			ReportLog.sendData(context, isNewInstall);
		} else {
			ReportLog.debug("clientData", clientJSONObject.toString());
			setUploadFailed(true);
		}

	}

	/**
	 * 立即执行上传，请在合适的时机调用。
	 * 
	 * 
	 * @param context
	 */
	public static void upload(Context context) {
		// Queues init, a session check and a forced upload, so the upload happens after any work
		// already queued.
		executor.execute(new ReportTask(false) {
			@Override
			public void doWork() {
				try {
					init(context);
					SessionTracker.checkSession(context, sessionStartTime);
					ReportLog.forceUpload(context, true);
				} catch (Throwable t) {
					ReportLog.error(TAG, "upload", t);
				}
			}
		});
	}

	/**
	 * 设置本地上报策略，仅接受0和1。
	 * 
	 * @param context
	 * @param type
	 *            上报方式
	 */
	@SuppressLint("InlinedApi")
	public static void setDefaultReportPolicy(Context context, int type) {
		// Accepts only 0 or 1; any other value is logged and ignored.
		try {
			init(context);
			Context context_ = AgentConfig.getContext(context);
			ReportLog.debug("reportType", "" + type);
			if (type == 0 || type == 1) {
				// Moving from stored policy 0 to 1 first sends pending data. Moving from 1 to 0
				// calls switchToRealtime. The new value is then persisted in either case.
				if (type == 1 && ReportLog.getReportPolicy(context_) == 0) {
					ReportLog.sendData(context_, false);
				} else if (type == 0 && ReportLog.getReportPolicy(context_) == 1) {
					ReportLog.switchToRealtime(context_);
				}

				// Stored as a long under local_report_policy.
				PreferenceStore.put(context_, "local_report_policy", (long) type);
			}
		} catch (Throwable t) {
			ReportLog.error(TAG, "setDefaultReportPolicy", t);
		}
	}
	
	public static void setLoggingEnabled(boolean enable) {
        loggingEnabled = enable;
	}
	
	public static boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	/**
	 * 记录tags，写入clientData的tag字段
	 */
	public static void setTags(Context context, final String tags) {
		// Stores the tags both in config and in the client data's "tag" field, on the executor.
		try {
			final Context context_ = AgentConfig.getContext(context);
			executor.execute(new ReportTask(true) {
				@Override
				public void doWork() {
					ConfigStore.putString(context_, "tag", tags);
					ClientDataStore.put(context_, ReportLog.getAppKey(context_), "tag", tags);
				}
			});
		} catch (Throwable t) {
			ReportLog.error(TAG, "setTags", t);
		}
	}

	public static void setExtraTag(Context context, final String extraTag, final ExtraTagIndex extraTagIndex) {
		try {
			// A null context is rejected with a warning before anything is queued.
			if (context == null) {
				ReportLog.warn(TAG, "参数context为空值，请传入非空值");
				return;
			}
			final Context context_ = AgentConfig.getContext(context);
			executor.execute(new ReportTask(true) {
				@Override
				public void doWork() {
					ConfigStore.putExtraTag(context_, extraTag, extraTagIndex);
					ClientDataStore.putExtraTag(context_, extraTag, extraTagIndex, null);
				}
			});
		} catch (Throwable t) {
			ReportLog.error(TAG, "setExtraTag", t);
		}
	}
	
	/**
	 * <b>设置用户ID。</b>
	 */
	public static void setUserId(Context context, final String userId) {
		try {
			final Context context_ = AgentConfig.getContext(context);
			executor.execute(new ReportTask(true) {
				@Override
				public void doWork() {
					// Stored under "uid" in config and under "u" in the client data.
					ConfigStore.putString(context_, "uid", userId);
					ClientDataStore.put(context_, ReportLog.getAppKey(context_), "u", userId);
				}
			});
		} catch (Throwable t) {
			ReportLog.error(TAG, "setUserId", t);
		}
	}

	public static void setChannel(Context context, final String newChannel) {
		// Runs synchronously, unlike setUserId and setTags.
		try {
			channel = newChannel;
			ClientDataStore.put(context, ReportLog.getAppKey(context), "ch", newChannel);
		} catch (Throwable t) {
			ReportLog.error(TAG, "setChannel", t);
		}
	}

	public static String getChannel(Context context) {
		// The context is not used.
		return channel;
	}

	public static String getM2(Context context) {
		String m2 = "";
		// If ReportLog.getM2 throws, the error is logged and the initial default is returned.
		try {
			m2 = ReportLog.getM2(context);
		} catch (Throwable t) {
			ReportLog.error(TAG, "getM2", t);
		}
		return m2;
	}
	
	public static void openActivityDurationTrack(Context context, boolean v) {
		try {
			init(context);
			// Takes effect for later pauses through recordActivityDuration.
			activityTrackEnabled = v;
		} catch (Throwable t) {
			ReportLog.error(TAG, "openActivityDurationTrack", t);
		}
	}

	/**
	 * 后台数据是否已经发送
	 * 
	 * @param context
	 * @return
	 */
	static boolean isBackgroundDataSent(Context context) {
		// Returns false when the check throws, which makes survivalFeedback more likely to start
		// the service.
		boolean ret = false;
		try {
			ret = SendStateStore.isMarkedToday(context, SendStateKey.SurvivalSendDate.name());
		} catch (Throwable t) {
			ReportLog.error(TAG, "checkBackgroundDataIsSend", t);
		}
		return ret;
	}

	/**
	 * 是否超过后台数据的上报时间间隔
	 * 
	 * @param context
	 * @return
	 */
	static boolean isBackgroundDataDue(Context context) {
		boolean ret = false;
		try {
			// Compares the time stored under SurvivalSendTime with the interval from AgentConfig.
			// The result is false when this throws.
			ret = SendStateStore.isIntervalElapsed(context, SendStateKey.SurvivalSendTime.name(),
					AgentConfig.getSurvivalInterval(context));
		} catch (Throwable t) {
			ReportLog.error(TAG, "checkBackgroundDataInterval", t);
		}
		return ret;
	}

	/**
	 * Adds one connectivity listener that decides on each network or screen-on change whether to
	 * start SurvivalService.
	 */
	public static void survivalFeedback(Context context) {
		try {
			// 网络或屏幕状态变化时，按发送状态与上报间隔决定是否启动SurvivalService
			final Context context_ = AgentConfig.getContext(context);
			ReportLog.debug("survivalFeedback", "registed=" + survivalRegistered);
			// The flag is set only after a successful register, so a register that throws is
			// retried on the next call.
			if (!survivalRegistered) {
				ConnectivityMonitor.register(context_,
						new ConnectivityMonitor.ConnectivityListener() {
							@Override
							public void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
								ReportLog.debug("survivalFeedback",
												"onConnectivityChanged:networkIsAvailable="
														+ networkIsAvailable + ",networkClass="
														+ networkClass);
								handleNetworkChange(networkIsAvailable, networkClass);
							}

							@Override
							public void onScreenOn(boolean networkIsAvailable, int networkClass) {
								ReportLog.debug("survivalFeedback",
												"onScreenOn:networkIsAvailable="
														+ networkIsAvailable + ",networkClass="
														+ networkClass);
								handleNetworkChange(networkIsAvailable, networkClass);
							}

							@Override
							public void onScreenOff(boolean networkIsAvailable, int networkClass) {
							}

							private void handleNetworkChange(boolean networkIsAvailable,
															 int networkClass) {
								ReportLog.debug("survivalFeedback",
												"当前网络名称：" + networkClass
														+ ",networkIsAvailable:" + networkIsAvailable);
								try {
									// The session is checked before deciding, using the last
									// startSession time.
									SessionTracker.checkSession(context_, sessionStartTime);
									// Manual mode never starts the service. Debug mode starts it
									// on every network or screen-on event.
									if (!QHConfig.isManualMode(context_)) {
										if (QHConfig.isDebugMode(context_)) {
											ReportLog.debug("survivalFeedback",
													"当前开启了调试模式");
											startSurvivalService(context_);
											return;
										}
										// For networkClass -101 the service starts only if
										// background data was not sent today. For other classes it
										// also starts when the survival interval has elapsed.
										if (networkClass == -101) {
											if (!isBackgroundDataSent(context_)) {
												startSurvivalService(context_);
											}

										} else {
											if (isBackgroundDataDue(context_)
													|| !isBackgroundDataSent(context_)) {
												startSurvivalService(context_);
											}
										}
									}
								} catch (Throwable t) {
									ReportLog.error(TAG, "", t);
								}

							}

						});
				survivalRegistered = true;
			}
		} catch (Throwable t) {
				ReportLog.error(TAG, "checkBackgroundDataInterval", t);
			}

	}

	/**
	 * 数据类型
	 */
	public enum DataType {
		/**
		 * Its name forms part of the config key postPageEvent reads.
		 */
		Page
	}

	/**
	 * 数据上传优先级
	 */
	public enum DataUploadLevel {
		/**
		 * Names are parsed back from stored strings with valueOf, so renaming a constant stops
		 * stored values from matching.
		 */
		L1, L5, L9
	}

	/**
	 * Ten slots, passed to ConfigStore.putExtraTag and ClientDataStore.putExtraTag.
	 */
	public enum ExtraTagIndex {
		i1,
		i2,
		i3,
		i4,
		i5,
		i6,
		i7,
		i8,
		i9,
		i10
	}

	public enum SamplingPlan {
		/**
		 * A is the default plan for the onEvent and onStatusEvent overloads that take no plan.
		 */
		A,
		B
	}

}
