/*
 * Wraps the Apache HttpClient on Android. post and get each build a fresh DefaultHttpClient
 * through createHttpClient, which applies timeouts, an optional mobile proxy, caller-supplied
 * client parameters and a user-agent string. Each of them reads the body into a string and then
 * shuts the client down. post sends its data as one url-encoded form field and retries after
 * non-200 codes or I/O errors, sleeping between attempts. tryPost runs a similar retry loop over a
 * client and request that the caller supplies. Headers and client parameters must be set before
 * post, which clears them after a successful read. cancel sets a volatile flag that is checked at
 * several points, and checked exceptions escape undeclared through Lombok's @SneakyThrows.
 */
package com.qihoo360.feichuan.feedback.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.feichuan.feedback.common.http.utils.HttpLOG;
import com.qihoo360.feichuan.feedback.common.http.utils.Url;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * http通用网络请求传输，包括httpclient创建，get,post 请求
 */
public class HttpTransport {
    private static final String TAG = "HttpTransport";
    /**
     * This is the client in use by the current post. It is volatile so that cancel(), called from
     * another thread, sees it and can shut it down. Only post assigns it, while get and tryPost
     * use their own clients.
     */
    private volatile HttpClient httpClient;
    public static final String PROP_USER_AGENT = "user-agent";
    public static final String PROP_CONTENT_ENCODING = "Content-Encoding";
    public static final String PROP_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String COMPRESSION_TYPE_GZIP = "gzip";
    public static final String COMPRESSION_TYPE_ZLIB = "deflate";
    public static final String BIZ_ZALRELOR_CONTACT = "biz_zalrelor_contact";
    public static final String PACKAGE_NAME = "com.zalrelor.android.cloudcontacts";
    // 超时时间
    private static final int TIME_OUT = 180 * 1000;
    // Http
    private static final int HTTP_PORT = 80;
    // Https
    private static final int HTTPS_PORT = 443;

    private Context mContext;
    private String className;
    /**
     * Holds the headers copied onto the next post request. addHeaders stores the caller's map by
     * reference, so clearing it after a successful post also empties the caller's map.
     */
    private Map<String, String> mHeadMap;
    private int mReadOutTime;
    private int mConnectOutTime;
    /**
     * Holds the status code of the last tryPost attempt. It is reset to 0 at the start of each
     * tryPost, and post does not update it.
     */
    private int responseCode = 0;
    /**
     * Set by cancel() and cleared at the start of post. checkCancel throws while it is set.
     */
    private volatile boolean isCancel;
    /**
     * Counts total attempts, not extra retries, for both post and tryPost. The constructor fixes
     * it at 3.
     */
    private int mRetryCount;
    private boolean mIsContentGzip;
    /**
     * Holds extra HttpParams entries that createHttpClient applies. A successful post clears and
     * drops the map, so it must be supplied again before each post.
     */
    private Map<String, String> mClientParameterMap;

    /**
     * 初始化成员变量
     */
    public HttpTransport(Context context, Class<?> type) {
        this.mContext = context;
        // Both timeouts start at 180 * 1000 = 180000 ms. createHttpClient skips a value <= 0,
        // which leaves HttpClient's own default in place.
        this.mReadOutTime = TIME_OUT;
        this.mConnectOutTime = TIME_OUT;
        this.mIsContentGzip = true;
        this.mRetryCount = 3;
        // Only the simple class name of type is kept, and it is used in log messages.
        this.className = type.getSimpleName();
        this.isCancel = false;
    }

    /**
     * 添加请求头
     *
     * @param headMap
     */
    public void addHeaders(Map<String, String> headMap) {
        // Applied to the next post only. A successful post clears this same map object.
        mHeadMap = headMap;
    }

    /**
     * 设置读取数据超时时间
     *
     * @param time
     */
    public void setReadTimeOut(int time) {
        // The value is in milliseconds and takes effect at the next createHttpClient call, which
        // happens in the next post or get.
        mReadOutTime = time;
    }

    /**
     * 设置连接超时时间
     *
     * @param time
     */
    public void setConnectTimeOut(int time) {
        this.mConnectOutTime = time;
    }

    public boolean ismIsContentGzip() {
        return mIsContentGzip;
    }

    /**
     * 内容是否需要压缩,默认需要压缩
     *
     * @param mIsContentGzip
     */
    public void setIsContentGzip(boolean mIsContentGzip) {
        this.mIsContentGzip = mIsContentGzip;
    }

    /**
     * Reflects only tryPost. It stays 0 when tryPost failed with an exception before receiving any
     * response.
     */
    public int getLastResponseCode() {
        return responseCode;
    }

    /**
     * 发起post请求
     *
     * @param url  请求url地址
     * @param data 请求数据
     */
    @SneakyThrows
    public String post(String url, String data) {
        // Clearing the flag lets a cancelled transport be reused. A cancel() that arrives before
        // this line is therefore lost.
        isCancel = false;
        StringBuffer sb = null;
        InputStream instream = null;
        HttpEntity entity = null;
        // 获取httpclient
        httpClient = createHttpClient();
        // httppost
        HttpPost post = new HttpPost();
        // A malformed url throws URISyntaxException, which escapes undeclared through
        // @SneakyThrows.
        post.setURI(new URI(url));
        if (mHeadMap != null) {
            for (Map.Entry<String, String> head : mHeadMap.entrySet()) {
                post.setHeader(head.getKey(), head.getValue());
            }
        }
        HttpResponse response = null;
        // Starting retCode at 0 means the loop body runs at least once whenever mRetryCount > 0.
        int retryCount = mRetryCount;
        Exception exception = null;
        int retCode = 0;
        StatusLine retLines = null;

        // The loop ends on a 200, when attempts run out, or on a break. For example, with 3
        // attempts all returning 500: retryCount goes 3→2 and waits 10 s, then 2→1 and waits 20 s,
        // then 1→0 with no wait, and the loop exits to throw.
        while (retCode != HttpStatus.SC_OK && retryCount > 0) {
            try {
                // The form entity is rebuilt on every attempt. The body is a single field named
                // data, url-encoded as UTF-8.
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // 设置请求参数data
                nvps.add(new BasicNameValuePair("data", data));
                UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(nvps, "utf-8");
                post.setEntity(uefEntity);
                // A pending cancel raises a plain Exception here. The generic catch below stores
                // it and breaks, so the client is closed and the cancel exception is rethrown.
                checkCancel();
                // 响应：真正发出请求
                response = httpClient.execute(post);
                retCode = response.getStatusLine().getStatusCode();
                retLines = response.getStatusLine();
                if (retCode == HttpStatus.SC_OK) {
                    break;
                } else {
                    // Consuming the error body releases the pooled connection before the next
                    // attempt.
                    if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                    HttpLOG.e(TAG, " post: SocketTimeoutException " + retryCount + " retCode: " + retCode
                            + " className is: " + className + " retLines " + retLines);
                    // Codes 602, 603 and 801 stop retrying at once. Setting retryCount to -1 skips
                    // both sleep branches and fails the loop condition.
                    if (retCode == 602 || retCode == 603 || retCode == 801) {
                        // 这些返回码不再重试
                        retryCount = -1;
                    } else {
                        retryCount--;
                    }
                }
            } catch (SocketTimeoutException e) {
                HttpLOG.e(TAG, className + " post: SocketTimeoutException " + retryCount + e.fillInStackTrace());
                exception = e;
                --retryCount;
            } catch (IOException e) {
                HttpLOG.e(TAG, className + " post: IOException " + retryCount + e.fillInStackTrace());
                exception = e;
                --retryCount;
            } catch (Exception e) {
                HttpLOG.e(TAG, "try post exception retCode is: " + retCode, e);
                exception = e;
                break;
            }
            // The back-off depends on the attempts left, not on the attempt index. After the first
            // failure (2 left) it waits 10 s, and after the second (1 left) it waits 20 s.
            if (retryCount == 2) {
                Thread.sleep(10000L);
            } else if (retryCount == 1) {
                Thread.sleep(20000L);
            }
        }

        // A stored exception takes precedence over a status message. retLines is the last status
        // line, or null if no response ever arrived.
        if (retCode != HttpStatus.SC_OK) {
            close(httpClient);
            if (exception != null)
                throw exception;
            else {
                throw new Exception(retLines + " retCode: " + retCode);
            }
        }
        // A cancel that arrived while the request was in flight surfaces here, before the body is
        // read.
        checkCancel();
        if (response != null) {
            entity = response.getEntity();
            Header[] headers = response.getAllHeaders();
            printHeader(headers);
        }
        sb = new StringBuffer();
        if (null != entity) {
            instream = entity.getContent();
            BufferedReader reader = null;

            String encoding = null;
            try {
                // HttpEntity.getContentEncoding returns null when the header is absent. The
                // resulting exception is only logged, and encoding stays null, so the body is read
                // as plain text.
                encoding = entity.getContentEncoding().getValue();
            } catch (Exception ex) {
                HttpLOG.i(TAG, "post entity getContentEncoding exception: " + ex);
            }
            try {
                // Only the exact value gzip triggers decompression. deflate and any other encoding
                // are read as raw UTF-8.
                if (encoding != null && encoding.equals(COMPRESSION_TYPE_GZIP)) {
                    reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(instream), "utf-8"));
                } else {
                    reader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
                }
                String line = null;

                // readLine strips CR and LF, and each line gets \n appended. A body of "a\r\nb"
                // therefore becomes "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
                // Closing the reader also closes instream. This explicit close covers the case
                // where building the reader failed, and its IOException is only logged.
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        HttpLOG.e(TAG, className + "post IOException: instream.close()", e);
                    }
                }
                // The client is shut down whether or not the read succeeds, so each post uses one
                // client for one request.
                close(httpClient);
            }
        } else {
            close(httpClient);
            // A 200 response with no entity is treated as an error.
            throw new IOException("post entity == null");
        }
        // 回收
        if (mHeadMap != null) {
            mHeadMap.clear();
            mHeadMap = null;
        }
        // 回收
        if (mClientParameterMap != null) {
            mClientParameterMap.clear();
            mClientParameterMap = null;
        }
        // A cancel that arrives during reading discards the body already read.
        checkCancel();
        return sb.toString();
    }

    /**
     * Each call creates a new client with its own thread-safe connection pool. The caller owns the
     * client and must shut down its connection manager.
     */
    public DefaultHttpClient createHttpClient() {
        HttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时和 Socket 超时,
        if (mConnectOutTime > 0) {
            HttpConnectionParams.setConnectionTimeout(httpParameters, mConnectOutTime);
        }
        if (mReadOutTime > 0) {
            HttpConnectionParams.setSoTimeout(httpParameters, mReadOutTime);
        }
        // 64K
        HttpConnectionParams.setSocketBufferSize(httpParameters, 1024 * 64);
        // 允许http重定向
        HttpClientParams.setRedirecting(httpParameters, true);
        // 注册http和https端口
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // These ports are the defaults used when a URL gives none. Only the http and https schemes
        // are registered.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), HTTPS_PORT));
        // 线程安全的 http连接池和httpclient
        ThreadSafeClientConnManager ssm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        // On a mobile data network, the system proxy host and port become the default route. Wi-Fi
        // and ctwap connections go direct.
        if (isBobileConnection(mContext)) {
            String host = Proxy.getHost(mContext);
            if (!TextUtils.isEmpty(host)) {
                int port = Proxy.getPort(mContext);
                httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
            }
        }
        // 添加具体请求参数;
        if (mClientParameterMap != null) {
            Set<String> keySet = mClientParameterMap.keySet();
            if (keySet != null) {
                Iterator<String> iter = keySet.iterator();
                String key = "";
                if (iter != null) {
                    while (iter.hasNext()) {
                        key = iter.next();
                        Object vlaue = mClientParameterMap.get(key);
                        httpParameters.setParameter(key, vlaue);
                    }
                }
            }
        }
        // Disabling Expect: 100-continue sends the body at once instead of waiting for the
        // server's go-ahead.
        HttpProtocolParams.setUseExpectContinue(httpParameters, false);
        DefaultHttpClient dclient = new DefaultHttpClient(ssm, httpParameters);
        // A retry handler with 0 retries turns off HttpClient's own retrying, so the loops in post
        // and tryPost are the only retry logic.
        dclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        setCommonParameter(dclient);
        // Throws here if cancel() has been called, before any request is made with the new client.
        checkCancel();
        return dclient;
    }

    public void setCommonParameter(DefaultHttpClient dclient) {
        StringBuffer sb = new StringBuffer();
        // The user agent has the form CP_Transfer/<apk version>(Android <release>;<model>;<device
        // id>;<build fingerprint>).
        sb.append("CP_Transfer/").append(SystemUtils.getAPKVersion(mContext)).append("(");
        String osversion = "Android " + Build.VERSION.RELEASE;
        sb.append(osversion).append(";").append(Build.MODEL).append(";");
        sb.append(SystemUtils.getDeviceId(mContext)).append(";");
        sb.append(Build.FINGERPRINT).append(")");
        // DefaultHttpClient reads the http.useragent parameter to fill the User-Agent header.
        dclient.getParams().setParameter("http.useragent", sb.toString());
        dclient.getParams().setParameter(PROP_CONTENT_ENCODING, COMPRESSION_TYPE_ZLIB);
        dclient.getParams().setParameter(PROP_ACCEPT_ENCODING, COMPRESSION_TYPE_GZIP + "," + COMPRESSION_TYPE_ZLIB);
    }

    /**
     * 添加http请求的具体参数
     *
     * @param clientParameterMap
     */
    public void addClientParameter(Map<String, String> clientParameterMap) {
        // The map is stored by reference. It is read by the next createHttpClient call and cleared
        // by a successful post.
        mClientParameterMap = clientParameterMap;
    }

    /**
     * Returns true only when the active network's type name contains MOBILE and its extra info is
     * not ctwap, compared case-insensitively. It returns false when there is no active network or
     * any exception occurs.
     */
    private boolean isBobileConnection(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo xianTermNet = cm.getActiveNetworkInfo();
            if (xianTermNet == null)
                return false;
            String typeName = xianTermNet.getTypeName();
            if (typeName.toUpperCase().contains("MOBILE")) {
                if (!"ctwap".equalsIgnoreCase(xianTermNet.getExtraInfo())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @SneakyThrows
    private void checkCancel() {
        if (isCancel) {
            throw new Exception("slowsync canceled");
        }
    }

    /**
     * 关闭httpclient
     *
     * @param httpclient
     */
    private void close(HttpClient httpclient) {
        if (httpclient != null) {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * 传入参数
     *
     * @param ref     httpclient
     * @param request request
     */
    @SneakyThrows
    public HttpResponse tryPost(HttpClient ref, HttpUriRequest request) {
        // Unlike post, this reuses the caller's client and request and closes nothing. The caller
        // must consume the returned response and manage the client.
        HttpResponse response = null;

        Exception exception = null;
        responseCode = 0;
        int retryCount = mRetryCount;
        StatusLine retLines = null;
        while (true) {

            if (responseCode == HttpStatus.SC_OK || retryCount <= 0) {
                break;
            }
            // This check sits outside the try, so a cancel propagates straight to the caller
            // rather than being stored as the attempt's exception.
            checkCancel();
            try {
                HttpLOG.i(TAG, "is bing excute retryCount = " + retryCount);
                response = ref.execute(request);
                responseCode = response.getStatusLine().getStatusCode();
                retLines = response.getStatusLine();
                if (responseCode == HttpStatus.SC_OK) {
                    break;
                } else {
                    if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                    HttpLOG.e(TAG, " post: SocketTimeoutException " + retryCount + " retCode: "
                            + responseCode);
                    retryCount--;
                }

            } catch (SocketException se) {
                HttpLOG.e(TAG, className + " post: SocketException " + retryCount + se.fillInStackTrace());
                exception = se;
                --retryCount;
                break;
            } catch (IOException e) {
                HttpLOG.e(TAG, className + " post: IOException " + retryCount + e.fillInStackTrace());
                exception = e;
                --retryCount;
            } catch (Exception e) {
                HttpLOG.e(TAG, "try post exception retCode is: " + responseCode, e);
                exception = e;
                break;
            }

            // Waits 2 s after the first failure and 10 s after the second, which is shorter than
            // post's 10 s and 20 s.
            if (retryCount == 2) {
                Thread.sleep(2 * 1000);
            } else if (retryCount == 1) {
                Thread.sleep(10 * 1000);
            }

        }
        // An exception from any earlier attempt is thrown even if a later attempt returned a
        // non-200 status.
        if (responseCode != HttpStatus.SC_OK) {
            if (exception != null)
                throw exception;
            else {
                throw new Exception(retLines + "  retCode: " + responseCode);
            }
        }
        // response is non-null here, because a code of 200 can only come from a completed execute.
        return response;
    }

    /**
     * 取消本次请求
     */
    public void cancel() {
        // Shutting down the manager makes an in-flight post fail with an I/O error, and its next
        // attempt then stops at checkCancel. get and tryPost use other clients, so they see only
        // the flag.
        isCancel = true;
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }

    /**
     * Makes up to three POST attempts to a fixed URL with packageNames appended as given, each
     * using a fresh client with 20 s connect and read timeouts. Returns the trimmed body of the
     * first 200 response that is non-empty and not the empty-list reply. Otherwise it returns the
     * last 200 body read, or "" if none was read.
     */
    public String uploadApkOnCoolmart(Context context, String packageNames) {
        String result = "";
        HttpClient httpClient = null;
        String logTag = "HttpTransport";
        String url = "http://api.market.example/market/getShareResList?packageNameList=";
        try {

            url = url + packageNames;
            // A body exactly equal to {"status":0,"list":[]} counts as no data and triggers
            // another attempt.
            String noData = new StringBuffer().append("{").append("\"status\"").append(":")
                    .append(0).append(",").append("\"list\"").append(":").append("[]}").toString();
            String host = "api.market.example";
            int lastestCode = -1;
            for (int i = 0; i < 3; i++) {
                // Resolves the host before each attempt. An UnknownHostException here escapes the
                // inner try, and the outer catch ends all attempts and returns the current result.
                InetAddress.getAllByName(host);
                try {
                    HttpPost hp = new HttpPost(url);
                    httpClient = new DefaultHttpClient();
                    // 设置超时参数
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
                    httpClient.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT, 20000);
                    HttpResponse response = httpClient.execute(hp);
                    lastestCode = response.getStatusLine().getStatusCode();
                    if (lastestCode == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        result = EntityUtils.toString(entity).trim();
                        // 结果为空或无数据时重试
                        if (!TextUtils.isEmpty(result) && !result.equals(noData)) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Errors inside an attempt are logged, and the next attempt follows at once
                    // with no delay.
                    HttpLOG.e(logTag, "uploadApkOnCoolmart error the return code is" + lastestCode, e);
                } finally {
                    if (null != httpClient) {
                        // Each attempt's client is shut down before the next one is created.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        } catch (UnknownHostException e) {
            HttpLOG.e("CoolmartForUrl", "host api.market.example is unknow");
        }
        return result;
    }

    /**
     * 打印返回的头部信息
     *
     * @param headers
     */
    private void printHeader(Header[] headers) {
        if ((null == headers) || (headers.length <= 0)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("server response header is: ");
        // All headers are joined into a single log line as key=name value=value pairs.
        for (Header header : headers) {
            sb.append(" key=").append(header.getName()).append(" value=").append(header.getValue());
        }
        HttpLOG.i(TAG, sb.toString());
    }

    @SneakyThrows
    public String get(String url) {
        String result = "";
        HttpGet httpGet;
        HttpClient httpclient = createHttpClient();
        httpGet = new HttpGet(url);
        HttpResponse response = null;
        HttpEntity entity = null;
        try {
            // A failed execute closes the client before the exception is rethrown.
            response = httpclient.execute(httpGet);
        } catch (Exception e) {
            close(httpclient);
            throw e;
        }
        entity = response.getEntity();
        if (entity != null) {
            InputStream instream = entity.getContent();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "utf-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    result = result + line + "\n";
                }
                reader.close();
            } catch (IOException ex) {
                throw ex;
            } catch (RuntimeException ex) {
                // A RuntimeException aborts the request before it is rethrown. In every case,
                // finally closes the stream and shuts the client down.
                httpGet.abort();
                throw ex;
            } catch (Exception e) {
            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        } else {
            close(httpclient);
        }
        return result;
    }

    public String getUrl(String url, String host, String name, int port) {
        String serveIp = Url.getHost(name, port);
        // String.replace is literal and replaces every occurrence of host in url, including any
        // outside the authority part.
        String retUrl = url.replace(host, serveIp);
        HttpLOG.e(TAG, "retUrl : " + retUrl + " lastedHost : " + serveIp);
        return retUrl;
    }
}
