/*
 * Adapts one HTTP ad source to the ISDKWrapper contract. init copies app and device details from a
 * Context into static fields. requestAdSync builds a GET URL carrying slot, device and location
 * JSON, calls the server through the shared OkHttp client, and turns the JSON body into AdInfo2
 * objects through parseAd. Each parsed ad keeps its landing, download and tracking URLs in its
 * extras under this class's keys, which requestWebUrl, requestDownloadUrl and onEvent later read
 * back. init should run before any request, because the URL and headers use the fields it fills.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.ad.AdEventType;
import com.norrinix.ad.AdInfo2;
import com.norrinix.common.Device;
import com.norrinix.common.ThreadPools;
import com.norrinix.common.keyguard.IoUtils;
import com.norrinix.common.keyguard.Logger;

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

public class FancyWrapper extends ISDKWrapper {

    private static final String logTag = "FancySDKWrapper";

    /**
     * Sent as the device_type query parameter of every ad request.
     */
    private static final String deviceTypeId = "1";
    private static final String scheme = "http";
    /**
     * buildRequestUrl picks this host and prodMid when testMode is false, and testHost with
     * testMid when it is true, so the two pairs always travel together.
     */
    private static final String prodHost = "g.fancyapi.com";
    private static final String testHost = "g.test.amnetapi.com";
    private static final String pathSegment = "s2s";
    private static final String prodMid = "131";
    private static final String testMid = "109";

    /**
     * Sent as the content-type header on both ad requests and tracking requests.
     */
    private static final String jsonContentType = "application/json;charset=utf-8";

    /**
     * Keys into each AdInfo2's extras; parseAd writes them, and requestWebUrl, requestDownloadUrl
     * and reportEvent read most of them back, so renaming one side means renaming the other.
     */
    private static final String adScanUrlKey = "fancy_ad_scan_url";
    private static final String adDownUrlKey = "fancy_ad_down_url";
    private static final String showUrlsKey = "fancy_show_urls";
    private static final String clickUrlsKey = "fancy_click_urls";
    private static final String startDownloadUrlsKey = "fancy_start_download_urls";
    private static final String downloadedUrlsKey = "fancy_downloaded_urls";
    private static final String installedUrlsKey = "fancy_installed_urls";
    private static final String adClickUrlKey = "fancy_ad_click_url";
    // 请求广告时的图片宽高
    private static final String requestWidthKey = "fancy_request_width";
    private static final String requestHeightKey = "fancy_request_height";

    /**
     * Public keys that callers put into AdRequest extras; the getters cast the value to String
     * before parsing, so the values must be stored as Strings.
     */
    public static final String gpsLatKey = "fancy_gps_lat";
    public static final String gpsLonKey = "fancy_gps_lon";
    /**
     * Expected in milliseconds; getTimestamp divides by 1000 before it goes into the gps JSON.
     */
    public static final String curMillisKey = "fancy_cur_millis";

    private OkHttpClient okHttpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    private ExecutorService executor = ThreadPools.getExecutor();

    /**
     * Static, so every instance shares these values and the latest successful initFromContext
     * overwrites them.
     */
    private static String appVersionName;
    private static String appVersionCode;
    private static String appName;
    private static String packageName;
    private static String userAgent;

    private Context context;
    private PackageManager packageManager;

    // 是否测试模式
    public static boolean testMode = false;

    @Override
    public String getSdkName() {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return "fancy";
    }

    @Override
    public void init(Context context, Map<String, Object> config) {
        // 此处testMode只开不关
        testMode |= Device.isSdkEnabled("fancy");

        initFromContext(context);
    }

    /**
     * A null context changes nothing. If the package lookup fails, the stack trace is printed and
     * only this.context is set, so the app fields, userAgent and packageManager keep their earlier
     * values.
     */
    private void initFromContext(Context context) {
        if (context != null) {
            this.context = context;
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                appVersionName = packageInfo.versionName;
                // Stored as text; the request URL sends appVersionName as app_version.
                appVersionCode = String.valueOf(packageInfo.versionCode);
                this.packageManager = this.context.getPackageManager();
                try {
                    // loadLabel returns a CharSequence; if the cast or the lookup throws, the
                    // empty catch leaves appName as it was.
                    appName = (String) this.context.getApplicationInfo().loadLabel(this.packageManager);
                } catch (Exception e) {
                }
                packageName = this.context.getPackageName();
                // The same value goes out both as the User-Agent header and as the ua query
                // parameter.
                userAgent = Device.getUserAgent(this.context);
            }
        }
    }

    @Override
    public boolean isSyncAdRequest() {
        // True because requestAdSync performs the HTTP call on the calling thread and returns the
        // finished AdResponse.
        return true;
    }

    @Override
    public void requestAdAsync(AdRequest adRequest, AdResponseListener adResponseListener) {
        // Both null checks only log and return, so the listener is never called back in these
        // cases.
        if (adRequest == null) {
            Logger.error(logTag, "requestAdAsync , adRequest == null");
            return;
        }

        if (adResponseListener == null) {
            Logger.error(logTag, "requestAdAsync , adResponseListener == null");
            return;
        }
        // Hands the wrapper, request and listener to an AdRequestTask on the shared executor and
        // returns at once.
        executor.execute(new AdRequestTask(this, adRequest, adResponseListener));
    }

    @Override
    public AdResponse requestAdSync(AdRequest adRequest) {
        AdResponse adResponse = null;

        // The URL is built before the try, so anything thrown while building it reaches the caller
        // instead of becoming a no-response result.
        Request request = new Request.Builder().addHeader("content-type", jsonContentType)
                .addHeader("User-Agent", userAgent)
                .url(buildRequestUrl(adRequest)).build();

        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            // Outcomes: a 2xx status goes to parseResponse, any other status to buildErrorResult,
            // and an IOException to buildNoResponseResult.
            if (response != null) {
                if (response.isSuccessful()) {
                    adResponse = parseResponse(adRequest, response);
                } else {
                    adResponse = buildErrorResult(adRequest, response);
                }
            }
        } catch (IOException e) {
            Logger.error(logTag, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            adResponse = buildNoResponseResult(adRequest);
            e.printStackTrace();
        } finally {
            // Runs on every path; response is still null when execute threw.
            IoUtils.closeQuietly(response);
        }
        return adResponse;
    }

    /**
     * Example: with testMode false and slot id abc, the URL is the prodHost over http, path s2s,
     * then mid=131&si=abc followed by ip, ua, device JSON, gps JSON, mimes, app and version
     * fields; HttpUrl percent-encodes the JSON values.
     */
    private HttpUrl buildRequestUrl(AdRequest adRequest) {
        HttpUrl.Builder builder  = new HttpUrl.Builder()
                .scheme(scheme)
                .host(testMode ? testHost : prodHost)
                .addPathSegment(pathSegment)
                .addQueryParameter("mid", testMode ? testMid : prodMid)
                .addQueryParameter("si", adRequest.getSlotId())
                .addQueryParameter("ip", Device.getIp(context))
                .addQueryParameter("ua", userAgent)
                .addQueryParameter("device_type", deviceTypeId)
                .addQueryParameter("device", buildDeviceJson())
                .addQueryParameter("gps", buildLocationJson(adRequest))
                .addQueryParameter("mimes", "jpg,png,txt,icon")
                .addQueryParameter("app_name", appName)
                .addQueryParameter("pkg_name", packageName)
                .addQueryParameter("app_version", appVersionName)
                .addQueryParameter("v", "1");

        // Logs the builder's URL before build() is called.
        Logger.info(logTag, "url = " + builder.toString());
        return builder.build();
    }

    /**
     * Maps WiFi to 1 and 2G, 3G and 4G to 2, 3 and 4; any other value falls through to 0.
     */
    private int getNetworkType() {
        int networkType = 0;
        Device.NetworkType type = Device.getNetworkType(context);
        switch (type) {
            case NETWORK_WIFI:
                networkType = 1;
                break;
            case NETWORK_2G:
                networkType = 2;
                break;
            case NETWORK_3G:
                networkType = 3;
                break;
            case NETWORK_4G:
                networkType = 4;
                break;
            default:
                break;
        }
        return networkType;
    }

    /**
     * Decodes the body with the platform default charset. A null parse result or a missing or
     * empty "ad" array ends with success false. Otherwise each non-null element is parsed, and
     * success is true only when at least one ad was added. If reading the body throws IOException,
     * it is logged and the builder is built without setting success or a message.
     */
    private AdResponse parseResponse(AdRequest adRequest, Response response) {
        AdResponse.AdResultBuilder builder = adRequest.newResultBuilder("fancy");
        try {
            byte[] bytes = response.body().bytes();
            String resBody = new String(bytes);
            Logger.info(logTag, "resBody:" + resBody);

            JSONObject jsonObject = JSONObject.parseObject(resBody);
            if (jsonObject == null) {
                builder.setSuccess(false).setMsg("resBody is null");
                return builder.build();
            }
            JSONArray ads = jsonObject.getJSONArray("ad");
            if (ads == null || ads.size() <= 0) {
                builder.setSuccess(false).setMsg("ads is null");
                return builder.build();
            }

            int adSize = ads.size();
            for (int i = 0; i < adSize; i++) {
                // Null array entries are skipped; other entries are cast to JSONObject.
                if (ads.get(i) != null) {
                    AdInfo2 adInfo2 = parseAd(adRequest, (JSONObject) ads.get(i));
                    if (adInfo2 != null) {
                        builder.addAd(adInfo2);
                    }
                }
            }

            // Only logged; version and pt do not affect the result.
            Logger.info(logTag, "version = " + jsonObject.getString("version") + " pt = " + jsonObject.getString("pt"));
            if (builder.isEmpty()) {
                builder.setSuccess(false).setMsg("no ad return from this posId.");
            } else {
                builder.setSuccess(true);
            }
        } catch (IOException e1) {
            Logger.error(logTag, "convertResponse exception" + e1.toString());
            e1.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Layout example: src "s" with ext_urls ["a","b"] gives layout 5 with images s, a, b, and
     * imageUrls [s, a, b]. Without ext_urls, the single src image keeps the ad's width and height,
     * and the layout is 2 when title and desc are both empty, else 3.
     */
    private AdInfo2 parseAd(AdRequest adRequest, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AdInfo2 adInfo2 = adRequest.createAdInfo("fancy");
        // The requested size is kept in extras beside the creative size set below.
        adInfo2.put(requestWidthKey, adRequest.getWidth());
        adInfo2.put(requestHeightKey, adRequest.getHeight());

        String sid = jsonObject.getString("sid");
        String mime = jsonObject.getString("mime");
        String imageUrl = jsonObject.getString("src");

        // getIntValue yields 0 for a missing field, so absent sizes become 0 by 0.
        int width = jsonObject.getIntValue("width");
        int height = jsonObject.getIntValue("height");
        adInfo2.setSize(width, height);

        String title = jsonObject.getString("title");
        adInfo2.setTitle(title);
        String desc = jsonObject.getString("desc");
        adInfo2.setDesc(desc);

        JSONArray extUrls = jsonObject.getJSONArray("ext_urls");
        if (extUrls != null && extUrls.size() > 0) {
            adInfo2.setLayout(5);

            // set multi image Urls
            List<String> imageUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(imageUrl)) {
                adInfo2.addImage(new AdInfo2.ImageInfo2(imageUrl));
                imageUrls.add(imageUrl);
            }
            int extUrlsCount = extUrls.size();
            for (int i = 0; i < extUrlsCount; i++) {
                // Each entry is cast to String and added even when empty, unlike src, which is
                // checked first.
                String extImageUrl = (String) extUrls.get(i);
                adInfo2.addImage(new AdInfo2.ImageInfo2(extImageUrl));
                imageUrls.add(extImageUrl);
            }
            adInfo2.setImageUrls(imageUrls);
        } else {
            adInfo2.setImageUrl(imageUrl);
            adInfo2.addImage(new AdInfo2.ImageInfo2(imageUrl, width, height));
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
                adInfo2.setLayout(2);
            } else {
                adInfo2.setLayout(3);
            }
        }

        String url = jsonObject.getString("url");
        // A missing "action" also reads as 0, so such an ad is treated as a download ad: action
        // type 2, with the URL stored under adDownUrlKey and nothing under adScanUrlKey.
        int adType = jsonObject.getIntValue("action");
        if (adType == 0) {
            // 应用下载类广告
            adInfo2.setActionType(2);
            adInfo2.put(adDownUrlKey, url);
        } else {
            // 非应用下载类广告
            adInfo2.setActionType(1);
            adInfo2.put(adScanUrlKey, url);
        }
        // The click URL and adClickUrlKey get the same url for both kinds of ad.
        adInfo2.setClickUrl(url);
        adInfo2.put(adClickUrlKey, url);

        String dpClickUrl = jsonObject.getString("dp_url");
        // A non-empty dp_url marks the ad as a deep link, which later decides which click list is
        // kept.
        if (!TextUtils.isEmpty(dpClickUrl)) {
            adInfo2.setDeepLink(true);
            adInfo2.setDeepLinkUrl(dpClickUrl);
        }

        JSONObject appJson = jsonObject.getJSONObject("app");
        if (appJson != null) {
            String appIconUrl = appJson.getString("icon_url");
            if (!TextUtils.isEmpty(appIconUrl)) {
                adInfo2.setAppIconUrl(appIconUrl);
                // The icon is also added to the image list, built with the two-argument ImageInfo2
                // constructor.
                adInfo2.addImage(new AdInfo2.ImageInfo2(appIconUrl, 1));
            }
            String appName = appJson.getString("name");
            if (!TextUtils.isEmpty(appName)) {
                adInfo2.setAppName(appName);
            }
            String appPkg = appJson.getString("package_name");
            if (!TextUtils.isEmpty(appPkg)) {
                adInfo2.setAppPackage(appPkg);
            }
        }

        JSONObject impJson = jsonObject.getJSONObject("imp");
        if (impJson != null) {
            // 展示
            JSONArray impArray = impJson.getJSONArray("0");
            if (impArray != null && impArray.size() > 0) {
                adInfo2.put(showUrlsKey, impArray.toJavaList(String.class));
            }
        }

        JSONArray clkArray = jsonObject.getJSONArray("clk");
        if (clkArray != null && clkArray.size() > 0) {
            // 点击（非深度）
            adInfo2.put(clickUrlsKey, clkArray.toJavaList(String.class));
        }

        // For deep-link ads, a non-empty dp_clk replaces the clk list under clickUrlsKey, so a
        // click reports only one of the two lists.
        if (adInfo2.isDeepLink()) {
            // 深度点击
            JSONArray dpClkArray = jsonObject.getJSONArray("dp_clk");
            if (dpClkArray != null && dpClkArray.size() > 0) {
                adInfo2.put(clickUrlsKey, dpClkArray.toJavaList(String.class));
            }
        }

        // The three lists below feed events 10, 12 and 16 in reportEvent; each is stored only when
        // present and non-empty.
        JSONArray downUrlArray = jsonObject.getJSONArray("download_urls");
        if (downUrlArray != null && downUrlArray.size() > 0) {
            // 开始下载
            adInfo2.put(startDownloadUrlsKey, downUrlArray.toJavaList(String.class));
        }

        JSONArray downedUrlArray = jsonObject.getJSONArray("downloaded_urls");
        if (downedUrlArray != null && downedUrlArray.size() > 0) {
            // 下载完成
            adInfo2.put(downloadedUrlsKey, downedUrlArray.toJavaList(String.class));
        }

        JSONArray installedUrlArray = jsonObject.getJSONArray("installed_urls");
        if (installedUrlArray != null && installedUrlArray.size() > 0) {
            // 安装完成
            adInfo2.put(installedUrlsKey, installedUrlArray.toJavaList(String.class));
        }

        return adInfo2;
    }

    /**
     * The message is a JSON string; a 404 with reason Not Found gives
     * {"httpResponseCode":404,"errMsg":"Not Found"}, and an empty reason becomes "not define".
     * Success is not set here.
     */
    private AdResponse buildErrorResult(AdRequest adRequest, Response response) {
        AdResponse adResponse;
        int httpCode = response.code();
        String httpMsg = response.message();

        JSONObject json = new JSONObject();
        json.put("httpResponseCode", httpCode);

        if (TextUtils.isEmpty(httpMsg)) {
            json.put("errMsg", "not define");
        } else {
            json.put("errMsg", httpMsg);
        }
        adResponse = adRequest.newResultBuilder("fancy").setMsg(json.toJSONString()).build();
        return adResponse;
    }

    /**
     * Builds from a fresh AdResultBuilder instead of newResultBuilder, copying source, posId,
     * slotId and ad type by hand.
     */
    private AdResponse buildNoResponseResult(AdRequest adRequest) {
        AdResponse adResponse;
        AdResponse.AdResultBuilder adResultBuilder = new AdResponse.AdResultBuilder()
                .setSource("fancy")
                .setPosId(adRequest.getPosId())
                .setSlotId(adRequest.getSlotId())
                .setAdType(adRequest.getAdType())
                .setMsg("Request has no response.");

        adResponse = adResultBuilder.build();
        return adResponse;
    }

    /** 返回this是否会阻塞调用者，false则不阻塞调用者*/
    @Override
    public boolean isSyncWebUrlRequest() {
        return false;
    }

    /**
     * open this ad's scan url
     */
    @Override
    public void requestWebUrl(AdInfo2 adInfo, UrlCallback callback) {
        // Answers from the stored extras without any network call, so the callback runs before
        // this method returns. For download ads the key was never set, and the callback gets null.
        Object obj = adInfo.getExtra(adScanUrlKey);
        String scanUrl = (String)obj;
        callback.onUrl(scanUrl);
    }

    @Override
    public boolean isSyncDownloadUrlRequest() {
        return false;
    }

    /**
     * open this ad's download url
     */
    @Override
    public void requestDownloadUrl(AdInfo2 adInfo, UrlCallback callback) {
        // Reads adDownUrlKey into the callback; for ads whose action was not 0 this key was never
        // set, and the callback receives null.
        Object obj = adInfo.getExtra(adDownUrlKey);
        String scanUrl = (String)obj;
        callback.onUrl(scanUrl);
    }

    /**
     * tell this someone ad event had happen,such as onClick,onAdDownload....
     *
     * @param adEvent ad event
     * @param adInfo
     */
    @Override
    public TrackResult onEvent(int adEvent, AdInfo2 adInfo) {
        // Reporting blocks the calling thread, since reportUrl executes each request
        // synchronously.
        Logger.info(logTag, "adEvent " + AdEventType.describe(adEvent) + " adInfo " + adInfo);
        return reportEvent(adEvent, adInfo);
    }

    /**
     * Event 0 reads impression URLs, 1 click URLs, 10 download-start URLs, 12 download-finished
     * URLs and 16 installed URLs. Only clicks get coordinate macros replaced. Any other code
     * leaves urls null. Case 16 is last, so its missing break falls into nothing.
     */
    private TrackResult reportEvent(int adEvent, AdInfo2 adInfo) {
        List<String> urls = null;
        switch (adEvent) {
            case 0:// After ad view is presented
                urls = (List<String>) adInfo.getExtra(showUrlsKey);
                break;
            case 1: {// After ad view is clicked
                // report click url
                urls = (List<String>) adInfo.getExtra(clickUrlsKey);
                urls = replaceMacros(adInfo, urls);
                break;
            }
            case 10: {// Before downlad starts
                // report Download url
                urls = (List<String>) adInfo.getExtra(startDownloadUrlsKey);
                break;
            }
            case 12: {// After downlad finishes
                // report download Finish url
                urls = (List<String>) adInfo.getExtra(downloadedUrlsKey);
                break;

            }
            case 16: {// After app is installed
                // report download Install url
                urls = (List<String>) adInfo.getExtra(installedUrlsKey);
            }
        }

        TrackResult trackResult = null;
        // A missing or empty list returns a null TrackResult rather than a failed one.
        if (urls == null || urls.size() == 0) {
            Logger.info(logTag, "ignore event type " + AdEventType.describe(adEvent));
        } else {
            trackResult = reportUrls(urls, adEvent);
            Logger.info(logTag,
                    "adInfo " + adInfo.getId() + " report event " + AdEventType.describe(adEvent) + " report succeed" + " " + trackResult);
        }
        return trackResult;
    }

    /**
     * A null list returns null, and an empty list returns an empty group. Empty URLs are skipped.
     * A failed URL is requested once more, and only the second attempt's result becomes the child;
     * for example, three URLs with one empty yield two children and up to four requests.
     */
    private TrackResult reportUrls(List<String> urls, int adEvent) {
        TrackResult trackResult = null;
        if (urls == null) {
            return trackResult;
        }

        TrackResult.TrackResultBuilder groupBuilder = new TrackResult.TrackResultBuilder();
        for (String reportUrl : urls) {
            if (!TextUtils.isEmpty(reportUrl)) {
                TrackResult singleResult = reportUrl(reportUrl, adEvent);
                if (!singleResult.isSuccess()) {
                    // 失败重试一次
                    singleResult = reportUrl(reportUrl, adEvent);
                }
                groupBuilder.addChild(singleResult);
            }
        }
        return groupBuilder.build();
    }

    /**
     * The builder starts as failed. A 2xx status flips it to success, another status records its
     * message and code, and an IOException records code "-1", message "no net" and the exception
     * text as body.
     */
    private TrackResult reportUrl(String url, int adEvent) {
        TrackResult.TrackResultBuilder builder = new TrackResult.TrackResultBuilder(url);
        builder.setSuccess(false);

        Request request = new Request.Builder().addHeader("content-type", jsonContentType)
                .addHeader("User-Agent", userAgent)
                .url(url).build();

        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Logger.info(logTag, url + " event report requestTrackUrl succeed adEvent is " + AdEventType.describe(adEvent));
                builder.setSuccess(true);
            } else {
                Logger.info(logTag, "Event report requestTrackUrl failed adEvent is " + AdEventType.describe(adEvent));
                builder.setMsg(response.message()).setCode(String.valueOf(response.code()));
            }

        } catch (IOException e) {
            Logger.error(logTag, "report event failed " + e.toString());
            builder.setCode("-1").setMsg("no net").setBody(e.toString());
            e.printStackTrace();
        } finally {
            // Closes the response on every path; it stays null when execute threw.
            IoUtils.closeQuietly(response);
        }
        return builder.build();
    }

    // 替换点击坐标宏
    private List<String> replaceMacros(AdInfo2 adInfo2, List<String> origin) {
        // Null in gives null out; otherwise a new list is returned and origin is left untouched.
        if (origin == null) {
            return null;
        }
        // Each coordinate stays -999 unless extras contain its key; present values are cast to
        // int, so they must be Integers.
        int clickDownx = -999;
        int clickDowny = -999;
        int clickUpx = -999;
        int clickUpy = -999;
        Map<String, Object> extraMap = adInfo2.getExtras();
        if (extraMap != null) {
            clickDownx = extraMap.containsKey("downX") ? (int)extraMap.get("downX") : clickDownx;
            clickDowny = extraMap.containsKey("downY") ? (int)extraMap.get("downY") : clickDowny;
            clickUpx = extraMap.containsKey("upX") ? (int)extraMap.get("upX") : clickUpx;
            clickUpy = extraMap.containsKey("upY") ? (int)extraMap.get("upY") : clickUpy;
        }
        List<String> replaceList = new ArrayList<String>();
        for (String ori : origin) {
            // Example: downX 120 and no upX turns "x=__AZMX__&cx=__AZCX__" into "x=120&cx=-999";
            // String.replace substitutes every literal occurrence.
            String str = ori.replace("__AZMX__", String.valueOf(clickDownx))
                    .replace("__AZMY__", String.valueOf(clickDowny))
                    .replace("__AZCX__", String.valueOf(clickUpx))
                    .replace("__AZCY__", String.valueOf(clickUpy));
            replaceList.add(str);
        }
        return replaceList;
    }

    /**
     * banner_adv, openapp_adv, insert_adv and feed_adv map to "5" through "8"; a null request or
     * any other type gives an empty string.
     */
    private String getAdTypeCode(AdRequest adRequest) {
        if (adRequest != null) {
            String adType = adRequest.getAdType();
            if ("banner_adv".equals(adType)) {
                return "5";
            } else if ("openapp_adv".equals(adType)) {
                return "6";
            } else if ("insert_adv".equals(adType)) {
                return "7";
            } else if ("feed_adv".equals(adType)) {
                return "8";
            }
        }
        return "";
    }

    /**
     * China Mobile, Unicom and Telecom map to 1, 2 and 3; any other operator gives 0.
     */
    private int getSimOperatorType() {
        int operatorType = 0;
        Device.SimOperator operator = Device.getSimOperator(context);
        switch (operator) {
            case SIM_OPERATOR_CHINA_MOBILE :
                operatorType = 1;
                break;

            case SIM_OPERATOR_CHINA_UNICOM :
                operatorType = 2;
                break;

            case SIM_OPERATOR_CHINA_TELCOM :
                operatorType = 3;
                break;

            default:
                break;
        }
        return operatorType;
    }

    /**
     * Returns 0 when extras are null, the key is absent, the value is null, or Double.valueOf
     * cannot parse it.
     */
    private double getLongitude(AdRequest adRequest) {
        double lon = 0;

        Map<String, Object> extraMap = adRequest.getExtras();
        if (extraMap != null && extraMap.containsKey(gpsLonKey)) {
            String value = (String) extraMap.get(gpsLonKey);
            if (value != null) {
                try {
                    lon = Double.valueOf(value);
                } catch (Exception e) {
                }
            }
        }
        return lon;
    }

    /**
     * Same rules as getLongitude, reading gpsLatKey.
     */
    private double getLatitude(AdRequest adRequest) {
        double lat = 0;

        Map<String, Object> extraMap = adRequest.getExtras();
        if (extraMap != null && extraMap.containsKey(gpsLatKey)) {
            String value = (String) extraMap.get(gpsLatKey);
            if (value != null) {
                try {
                    lat = Double.valueOf(value);
                } catch (Exception e) {
                }
            }
        }
        return lat;
    }

    /**
     * Integer division drops the sub-second part: "1234567" becomes 1234 seconds. A missing or
     * unparsable value stays 0.
     */
    private long getTimestamp(AdRequest adRequest) {
        long timestamp = 0;

        Map<String, Object> extraMap = adRequest.getExtras();
        if (extraMap != null && extraMap.containsKey(curMillisKey)) {
            String value = (String) extraMap.get(curMillisKey);
            if (value != null) {
                try {
                    timestamp = Long.valueOf(value);
                    timestamp = timestamp / 1000;
                } catch (Exception e) {
                }
            }
        }
        return timestamp;
    }

    /**
     * An empty IMEI is only logged; the field is still put, and the request goes ahead.
     */
    private String buildDeviceJson() {
        JSONObject json = new JSONObject();
        String imei = Device.getImei(context);
        if (TextUtils.isEmpty(imei)) {
            Logger.error(logTag, "get m1 value is null");
        }
        json.put("udid", imei);
        json.put("identify_type", "imei");
        json.put("android_id", Device.getAndroidId(context));
        json.put("mac", Device.getMacAddress(context));
        json.put("vendor", Device.getVendor());
        json.put("model", Device.getModel());
        json.put("os", 1);
        json.put("os_version", Device.getOsVersion());
        json.put("network", getNetworkType());
        json.put("operator", getSimOperatorType());
        // Density is sent as a string, while width and height are sent as numbers.
        json.put("density", "" + Device.getDensity(context));
        json.put("width", Device.getScreenWidth(context));
        json.put("height", Device.getScreenHeight(context));
        return json.toString();
    }

    /**
     * With no location extras, lat, lng and timestamp are all sent as zeros.
     */
    private String buildLocationJson(AdRequest adRequest) {
        JSONObject json = new JSONObject();
        json.put("lat", getLatitude(adRequest));
        json.put("lng", getLongitude(adRequest));
        json.put("timestamp", getTimestamp(adRequest));
        return json.toString();
    }
}
