/*
 * Adapts the host app's ad requests to a JSON ad-server API and turns its replies into AdInfo2
 * objects. init must run first: it caches app and package data in static fields and stores the
 * context that the request builders read. requestAdSync posts a JSON body built by buildPostParams
 * from buildUserInfo, buildAppInfo, buildDeviceInfo and buildAdSlots, then hands the reply to
 * convertResponse (2xx), convertErrorResponse (other codes) or buildNoResponseAd (IOException).
 * parseAd stores landing, download, impression and click URLs in each ad's extras under the *_KEY
 * constants. requestWebUrl, requestDownloadUrl and onEvent later read those extras back, and
 * onEvent sends tracking GETs synchronously, retrying each failed URL once.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.wrapper.AdResponse.AdResultBuilder;
import com.norrinix.wrapper.TrackResult.TrackResultBuilder;
import com.norrinix.ad.AdEventType;
import com.norrinix.ad.AdInfo2;
import com.norrinix.ad.AdInfo2.ImageInfo2;
import com.norrinix.common.Device;
import com.norrinix.common.ThreadPools;
import com.norrinix.common.keyguard.HashUtils;
import com.norrinix.common.keyguard.IoUtils;
import com.norrinix.common.keyguard.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 头条接口的适配类
 */
public class ToutiaoAdWrapper extends ISDKWrapper {
    private static final String TAG_LOG  = "NewsArticleSDKWrapper";

    /**
     * Returned by getSdkVersion and also sent as api_version in every ad request body.
     */
    private static final String API_VERSION = "1.6";

    private static final String SCHEME = "https";
    /**
     * Only host that buildAdUrl uses for ad requests.
     */
    private static final String HOST = "is.snssdk.com";
    private static final String LF_HOST = "lf.snssdk.com";

    // get_ads 拉广告接口路径
    private static final String PATH_GET_ADS = "api/ad/union/get_ads_json/";
    private static final String PATH_CHECK_JSON = "api/ad/union/check_json/";
    private static final String PATH_DOWNLOAD_EVENT = "api/ad/union/download_event/";

    /**
     * Sent as the content-type header on both the ad POST and the tracking GETs.
     */
    private static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";

    /**
     * Extras key that parseAd writes and requestWebUrl reads, so both sides must use this same
     * constant.
     */
    private static final String SCAN_URL_KEY = "tt_ad_scan_url";

    /**
     * Extras key that parseAd writes and requestDownloadUrl reads.
     */
    private static final String DOWN_URL_KEY = "tt_ad_down_url";

    /**
     * Holds the impression URL list. reportViewEvent reads it for event 0.
     */
    private static final String IMP_URLS_KEY = "tt_view_imp_urls";

    /**
     * Holds the click URL list. reportViewEvent reads it for event 1.
     */
    private static final String CLICK_URLS_KEY = "tt_view_click_urls";

    /**
     * Static, so every instance shares them. init writes them, and the value from the last init
     * call wins. They stay null until init resolves the app's own package.
     */
    private static String appId;
    private static String appName;
    private static String packageName;
    private static String versionName;
    private static String versionCode;

    /**
     * Taken from shared singletons in the constructor. The same client serves both ad requests and
     * event tracking.
     */
    private OkHttpClient httpClient;
    /**
     * Set only by loadAppInfo when init gets a non-null context. buildDeviceInfo and the Device
     * calls read it, so requestAdSync needs init first.
     */
    private Context appContext;
    /**
     * Assigned only when the app's own PackageInfo resolves. getInstalledAppPackages reads it.
     */
    private PackageManager packageManager;
    private ExecutorService executor;
    private static boolean initialized = false;

    public ToutiaoAdWrapper(){
        httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
        executor = ThreadPools.getExecutor();
    }

    @Override
    public String getSdkVersion(){
        return API_VERSION;
    }

    @Override
    public String getSdkName(){
        return "toutiao";
    }

    @Override
    public void init(Context context, Map<String, Object> parameters) {
        // Runs before the parameter check, so a null parameter map still records the context and
        // app data.
        loadAppInfo(context);
        if (parameters != null) {
            Object tag = parameters.get("app_id");
            // The app id is stored only when the value is a String, so an Integer "app_id" is
            // ignored. The appid sent in requests comes from AdRequest.getAppId instead.
            if (tag != null && tag instanceof String) {
                appId = (String) tag;
            }
        }
    }

    private void loadAppInfo(Context context) {
        if (context == null) {
            return;
        }
        appContext = context;

        // If the package lookup fails, the trace is printed and the version, name and package
        // fields keep their earlier values (null on first use), though appContext is already set.
        PackageManager pm = appContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
            packageManager = appContext.getPackageManager();
            // loadLabel returns a CharSequence, and the cast assumes the label is a plain String.
            appName = (String) appContext.getApplicationInfo().loadLabel(packageManager);
            packageName = appContext.getPackageName();
        }
    }

    @Override
    public boolean isSyncAdRequest() {
        return true;
    }

    @Override
    public void requestAdAsync(AdRequest adRequest, AdResponseListener adResponseListener) {
        // A null request or listener is only logged. The listener is never called, so the caller
        // gets no callback.
        if (adRequest == null) {
            Logger.error(TAG_LOG, "requestAdAsync , adRequest == null");
            return;
        }
        if (adResponseListener == null) {
            Logger.error(TAG_LOG, "requestAdAsync , adResponseListener == null");
            return;
        }
        // Runs the work on the shared pool instead of the caller's thread.
        executor.execute(new AdRequestTask(this, adRequest, adResponseListener));
    }

    @Override
    public AdResponse requestAdSync(AdRequest adRequest) {
        // The method returns null when the HTTP call yields no response object, because adResponse
        // stays unset.
        Response response = null;
        AdResponse adResponse = null;

        // 构造请求信息
        Request request = new Request.Builder().addHeader("content-type", CONTENT_TYPE_JSON)
                .url(buildAdUrl())
                .post(buildRequestBody(adRequest))
                .build();

        // 向头条发送请求，并获取返回的广告封装体
        try {
            // Blocking call, so callers must not invoke this on a thread that may not do network
            // I/O.
            response = httpClient.newCall(request).execute();
            if (response != null) {
                // isSuccessful covers codes 200 to 299. Any other code, for example 404, goes to
                // convertErrorResponse, which also reads the body and can throw the IOException
                // caught below.
                if (response.isSuccessful()) {
                    adResponse  = convertResponse(adRequest, response);
                } else {
                    adResponse = convertErrorResponse(adRequest, response);
                }
            }
        } catch (IOException e) {
            Logger.error(TAG_LOG, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            adResponse = buildNoResponseAd(adRequest);
            e.printStackTrace();
        } finally {
            // Closes the response on every path, including after convertResponse has read its
            // body.
            IoUtils.closeQuietly(response);
        }

        return adResponse;
    }

    /**
     * 构造用于请求的广告 url
     */
    private HttpUrl buildAdUrl() {
        // Builds an https URL from the fixed host plus the get_ads path segments.
        return new HttpUrl.Builder()
                .scheme(SCHEME)
                .host(HOST)
                .addPathSegments(PATH_GET_ADS)
                .build();
    }


    /**
     * 构造 post 请求方式中的消息体信息
     */
    private RequestBody buildRequestBody(AdRequest adRequest) {
        JSONObject adPostParams = buildPostParams(adRequest);
        // The JSON text is encoded with the platform default charset via getBytes().
        RequestBody requestBody = RequestBody.create(MediaType.parse(CONTENT_TYPE_JSON),
                adPostParams.toString().getBytes());
        return requestBody;
    }

    /**
     * 构造 post 请求体
     */
    private JSONObject buildPostParams(AdRequest adRequest) {
        JSONObject jsonObject = new JSONObject();

        // A new random UUID per call, hashed and lowercased, so no two requests share an id.
        jsonObject.put("request_id", HashUtils.hash(UUID.randomUUID().toString()).toLowerCase());
        jsonObject.put("api_version", API_VERSION);
        jsonObject.put("uid", "");

        // buildUserInfo returns null, so "user" is left out of the body.
        JSONObject userObject = buildUserInfo();
        if (userObject != null) {
            jsonObject.put("user", userObject);
        }

        jsonObject.put("source_type", "app");

        // buildAppInfo never returns null, so "app" is always present. Its "geo" child is left out
        // because buildGeoInfo returns null.
        JSONObject appObject = buildAppInfo(adRequest);
        if (appObject != null) {
            jsonObject.put("app", appObject);
        }
        // Carries device ids, Wi-Fi data, screen size and connection type from buildDeviceInfo.
        jsonObject.put("device", buildDeviceInfo());
        jsonObject.put("ua", Device.getUserAgent(appContext));
        jsonObject.put("ip", Device.getIpAddress(appContext));

        jsonObject.put("adslots", buildAdSlots(adRequest));

        Logger.debug(TAG_LOG, "generateAdPostParams " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * 构造用户信息，目前始终返回 null，即不上报用户信息
     */
    private JSONObject buildUserInfo() {
        // The object is filled in, including the installed package list from a PackageManager
        // scan, but the method returns null, so none of it reaches the request.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gender", 0);
        jsonObject.put("age", 28);
        jsonObject.put("keywords", "");

        String[] installApps = getInstalledAppPackages();
        jsonObject.put("app_list", installApps);
        jsonObject.put("data", "");
        return null;
    }

    /**
     * 获取非系统应用的包名列表
     */
    private String[] getInstalledAppPackages() {
        List<PackageInfo> pakInfoList = null;
        // On API 24 and above the MATCH_UNINSTALLED_PACKAGES flag is used, and below that
        // GET_UNINSTALLED_PACKAGES, so both paths also list packages kept with their data after
        // uninstall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pakInfoList = packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } else {
            pakInfoList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        }
        String[] packageArray;
        // A null or empty package list yields an empty array rather than null.
        if (pakInfoList == null || pakInfoList.size() == 0) {
            packageArray = new String[0];
        } else {
            int size = pakInfoList.size();
            List<String> packageList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                PackageInfo result = pakInfoList.get(i);
                // Packages with FLAG_SYSTEM set are skipped. For example, three packages with one
                // system app give a two-element array.
                if ((result.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                packageList.add(result.packageName);
            }
            packageArray = packageList.toArray(new String[packageList.size()]);
        }
        return packageArray;
    }


    /**
     * 构建 app 信息相关的 json
     */
    private JSONObject buildAppInfo(AdRequest adRequest) {
        JSONObject jsonObject = new JSONObject();
        // The appid comes from the request object, not from the static appId set in init.
        jsonObject.put("appid", adRequest.getAppId());
        jsonObject.put("name", appName);
        jsonObject.put("package_name", packageName);
        // versionName is null if init could not resolve the package.
        jsonObject.put("version", versionName);
        JSONObject locationObj = buildGeoInfo(adRequest);
        if (locationObj != null) {
            jsonObject.put("geo", locationObj);
        }
        jsonObject.put("is_paid_app", false);
        return jsonObject;
    }

    /**
     * 构造地理位置信息，目前始终返回 null，即不上报地理位置
     */
    private JSONObject buildGeoInfo(AdRequest adRequest) {
        // Every field is blank and null is returned, so the request body never carries geo data.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("latitude", "");
        jsonObject.put("longitude", "");
        jsonObject.put("city", "");
        jsonObject.put("province", "");
        jsonObject.put("district", "");
        return null;
    }

    /**
     * 构造设备相关信息
     */
    private JSONObject buildDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("did", "");
        jsonObject.put("imei", Device.getImei(appContext));
        jsonObject.put("android_id", Device.getAndroidId(appContext));
        jsonObject.put("uuid", Device.getUuid());

        // Assumes appContext is set. ssid and wifi_mac are added only when getConnectionInfo
        // returns an object.
        WifiManager wifiManager = (WifiManager) appContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            jsonObject.put("ssid", wifiInfo.getSSID());
            jsonObject.put("wifi_mac", wifiInfo.getMacAddress());
        }
        jsonObject.put("phone_name", Device.getModel());
        jsonObject.put("power_on_time", "");
        jsonObject.put("imsi", Device.getImsi(appContext));
        jsonObject.put("rom_version", Device.getRomVersion());
        // Build.TIME is the build time in milliseconds, sent as a decimal string.
        jsonObject.put("sys_compiling_time", String.valueOf(Build.TIME));
        jsonObject.put("type", 1);
        jsonObject.put("os", 1);
        jsonObject.put("os_version", Device.getOsVersion());
        jsonObject.put("vendor", Device.getVendor());
        jsonObject.put("model", Device.getModel());
        jsonObject.put("language", Device.getLanguage());
        jsonObject.put("conn_type", getConnectionType()); // 0-Unknown,1-WIFI,2-2G,3-3G,4-4G
        jsonObject.put("mac", Device.getMacAddress(appContext));
        jsonObject.put("screen_width", Device.getScreenWidth(appContext));
        jsonObject.put("screen_height", Device.getScreenHeight(appContext));
        return jsonObject;
    }

    /**
     * Maps Device.NetworkType onto the conn_type codes noted in buildDeviceInfo. Any type not
     * listed, for example an unknown one, falls to 0.
     */
    private int getConnectionType() {
        Device.NetworkType type = Device.getNetworkType(appContext);
        int typeValue = 0;
        switch (type) {
            case NETWORK_WIFI:
                typeValue = 1;
                break;
            case NETWORK_2G:
                typeValue = 2;
                break;
            case NETWORK_3G:
                typeValue = 3;
                break;
            case NETWORK_4G:
                typeValue = 4;
                break;
            default:
                typeValue = 0;
                break;
        }
        return typeValue;
    }

    /**
     * 构造所有的广告位信息
     */
    private JSONArray buildAdSlots(AdRequest adRequest) {
        // The array always holds exactly one slot, built from this request.
        JSONArray array = new JSONArray();
        array.add(buildAdSlot(adRequest));
        return array;
    }


    /**
     * 构造具体某一个广告位的信息
     */
    private JSONObject buildAdSlot(AdRequest adRequest) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", adRequest.getPositionId());

        // Initial values matter only for app_wall and openapp_adv, which set pos to 5 and keep
        // adtype 3. Every other branch sets both values, so the initial pos of 1 is never sent.
        int adtype = 3;
        int pos = 1;
        switch (adRequest.getAdType()){
            // feed_adv and original_adv produce the same pair: adtype 5, pos 3.
            case "feed_adv":
                adtype = 5;
                pos = 3;
                break;
            case "original_adv":
                adtype = 5;
                pos = 3;
                break;
            case "banner_adv":
                adtype = 1;
                pos = 1;
                break;
            case "insert_adv":
                adtype = 2;
                pos = 4;
                break;
            case "app_wall":
            case "openapp_adv":
                pos = 5;
                break;
            // Any unlisted ad type string is sent as adtype 3, pos 3.
            default:
                adtype = 3;
                pos = 3;
                break;
        }

        jsonObject.put("adtype", adtype);
        jsonObject.put("pos", pos);

        JSONObject slotSizeObject = new JSONObject();
        slotSizeObject.put("width", adRequest.getWidth());
        slotSizeObject.put("height", adRequest.getHeight());
        // accepted_size is a one-element array holding the requested width and height.
        JSONArray slotSizeArray = new JSONArray();
        slotSizeArray.add(slotSizeObject);
        jsonObject.put("accepted_size", slotSizeArray);
        jsonObject.put("ad_count", adRequest.getAdCount());
        return jsonObject;
    }

    /**
     * 根据 response 构造 ad 对象
     */
    private AdResponse convertResponse(AdRequest adRequest, Response response) {
        AdResultBuilder builder =  null;
        AdInfo2 ad = null;
        try {
            String platformId = "toutiao";
            // The builder is created before the body is read, so an IOException while reading
            // still ends in builder.build().
            builder = adRequest.newResponseBuilder(platformId);

            byte[] data = response.body().bytes();
            String resBody = new String(data);

            JSONObject rootObj = JSONObject.parseObject(resBody);
            // parseObject returns null for an empty body, and the result is then marked failed.
            if (rootObj == null) {
                builder.setSucceed(false).setErrorMessage("resBody is null");
                return builder.build();
            }

            String requestId = (String) rootObj.get("request_id");

            JSONArray adsJsonArray = rootObj.getJSONArray("ads");
            int processingTime = rootObj.getIntValue("processing_time_ms");
            int statusCode = rootObj.getIntValue("status_code");
            int reason = rootObj.getIntValue("reason");
            int expirationTime = rootObj.getIntValue("expiration_time");
            // With no "ads" array, the error text contains the raw body plus the message that
            // ErrorMessages maps from status_code. A missing status_code reads as 0.
            if (adsJsonArray == null) {
                String bodyInfo = "resBody:" + resBody;
                String statusCodeMessage = bodyInfo +" errorMessage:"
                        + ErrorMessages.getMessage(platformId, String.valueOf(statusCode));
                builder.setSucceed(false).setErrorMessage("no ads return from this posId. " + statusCodeMessage);
                return builder.build();
            }

            int count = adsJsonArray.size();

            // Null entries and entries that parseAd rejects (no creative) are skipped, so one bad
            // ad does not drop the others.
            for (int i = 0; i < count; i++) {
                JSONObject adJsonObject = (JSONObject) adsJsonArray.get(i);
                if (adJsonObject == null) {
                    continue;
                }
                ad = parseAd(adRequest, adJsonObject);
                if (ad == null) {
                    continue;
                }
                builder.addAdInfo(ad);
            }

            // Success means at least one ad parsed. A reply with three ads that all lack a
            // creative ends as a failure.
            if (builder.isEmpty()) {
                builder.setSucceed(false).setErrorMessage("no ad return from this posId.");
            } else {
                builder.setSucceed(true);
            }
        } catch (IOException e) {
            Logger.error(TAG_LOG, "convertResponse exception" + e.toString());
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * 解析单个广告
     */
    private AdInfo2 parseAd(AdRequest adRequest, JSONObject adJsonObject) {
        String adId = adJsonObject.getString("ad_id");
        JSONObject creative = adJsonObject.getJSONObject("creative");
        int price = adJsonObject.getIntValue("price");
        // An ad without a "creative" object is dropped. A missing price or ad_id does not drop it.
        if (creative == null) {
            return null;
        }

        AdInfo2 adInfo = adRequest.newAdInfo("toutiao");
        int creativeType = creative.getIntValue("creative_type");
        int interactionType = creative.getIntValue("interaction_type");
        String targetUrl;
        JSONObject imageObj = creative.getJSONObject("image");
        // A missing image becomes an empty object, so the URL reads null and the width and height
        // read 0. No image entry is then added, though setImageUrl(null) and setImageSize(0, 0)
        // still run.
        if (imageObj == null) {
            imageObj = new JSONObject();
        }

        String imgUrl = imageObj.getString("url");
        int imgWidth = imageObj.getIntValue("width");
        int imgHeight = imageObj.getIntValue("height");
        adInfo.setImageUrl(imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            adInfo.addImage(new ImageInfo2(imgUrl, imgWidth, imgHeight));
        }
        adInfo.setImageSize(imgWidth, imgHeight);
        // Interaction types other than 2, 3 and 4 set no action and no extra, so requestWebUrl and
        // requestDownloadUrl later pass null to their callbacks.
        if (interactionType == 2 || interactionType == 3) {
            // 直接请求这个 targetUrl
            targetUrl = creative.getString("target_url");
            adInfo.setActionType(1); // 1: 打开链接
            adInfo.setActionUrl(targetUrl);
            adInfo.putExtra(SCAN_URL_KEY, targetUrl);
        } else if (interactionType == 4) {
            String url = creative.getString("download_url");
            adInfo.setActionType(2); // 2: 下载
            adInfo.setActionUrl(url);
            adInfo.putExtra(DOWN_URL_KEY, url);
        }

        String title = creative.getString("title");
        adInfo.setTitle(title);

        String description = creative.getString("description");
        adInfo.setDescription(description);

        // Unlike the static appName and packageName, these locals hold the advertised app's name
        // and package from the creative.
        String appName = creative.getString("app_name");
        String uri = creative.getString("source");

        adInfo.setAppName(appName);

        String packageName = creative.getString("package_name");
        adInfo.setPackageName(packageName);

        // Passes in the context stored by init, which is null if init never got one.
        adInfo.setContext(appContext);

        JSONArray winNotifyUrls = creative.getJSONArray("win_notice_url");

        JSONArray impUrlList = creative.getJSONArray("show_url");
        // URL lists are stored only when non-empty. An absent or empty list leaves the extra
        // unset, and reportViewEvent then reports nothing.
        if (impUrlList != null && impUrlList.size() > 0) {
            adInfo.putExtra(IMP_URLS_KEY, impUrlList.toJavaList(String.class));
        }

        JSONArray clickUrlList = creative.getJSONArray("click_url");
        if (clickUrlList != null && clickUrlList.size() > 0) {
            adInfo.putExtra(CLICK_URLS_KEY, clickUrlList.toJavaList(String.class));
        }

        String platformExtra = creative.getString("ext");

        // 2、3 为单图，4 为组图
        int imgMostCount = creative.getIntValue("image_mode");
        // For image_mode 2 or 3, content type 2 is used only when both title and description are
        // empty. Example: a title "Sale" with no description gives 3.
        if (imgMostCount == 2 || imgMostCount == 3) {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
                adInfo.setContentType(2);
            } else {
                adInfo.setContentType(3);
            }
        } else if (imgMostCount == 4) {
            // Gallery images are added after the main image, so the image list order is main
            // image, gallery images, then the icon. Other image_mode values leave the content type
            // unset.
            adInfo.setContentType(5); // 多图广告
            JSONArray multiImages = creative.getJSONArray("image_list");
            if (multiImages != null && multiImages.size() > 0) {
                List<String> imageList = new ArrayList<>();
                int count = multiImages.size();
                for (int i = 0; i < count; i++) {
                    // Each entry is cast to JSONObject. Entries are added even if their URL is
                    // empty, unlike the main image and the icon.
                    JSONObject imageInfo = (JSONObject) multiImages.get(i);
                    String url = imageInfo.getString("url");
                    int width = imageInfo.getIntValue("width");
                    int height = imageInfo.getIntValue("height");
                    adInfo.addImage(new ImageInfo2(url, width, height));
                    imageList.add(url);
                }

                adInfo.setImageUrls(imageList);
            }
        }

        String phoneNum = creative.getString("phone_num");

        String buttonText = creative.getString("button_text");
        adInfo.setButtonText(buttonText);

        String iconUrl = creative.getString("icon");
        adInfo.setIconUrl(iconUrl);
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon is added last so it follows every content image.
            adInfo.addImage(new ImageInfo2(iconUrl, 1));
        }

        return adInfo;
    }

    /**
     * 根据响应错误信息构造失败的广告结果
     */
    private AdResponse convertErrorResponse(AdRequest adRequest, Response response) throws IOException {
        // Reads the body, which can throw IOException. requestAdSync catches that and builds a
        // no-response result.
        int code = response.code();
        String errMsg = response.message();
        String body = response.body().string();

        String bodyMsg = TextUtils.isEmpty(errMsg) ? "not define" : errMsg;
        if (!TextUtils.isEmpty(errMsg)) {
            bodyMsg += ", body: " + body;
        }
        String msg = "ad request failed, errCode: " + code + ", errMsg: " + bodyMsg;
        // An empty HTTP reason phrase becomes "not define". The error message is a JSON object
        // holding httpResponseCode and errMsg, for example 503 with "not define".
        errMsg = TextUtils.isEmpty(errMsg) ? "not define" : errMsg;
        JSONObject reason = new JSONObject();
        reason.put("httpResponseCode", code);
        reason.put("errMsg", errMsg);
        return adRequest
                .newResponseBuilder("toutiao")
                .setErrorMessage(reason.toJSONString())
                .build();
    }

    /**
     * Builds the result directly rather than through adRequest.newResponseBuilder, copying the
     * request id, position id and ad type so callers can match it to the request.
     */
    private AdResponse buildNoResponseAd(AdRequest adRequest) {
        return new AdResultBuilder()
                .setSourceName("toutiao")
                .setRequestId(adRequest.getRequestId())
                .setPositionId(adRequest.getPositionId())
                .setAdType(adRequest.getAdType())
                .setErrorMessage("Request has no response.").build();
    }

    @Override
    public boolean isSyncWebUrlRequest(){
        return false;
    }

    @Override
    public void requestWebUrl(AdInfo2 info2, UrlCallback callback) {
        // The callback is called at once on the calling thread with the landing URL from parseAd,
        // or null when the ad had no type 2 or 3 interaction.
        String url = (String) info2.getExtra(SCAN_URL_KEY);
        callback.onUrl(url);
    }

    @Override
    public boolean isSyncDownloadUrlRequest(){
        return false;
    }

    @Override
    public void requestDownloadUrl(AdInfo2 info2, UrlCallback callback) {
        // Same as requestWebUrl, using the download URL, which is set only for interaction type 4.
        String url = (String) info2.getExtra(DOWN_URL_KEY);
        callback.onUrl(url);
    }

    @Override
    public TrackResult onEvent(int adEvent, AdInfo2 adInfo) {
        // adInfo is dereferenced here for logging, so a null ad fails before the switch.
        Logger.debug(TAG_LOG, "onEvent " + "adEvent " + AdEventType.getEventName(adEvent)
                + " adInfo " + adInfo.getId());

        TrackResult tr = null;
        // Events 0, 1, 10, 12, 16 and 18 go to reportViewEvent, and every other event returns null
        // with no network call.
        switch (adEvent) {
            case 0: // 曝光
            case 1: // 点击
            case 10:
            case 12:
            case 16:
            case 18:
                tr = reportViewEvent(adEvent, adInfo);
                break;
            default:
                break;
        }
        return tr;
    }

    /**
     * 根据事件上报曝光、点击等事件
     */
    private TrackResult reportViewEvent(int adEvent, AdInfo2 adInfo) {
        List<String> reportUrlList = null;
        // Only events 0 and 1 select a URL list. For 10, 12, 16 and 18 the list stays null, so
        // only a log line is written and null is returned.
        switch (adEvent) {
            case 0:
                reportUrlList = (List<String>) adInfo.getExtra(IMP_URLS_KEY);
                break;
            case 1:
                reportUrlList = (List<String>) adInfo.getExtra(CLICK_URLS_KEY);
                break;
            default:
                break;
        }
        TrackResult tr = null;
        // A null list covers both an event with no mapped list and an ad whose show_url or
        // click_url was absent.
        if (reportUrlList == null) {
            Logger.debug(TAG_LOG, "event view imp failed imp urls is null");
        } else {
            tr = reportTrackUrls(reportUrlList);
            Logger.debug(TAG_LOG, "adInfo " + adInfo.getId() + " report event "
                    + AdEventType.getEventName(adEvent) + " report succeed " + tr);
        }
        return tr;
    }

    /**
     * 依次上报 url 列表，失败的 url 重试一次
     *
     * @param urlList 曝光/点击等上报 url 列表
     */
    private TrackResult reportTrackUrls(List<String> urlList) {
        if (urlList == null) {
            return null;
        }
        TrackResultBuilder trackResultBuilder = new TrackResultBuilder();

        // URLs run in list order on the calling thread, and each blocks until done. Worst case is
        // two requests per URL.
        for (String url : urlList) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // After a failed retry, only the second result is kept. Example: [a, "", b], where a
            // fails then succeeds, gives two children with a marked successful. The empty string
            // is skipped.
            TrackResult itemResult = reportTrackUrl(url);
            // 再试一次
            if (!itemResult.isSuccess()) {
                itemResult = reportTrackUrl(url);
            }
            trackResultBuilder.addChild(itemResult);
        }
        return trackResultBuilder.build();
    }

    /**
     * 上报单个 url
     *
     * @param url 曝光/点击等上报 url
     * @return 上报结果
     */
    private TrackResult reportTrackUrl(String url) {
        TrackResultBuilder trackResultBuilder = new TrackResultBuilder(url);
        // 默认标记为失败
        trackResultBuilder.setSuccess(false);
        // No method body is set, so OkHttp sends a GET. The JSON content-type header is sent
        // anyway, along with the device user agent.
        Request request = new Request.Builder().addHeader("content-type", CONTENT_TYPE_JSON)
                .addHeader("User-Agent", Device.getUserAgent(appContext))
                .url(url)
                .build();

        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            // Only 2xx counts as success. For other codes the HTTP message and status code are
            // recorded, for example "500".
            if (response.isSuccessful()) {
                Logger.debug(TAG_LOG, url + " event report requestTrackUrl succeed");
                trackResultBuilder.setSuccess(true);
            } else {
                Logger.debug(TAG_LOG, "Event report requestTrackUrl failed");
                trackResultBuilder.setMsg(response.message())
                        .setCode(String.valueOf(response.code()));
            }
        } catch (IOException e) {
            Logger.error(TAG_LOG, "report event failed " + e.toString());
            // Any IOException, not only a lost connection, is recorded as code "-1" with message
            // "no net", and the exception text goes into the body.
            trackResultBuilder.setCode("-1")
                    .setMsg("no net")
                    .setBody(e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(response);
        }
        return trackResultBuilder.build();
    }
}
