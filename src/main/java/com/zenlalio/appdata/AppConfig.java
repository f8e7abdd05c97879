package com.zenlalio.appdata;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlalio.appdata.feedback.FeedBackListener;
import com.zenlalio.appdata.listener.AppDataAgentCrashHandlerListener;
import com.zenlalio.appdata.upgrade.net.UpdateApiClient;
import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.util.PreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

/**
 * The controller behind AppDataAgent: sessions, events, errors, online parameters, upgrade checks
 * and feedback. Events wait in the SDK's preferences until flush sends them to the server.
 */
public class AppConfig implements AppDataAgentCrashHandlerListener {
    /** Guards the online parameters; listeners wait on it until they are loaded. */
    public static final Object LOCK = new Object();
    /** Folder for the SDK's downloads. */
    public static String baseDir = Environment.getExternalStorageDirectory().getPath() + "/appdata/";

    private static final int FLUSH_COUNT = 20;
    private static long sessionContinueMillis = 30000L;

    static final Object batchLock = new Object();
    final long ONLINE_CONFIG_TIMEOUT = 10000L;
    JSONObject onlineConfig;
    int onlineStatus;
    boolean upgradeInProgress;
    android.os.Handler toastHandler;
    android.os.Handler progressHandler;
    android.os.Handler upgradeHandler;
    String toastMessage = "当前已是最新版本";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, Long> eventStarts = new HashMap<String, Long>();
    private String appKey;
    private String channel;
    private boolean upgradeOnlyWifi;
    private boolean activityDurationTrack = true;
    private boolean autoLocation;
    private boolean pressData;
    private ProgressDialog progressDialog;
    private CrashHandler crashHandler;
    private long resumeTime;

    private static SharedPreferences prefs(Context context) {
        return PreferencesHelper.getPreferences(context);
    }

    /** Handlers bind to the main thread. */
    private synchronized void ensureHandlers() {
        if (toastHandler == null && Looper.myLooper() == Looper.getMainLooper()) {
            toastHandler = new ToastHandler(this);
            progressHandler = new MessageHandler(this);
        }
    }

    // ---- sessions ----

    /** true while the last session is within its continue time after a pause. */
    static boolean isSessionRunning(Context context) {
        SharedPreferences sp = prefs(context);
        long pause = sp.getLong("session_pause", 0L);
        return sp.contains("session_id") && pause > 0
                && System.currentTimeMillis() - pause < sessionContinueMillis;
    }

    void startSession(Context context) {
        long now = System.currentTimeMillis();
        String id = Long.toHexString(now) + Integer.toHexString(context.getPackageName().hashCode());
        prefs(context).edit().putString("session_id", id).putLong("session_start", now)
                .putLong("session_pause", 0L).commit();
        handleEvent(context, event("session_start", null, -1, 1));
        Logger.log("AppDataAgent", "startSession " + id);
    }

    void pauseSession(Context context) {
        SharedPreferences sp = prefs(context);
        long now = System.currentTimeMillis();
        long start = sp.getLong("session_start", now);
        sp.edit().putLong("session_pause", now).commit();
        handleEvent(context, event("session_pause", null, now - start, 1));
    }

    void stopSession(Context context) {
        handleEvent(context, event("session_end", null, -1, 1));
        prefs(context).edit().remove("session_id").remove("session_start").remove("session_pause").commit();
    }

    void onResume(Context context) {
        ensureHandlers();
        resumeTime = System.currentTimeMillis();
        worker.execute(new StartSessionTask(this, context.getApplicationContext()));
    }

    void onPause(Context context) {
        Context app = context.getApplicationContext();
        if (activityDurationTrack && resumeTime > 0) {
            recordEvent(app, "page", context.getClass().getName(),
                    System.currentTimeMillis() - resumeTime, 1);
        }
        prefs(app).edit().putLong("session_pause", System.currentTimeMillis()).apply();
        worker.execute(new PauseSessionTask(this, app));
    }

    void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    void openActivityDurationTrack(boolean value) {
        activityDurationTrack = value;
    }

    // ---- events ----

    private JSONObject event(String id, String label, long duration, int value) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            if (label != null) {
                json.put("label", label);
            }
            if (duration >= 0) {
                json.put("du", duration);
            }
            json.put("acc", value);
            json.put("ts", System.currentTimeMillis());
            if (appKey != null) {
                json.put("appkey", appKey);
            }
            if (channel != null) {
                json.put("ch", channel);
            }
        } catch (Exception e) {
            Logger.e("AppDataAgent", "event " + e);
        }
        return json;
    }

    void recordEvent(Context context, String eventId, String label, long duration, int value) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        worker.execute(new EventTask(this, context, event(eventId, label, duration, value)));
    }

    void recordEventWithParams(Context context, String eventId, Map<String, String> map, long value) {
        JSONObject json = event(eventId, null, -1, 1);
        try {
            json.put("kv", new JSONObject(map));
            json.put("value", value);
        } catch (Exception e) {
            Logger.e("AppDataAgent", "recordEventWithParams " + e);
        }
        worker.execute(new EventTask(this, context, json));
    }

    void recordAdEvent(Context context, String adName, String location, String type) {
        JSONObject json = event(type, adName, -1, 1);
        try {
            json.put("location", location);
        } catch (Exception e) {
            Logger.e("AppDataAgent", "recordAdEvent " + e);
        }
        worker.execute(new EventTask(this, context, json));
    }

    void beginEvent(Context context, String eventId) {
        beginEvent(context, eventId, null);
    }

    void beginEvent(Context context, String eventId, String label) {
        synchronized (eventStarts) {
            eventStarts.put(eventId + "|" + label, System.currentTimeMillis());
        }
    }

    void endEvent(Context context, String eventId) {
        endEvent(context, eventId, null);
    }

    void endEvent(Context context, String eventId, String label) {
        Long start;
        synchronized (eventStarts) {
            start = eventStarts.remove(eventId + "|" + label);
        }
        if (start == null) {
            Logger.log("AppDataAgent", "endEvent without beginEvent: " + eventId);
            return;
        }
        recordEvent(context, eventId, label, System.currentTimeMillis() - start, 1);
    }

    void beginKVEvent(Context context, String eventId, Map<String, String> attributes, String sessionId) {
        synchronized (eventStarts) {
            eventStarts.put(eventId + "#" + sessionId, System.currentTimeMillis());
        }
        prefs(context).edit().putString("kv_" + eventId + "#" + sessionId,
                attributes == null ? "{}" : new JSONObject(attributes).toString()).apply();
    }

    void endKVEvent(Context context, String eventId, String sessionId) {
        Long start;
        synchronized (eventStarts) {
            start = eventStarts.remove(eventId + "#" + sessionId);
        }
        if (start == null) {
            return;
        }
        SharedPreferences sp = prefs(context);
        String key = "kv_" + eventId + "#" + sessionId;
        JSONObject json = event(eventId, null, System.currentTimeMillis() - start, 1);
        try {
            json.put("kv", new JSONObject(sp.getString(key, "{}")));
        } catch (Exception e) {
            Logger.e("AppDataAgent", "endKVEvent " + e);
        }
        sp.edit().remove(key).apply();
        worker.execute(new EventTask(this, context, json));
    }

    /** Stores one event; a full store is sent to the server. */
    void handleEvent(Context context, JSONObject event) {
        handleEventBatch(context, new JSONObject[]{event}, "events");
    }

    void handleEventBatch(Context context, JSONObject[] events, String key) {
        synchronized (batchLock) {
            try {
                SharedPreferences sp = prefs(context);
                JSONArray list = new JSONArray(sp.getString(key, "[]"));
                for (JSONObject e : events) {
                    if (e != null) {
                        list.put(e);
                    }
                }
                sp.edit().putString(key, list.toString()).commit();
                if (list.length() >= FLUSH_COUNT) {
                    flush(context);
                }
            } catch (Exception e) {
                Logger.e("AppDataAgent", "handleEventBatch " + e);
            }
        }
    }

    /** Sends the stored events and errors to the server; kept when it can't be reached. */
    void flush(final Context context) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (batchLock) {
                    SharedPreferences sp = prefs(context);
                    try {
                        JSONObject body = new JSONObject();
                        body.put("appkey", appKey == null ? "" : appKey);
                        body.put("events", new JSONArray(sp.getString("events", "[]")));
                        body.put("errors", new JSONArray(sp.getString("errors", "[]")));
                        if (UpdateApiClient.postJson("event", body.toString()) != null) {
                            sp.edit().remove("events").remove("errors").commit();
                        }
                    } catch (Exception e) {
                        Logger.e("AppDataAgent", "flush " + e);
                    }
                }
            }
        });
    }

    // ---- errors ----

    /** Catches uncaught exceptions from now on. */
    void recordError(Context context) {
        if (crashHandler == null) {
            crashHandler = new CrashHandler(context);
            crashHandler.setCrashListener(this);
        }
    }

    @Override
    public void onAppCrash(Context context) {
        new AppCrashTask(this, context).run();
    }

    static void reportError(Context context, String error) {
        SharedPreferences sp = prefs(context);
        synchronized (batchLock) {
            try {
                JSONArray list = new JSONArray(sp.getString("errors", "[]"));
                list.put(new JSONObject().put("error", error).put("ts", System.currentTimeMillis()));
                sp.edit().putString("errors", list.toString()).commit();
            } catch (Exception e) {
                Logger.e("AppDataAgent", "reportError " + e);
            }
        }
    }

    static void recordDownloadClick(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putInt("download_click", sp.getInt("download_click", 0) + 1).apply();
    }

    static void recordDownloadSuccess(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putInt("download_success", sp.getInt("download_success", 0) + 1).apply();
    }

    // ---- online parameters ----

    static String getConfigParam(Context context, String key) {
        try {
            String cfg = prefs(context).getString("online_config", null);
            return cfg == null ? "" : new JSONObject(cfg).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    void updateOnlineConfig(Context context) {
        new OnlineConfigThread(this, context.getApplicationContext()).start();
    }

    // ---- upgrade ----

    void upgrade(Context context) {
        ensureHandlers();
        if (upgradeOnlyWifi && !isWifi(context)) {
            Logger.log("h_update", "upgrade only on Wi-Fi");
            return;
        }
        upgradeInProgress = true;
        worker.execute(new UpgradeCheckTask(this, context));
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    void setUpgradeOnlyWifi(boolean onlyWifi) {
        upgradeOnlyWifi = onlyWifi;
    }

    void setUpdateToast(boolean flag, String message) {
        if (flag && message != null) {
            toastMessage = message;
        }
    }

    void showProgressDialog(Context context) {
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在检查更新...");
            progressDialog.show();
        } catch (Exception e) {
            Logger.e("h_update", "showProgressDialog " + e);
        }
    }

    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        upgradeInProgress = false;
    }

    // ---- feedback ----

    void setFeedBackContent(final Context context, final String content, FeedBackListener listener) {
        final FeedBackHandler handler = listener == null ? null : new FeedBackHandler(this, listener);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int result = 1;
                try {
                    JSONObject body = new JSONObject();
                    body.put("appkey", appKey == null ? "" : appKey);
                    body.put("package", context.getPackageName());
                    body.put("content", content);
                    result = UpdateApiClient.postJson("feedback", body.toString()) != null ? 0 : 1;
                } catch (Exception e) {
                    Logger.e("AppDataAgent", "feedback " + e);
                }
                if (handler != null) {
                    handler.sendEmptyMessage(result);
                }
            }
        });
    }

    // ---- settings ----

    void setAppKey(String key) {
        appKey = key;
    }

    void setChannel(String ch) {
        channel = ch;
    }

    void setAutoLocation(boolean value) {
        autoLocation = value;
    }

    void setPressData(boolean value) {
        pressData = value;
    }

    /** Keeps the GPU's renderer name for the device facts. */
    void setOpenGLContext(GL10 gl) {
        if (gl != null) {
            gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
        }
    }

    private String gpuRenderer;
}
