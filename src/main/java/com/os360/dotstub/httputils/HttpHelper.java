/*
 * Builds request URLs from FXDotStub.Config values and sends JSON bodies through one shared OkHttp
 * client, either blocking (execute) or asynchronously with an OkHttp Callback (enqueue). A null
 * body makes a GET, and any other body makes a POST with a UTF-8 JSON media type. Blocking calls
 * return null instead of throwing when a request fails. An asynchronous request whose URL cannot
 * be parsed is never sent, and its callback is not invoked. The bull-eye and CPE helpers compose
 * their URLs here, while the details and dot helpers use the caller's URL as given.
 */
package com.os360.dotstub.httputils;

import android.text.TextUtils;

import com.os360.dotstub.FXDotStub;
import com.qihoo360.qikulog.Log;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls of the SDK: the recommendation (bull-eye) query, the CPE query, app details and dots.
 * Hosts and paths come from FXDotStub.Config (manifest meta-data).
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * Creates the client once, under the class lock, so every call shares its connection pool;
     * connecting may take up to 15 seconds and reading up to 30.
     */
    public static synchronized OkHttpClient getOkHttpClientInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static Request postRequest(String url, String body) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
    }

    /** URL of the bull-eye query: the configured path, or the given one, with the pid. */
    static String bullUrl(String pid, String path) {
        String p = TextUtils.isEmpty(path) ? FXDotStub.Config.BULL_QUERY_PATH : path;
        String usePid = TextUtils.isEmpty(pid) ? FXDotStub.Config.PID : pid;
        return "http://" + FXDotStub.Config.BULL_QUERY_HOST + "/" + p + "?pid=" + usePid
                + "&aid=" + FXDotStub.Config.AID + "&sv=" + FXDotStub.Config.SV;
    }

    /** The answer, or null when the server can't be reached (or no server is configured). */
    private static Response execute(String url, String body) {
        try {
            // Any exception, from building the request or from the network, is logged and becomes
            // null, so callers must check for null; a non-null Response still has to be closed by
            // its caller.
            Request request = body == null ? new Request.Builder().url(url).get().build() : postRequest(url, body);
            return getOkHttpClientInstance().newCall(request).execute();
        } catch (Exception e) {
            Log.e(TAG, "[execute][Exception]" + url + " " + e);
            return null;
        }
    }

    private static void enqueue(String url, String body, Callback callback) {
        Request request;
        try {
            // Only IllegalArgumentException, as thrown for an unparsable URL, is caught here;
            // other exceptions reach the caller.
            request = body == null ? new Request.Builder().url(url).get().build() : postRequest(url, body);
        } catch (IllegalArgumentException e) {
            // no usable server address configured: nothing is sent
            Log.e(TAG, "[enqueue][bad url]" + url + " " + e);
            return;
        }
        // OkHttp runs the callback on one of its own worker threads, not on the calling thread.
        getOkHttpClientInstance().newCall(request).enqueue(callback);
    }

    public static Response post(String url, JSONObject json) {
        // The json argument must be non-null, since its toString() becomes the request body.
        return execute(url, json.toString());
    }

    public static Response postBXSync(JSONObject json, String pid) {
        return execute(bullUrl(pid, null), json.toString());
    }

    public static void postBXWithPid(JSONObject json, String pid, Callback callback) {
        enqueue(bullUrl(pid, null), json.toString(), callback);
    }

    public static void postBXWithPid(JSONObject json, String pid, String path, Callback callback) {
        enqueue(bullUrl(pid, path), json.toString(), callback);
    }

    public static void postBXDetails(String url, JSONObject data, Callback callback) {
        enqueue(url, data.toString(), callback);
    }

    public static void postCPE(JSONObject json, Callback callback) {
        // The CPE query has its own host and path and passes the configured channel as the "from"
        // parameter.
        String url = "http://" + FXDotStub.Config.CPE_QUERY_HOST + "/" + FXDotStub.Config.CPE_QUERY_PATH
                + "?from=" + FXDotStub.Config.CHANNEL;
        enqueue(url, json.toString(), callback);
    }

    public static void postDot(String url, JSONObject json, Callback callback) {
        enqueue(url, json.toString(), callback);
    }

    public static Response postDotSync(String url, JSONObject json) {
        return execute(url, json.toString());
    }

    /**
     * Sends an asynchronous GET, because a null body selects GET in enqueue.
     */
    public static void request(String url, Callback callback) {
        enqueue(url, null, callback);
    }
}
