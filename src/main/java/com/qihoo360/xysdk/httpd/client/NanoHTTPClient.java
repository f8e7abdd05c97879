/*
 * Runs file downloads on one shared pool of four worker threads and lets callers stop them by id.
 * The single instance builds a request from a generated URL and records it in a map under its
 * request id. It then hands the request to the pool, and stopDownload uses the returned id to find
 * that request.
 */
package com.qihoo360.xysdk.httpd.client;

import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NanoHTTPClient {

    private static final String TAG = "NanoHTTPClient";

    /**
     * Created lazily by the first getInstance call.
     */
    private static NanoHTTPClient mNanoHTTPClient;
    private Executor mExecutor;

    private Map<Long, HttpClientRequest> requestMap = new HashMap<Long, HttpClientRequest>();

    public Map<Long, HttpClientRequest> getRequestMap() {
        return requestMap;
    }

    private NanoHTTPClient() {
        mExecutor = Executors.newFixedThreadPool(4);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one thread pool.
     */
    public static synchronized NanoHTTPClient getInstance() {
        if (mNanoHTTPClient == null) {
            mNanoHTTPClient = new NanoHTTPClient();
        }
        return mNanoHTTPClient;
    }

    public long requestGetFile(String host, int port, String path,
                               String[] args, String downloadFileHash,
                               String savePath, String fileName,
                               String fileDigest, long fileSize, int type,
                               HttpClientCallback httpClientCallback) {
        String url = HttpClientUtil.generateURL(host, path, args, port);
        HttpClientRequest httpClientRequest = new HttpClientRequest(host, url, downloadFileHash, savePath,
                fileName, fileDigest, fileSize, type);
        long httpRequestId = httpClientRequest.getHttpRequestId();
        // The request is registered before it is queued, so stopDownload can find it as soon as
        // the id is returned.
        requestMap.put(httpRequestId, httpClientRequest);
        httpClientRequest.currentFileIsThumbnail = false;

        // Only the exact path "getFileThumbnail" marks the request as a thumbnail.
        if (path.equals("getFileThumbnail")) {
            httpClientRequest.currentFileIsThumbnail = true;
        }

        httpClientRequest.setHttpClientCallBack(httpClientCallback);

        mExecutor.execute(httpClientRequest);

        return httpRequestId;
    }

    /**
     * Ids with no recorded request are ignored.
     */
    public void stopDownload(long httpRequestId) {
        HttpClientRequest request = requestMap.get(httpRequestId);
        if (request != null) {
            request.stopDownload();
        }
    }
}
