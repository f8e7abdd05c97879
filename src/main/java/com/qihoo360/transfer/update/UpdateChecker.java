/*
 * Finds out whether a newer build of the app exists. requestUpdateInfo sends a GET with package,
 * device hash, version code, pid, model and OS version, parses the JSON reply through UpdateInfo,
 * and on success records the time, newest URL and version in default shared preferences.
 * isCheckDue and getUpdateInfo use those records to answer locally until update_interval has
 * passed since the last successful request. startCheck hands the context and a result handler to a
 * new UpdateCheckThread, while getUpdateStatus makes the request on the calling thread.
 */
package com.qihoo360.transfer.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.util.AndroidUtils;
import com.qihoo360.transfer.util.UpdateReporter;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UpdateChecker {

    /** 升级检查地址可由系统属性改写（例如指向本机的升级服务） */
    public static final String CHECK_URL_PROPERTY = "transfer.update.check.url";

    private static UpdateChecker instance = null;
    private static Handler handler = null;

    private UpdateChecker() {
    }

    /**
     * Returns -1 when AndroidUtils.isEmptyValue reports the text empty; otherwise parses it, and a
     * non-numeric string throws NumberFormatException.
     */
    static int parseVersionCode(String version) {
        int versionCode;
        if (!AndroidUtils.isEmptyValue(version))
            versionCode = Integer.parseInt(version);
        else
            versionCode = -1;
        return versionCode;
    }

    public static UpdateChecker getInstance() {
        synchronized (UpdateChecker.class) {
            if (instance == null)
                instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * Due once update_interval ms (default 86,400,000, one day) have passed since update_date; the
     * default update_date of minus one day makes the first check due, since now + 86,400,000 is
     * never below the interval.
     */
    public static boolean isCheckDue(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long lastDate =  sharedPreferences.getLong("update_date", -86400000L);
        long interval = sharedPreferences.getLong("update_interval", 86400000L);
        if(System.currentTimeMillis() - lastDate < interval) {
           return false;
        } else {
           return true;
        }
    }

    /**
     * Always queries the server, bypassing isCheckDue, with a blocking request on the calling
     * thread; returns -1 when nothing could be fetched or parsed, 2 when a newer version exists, 0
     * otherwise.
     */
    public static int getUpdateStatus(Context context) {
        byte status = 0;
        UpdateInfo updateInfo = requestUpdateInfo(context);

        if(updateInfo == null) {
           status = -1;
        } else if(updateInfo.hasUpdate) {
           status = 2;
        }

        return status;
    }

    // 未到检查时间时使用本地保存的最新版本信息，否则向服务器请求
    static UpdateInfo getUpdateInfo(Context context) {
        UpdateInfo updateInfo;
        // Between checks the answer comes from preferences: stored newest_apk_version 120 against
        // installed 115 marks an update, while versionName and message stay null.
        if (!isCheckDue(context)) {
            updateInfo = new UpdateInfo((byte) 0);
            int localVersion = parseVersionCode(AndroidUtils.getVersionCode(context, context.getApplicationInfo().packageName));
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int newestVersion = sharedPreferences.getInt("newest_apk_version", -1);
            if (AppConfig.enabled)
                Log.d("su", "no need to do updation with apkVersion " + newestVersion);
            if (newestVersion > localVersion) {
                updateInfo.versionCode = newestVersion;
                updateInfo.hasUpdate = true;
                updateInfo.apkUrl = sharedPreferences.getString("newest_apk_url", null);
            }
        } else {
            updateInfo = requestUpdateInfo(context);
        }
        return updateInfo;
    }

    /**
     * Returns null when context is null, the status is not 200, the JSON cannot be parsed, or any
     * exception occurs.
     */
    static UpdateInfo requestUpdateInfo(Context context) {
        Object result = null;
        String osVersion = null;
        if (context != null) {
            String packageName = context.getApplicationInfo().packageName;
            String localVersion = AndroidUtils.getVersionCode(context, packageName);
            String deviceCode = AndroidUtils.getDeviceIdHash(context);
            String model = Build.MODEL;
            String phoneModel;
            if (!TextUtils.isEmpty(model)) {
                phoneModel = model;
            } else {
                phoneModel = "null";
            }

            String androidVersion = SystemProperties.get("ro.build.version.release");
            if (!TextUtils.isEmpty(androidVersion)) {
                osVersion = androidVersion;
            } else {
                osVersion = "null";
            }

            // The base address comes from the JVM system property CHECK_URL_PROPERTY when set;
            // device hash, model and OS version are URL-encoded, while package name, version code
            // and pid are appended unchanged.
            String urlStr = (new StringBuilder(System.getProperty(CHECK_URL_PROPERTY, "http://update.example/AppStore/getIsUpdate")).append("?pname=")).append(packageName).append("&m=").append(URLEncoder.encode(deviceCode)).append("&vercode=").append(localVersion).append("&pid=").append(UpdateReporter.pid).append("&mo=").append(URLEncoder.encode(phoneModel)).append("&v1=").append(URLEncoder.encode(osVersion)).toString();

            if (AppConfig.enabled) {
                Log.d("123", (new StringBuilder("checkVersion request url:")).append(urlStr).toString());
            }
            HttpGet httpGetJson = new HttpGet(urlStr);
            HttpClient httpClient = new DefaultHttpClient();

            // Connection and read timeouts of 15,000 ms each, set through the Apache client
            // parameter names.
            httpClient.getParams().setParameter("http.connection.timeout", 15000);
            httpClient.getParams().setParameter("http.socket.timeout", 15000);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGetJson);
                // Any other status leaves the result null and preferences untouched.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    UpdateInfo updateInfo = UpdateInfo.parse(EntityUtils.toString(httpResponse.getEntity()), context);
                    if (AppConfig.enabled && updateInfo != null) {
                        Log.d("123", (new StringBuilder("checkVersion apkurl:")).append(updateInfo.apkUrl).append(" apkVersion:").append(updateInfo.versionCode).toString());
                    }
                    if (updateInfo != null) {
                        if (AppConfig.enabled)
                            Log.d("su", "insert last updation");
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // update_date is written only after a parsed reply, so a failed request
                        // leaves the next call still due.
                        editor.putLong("update_date", System.currentTimeMillis());
                        if (AppConfig.enabled) {
                            // With logging on, the calling stack is logged frame by frame.
                            StackTraceElement stackTraceElements[] = (new Throwable()).getStackTrace();
                            for (int i = 0; i < stackTraceElements.length; i++)
                                if (AppConfig.enabled)
                                    Log.d("su", (new StringBuilder("--")).append(stackTraceElements[i].getClassName()).append(".").append(stackTraceElements[i].getMethodName()).toString());

                        }
                        // A missing URL or a version code of 0 or below keeps the earlier stored
                        // values, e.g. a reply with errno -1 updates only the date.
                        if (updateInfo.apkUrl != null)
                            editor.putString("newest_apk_url", updateInfo.apkUrl);
                        if (AppConfig.enabled)
                            Log.d("su", (new StringBuilder("url is ")).append(updateInfo.apkUrl).append("/ version is ").append(updateInfo.versionCode).toString());
                        if (updateInfo.versionCode > 0)
                            editor.putInt("newest_apk_version", Integer.valueOf(updateInfo.versionCode).intValue());
                        editor.commit();
                        result = updateInfo;
                    }
                }
            } catch (Exception exception) {
                // Network failures and a non-numeric version code from UpdateInfo.parse, which
                // catches only JSONException, end here and yield null.
                Log.e("UpdateController", exception.getMessage());
            } finally {
                // Releases the client's connections on every path, including after exceptions.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return ((UpdateInfo) (result));
    }

    /**
     * Returns false only for a null context; otherwise true as soon as the thread has started,
     * before any result exists.
     */
    public final boolean startCheck(Context context, Handler callbackHandler) {
        boolean checkReady = true;
        if (context == null) {
            checkReady = false;

        } else {
            UpdateCheckThread updateCheckThread = new UpdateCheckThread(this, context, callbackHandler);
            updateCheckThread.fromCache = true;
            updateCheckThread.start();

        }

        return checkReady;
    }

}
