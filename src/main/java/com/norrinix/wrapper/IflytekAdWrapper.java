/*
 * Adapts a remote JSON ad API to the ISDKWrapper contract and turns its reply into AdInfo2
 * objects. init caches package and user-agent data in static fields; requestAdSync posts a JSON
 * description of the device and ad slot, and maps only the first returned ad, storing tracking and
 * action URLs as extras. requestWebUrl and requestDownloadUrl later fill click coordinates into
 * the stored click URL, and may fetch a real download link plus a click id. onEvent picks the
 * tracking list for an event, substitutes that click id, and requests each URL. init must run
 * first, because request building reads context and userAgent.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.ad.AdEventType;
import com.norrinix.ad.AdInfo2;
import com.norrinix.ad.AdInfo2.ImageInfo2;
import com.norrinix.common.Device;
import com.norrinix.common.ThreadPools;
import com.norrinix.common.keyguard.HashUtils;
import com.norrinix.common.keyguard.IoUtils;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.wrapper.AdResponse.AdResultBuilder;
import com.norrinix.wrapper.TrackResult.TrackResultBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 讯飞广告sdk。
 */
public class IflytekAdWrapper extends ISDKWrapper {
    private static final String TAG = "IflytekSDKWrapper";
    /**
     * Read from AdRequest extras as Strings by buildRequestJson; geo is sent only when both
     * latitude and longitude are present and non-empty.
     */
    public static final String GEO_LAT_KEY = "iflytek_gps_lat"; // 纬度
    public static final String GEO_LON_KEY = "iflytek_gps_lon"; // 经度

    private static final String API_VERSION = "2.0";
    private static final String SCHEME = "http";
    private static final String HOST = "ws.voiceads.cn";
    private static final String AD_REQUEST_PATH = "ad/request";
    private static final String JSON_CONTENT_TYPE = "application/json;charset=utf-8";
    /**
     * The keys below name AdInfo2 extras that convertAd writes and that resolveClickUrl,
     * reportEvent and getTrackUrls read back, so a key renamed in one place must be renamed in the
     * others.
     */
    private static final String AD_SCAN_URL_KEY = "iflytek_ad_scan_url";
    private static final String AD_DOWN_URL_KEY = "iflytek_ad_down_url";
    private static final String SHOW_URLS_KEY = "iflytek_show_urls";
    private static final String CLICK_URLS_KEY = "iflytek_click_urls";
    private static final String START_DOWNLOAD_URLS_KEY = "iflytek_start_download_urls";
    private static final String DOWNLOADED_URLS_KEY = "iflytek_downloaded_urls";
    private static final String START_INSTALLED_URLS_KEY = "iflytek_start_installed_urls";
    private static final String INSTALLED_URLS_KEY = "iflytek_installed_urls";
    private static final String AD_CLICK_URL_KEY = "iflytek_ad_click_url";
    private static final String REQUEST_WIDTH_KEY = "iflytek_request_width";
    private static final String REQUEST_HEIGHT_KEY = "iflytek_request_height";
    /**
     * Written by requestDetailUrl from the detail reply's clickid; getTrackUrls substitutes it for
     * __CLICK_ID__ in download and install tracking URLs.
     */
    private static final String APP_DOWNLOAD_ID_KEY = "iflytek_app_download_id";
    /**
     * Stored only when the ad's download_type is 1; its presence is what makes resolveClickUrl
     * issue the second, detail request.
     */
    private static final String AD_APP_ACTION_KEY = "iflytek_ad_app_action";

    /**
     * Both come from shared singletons, so instances share one HTTP client and one thread pool.
     */
    private OkHttpClient httpClient;
    private ExecutorService executor;

    private Context context;
    private PackageManager packageManager;
    /**
     * Static, so every instance shares these values and the latest successful init overwrites
     * them; they stay null until init runs with a non-null context whose package info resolves.
     */
    private static String appName;
    private static String packageName;
    private static String versionName;
    private static String versionCode;
    private static String userAgent;
    /**
     * Only obtains the client and executor; context and package data stay unset until init.
     */
    public IflytekAdWrapper() {
        httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
        executor = ThreadPools.getExecutor();
    }

    @Override
    public String getSdkVersion() {
        // The same value is sent as the X-protocol-ver header on ad requests.
        return API_VERSION;
    }

    @Override
    public String getSdkName() {
        return "iflytek";
    }

    @Override
    public void init(Context context, Map<String, Object> extras) {
        // The extras map is ignored; init only caches the context and package-derived values.
        initPackageInfo(context);
    }


    /**
     * A null context leaves everything unchanged; when the package lookup fails, the context is
     * kept, but the static fields and packageManager keep their earlier values.
     */
    private void initPackageInfo(Context context){
        if(context !=null){
            this.context = context;
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                info = null;
            }
            if(info!=null){
                versionName = info.versionName;
                // Kept as a string because it is sent as appver; a code of 42 becomes "42".
                versionCode = String.valueOf(info.versionCode);
                packageManager = this.context.getPackageManager();
                ApplicationInfo app = this.context.getApplicationInfo();
                // loadLabel returns a CharSequence, which is cast to String here.
                appName = (String)app.loadLabel(packageManager);
                packageName = this.context.getPackageName();
                //ua
                userAgent = Device.getUserAgent(context);
            }
        }
    }

    @Override
    public boolean isSyncAdRequest() {
        return true;
    }

    @Override
    public void requestAdAsync(AdRequest adRequest, AdResponseListener adResponseListener) {
        // A null request or listener returns at once; the listener is never called, so the caller
        // gets no response at all.
        if (adRequest == null) {
            Logger.error(TAG, "requestAdAsync , adRequest == null");
            return;
        }
        if (adResponseListener == null) {
            Logger.error(TAG, "requestAdAsync , adResponseListener == null");
            return;
        }
        // The task holds this wrapper, the request and the listener, and runs on the shared
        // executor rather than the calling thread.
        executor.execute(new AdRequestTask(this, adRequest, adResponseListener));
    }

    @Override
    public AdResponse requestAdSync(AdRequest adRequest) {
        // Returned unchanged (null) only when execute hands back no response object.
        AdResponse adResponse = null;
        // addHeader takes the cached userAgent and buildRequestJson reads the cached context, so
        // init must have completed before this call.
        Request request = new Request.Builder()
                .addHeader("content-type", JSON_CONTENT_TYPE)
                .addHeader("X-protocol-ver", API_VERSION)
                .addHeader("User-Agent", userAgent)
                .url(buildUrl())
                .post(buildRequestBody(adRequest))
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    // Non-2xx replies go to convertErrorResponse, which reads the body; an
                    // IOException thrown there lands in the catch below and becomes buildFailedAd.
                    adResponse = convertResponse(adRequest, response);
                } else {
                    adResponse = convertErrorResponse(adRequest, response);
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            // Network failures produce a response that carries only the request identifiers and
            // the "Request has no response." message.
            adResponse = buildFailedAd(adRequest);
            e.printStackTrace();
        } finally {
            // Closes the response on every path; it is still null when execute threw.
            IoUtils.closeQuietly(response);
        }
        return adResponse;
    }

    private HttpUrl buildUrl() {
        // addPathSegments splits AD_REQUEST_PATH on its slash, giving the two segments "ad" and
        // "request".
        HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder().scheme(SCHEME).host(HOST);
        return httpUrlBuilder.addPathSegments(AD_REQUEST_PATH).build();
    }

    private RequestBody buildRequestBody(AdRequest adRequest) {
        JSONObject requestJson = buildRequestJson(adRequest);
        // getBytes uses the platform default charset, which on Android is UTF-8, matching the
        // charset named in the content type.
        return RequestBody.create(MediaType.parse(JSON_CONTENT_TYPE), requestJson.toString().getBytes());
    }

    /**
     * A null request yields an empty JSON object; otherwise the object gathers slot, device,
     * network, app and optional geo and cell fields.
     */
    private JSONObject buildRequestJson(AdRequest adRequest) {
        JSONObject requestJson = null;
        if (adRequest == null) {
            requestJson = new JSONObject();
        } else {
            requestJson = new JSONObject();
            // 媒介分配的广告位 ID
            requestJson.put("adunitid", adRequest.getAdPosId());
            // 返回的数据：json
            requestJson.put("tramaterialtype","json");
            // 广告请求 API 版本
            requestJson.put("api_ver","2.0");
            requestJson.put("is_support_deeplink","1");
            requestJson.put("secure",3);
            // 设备类型，默认安卓
            requestJson.put("devicetype","0");
            // 手机操作系统
            requestJson.put("os","android");
            // 当前正在使用的操作系统的版本号
            requestJson.put("osv", Device.getOsVersion());
            // 安卓设备标识符
            requestJson.put("adid", Device.getAndroidId(context));
            // IMEI md5
            String imei = Device.getImei(context);
            requestJson.put("imeimd5",HashUtils.md5(imei).toLowerCase());
            requestJson.put("imeimd5",HashUtils.md5(imei).toLowerCase());
            // The MAC address is hashed and lowercased the same way as the IMEI, so only digests
            // of these identifiers are sent.
            requestJson.put("macmd5",HashUtils.md5(Device.getMacAddress(context)).toLowerCase());
            // 屏幕密度
            requestJson.put("density",context.getResources().getDisplayMetrics().density);
            // 手机设备的服务提供商信息
            String operator = Device.getOperator(context);
            // When the device reports no operator, the fixed code 46000 is sent instead, so the
            // field is never empty.
            requestJson.put("operator",TextUtils.isEmpty(operator)?"46000":operator);
            // 网络连接类型
            requestJson.put("net",""+getNetworkType());
            // 设备 IP
            requestJson.put("ip", Device.getIpAddress(context));
            // User-Agent
            requestJson.put("ua", userAgent);
            //请求时间戳（ 毫秒数）
            long ct = System.currentTimeMillis();
            // Epoch milliseconds as a long, taken when the body is built, not when it is sent.
            requestJson.put("ts", ct );
            // 设备宽度
            int dvw = Device.getScreenWidth(context);
            requestJson.put("dvw", dvw );

            // 设备高度
            int dvh = Device.getScreenHeight(context);
            requestJson.put("dvh", dvh );
            //图片宽度
            requestJson.put("adw", adRequest.getWidth());
            //图片高度
            requestJson.put("adh", adRequest.getHeight());

            // "0" when the screen is portrait, "1" in every other orientation.
            requestJson.put("orientation", Device.isPortrait(context)?"0":"1");
            //手机制造商
            requestJson.put("vendor", Device.getManufacturer());
            //手机型号
            requestJson.put("model", Device.getModel());
            //语言表示
            requestJson.put("lan", Device.getLanguage());
            //是否Sdk开屏
            requestJson.put("isboot", "openapp_adv".equals(adRequest.getAdType()) ? 1 : 0);
            //一个竞价实时请求中可以包含的最大曝光数量
            requestJson.put("batch_cnt", "1");
            //用户地理位置
            Map<String, Object> extras = adRequest.getExtras();
            // Values are cast to String, so a non-String latitude or longitude fails with
            // ClassCastException. Longitude comes first: lat "31.2" and lon "121.5" give geo
            // "121.5,31.2".
            if (extras != null) {
                String lat =null;
                if(extras.containsKey(GEO_LAT_KEY)){
                    lat = (String) extras.get(GEO_LAT_KEY);
                }
                String lon =null;
                if(extras.containsKey(GEO_LON_KEY)){
                    lon = (String) extras.get(GEO_LON_KEY);
                }
                if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
                    //经度,纬度
                    requestJson.put("geo", lon + "," + lat);
                }
            }
            //appid
            requestJson.put("appid", adRequest.getAppId());
            //应用名
            requestJson.put("appname", appName);
            //应用包名
            requestJson.put("pkgname", packageName);
            //应用版本
            requestJson.put("appver", versionCode);

            // 基站信息
            String cellInfo = Device.getCellInfo(context);
            // The cell string is split on commas: five parts fill mcc, mnc, lac and cid, leaving
            // the fifth unused; eight parts fill mcc, mnc, sid, nid and bid. Any other count sends
            // csinfo with only ptype.
            if(!TextUtils.isEmpty(cellInfo)){
                JSONObject csinfoObject = new JSONObject();
                String[] splits = cellInfo.split(",");
                // 基站类型
                int ptype = Device.getPhoneType(context);
                csinfoObject.put("ptype", ptype);
                if (splits.length == 5) { // GSM
                    csinfoObject.put("mcc", splits[0]);
                    csinfoObject.put("mnc", splits[1]);
                    csinfoObject.put("lac", splits[2]);
                    csinfoObject.put("cid", splits[3]);
                } else if (splits.length == 8) { // CDMA
                    csinfoObject.put("mcc", splits[0]);
                    csinfoObject.put("mnc", splits[1]);
                    csinfoObject.put("sid", splits[2]);
                    csinfoObject.put("nid", splits[3]);
                    csinfoObject.put("bid", splits[4]);
                }
                requestJson.put("csinfo",csinfoObject);
            }
        }
        return requestJson;
    }

    /**
     * Maps the device network type to the API's codes: Wi-Fi 2, 2G 4, 3G 5, 4G 6, and 0 for any
     * other or unknown type. The value is sent as a string in "net".
     */
    private int getNetworkType() {
        int res = 0;
        Device.NetworkType netType = Device.getNetworkType(context);
        switch (netType) {
            case NETWORK_WIFI:
                res = 2;
                break;
            case NETWORK_2G:
                res = 4;
                break;
            case NETWORK_3G:
                res = 5;
                break;
            case NETWORK_4G:
                res = 6;
                break;
        }
        return res;
    }

    /**
     * Reads the whole body, requires rc equal to 70200, and maps the first entry of batch_ma.
     * Every other outcome yields a response that is not marked as succeeded, with an explanatory
     * message.
     */
    private AdResponse convertResponse(AdRequest adRequest, Response response) {
        AdResultBuilder builder = adRequest.newResponseBuilder(getSdkName());
        try {
            byte[] resBytes = response.body().bytes();
            // Decoded with the platform default charset, which on Android is UTF-8.
            String resBody = new String(resBytes);
            JSONObject resObj = JSONObject.parseObject(resBody);
            if (resObj == null) {
                return builder.setSucceed(false).setErrMsg("resBody is null").build();
            }
            // getIntValue returns 0 when rc is missing, so a reply without rc takes the failure
            // branch.
            int status_code = resObj.getIntValue("rc");
            Logger.error(TAG, "convertResponse status_code:"+status_code);
            if (status_code == 70200) {
                JSONArray ads = resObj.getJSONArray("batch_ma");
                if (ads == null || ads.size() <= 0) {
                    return builder.setSucceed(false).setErrMsg("ad is null").build();
                }
                // Further entries in batch_ma are ignored even when the server returns several.
                JSONObject adItem = (JSONObject)ads.get(0); // 这里默认只使用第一个广告返回
                AdInfo2 adInfo = convertAd(adRequest, adItem);
                if(adInfo!=null){
                    builder.addAdInfo(adInfo);
                }
                // convertAd returns null for ad types other than 1, so the list can be empty even
                // though batch_ma was not.
                if (builder.isAdListEmpty()) {
                    builder.setSucceed(false).setErrMsg("no ad return from this posId.");
                } else {
                    builder.setSucceed(true);
                }

            } else {
                builder.setSucceed(false).setErrMsg("no ads return from this posId. resBody:" + resBody +
                        " errorMessage:" + ErrorMessages.getMessage(getSdkName(), String   .valueOf(status_code)));
            }
        } catch (IOException e) {
            Logger.error(TAG, "convertResponse exception"+e.toString());
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * Only a missing type or type 1 is mapped; any other type returns null. Request width and
     * height are stored as extras whatever the reply contains.
     */
    private AdInfo2 convertAd(AdRequest adRequest, JSONObject adItem) {
        if (adItem != null) {
            AdInfo2 adInfo = adRequest.newAdInfo(getSdkName());
            adInfo.putExtra(REQUEST_WIDTH_KEY, adRequest.getWidth());
            adInfo.putExtra(REQUEST_HEIGHT_KEY, adRequest.getHeight());

            Integer style = adItem.getInteger("type");
            if (style == null || style == 1) {
                //广告标题
                String title = adItem.getString("title");
                adInfo.setTitle(title);
                //广告描述
                String desc = adItem.getString("sub_title");
                adInfo.setDesc(desc);

                //广告主图地址（右图）
                String image = adItem.getString("right_icon_url");
                // Two image fields exist: right_icon_url, used only when various_native_type is
                // absent, and image, used by native types 2 and 3 and as the fallback.
                String imgUrl = adItem.getString("image");
                //图片宽
                int imgWidth = adItem.getIntValue("w");
                //图片高
                int imgHeight = adItem.getIntValue("h");
                // getIntValue yields 0 for missing w or h, so the image size can be 0 by 0.
                adInfo.setImageSize(imgWidth, imgHeight);
                // Native type "2" or "3" uses image, with style 2 when both title and desc are
                // empty and 3 otherwise; "4" uses only the first img_urls entry with style 2; "5"
                // uses every img_urls entry with style 5. Other non-empty values set neither image
                // nor style.
                String adStyle = adItem.getString("various_native_type");
                if (!TextUtils.isEmpty(adStyle)) {
                    if ("2".equals(adStyle) || "3".equals(adStyle)) { // 单右图
                        adInfo.setImageUrl(imgUrl);
                        adInfo.addImage(new ImageInfo2(imgUrl, imgWidth, imgHeight));
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
                            adInfo.setAdStyle(2);
                        } else {
                            adInfo.setAdStyle(3);
                        }
                    } else if ("4".equals(adStyle)) { // 多图
                        adInfo.setAdStyle(2);
                        JSONArray imageArray = adItem.getJSONArray("img_urls");
                        if(imageArray!=null && imageArray.size()>0){
                            String url = (String) imageArray.get(0);
                            adInfo.addImage(new ImageInfo2(url));
                            adInfo.setImageUrl(url);
                        }
                    }else if ("5".equals(adStyle)) { // 多图
                        adInfo.setAdStyle(5);
                        JSONArray imageArray = adItem.getJSONArray("img_urls");
                        if(imageArray!=null && imageArray.size()>0){
                            List<String> urls = new ArrayList<>();
                            for(int i =0; i < imageArray.size(); i++){
                                String url = (String) imageArray.get(i);
                                adInfo.addImage(new ImageInfo2(url));
                                urls.add(url);
                            }
                            adInfo.setImageUrls(urls);
                        }
                    }
                }else{
                    // Without a native type, right_icon_url wins over image, and the same
                    // title/desc test picks style 2 or 3. When both are empty, no image or style
                    // is set.
                    if (!TextUtils.isEmpty(image)) {
                        adInfo.setImageUrl(image);
                        adInfo.addImage(new ImageInfo2(image, imgWidth, imgHeight));
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
                            adInfo.setAdStyle(2);
                        } else {
                            adInfo.setAdStyle(3);
                        }
                    } else if (!TextUtils.isEmpty(imgUrl)) {
                        adInfo.setImageUrl(imgUrl);
                        adInfo.addImage(new ImageInfo2(imgUrl, imgWidth, imgHeight));
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
                            adInfo.setAdStyle(2);
                        } else {
                            adInfo.setAdStyle(3);
                        }
                    }
                }

                // ICON（左图）
                String icon = adItem.getString("icon");
                adInfo.setIconUrl(icon);
                // The icon is also added to the image list with width 1. The reassignment of
                // imgWidth and imgHeight only changes locals, after the main image has already
                // used them.
                if (!TextUtils.isEmpty(icon)) {
                    //logo 下载地址
                    imgWidth = imgHeight = 1;
                    adInfo.addImage(new ImageInfo2(icon, imgWidth));
                }
                String adType = adItem.getString("adtype");
                // Redirect and brand ads get action type 1, and landing_url serves as scan, click
                // and action URL. Download ads get type 2. Any other adtype leaves the action type
                // and URL unset, so resolveClickUrl later finds no click URL.
                if ("redirect".equals(adType) || "brand".equals(adType)) { // 落地页
                    String url = adItem.getString("landing_url");
                    adInfo.setActionType(1);
                    adInfo.setActionUrl(url);
                    adInfo.putExtra(AD_SCAN_URL_KEY, url);
                    adInfo.putExtra(AD_CLICK_URL_KEY, url);
                } else if ("download".equals(adType)) { // 下载
                    String url = adItem.getString("landing_url");
                    //0：非SDK下载 1：SDK下载
                    int download_type = adItem.getIntValue("download_type");
                    if(download_type ==1){
                        adInfo.putExtra(AD_APP_ACTION_KEY, url);
                    }
                    adInfo.setActionType(2);
                    adInfo.setActionUrl(url);
                    adInfo.putExtra(AD_DOWN_URL_KEY, url);
                    adInfo.putExtra(AD_CLICK_URL_KEY, url);
                }

                //应用下载包名
                String pkgName = adItem.getString("package_name");
                adInfo.setPackageName(pkgName);
                // The context cached by init is handed to the ad; it is null when init never ran
                // with a context.
                adInfo.setContext(context);

                // 点击按钮显示文字
                String clickText = adItem.getString("click_text");
                adInfo.setBtnText(clickText);

                // 直接跳转app
                String app_deep_link = adItem.getString("deep_link");
                // Deep-link support is flagged only when deep_link is a non-empty string.
                if(!TextUtils.isEmpty(app_deep_link)){
                    adInfo.setSupportDeepLink(true);
                    adInfo.setDeepLinkUrl(app_deep_link);
                }

                // 展现监测
                JSONArray showUrls = adItem.getJSONArray("impr_url");
                if (showUrls != null && showUrls.size() > 0) {
                    adInfo.putExtra(SHOW_URLS_KEY, showUrls.toJavaList(String.class));
                }
                // 点击监测
                JSONArray clickUrls = adItem.getJSONArray("click_url");
                if (clickUrls != null && clickUrls.size() > 0) {
                    adInfo.putExtra(CLICK_URLS_KEY, clickUrls.toJavaList(String.class));
                }
                // SDK下载开始的下载监测
                JSONArray downStartUrls = adItem.getJSONArray("inst_downstart_url");
                if (downStartUrls != null && downStartUrls.size() > 0) {
                    adInfo.putExtra(START_DOWNLOAD_URLS_KEY, downStartUrls.toJavaList(String.class));
                }
                // SDK下载完成的下载监测
                JSONArray downSuccUrls = adItem.getJSONArray("inst_downsucc_url");
                if (downSuccUrls != null && downSuccUrls.size() > 0) {
                    adInfo.putExtra(DOWNLOADED_URLS_KEY, downSuccUrls.toJavaList(String.class));
                }
                // 安装开始监测
                JSONArray installStartUrls = adItem.getJSONArray("inst_installstart_url");
                if (installStartUrls != null && installStartUrls.size() > 0) {
                    adInfo.putExtra(START_INSTALLED_URLS_KEY, installStartUrls.toJavaList(String.class));
                }
                // 安装完成监测
                if (!TextUtils.isEmpty(pkgName)) {
                    JSONArray installSuccUrls = adItem.getJSONArray("inst_installsucc_url");
                    if (installSuccUrls != null && installSuccUrls.size() > 0) {
                        adInfo.putExtra(INSTALLED_URLS_KEY, installSuccUrls.toJavaList(String.class));
                    }
                }

                String adSource = adItem.getString("ad_source_mark");
                if (!TextUtils.isEmpty(adSource)) {
                    // The source mark gets a fixed suffix: "X" becomes "X|广告".
                    adInfo.setAdSourceMark(adSource+"|广告");
                }
                return adInfo;
            }
        }
        return null;
    }

    /**
     * The body is read and discarded; an IOException from that read propagates to requestAdSync's
     * catch. The message is a JSON string such as {"httpResponseCode":404,"errMsg":"Not Found"},
     * with "not define" used when the status message is empty.
     */
    private AdResponse convertErrorResponse(AdRequest adRequest, Response response) throws IOException {
        int code = response.code();
        String message = response.message();
        response.body().string();
        JSONObject response_json = new JSONObject();
        response_json.put("httpResponseCode", code);
        response_json.put("errMsg", TextUtils.isEmpty(message)?"not define":message);

        return adRequest.newResponseBuilder(getSdkName())
                .setErrMsg(response_json.toJSONString())
                .build();
    }

    /**
     * Uses a fresh builder and copies the request id, slot id and ad type by hand, instead of
     * newResponseBuilder.
     */
    private AdResponse buildFailedAd(AdRequest adRequest) {
        AdResultBuilder ab = new AdResultBuilder();
        return ab.setSdkName(getSdkName())
                .setRequestId(adRequest.getRequestId())
                .setAdPosId(adRequest.getAdPosId())
                .setAdType(adRequest.getAdType())
                .setErrMsg("Request has no response.")
                .build();
    }

    /**
     * The sdk does't support preload.
     *
     * @return false
     */
    @Override
    public boolean isSyncWebUrlRequest() {
        return false;
    }


    @Override
    public void requestWebUrl(AdInfo2 adInfo2, UrlCallback urlCallback) {
        // May block on a second HTTP request. The action URL is replaced by the result, which is
        // "" when no click URL was stored or the detail lookup found no link, and the callback
        // runs on the calling thread.
        String clickUrl = resolveClickUrl(adInfo2); // 有可能会阻塞
        adInfo2.setActionUrl(clickUrl);
        urlCallback.onUrl(clickUrl);
    }

    @Override
    public boolean isSyncDownloadUrlRequest() {
        return false;
    }

    @Override
    public void requestDownloadUrl(AdInfo2 adInfo2, UrlCallback urlCallback) {
        // Download links are resolved from the same click URL extra as web links, so both paths
        // give the same result for one ad.
        String downUrl = resolveClickUrl(adInfo2); // 有可能会阻塞
        adInfo2.setActionUrl(downUrl);
        urlCallback.onUrl(downUrl);
    }

    @Override
    public TrackResult onEvent(int adEvent, AdInfo2 adInfo) {
        Logger.debug(TAG, "adEvent " + AdEventType.getName(adEvent) + " adInfo " + adInfo);
        // Returns null when the event has no tracking URLs stored on the ad.
        TrackResult trackResult = reportEvent(adEvent, adInfo);
        return trackResult;
    }

    private TrackResult reportEvent(int adEvent, AdInfo2 adInfo) {
        List<String> trackUrls = null;
        // Event 0 reads the impression list and 1 the click list. Events 10, 12, 15 and 16 go
        // through getTrackUrls, which also inserts the click id; any other event reports nothing.
        switch (adEvent) {
            case 0:
                trackUrls = (List<String>) adInfo.getExtra(SHOW_URLS_KEY);
                break;
            case 1:
                trackUrls = (List<String>) adInfo.getExtra(CLICK_URLS_KEY);
                break;
            case 10:
            case 12:
            case 15:
            case 16:
                trackUrls = getTrackUrls(adInfo, adEvent);
                break;
            default:
                break;
        }

        TrackResult trackResult = null;
        // A missing or empty list sends no request and returns null.
        if (trackUrls != null && trackUrls.size() != 0) {
            trackResult = reportUrls(trackUrls, adEvent);
            Logger.debug(TAG, "adInfo " + adInfo.getUuid()
                    + " report event " + AdEventType.getName(adEvent) + " report succeed " + trackResult);
        } else {
            Logger.debug(TAG, "ignore event type " + AdEventType.getName(adEvent));
        }
        return trackResult;
    }

    /**
     * Empty URLs are skipped. Each remaining URL is requested, and requested once more if the
     * first attempt failed; the second result replaces the first, and children are added in list
     * order.
     */
    private TrackResult reportUrls(List<String> urls, int adEvent) {
        if (urls == null) {
            return null;
        }

        TrackResultBuilder trackResultBuilder = new TrackResultBuilder();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                TrackResult trackResult = reportTrackUrl(url, adEvent);
                // If the first attempt gets HTTP 500 and the retry gets 200, the child records
                // success; if both fail, the retry's code and message are kept.
                if (!trackResult.isSuccess()) {
                    trackResult = reportTrackUrl(url, adEvent);
                }
                trackResultBuilder.addChild(trackResult);
            }
        }
        return trackResultBuilder.build();
    }

    /**
     * Sends a GET to one tracking URL. The builder starts as failed, so only a 2xx reply marks
     * success; other statuses record the HTTP code and message, and an IOException records code
     * "-1" and message "no net".
     */
    private TrackResult reportTrackUrl(String url, int adEvent) {
        TrackResultBuilder trackResultBuilder = new TrackResultBuilder(url);
        trackResultBuilder.setSuccess(false);

        Request request = new Request.Builder()
                .addHeader("content-type", JSON_CONTENT_TYPE)
                .addHeader("User-Agent", userAgent)
                .url(url)
                .build();

        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Logger.debug(TAG, url + " event report requestTrackUrl succeed " + "adEvent is " + AdEventType.getName(adEvent));
                trackResultBuilder.setSuccess(true);
            } else {
                Logger.debug(TAG, "Event report requestTrackUrl failed " + "adEvent is " + AdEventType.getName(adEvent));
                trackResultBuilder.setMsg(response.message())
                        .setCode(String.valueOf(response.code()));
            }
        } catch (IOException e) {
            Logger.error(TAG, "report event failed " + e.toString());
            trackResultBuilder.setCode("-1").setMsg("no net").setBody(e.toString());
            e.printStackTrace();
        } finally {
            // Closes the response on every path; it is still null when execute threw.
            IoUtils.closeQuietly(response);
        }
        return trackResultBuilder.build();
    }

    /**
     * Fills click coordinates into the stored click URL. Any coordinate missing from the click
     * extras becomes -999: with only downX 120 given, IT_CLK_PNT_DOWN_X becomes 120 and the other
     * three placeholders -999.
     */
    private String resolveClickUrl(AdInfo2 adInfo) {
        String clickUrl = (String) adInfo.getExtra(AD_CLICK_URL_KEY);
        if (TextUtils.isEmpty(clickUrl)) {
            Logger.error(TAG, "[requestUrlInner] click_link is null");
            return "";
        }
        Map<String, Object> extrasMap = adInfo.getClickExtras();
        int downX = -999;
        int downY = -999;
        int upX = -999;
        int upY = -999;
        if (extrasMap != null) {
            if (extrasMap.containsKey("downX")) {
                // The values are unboxed with an int cast, so the click extras must hold Integer
                // objects for these keys.
                downX = (int) extrasMap.get("downX");
            }
            if (extrasMap.containsKey("downY")) {
                downY = (int) extrasMap.get("downY");
            }
            if (extrasMap.containsKey("upX")) {
                upX = (int) extrasMap.get("upX");
            }
            if (extrasMap.containsKey("upY")) {
                upY = (int) extrasMap.get("upY");
            }
        }

        String finalClickUrl = clickUrl
                .replace("IT_CLK_PNT_DOWN_X", String.valueOf(downX))
                .replace("IT_CLK_PNT_DOWN_Y", String.valueOf(downY))
                .replace("IT_CLK_PNT_UP_X", String.valueOf(upX))
                .replace("IT_CLK_PNT_UP_Y", String.valueOf(upY));
        Logger.debug(TAG, "requestUrlInner " + finalClickUrl);
        // Landing-page ads and non-SDK downloads return the filled URL directly; only ads carrying
        // AD_APP_ACTION_KEY go on to requestDetailUrl.
        if(adInfo.getActionType() == 1){ // 落地页广告
            return finalClickUrl;
        }

        String app_deep_link = (String) adInfo.getExtra(AD_APP_ACTION_KEY);
        if(TextUtils.isEmpty(app_deep_link)){ // 不是sdk下载
            return finalClickUrl;
        }
        String target_link = requestDetailUrl(finalClickUrl, adInfo);
        return target_link;
    }

    /**
     * Issues a GET to the filled click URL and parses the reply only for download ads with HTTP
     * 200. With ret 0 it takes data.dstlink as the result and download URL and stores
     * data.clickid; every other outcome returns "".
     */
    private String requestDetailUrl(String url, AdInfo2 adInfo){
        String target_link = "";
        Logger.debug(TAG, "requestAdDetailUrl " + url);
        Request request = new Request.Builder()
                .addHeader("content-type", "application/json;charset:utf-8")
                .url(url)
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response != null) {
                if(response.isSuccessful()) {
                    Logger.debug(TAG, "adInfo requestAdDetailUrl response success code " + response.code());
                    int code = response.code();
                    if(adInfo.getActionType() == 2 && code == 200){
                        Logger.debug(TAG,"adInfo get action type is download and code is 0");
                        String contentStr = response.body().string();
                        if(TextUtils.isEmpty(contentStr)){
                            return target_link;
                        }
                        JSONObject responseJson = JSONObject.parseObject(contentStr);
                        if(responseJson == null){
                            return  target_link;
                        }
                        // getIntValue returns 0 when ret is missing, so a reply without ret is
                        // treated like ret 0.
                        if (responseJson.getIntValue("ret") == 0) {
                            JSONObject data = responseJson.getJSONObject("data");
                            target_link = data.getString("dstlink");
                            if(!TextUtils.isEmpty(target_link)){
                                adInfo.setDownloadUrl(target_link);
                            }
                            String clickId = data.getString("clickid");
                            if(!TextUtils.isEmpty(clickId)){
                                adInfo.putExtra(APP_DOWNLOAD_ID_KEY, clickId);
                            }
                        }
                    }
                } else {
                    Logger.error(TAG, "requestAdDetailUrl fail response get code " + response.code() + " msg " + response.message());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            IoUtils.closeQuietly(response);
        }

        return target_link;
    }

    /**
     * Chooses the stored list for download start, download done, install start or install done.
     * When a click id exists, each non-null URL has __CLICK_ID__ replaced in a new list, so
     * "a?c=__CLICK_ID__" with id "ab12" becomes "a?c=ab12".
     */
    private List<String> getTrackUrls(AdInfo2 adInfo, int adEvent) {
        List<String> trackUrls = null;
        TrackResultBuilder trackResultBuilder = new TrackResultBuilder();
        trackResultBuilder.setSuccess(false);
        switch (adEvent) {
            case 10:
                trackUrls = (List<String>) adInfo.getExtra(START_DOWNLOAD_URLS_KEY);
                break;
            case 12:
                trackUrls = (List<String>) adInfo.getExtra(DOWNLOADED_URLS_KEY);
                break;
            case 15:
                trackUrls = (List<String>) adInfo.getExtra(START_INSTALLED_URLS_KEY);
                break;
            case 16:
                trackUrls = (List<String>) adInfo.getExtra(INSTALLED_URLS_KEY);
                break;
            default:
                break;
        }

        if (trackUrls == null || trackUrls.size() == 0) {
            Logger.debug(TAG, "ignore event type " + adEvent);
            return null;
        }
        String clickId = (String) adInfo.getExtra(APP_DOWNLOAD_ID_KEY);
        if(TextUtils.isEmpty(clickId)){
            // Without a click id, the stored list itself is returned, with placeholders and any
            // null entries left as they are.
            return trackUrls;
        }
        List<String> values = new ArrayList<>();
        String clickUrlType = "__CLICK_ID__";
        for(String url : trackUrls){
            if(url != null){
                values.add(url.replace(clickUrlType, clickId));
            }
        }

        return values;
    }

}
