/*
 * Fetches store details for one package over HTTP, copies the fields in the JSON reply onto the
 * given AppDetails, tells the caller the outcome and then reports it to the tracker. load hands
 * off to doLoad. doLoad builds the request with buildUrl, runs it on the shared client and uses
 * parseResponse to turn the reply into a LoadResult. That LoadResult decides whether onSuccess or
 * onFail runs, and reportLoadResult then records the same outcome. AppDetails is changed in place,
 * so callers read the new values from it after the callback.
 */
package com.norrinix.activities.details.info;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.aidl.AppDetails;
import com.norrinix.common.utils.IoUtils;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.tracker.RequestAppDetailEventParam;
import com.norrinix.tracker.Tracker;
import com.norrinix.wrapper.AdOkHttpClient;

import java.io.IOException;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppDetailsLoader {
    /**
     * One client is shared by every load and comes from the wrapper's singleton instance.
     */
    private static OkHttpClient client = AdOkHttpClient.INSTANCE.getOkHttpClient();

    private static final String TAG = "AppStore360API";

    public static void load(Context context, AppDetails appDetails, LoadCallback callback) {
        doLoad(context, appDetails, callback);
    }

    private static void doLoad(Context context, AppDetails appDetails, LoadCallback callback) {
        Request request = new Request.Builder()
                .addHeader("content-type", "charset:utf-8")
                .url(buildUrl(appDetails.getPackageName()))
                .build();
        Response response = null;
        LoadResult result = new LoadResult();
        try {
            // execute() blocks the calling thread until the reply arrives, so the callback and the
            // report both run on whichever thread called load.
            response = client.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    // parseResponse replaces the default result. An IOException it throws while
                    // reading the body is handled by the catch below.
                    result = parseResponse(appDetails, response);
                } else {
                    result.errorMsg = "response is not successful";
                }
            } else {
                result.errorMsg = "response is null";
            }
        } catch (IOException e) {
            Logger.w(TAG, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            e.printStackTrace();
            // getMessage() can return null, so onFail may receive null; only the tracker report
            // substitutes a placeholder.
            result.errorMsg = e.getMessage();
        } finally {
            // Closing in finally releases the response whether parsing returned normally or threw.
            IoUtils.closeQuietly(response);
        }

        // The callback runs before the tracker report, so if a callback throws, no report is sent.
        if (result.success) {
            callback.onSuccess();
        } else {
            callback.onFail(result.errorMsg);
        }

        reportLoadResult(context, appDetails.getPackageName(), result);
    }

    private static void reportLoadResult(Context context, String pkgName, LoadResult result) {
        RequestAppDetailEventParam eventParam = new RequestAppDetailEventParam();
        eventParam.type = 1;
        eventParam.packageName = pkgName;
        eventParam.hostPackage = context.getPackageName();

        if (result.success) {
            eventParam.result = "ok";
            eventParam.reason = "";
        } else {
            eventParam.result = "failed";
            // A null or empty message, for example from an IOException without a message, is
            // reported as "unknown reason".
            eventParam.reason = TextUtils.isEmpty(result.errorMsg) ? "unknown reason" : result.errorMsg;
        }

        Tracker.getInstance().trackAdRequestAppDetail(context, eventParam);
    }

    private static LoadResult parseResponse(AppDetails appDetails, Response response) throws IOException {
        LoadResult result = new LoadResult();
        ResponseBody responseBody = response.body();
        // bytes() reads the whole body into memory and can throw IOException, which propagates to
        // doLoad.
        byte[] body = responseBody.bytes();

        JSONObject jsonObject;
        try {
            // The bytes are decoded with the platform default charset.
            jsonObject = JSON.parseObject(new String(body));
        } catch (JSONException e) {
            Logger.w(TAG, e.toString());
            result.errorMsg = e.getMessage();
            return result;
        }
        if (null != jsonObject) {
            String errno = jsonObject.getString("errno");
            String total = jsonObject.getString("total");
            String isFeedback = jsonObject.getString("is_feedback");

            JSONArray dataList = jsonObject.getJSONArray("data");
            // Success depends only on "data" holding at least one entry, and only the first entry
            // is read.
            if (dataList != null && !dataList.isEmpty()) {
                result.success = true;
                JSONObject data = dataList.getJSONObject(0);

                String singleWord = data.getString("single_word");
                // Each field is copied only when it is non-empty, so values already on appDetails
                // stay when a key is missing or blank.
                if (!TextUtils.isEmpty(singleWord)) {
                    appDetails.setSingleWord(singleWord);
                }
                String introduction = data.getString("brief");
                if (!TextUtils.isEmpty(introduction)) {
                    appDetails.setIntroduction(introduction);
                }
                String iconUrl = data.getString("logo_url");
                if (!TextUtils.isEmpty(iconUrl)) {
                    appDetails.setIconUrl(iconUrl);
                }
                String apkMd5 = data.getString("apk_md5");
                if (!TextUtils.isEmpty(apkMd5)) {
                    appDetails.setFileMd5(apkMd5);
                }
                String downloadTimes = data.getString("download_times");
                if (!TextUtils.isEmpty(downloadTimes)) {
                    appDetails.setDownloadTimes(downloadTimes);
                }
                String corp = data.getString("corp");
                if (!TextUtils.isEmpty(corp)) {
                    appDetails.setCorpName(corp);
                }
                String appName = data.getString("name");
                if (!TextUtils.isEmpty(appName)) {
                    appDetails.setAppName(appName);
                }
                String introductionImg = data.getString("trumb");
                if (!TextUtils.isEmpty(introductionImg)) {
                    appDetails.setIntroductionImg(introductionImg);
                }
                String pkgSizeStr = data.getString("size");
                if (!TextUtils.isEmpty(pkgSizeStr)) {
                    try {
                        // A non-numeric size is ignored: pkgSize keeps its earlier value and the
                        // load still counts as a success.
                        long pkgSize = Long.parseLong(pkgSizeStr);
                        appDetails.setPkgSize(pkgSize);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                result.errorMsg = "data is empty";
            }
        } else {
            result.errorMsg = "json response is null ";
        }
        return result;
    }

    private static HttpUrl buildUrl(String pkgName) {
        // HttpUrl.Builder percent-encodes the query values, so package names with reserved
        // characters are escaped. addPathSegments splits the path on "/" into two segments.
        return new HttpUrl.Builder()
                .scheme("http")
                .host("openbox.mobilem.360.cn")
                .addPathSegments("Iservice/GetAppDetail")
                .addQueryParameter("pname", pkgName)
                .addQueryParameter("ch", "YOUR_CHANNEL_ID")
                .addQueryParameter("from", "osIntelligenceconverge")
                .build();
    }

    /**
     * Each load calls exactly one of these methods, on the thread that called load.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFail(String errorMsg);
    }

    /**
     * A new result starts as a failure with a null message; only parseResponse sets success.
     */
    private static class LoadResult {
        boolean success;
        String errorMsg;
    }
}
