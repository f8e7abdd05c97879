/*
 * Bridges the mediation wrapper interface to one server-to-server ad endpoint. It builds a GET URL
 * carrying device and app data, parses the JSON reply into AdInfo2 objects, and stores each ad's
 * tracking URL lists under the string keys declared below. onEvent later reads those lists back
 * per event and fires each URL, and the URL-request methods resolve the click target from the
 * stored link or a deep link. init must run before any request, since it sets the context and the
 * static app version fields.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.ad.AdEventType;
import com.norrinix.ad.AdInfo2;
import com.norrinix.ad.AdInfo2.ImageInfo2;
import com.norrinix.common.Device;
import com.norrinix.common.ThreadPools;
import com.norrinix.common.keyguard.IoUtils;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.common.keyguard.PackageUtils;
import com.norrinix.wrapper.AdResponse.AdResultBuilder;
import com.norrinix.wrapper.TrackResult.TrackResultBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdeazAdWrapper extends ISDKWrapper {

    private static final String TAG = "AdeazSDKWrapper";
    private static final String VERSION = "1.2.2";

    private static final String SCHEME = "http";

    /**
     * Picked per request in buildAdUrl from useTestHost, so a test channel switches every later ad
     * request.
     */
    private static final String TEST_HOST = "sx.g.fastapi.net";
    private static final String HOST = "x.fastapi.net";
    private static final String PATH_S2S = "s2s";

    // 点击链接
    private static final String AD_SCAN_URL_KEY = "hz_ad_scan_url";
    // 展示上报链接
    private static final String IMP_URLS_KEY = "hz_view_imp_urls";
    // 点击上报链接
    private static final String CLICK_URLS_KEY = "hz_view_click_urls";
    // 开始下载 上报链接
    private static final String DOWNLOAD_URLS_KEY = "hz_app_download_urls";
    // 下载完成 上报链接
    private static final String DOWNLOADED_URLS_KEY = "hz_app_downloaded_urls";
    // 开始安装 上报链接
    private static final String INSTALL_URLS_KEY = "hz_app_install_urls";
    // 安装完成 上报链接
    private static final String INSTALLED_URLS_KEY = "hz_app_installed_urls";
    // deep link 点击上报
    private static final String DEEP_TRACK_KEY = "hz_app_deep_track";

    /**
     * Static, so all instances share the values last set by initContext; they stay null until then
     * and are sent as the app_version and v query parameters.
     */
    private static String appVersionName;
    private static String appVersionCode;

    // 测试渠道：请求地址切换为测试环境
    public static boolean useTestHost = false;

    /**
     * Both come from shared singletons; the client serves ad requests and every tracking report,
     * and the executor runs RequestTask.
     */
    private OkHttpClient httpClient;
    private ExecutorService executor;

    private Context context;

    public AdeazAdWrapper(){
        this.httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
        this.executor = ThreadPools.getExecutor();
    }

    @Override
    public String getSdkName() {
        // RequestTask passes this value to newResultBuilder when a request throws.
        return null;
    }

    @Override
    public String getSdkVersion() {
        return null;
    }

    @Override
    public void init(Context context, Map<String, Object> params) {
        // OR-assignment: once the flag is true, from the field or a test channel, it is not reset
        // here.
        useTestHost |= Device.isTestChannel("huzhong");
        this.initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        // Version fields are updated only when package info is found; otherwise earlier values
        // remain.
        PackageInfo info = Device.getPackageInfo(context, context.getPackageName(), 0);
        if (info != null) {
            appVersionCode = String.valueOf(info.versionCode);
            appVersionName = String.valueOf(info.versionName);
        }
    }

    @Override
    public boolean isSyncAdRequest() {
        return true;
    }

    @Override
    public boolean isSyncWebUrlRequest() {
        return false;
    }

    @Override
    public void requestWebUrl(AdInfo2 adInfo, UrlCallback callback) {
        // The URL is resolved on the calling thread, stored back on the ad and handed to the
        // callback before returning.
        String clickUrl = this.resolveClickUrl(adInfo);
        adInfo.setClickUrl(clickUrl);
        callback.onUrl(clickUrl);
    }

    @Override
    public boolean isSyncDownloadUrlRequest() {
        return false;
    }

    @Override
    public void requestDownloadUrl(AdInfo2 adInfo, UrlCallback callback) {
        // Same path as requestWebUrl; no separate download URL is fetched.
        String clickUrl = this.resolveClickUrl(adInfo);
        adInfo.setClickUrl(clickUrl);
        callback.onUrl(clickUrl);
    }

    @Override
    public TrackResult onEvent(int adEvent, AdInfo2 adInfo) {
        Logger.debug(TAG,"onEvent adEvent " + AdEventType.getEventName(adEvent) + " adInfo " + adInfo.getAdId());
        TrackResult result = null;
        // Only events 0, 1, 10, 12, 16 and 18 are reported, each through reportEvent; any other
        // event returns null without network work.
        switch (adEvent) {
            case 0:
                result = this.reportEvent(adEvent, adInfo);
                break;
            case 1:
                result = this.reportEvent(adEvent, adInfo);
                break;
            case 10:
                result = this.reportEvent(adEvent, adInfo);
                break;
            case 12:
                result = this.reportEvent(adEvent, adInfo);
                break;
            case 16:
                result = this.reportEvent(adEvent, adInfo);
                break;
            case 18:
                result = this.reportEvent(adEvent, adInfo);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public void requestAdAsync(AdRequest adRequest, AdResponseListener adResponseListener) {
        if (adRequest == null) {
            Logger.error(TAG, "requestAdAsync , adRequest == null");
            return;
        }
        if (adResponseListener == null) {
            Logger.error(TAG, "requestAdAsync , adResponseListener == null");
            return;
        }
        // A null request or listener is dropped with only a log, so the listener is not called in
        // those cases.
        executor.execute(new RequestTask(this, adRequest, adResponseListener));
    }

    @Override
    public AdResponse requestAdSync(final AdRequest adRequest) {

        Logger.debug(TAG, "[requestAdSync] params : " + adRequest);

        Response response = null;
        AdResponse adResponse = null;
        // A GET whose parameters all travel in the query string built by buildAdUrl.
        Request request = new Request.Builder()
                .addHeader("content-type", "application/json;charset:utf-8")
                .addHeader("User-Agent", Device.getUserAgent(context))
                .url(buildAdUrl(adRequest))
                .build();
        try {
            // execute blocks the current thread, so this cannot run on the Android main thread;
            // requestAdAsync moves it to the executor.
            response = httpClient.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    // A 2xx status goes to parseResponse and any other status to
                    // parseErrorResponse; an IOException, including one thrown while reading the
                    // error body, yields the no-response result.
                    adResponse = parseResponse(adRequest, response);
                } else {
                    adResponse = parseErrorResponse(adRequest, response);
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, e.toString() + " fail " + new Date(
                    System.currentTimeMillis()));
            adResponse = buildNoResponseResult(adRequest);
            e.printStackTrace();
        } finally {
            // Closes the response whichever branch ran; the parsers have already consumed the body
            // by then.
            IoUtils.closeQuietly(response);
        }
        return adResponse;
    }

    private AdResponse parseErrorResponse(AdRequest request, Response response) throws IOException {
        // The returned errMsg is a JSON string with httpResponseCode and errMsg, for example
        // {"httpResponseCode":500,"errMsg":"Internal Server Error"}; a blank status message
        // becomes "not define".
        int errCode = response.code();
        String errorMessage = response.message();
        String responseMsg = response.body().string();

        String errMsg = ("ad request failed, errCode: " + errCode
                + ", errMsg: " + (TextUtils.isEmpty(errorMessage) ? "not define" : errorMessage + ", body: " + responseMsg));

        JSONObject object = new JSONObject();
        object.put("httpResponseCode", errCode);
        object.put("errMsg", TextUtils.isEmpty(errorMessage) ? "not define" : errorMessage);
        return request.createResponseBuilder("huzhong")
                .errMsg(object.toJSONString())
                .build();
    }

    /**
     * Built directly rather than from the request's builder, copying only the app id, position id
     * and ad type from the request.
     */
    private AdResponse buildNoResponseResult(AdRequest request) {
        return new AdResultBuilder()
                .sdkName("huzhong")
                .appId(request.getAppId())
                .posId(request.getPosId())
                .adType(request.getAdType())
                .errMsg("Request has no response.")
                .build();
    }

    private AdResponse parseResponse(AdRequest req, Response response) {
        AdResultBuilder resultBuilder = req.createResponseBuilder("huzhong");
        try {
            byte[] body = response.body().bytes();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String resBody = new String(body);
            Logger.debug(TAG, "convertResponse +++ " + resBody);
            JSONObject response_data = com.alibaba.fastjson.JSONObject.parseObject(resBody);

            // A null parse result gives a failed response.
            if (response_data == null) {
                return resultBuilder.succeed(false)
                        .errMsg("resBody is null")
                        .build();
            }

            // A missing "ad" array fails the response; an array whose entries all yield nothing
            // also ends as failed through the isEmpty check below.
            JSONArray adList = response_data.getJSONArray("ad");
            if (adList == null) {
                return resultBuilder.succeed(false)
                        .errMsg("no ads return from this posId")
                        .build();
            }
            for (int i = 0, size = adList.size(); i < size; i++) {
                // Each entry must be a JSON object; any other type fails the cast and lands in the
                // catch below.
                JSONObject adData = (JSONObject) adList.get(i);
                if (adData != null) {
                    AdInfo2 adInfo = parseAd(req, adData);
                    if (adInfo != null) {
                        resultBuilder.addAdInfo(adInfo);
                    }
                }
            }

            String version = response_data.getString("version");
            Long pt = response_data.getLong("pt");
            String reqid = response_data.getString("reqid");

            // Success is set only when at least one ad was added.
            if (resultBuilder.isEmpty()) {
                resultBuilder.succeed(false).errMsg("no ad return from this posId");
            } else {
                resultBuilder.succeed(true);
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "convertResponse exception" + e.toString());
            e.printStackTrace();
        }
        return resultBuilder.build();
    }

    private AdInfo2 parseAd(AdRequest request, JSONObject adJsonData) {
        // All fields are copied from one element of the "ad" array; missing string fields give
        // null, and missing numeric fields give 0 through getLongValue and getIntValue.
        AdInfo2 adInfo = request.createAdInfo("huzhong");
        // aid 广告 ID，String 类型
        String aid = adJsonData.getString("aid");
        // 广告所关联的投放 ID，String 类型
        String sid = adJsonData.getString("sid");
        // 广告素材类型，String类型
        String mime = adJsonData.getString("mime");
        adInfo.setMaterialType(mimeToType(mime));

        // width 广告体件宽，long 类型
        Long width = adJsonData.getLongValue("width");
        // height 广告体件高，long 类型
        Long height = adJsonData.getLongValue("height");

        // src 广告图片地址，String 类型
        String src_url = adJsonData.getString("src");
        if (!TextUtils.isEmpty(src_url)) {
            adInfo.setImageUrl(src_url);
            adInfo.addImage(new ImageInfo2(src_url, width.intValue(), height.intValue()));
        }

        JSONArray ext_urls = adJsonData.getJSONArray("ext_urls");
        // A non-empty ext_urls makes a multi-image ad and overwrites the material type with 5. For
        // src "a" and ext_urls ["b","","c"], the URL list becomes [a, b, c], and each image takes
        // the src width and height.
        if (ext_urls != null && ext_urls.size() > 0) {
            List<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(src_url)) {
                urls.add(src_url);
            }
            // Elements are taken as strings; the raw cast checks nothing, so a non-string element
            // fails when it is read as String.
            for (String extra_url : (List<String>) (List) ext_urls) {
                if (!TextUtils.isEmpty(extra_url)) {
                    urls.add(extra_url);
                    adInfo.addImage(new ImageInfo2(extra_url, width.intValue(), height.intValue()));
                }
            }
            adInfo.setImageUrls(urls);
            adInfo.setMaterialType(5);
        }
        adInfo.setSize(width.intValue(), height.intValue());

        // imp 广告展示 url：imp.0 为广告展示 url 的数组
        JSONObject imp = adJsonData.getJSONObject("imp");
        if (imp != null) {
            // Only the key "0" of the imp object is read; other keys are ignored.
            JSONArray array = imp.getJSONArray("0");
            if (array != null) {
                // url 列表不为null
                adInfo.addTrackUrls(IMP_URLS_KEY, array.toJavaList(String.class));
            }
        }
        // clk 广告点击 url，url 数组，在点击广告时使用
        JSONArray click_urls = adJsonData.getJSONArray("clk");
        if (click_urls != null) {
            adInfo.addTrackUrls(CLICK_URLS_KEY, click_urls.toJavaList(String.class));
        }

        // title 广告标题，String 类型
        String title = adJsonData.getString("title");
        adInfo.setTitle(title);
        // desc 主题描述，String 类型
        String desc = adJsonData.getString("desc");
        adInfo.setDesc(desc);

        // url 广告点击时的目标 URL, String 类型，在点击广告时使用
        String url = adJsonData.getString("url");
        // The plain landing link is stored under the scan-URL key, and resolveClickUrl reads it
        // back with getExtra under the same key.
        adInfo.addTrackUrl(AD_SCAN_URL_KEY, url);
        // action 广告点击时的行为类型, Int 类型
        int action = adJsonData.getIntValue("action");
        // An action of 0, which is also what a missing field gives, maps to 2; any other value
        // maps to 1.
        adInfo.setInteractionType(action == 0 ? 2 : 1);

        int price = adJsonData.getIntValue("price");

        // app app相关信息
        JSONObject appInfo = adJsonData.getJSONObject("app");
        if (appInfo != null) {
            // icon_url 应用图标，String 类型
            String icon_url = appInfo.getString("icon_url");
            adInfo.setIconUrl(icon_url);
            // The icon is added as an extra image through the two-argument ImageInfo2 constructor,
            // even when icon_url is null.
            adInfo.addImage(new ImageInfo2(icon_url, 1));
            // name 应用名称，String 类型
            String name = appInfo.getString("name");
            adInfo.setAppName(name);
            // package_name 应用包名，String 类型
            String package_name = appInfo.getString("package_name");
            adInfo.setPackageName(package_name);
            // The context is attached only when an app block is present.
            adInfo.setContext(this.context);
        }

        // download_urls 应用开始下载时，上报 url 列表
        JSONArray download_urls = adJsonData.getJSONArray("download_urls");
        if (download_urls != null) {
            adInfo.addTrackUrls(DOWNLOAD_URLS_KEY, download_urls.toJavaList(String.class));
        }

        // downloaded_urls 应用下载完成时，上报 url 列表
        JSONArray downloaded_urls = adJsonData.getJSONArray("downloaded_urls");
        if (downloaded_urls != null) {
            adInfo.addTrackUrls(DOWNLOADED_URLS_KEY, downloaded_urls.toJavaList(String.class));
        }

        // install_urls 应用开始安装时，上报 url 列表
        JSONArray install_urls = adJsonData.getJSONArray("install_urls");
        if (install_urls != null) {
            adInfo.addTrackUrls(INSTALL_URLS_KEY, install_urls.toJavaList(String.class));
        }

        // installed_urls 应用安装完成时，上报 url 列表
        JSONArray installed_urls = adJsonData.getJSONArray("installed_urls");
        if (installed_urls != null) {
            adInfo.addTrackUrls(INSTALLED_URLS_KEY, installed_urls.toJavaList(String.class));
        }
        // dp_url DeepLink 链接，String 类型
        String dp_url = adJsonData.getString("dp_url");
        // resolveClickUrl and reportEvent read this value back through getDeepLink.
        adInfo.setDeepLinkUrl(dp_url);
        // dp_clk DeepLink 上报链接
        JSONArray dp_clk = adJsonData.getJSONArray("dp_clk");
        if (dp_clk != null) {
            adInfo.addTrackUrls(DEEP_TRACK_KEY, dp_clk.toJavaList(String.class));
        }
        return adInfo;
    }

    private int mimeToType(String mime) {
        // Unknown or null mime values fall back to 3, the same value as "icon"; for example, "mp4"
        // gives 4 and "png" gives 2.
        int materialType = 3;
        if (TextUtils.equals(mime, "txt")) {
            materialType = 1;
        } else if (TextUtils.equals(mime, "jpg") ||
                TextUtils.equals(mime, "png") ||
                TextUtils.equals(mime, "gif") ||
                TextUtils.equals(mime, "webp")) {
            materialType = 2;
        } else if (TextUtils.equals(mime, "icon")) {
            materialType = 3;
        } else if (TextUtils.equals(mime, "flv") ||
                TextUtils.equals(mime, "swf") ||
                TextUtils.equals(mime, "mp4")) {
            materialType = 4;
        }
        return materialType;
    }

    private TrackResult reportEvent(int adEvent, AdInfo2 adInfo) {
        // 具体的事件要上报的信息
        Object eventUrls = null;
        // deep link 点击时需要上报的列表
        Object deepLinkTrackUrls = null;
        // 根据事件，获取需要上报的链接列表
        switch (adEvent) {
            case 0:
                // 视图展示事件
                eventUrls = adInfo.getExtra(IMP_URLS_KEY);
                break;
            case 1:
                // 视图点击事件
                eventUrls = adInfo.getExtra(CLICK_URLS_KEY);
                deepLinkTrackUrls = adInfo.getExtra(DEEP_TRACK_KEY);
                break;
            case 10:
                // 应用开始下载事件
                eventUrls = adInfo.getExtra(DOWNLOAD_URLS_KEY);
                break;
            case 12:
                // 应用下载完成事件
                eventUrls = adInfo.getExtra(DOWNLOADED_URLS_KEY);
                break;
            case 16:
                // 应用开始安装事件
                eventUrls = adInfo.getExtra(INSTALL_URLS_KEY);
                break;
            case 18:
                // 应用安装完成事件
                eventUrls = adInfo.getExtra(INSTALLED_URLS_KEY);
                break;
            default:
                break;
        }

        // Returns null when the event has no stored URLs and, for clicks, no deep-link URLs
        // either.
        if (eventUrls == null && deepLinkTrackUrls == null) {
            Logger.error(TAG, "event view imp failed imp urls is null");
            return null;
        }

        // 上报事件
        TrackResult trackResult = null;
        if (eventUrls != null) {
            // The extra holds the List<String> stored by parseAd; the cast is unchecked.
            trackResult = this.reportUrls((List<String>) eventUrls);
            Logger.debug(TAG, "adInfo " + adInfo.getAdId() + " report event " + AdEventType.getEventName(adEvent) + " report succeed " + trackResult);
        }

        // 是 deep link 上报，则需要判断当前设备是否安装
        if (adEvent == 1) {
            // For a click, deep-link reports are sent only when the device can open the ad's deep
            // link; the result then becomes a parent holding the click and deep-link results as
            // children. Otherwise only the click result is returned, null if the ad had no click
            // URLs.
            String deepLink = adInfo.getDeepLink();
            if (!TextUtils.isEmpty(deepLink) && PackageUtils.canHandleDeepLink(this.context, deepLink)) {
                // 设置广告已经处理
                adInfo.setDeepLinkHandled(true);

                TrackResultBuilder builder = new TrackResultBuilder();

                // 上报事件
                if (trackResult != null) {
                    builder.addChild(trackResult);
                }

                // 上报事件
                if (deepLinkTrackUrls != null) {
                    TrackResult deepLinkTrackResult = this.reportUrls((List<String>) deepLinkTrackUrls);
                    Logger.debug(TAG, "adInfo " + adInfo.getAdId() + " report deep link event " + AdEventType.getEventName(adEvent) + " report succeed " + deepLinkTrackResult);
                    if (deepLinkTrackResult != null) {
                        builder.addChild(deepLinkTrackResult);
                    }
                }
                trackResult = builder.build();
            }
        }
        return trackResult;
    }

    /**
     * 上报某个事件
     *
     * @param urls 针对该事件需要上报的 urls
     */
    private TrackResult reportUrls(List<String> urls) {
        // 执行上报操作
        if (urls == null || urls.size() == 0) {
            // Null for an empty list lets reportEvent skip that child.
            return null;
        }
        TrackResultBuilder builder = new TrackResultBuilder();
        for (int i = 0, size = urls.size(); i < size; i++) {
            final String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                // Each URL gets at most two attempts. The retry passes trackNet true, which counts
                // an HTTP error status as success, so a URL answering 404 ends as success with
                // code 404; a network exception still fails.
                TrackResult singleResult = reportSingleUrl(url, false);
                if (!singleResult.isSuccess()) {
                    singleResult = reportSingleUrl(url, true);
                }
                builder.addChild(singleResult);
            }
        }
        Logger.error(TAG, builder.build().toString());
        return builder.build();
    }

    private TrackResult reportSingleUrl(String url, boolean trackNet) {
        // The builder is keyed by the URL, so each child result names the URL it reports.
        TrackResultBuilder builder = new TrackResultBuilder(url);
        Request request = new Request.Builder()
                .addHeader("content-type", "application/json;charset:utf-8")
                .addHeader("User-Agent", Device.getUserAgent(this.context))
                .url(url)
                .build();

        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            // A non-2xx status counts as success only when trackNet is true, and its message and
            // body are kept with the result.
            if (response.isSuccessful()) {
                Logger.debug(TAG, url + " event report reportSingleUrl succeed");
                builder.setSuccess(true)
                        .setCode(String.valueOf(response.code()));
            } else {
                Logger.error(TAG, "Event report reportSingleUrl failed");
                builder.setSuccess(trackNet)
                        .setCode(String.valueOf(response.code()))
                        .setMsg(response.message())
                        .setBody(response.body().string());
            }
        } catch (IOException ex) {
            Logger.error(TAG, "report event failed " + ex.toString());
            // Network failures always count as failure with code "-1", whatever trackNet is.
            builder.setSuccess(false)
                    .setCode("-1")
                    .setMsg("no net")
                    .setBody(ex.toString());
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(response);
        }
        return builder.build();
    }

    /**
     * 获取广告点击链接, 并且自动处理 clickParams 中的坐标信息
     * <p>
     * 先检测是否存在 deep_link 链接，且设备可以打开该链接，则直接返回该链接
     * 如果 deepLink 不可用或者不存在，则将替换坐标后的点击链接返回给引用方执行
     *
     * @param adInfo 广告详细信息
     * @return 最终要跳转的广告链接
     */
    private String resolveClickUrl(AdInfo2 adInfo) {
        // A null ad gives an empty string, which the callers pass to the callback unchanged.
        if (adInfo == null) {
            return "";
        }
        // deep link 链接
        String clickUrl = adInfo.getDeepLink();
        if (!TextUtils.isEmpty(clickUrl)) {
            // 判断设备是否安装
            if (PackageUtils.canHandleDeepLink(this.context, clickUrl)) {
                // 设置广告已经处理
                adInfo.setDeepLinkHandled(true);
                return clickUrl;
            }
        }

        // 普通点击链接
        clickUrl = (String) adInfo.getExtra(AD_SCAN_URL_KEY);
        // Without a stored landing link there is nothing to open, so the callback receives an
        // empty string.
        if (TextUtils.isEmpty(clickUrl)) {
            Logger.error(TAG, "[requestUrlInner] click_link is null");
            return "";
        }
        // 尝试替换坐标信息
        Map<String, Object> clickParams = adInfo.getClickParams();
        // Coordinates default to 0 when clickParams is null or a key is absent; values that are
        // present must be Integers for the cast to unbox.
        int mx = 0;
        int my = 0;
        int cx = 0;
        int cy = 0;
        if (clickParams != null) {
            if (clickParams.containsKey("downX"))
                mx = (int) clickParams.get("downX");
            if (clickParams.containsKey("downY"))
                my = (int) clickParams.get("downY");
            if (clickParams.containsKey("upX"))
                cx = (int) clickParams.get("upX");
            if (clickParams.containsKey("upY"))
                cy = (int) clickParams.get("upY");
        }

        // For a link ending in ?dx=__AZMX__&dy=__AZMY__ with downX 120 and downY 340, the result
        // ends in ?dx=120&dy=340; the up coordinates fill __AZCX__ and __AZCY__ the same way.
        clickUrl = clickUrl.replace("__AZMX__", String.valueOf(mx))
                .replace("__AZMY__", String.valueOf(my))
                .replace("__AZCX__", String.valueOf(cx))
                .replace("__AZCY__", String.valueOf(cy));
        Logger.debug(TAG, "requestUrlInner " + clickUrl);

        // For action type 2 the resolved URL is also stored as the landing URL.
        if (adInfo.getActionType() == 2) {
            adInfo.setLandingUrl(clickUrl);
        }
        return clickUrl;
    }

    private HttpUrl buildAdUrl(AdRequest request) {
        // Every value is sent as a query parameter, and HttpUrl.Builder percent-encodes each one,
        // including the device JSON from buildDeviceInfo.
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(SCHEME)
                .host((useTestHost ? TEST_HOST : HOST))
                .addPathSegment(PATH_S2S)
                .addQueryParameter("ip", "client")
                .addQueryParameter("ua", Device.getUserAgent(context))
                .addQueryParameter("si", request.getPosId())
                .addQueryParameter("app_version", appVersionName)
                .addQueryParameter("mimes", "img,txt,icon,mp4,flv,c,swf")
                .addQueryParameter("v", appVersionCode).addQueryParameter("device",
                        buildDeviceInfo());
        Logger.debug(TAG, "spliceRequestAdUrl " + builder.build().url());
        return builder.build();
    }

    private String buildDeviceInfo() {
        // Serialized as one JSON string for the device query parameter; os is always "1", and
        // network and operator use the codes from the two helpers below.
        JSONObject obj = new JSONObject();
        obj.put("udid", Device.getImei(context));
        obj.put("identify_type", "imei");
        obj.put("android_id", Device.getAndroidId(context));
        obj.put("mac", Device.getMacAddress(context));
        obj.put("vendor", Device.getVendor());
        obj.put("model", Device.getModel());
        obj.put("os", "1");
        obj.put("os_version", Device.getOsVersion());
        obj.put("network", getNetworkType());
        obj.put("operator", getSimOperatorType());
        obj.put("density", Device.getDensity(context));
        obj.put("width", Device.getScreenWidth(context));
        obj.put("height", Device.getScreenHeight(context));
        return obj.toString();
    }

    private int getNetworkType() {
        int ntw = 0; // 0：未知	1：WIFI	2：2G	3：3G	4：4G
        // Only WIFI, 2G, 3G and 4G get codes; any other type from Device stays at 0.
        switch (Device.getNetworkType(context)) {
            case NETWORK_WIFI:
                ntw = 1;
                break;
            case NETWORK_2G:
                ntw = 2;
                break;
            case NETWORK_3G:
                ntw = 3;
                break;
            case NETWORK_4G:
                ntw = 4;
                break;
            default:
                break;
        }
        return ntw;
    }

    private int getSimOperatorType() {
        int sot = 0;
        // The three operator constants map to 1, 2 and 3 in the order listed; any other value
        // gives 0.
        switch (Device.getSimOperator(context)) {
            case SIM_OPERATOR_CHINA_MOBILE:
                sot = 1;
                break;
            case SIM_OPERATOR_CHINA_UNICOM:
                sot = 2;
                break;
            case SIM_OPERATOR_CHINA_TELCOM:
                sot = 3;
                break;
            default:
                break;
        }
        return sot;
    }
}
