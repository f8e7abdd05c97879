/*
 * Fetches a recommend pos id from a remote config service and caches it in private
 * SharedPreferences, together with the time of the last successful request. getRecommendAppPosId
 * runs on an AsyncTask: it reads the cached id, asks shouldRequestAppPosIdAgain whether the cache
 * has expired, and if so sends a request whose filter params come from buildFilterParams. A
 * non-null response records the success time, and the first complete row's pos_id column replaces
 * the cached id. The callback then receives the cached or new id, or a failure if that id is
 * empty.
 */
package com.norrinix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.norrinix.common.keyguard.HashUtils;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.network.rest.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper to get Reaper recommend app pos id
 */
public class ReaperRecommendPosIdHttpHelper {

    private static final String TAG = "ReaperRecommendPosIdHttpHelper";

    /**
     * With SYNC_TIME, these are the fixed arguments of every request() call.
     */
    public static final String CONFIG_APP = "Reaper";
    public static final String CONFIG_VERSION = "2.0.8";
    public static final String CONFIG_API = "updateConfig";

    private static final String SERVER_CONF = "{'baseUrl':'http://api.config-server.example','resourceUrl':'api/list'}";
    private static final String SYNC_TIME = "0";

    /**
     * One preference file holds both the cached pos id and the success time, stored in seconds.
     */
    private static final String SP_REAPER_RECOMMEND_POS_ID = "sp_reaper_recommend_pos_id";
    private static final String KEY_RECOMMEND_APP_POS_ID = "recommend_app_pos_id";
    private static final String KEY_QUERY_APP_POSID_SUCCESS_TIME = "query_app_posid_success_time";

    /**
     * Callback when get recommend app pos id
     */
    public interface RecommendAppPosIdCallback{
        void success(String posId);
        void fail(Throwable throwable);
    }

    /**
     * Get available recommend app pos id for current phone
     */
    public static void getRecommendAppPosId(final Context context,
                                              final RecommendAppPosIdCallback callback) {
        // Cache read, network call and callback all run inside doInBackground, so the callback is
        // invoked on a background thread, not the caller's.
        final AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                SharedPreferences sharedPreferences =
                        context.getSharedPreferences(SP_REAPER_RECOMMEND_POS_ID, Context.MODE_PRIVATE);
                // An empty default means no cached id; if the request is skipped or fails, this
                // value is what the callback gets.
                String posId = sharedPreferences.getString(KEY_RECOMMEND_APP_POS_ID, "");
                if (shouldRequestAppPosIdAgain(context)) {
                    try {
                        HttpRequest request = new HttpRequest(SERVER_CONF);
                        request.setMode(Logger.requestMode);
                        request.setHeader(Logger.requestHeader());
                        Map filterParams = buildFilterParams(context);
                        JSONObject json = request.request(CONFIG_APP, CONFIG_VERSION,
                                CONFIG_API, SYNC_TIME, filterParams);
                        if (json != null) {
                            Logger.debug(TAG, "app config result: " + json.toString());
                            // Stamps the time as soon as any response arrives, before parsing, so
                            // even a response without a usable pos id holds off further requests
                            // for 120 seconds; the stamp is written by a separate AsyncTask and
                            // may land after this task ends.
                            recordAppPosIdSuccessTime(context);
                            // The response is a table: list.attribute names the columns and
                            // list.data holds rows as arrays in the same column order.
                            JSONObject dataJson = json.getJSONObject("list");
                            if (dataJson != null) {
                                JSONArray fields = dataJson.getJSONArray("attribute");
                                JSONArray values = dataJson.getJSONArray("data");
                                if (fields != null && values != null) {
                                    // Finds the pos_id column, e.g. attribute ["id","pos_id"]
                                    // gives index 1; without such a column the cached id is kept.
                                    int index = -1;
                                    for (int i = 0; i < fields.length(); i++) {
                                        String field = fields.getString(i);
                                        if("pos_id".equals(field)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index != -1) {
                                        for (int i = 0; i < values.length(); i++) {
                                            JSONArray valueJson = values.getJSONArray(i);
                                            // Only rows whose length matches the column count are
                                            // used, and the first one is cached with a synchronous
                                            // commit; with two columns and data
                                            // [["x"],["7","p9"]], the first row is skipped and p9
                                            // is stored.
                                            if (valueJson != null &&
                                                    valueJson.length() == fields.length()) {
                                                posId = valueJson.getString(index);
                                                sharedPreferences.edit().putString(KEY_RECOMMEND_APP_POS_ID, posId).commit();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any network or parse exception is logged and swallowed, leaving posId at
                        // the cached value so the callback still runs.
                        Logger.error(TAG, "getRecommendAppPosId, " + e.getMessage());
                    }
                }
                // An empty id from either the cache or the response ends in fail, never success.
                if (!TextUtils.isEmpty(posId)) {
                    callback.success(posId);
                } else {
                    callback.fail(new Exception("the recommend app pos is is empty"));
                }
                return null;
            }
        };
        task.execute();
    }

    /**
     * Build filter params for recommend pos id http request
     */
    static Map buildFilterParams(Context context) {
        // Sends a hash of the MAC address rather than the raw address, plus the package name and
        // the test-mode flag as a string.
        Map map = new HashMap();
        String mac = Device.getMacAddress(context);
        map.put("_wd", HashUtils.hash(mac));
        map.put("package_name", context.getPackageName());
        map.put("is_test_env", String.valueOf(ReaperConfigFetcher.SERVER_TEST_MODE));
        return map;
    }

    /**
     * Record recommend app pos id request success time
     */
    static boolean recordAppPosIdSuccessTime(final Context context) {
        // Checked on the calling thread so a null context fails at once instead of inside the
        // background task.
        if (context == null) {
            throw new IllegalArgumentException("context is null !!!");
        }

        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                SharedPreferences sharedPreferences =
                        context.getSharedPreferences(SP_REAPER_RECOMMEND_POS_ID, Context.MODE_PRIVATE);
                // Stored in seconds to match the comparison in shouldRequestAppPosIdAgain.
                long currentTime = System.currentTimeMillis() / 1000;
                sharedPreferences.edit().putLong(KEY_QUERY_APP_POSID_SUCCESS_TIME, currentTime).commit();
                return null;
            }
        };
        task.execute();
        // Returns true once the write is scheduled, not when it completes.
        return true;
    }

    /**
     * if config update text request success time after request interval , should request again
     *
     * @return true for request again
     */
    static boolean shouldRequestAppPosIdAgain(Context context) {
        // Returns false, so no request is made without a context.
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_REAPER_RECOMMEND_POS_ID, Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so with no stored time a request is made.
        long appPosIdSuccessTime = sharedPreferences.getLong(KEY_QUERY_APP_POSID_SUCCESS_TIME, 0);
        long currentTime = System.currentTimeMillis() / 1000;
        // A clock at or before the stored time, such as one set backwards, forces a request;
        // otherwise a request is due after 120 seconds, e.g. stored 1000 gives requests from 1120
        // on and none from 1001 to 1119.
        if (currentTime <= appPosIdSuccessTime) {
            // time changed
            return true;
        } else if (currentTime >= appPosIdSuccessTime + 120L) {
            // over the request interval (seconds)
            return true;
        }
        return false;
    }

}
