/*
 * Fetches details for one app package over HTTPS and copies fields from the first entry of the
 * JSON "data" array into the caller's AppDetails object. fetch hands off to requestDetails, which
 * builds the URL, runs the call on the calling thread with the shared static OkHttp client, and
 * parses the body. It then closes the response, invokes the callback and sends a report event, in
 * that order. FetchResult carries the success flag and failure message between these steps.
 */
package com.norrinix.activities.details.appinfo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.aidl.AppDetails;
import com.norrinix.common.keyguard.IoUtils;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.report.ReportEvent;
import com.norrinix.report.ReportManager;
import com.norrinix.wrapper.AdOkHttpClient;

import java.io.IOException;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * app详情页加载详情
 */
public class AppDetailsLoader {
    private static final String TAG = "AppStore360API";
    /**
     * Created once when the class loads and shared by every fetch.
     */
    private static OkHttpClient client = AdOkHttpClient.INSTANCE.getOkHttpClient();

    /**
     * OkHttp's execute() is synchronous, so this blocks until the request finishes, and the
     * callback runs on the caller's thread before fetch returns.
     */
    public static void fetch(Context context, AppDetails appDetails, FetchCallback fetchCallback) {
        requestDetails(context, appDetails, fetchCallback);
    }

    private static void requestDetails(Context context, final AppDetails appDetails, final FetchCallback callback) {
        HttpUrl requestUrl = buildDetailUrl(appDetails.getPackageName());
        Request request = new Request.Builder().addHeader("content-type", "charset:utf-8")
                .url(requestUrl).build();
        Response httpResponse = null;
        // Starts as success=false with no message, so every path that skips parseResponse, or
        // throws inside it, ends as a failure.
        FetchResult fetchResult = new FetchResult();
        try {
            httpResponse = client.newCall(request).execute();
            if (httpResponse == null) {
                fetchResult.message = "response is null";
            } else if (!httpResponse.isSuccessful()) {
                fetchResult.message = "response is not successful";
            } else {
                // parseResponse replaces the default result; if reading the body throws
                // IOException, the catch below fills in the message on the original failed result.
                fetchResult = parseResponse(appDetails, httpResponse);
            }
        } catch (IOException e) {
            Logger.error(TAG, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            e.printStackTrace();
            // getMessage() can be null, so onFailure may receive null; reportResult turns a null
            // or empty message into "unknown reason".
            fetchResult.message = e.getMessage();
        } finally {
            // Runs before the callback and the report, so the response is released whatever they
            // do.
            IoUtils.closeQuietly(httpResponse);
        }

        // The callback runs before reporting, so an exception thrown from the callback means no
        // report is sent.
        if (fetchResult.success) {
            callback.onSuccess();
        } else {
            callback.onFailure(fetchResult.message);
        }
        // report
        reportResult(context, appDetails.getPackageName(), fetchResult);
    }

    /**
     * Builds a type-1 event keyed by the queried package name and the host app's package. On
     * success it sends "ok" with an empty reason; on failure it sends "failed" with the message,
     * or "unknown reason" when the message is null or empty.
     */
    private static void reportResult(Context context, String query, FetchResult fetchResult) {
        ReportEvent task = new ReportEvent();
        task.type = 1;
        task.query = query;
        task.hostPackage = context.getPackageName();
        if (fetchResult.success) {
            task.result = "ok";
            task.reason = "";
        } else {
            task.result = "failed";
            task.reason = TextUtils.isEmpty(fetchResult.message) ? "unknown reason" : fetchResult.message;
        }
        ReportManager.getInstance().report(context, task);
    }

    /**
     * Reads the whole body into memory and decodes it with the platform default charset. A JSON
     * syntax error becomes a failed result rather than an exception; only IOException from reading
     * the body propagates.
     */
    private static FetchResult parseResponse(AppDetails appDetails, Response response) throws IOException {
        FetchResult fetchResult = new FetchResult();
        byte[] responseByte = response.body().bytes();

        JSONObject originJsonObject;
        try {
            originJsonObject = JSONObject.parseObject(new String(responseByte));
        } catch (JSONException e) {
            Logger.error(TAG, e.toString());
            fetchResult.message = e.getMessage();
            return fetchResult;
        }
        if (originJsonObject != null) {
            String errno = originJsonObject.getString("errno");
            String total = originJsonObject.getString("total");
            String feedBack = originJsonObject.getString("is_feedback");
            JSONArray dataArray = originJsonObject.getJSONArray("data");
            // Success depends only on a non-empty "data" array. For example, {"data":[]} gives
            // "data is empty", while {"data":[{"name":"X"}]} succeeds and sets just the app name.
            if (dataArray != null && !dataArray.isEmpty()) {

                // success when array is not empty and fill app details when parse json
                fetchResult.success = true;
                // only fetch data.get(0)
                JSONObject innerJsonObject = dataArray.getJSONObject(0);
                // Each field is copied only when it is non-empty, so a field absent from the
                // response keeps whatever value AppDetails already held.
                String singleWord = innerJsonObject.getString("single_word");
                if (!TextUtils.isEmpty(singleWord)) {
                    appDetails.setSingleWord(singleWord);
                }

                String brief = innerJsonObject.getString("brief");
                if (!TextUtils.isEmpty(brief)) {
                    appDetails.setIntroduction(brief);
                }

                String logoUrl = innerJsonObject.getString("logo_url");
                if (!TextUtils.isEmpty(logoUrl)) {
                    appDetails.setIconUrl(logoUrl);
                }

                String apkMD5 = innerJsonObject.getString("apk_md5");
                if (!TextUtils.isEmpty(apkMD5)) {
                    appDetails.setFileMd5(apkMD5);
                }

                String downloadTimes = innerJsonObject.getString("download_times");
                if (!TextUtils.isEmpty(downloadTimes)) {
                    appDetails.setDownloadTimes(downloadTimes);
                }

                String corp = innerJsonObject.getString("corp");
                if (!TextUtils.isEmpty(corp)) {
                    appDetails.setCorpName(corp);
                }

                String appName = innerJsonObject.getString("name");
                if (!TextUtils.isEmpty(appName)) {
                    appDetails.setAppName(appName);
                }

                String introductionImg = innerJsonObject.getString("trumb");
                if (!TextUtils.isEmpty(introductionImg)) {
                    appDetails.setIntroductionImg(introductionImg);
                }

                // Only whole-number text parses; a value such as "12.5" throws
                // NumberFormatException, which leaves pkgSize unchanged while the fetch still
                // counts as a success.
                String size = innerJsonObject.getString("size");
                if (!TextUtils.isEmpty(size)) {
                    try {
                        appDetails.setPkgSize(Long.parseLong(size));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                fetchResult.message = "data is empty";
            }
        } else {
            fetchResult.message = "json response is null ";
        }
        return fetchResult;
    }

    /**
     * addPathSegments splits its argument on "/" into two path segments, and the builder
     * percent-encodes the package name as a query value.
     */
    private static HttpUrl buildDetailUrl(String pname) {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme("https")
                .host("openbox.mobilem.360.cn")
                .addPathSegments("Iservice/GetAppDetail")
                .addQueryParameter("pname", pname)
                .addQueryParameter("ch", "CHANNEL_ID")
                .addQueryParameter("from", "osIntelligenceconverge");
        return urlBuilder.build();
    }

    /**
     * 抓取app详情结果*
     */
    public interface FetchCallback {
        void onSuccess();

        /**
         * msg may be null when an IOException carried no message.
         */
        void onFailure(String msg);
    }
}
