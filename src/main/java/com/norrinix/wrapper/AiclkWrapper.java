/*
 * Connects the ad framework to the Aiclk JSON ad API. init records the context, the package name
 * and the test-server switch. requestAdSync validates the AdRequest, POSTs a five-part JSON body
 * and maps the reply into an AdResponse, and requestAdAsync runs that same call on the shared pool
 * through AdRequestTask. Each parsed ad keeps its impression and click tracking url lists in
 * AdInfo2 extras, and onEvent later reads them back to fire GET requests and fold the outcomes
 * into a TrackResult tree. Requests use the context and package name that init stores, so init
 * comes first.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.norrinix.common.keyguard.IoUtils;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.common.keyguard.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AiclkWrapper extends ISDKWrapper {

    private static final String TAG = "AiclkSDKWrapper";
    //客户端
    private static final int ITEM_CLIENT = 1;
    //媒体
    private static final int ITEM_MEDIA = 2;
    //设备信息
    private static final int ITEM_DEVICE = 3;
    //网络信息
    private static final int ITEM_NETWORK = 4;
    //广告位
    private static final int ITEM_ADSLOT = 5;

    private static final String SCHEME = "https";
    private static final String TEST_HOST = "testapi.aiclk.com";
    private static final String HOST = "api.aiclk.com";
    private static final String PATH = "v3/json";
    private static final String CONTENT_TYPE = "application/json;charset=utf-8";

    private static final String SDK_VERSION = "1.6.4";

    /**
     * Extras keys under which parseResponse stores tracking data on each AdInfo2; the two view
     * keys hold List<String>, and the video key holds a list of maps with time and imp_url.
     */
    private static final String VIEW_IMP_URLS_KEY = "aiclk_view_imp_urls";
    private static final String VIDEO_IMP_URLS_KEY = "aiclk_video_imp_urls";
    private static final String VIEW_CLICK_URLS_KEY = "aiclk_view_click_urls";

    /**
     * Written into the request extras as the string "true" after the first failed HTTP attempt, so
     * requestAdSync retries at most once per request object.
     */
    private static final String TENCENT_TRIED_KEY = "tencent_request_ad_tried";
    /**
     * Static, so it is shared by all instances and holds the value from whichever instance ran
     * init last.
     */
    private static String packageName;
    /**
     * Only ever ORed toward true in init, so once any init sees test mode, every instance uses the
     * test host and the fixed network code.
     */
    private static boolean useTestServer = false;
    private static final Map<String, Integer> AD_TYPE_CODES = new HashMap<>();

    static {
        AD_TYPE_CODES.put("original_adv", 1);
        AD_TYPE_CODES.put("banner_adv", 2);
    }

    private Context context;
    /**
     * Both are taken once at construction; requestAdSync and reportUrl block on this client for
     * the full round trip, which is why requestAdAsync moves the work onto the executor.
     */
    private OkHttpClient httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    private ExecutorService executor = ThreadPools.getExecutorService();

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getSdkName() {
        // The same name selects the test switch in init and labels every result builder and
        // AdInfo2 this wrapper creates.
        return "aiclk";
    }

    @Override
    public void init(Context context, Map<String, Object> data) {
        //是否使用测试服务器
        useTestServer = useTestServer | Device.isTestMode(getSdkName());
        Logger.debug(TAG, "[init] AiclkSDKWrapper");
        // The context is kept for the later header, device and network lookups; packageName is
        // static and is overwritten by each init.
        this.context = context;
        packageName = context.getPackageName();
    }

    @Override
    public boolean isSyncAdRequest() {
        return true;
    }

    @Override
    public AdResponse requestAdSync(AdRequest request) {
        Logger.debug(TAG, "[requestAdSync] params : " + request);
        //检验广告请求参数
        String errorMsg = validateRequest(request);
        // validateRequest returns null when the request is valid, and TextUtils.isEmpty treats
        // null as empty, so only a real message stops the request before any network use.
        if (!TextUtils.isEmpty(errorMsg)) {
            // This early result is built directly, without the request's own result builder, and
            // nothing is sent.
            return new AdResultBuilder().setAdName(getSdkName()).setRequestId(request.getRequestId())
                    .setAdPositionId(request.getAdPositionId()).setAdType(request.getAdType()).setError(errorMsg).build();
        }
        //构建okhttp3请求
        Request okhttpRequest = new Request.Builder()
                //请求头
                .addHeader("content-type", CONTENT_TYPE)
                .addHeader("User-Agent", Device.getUserAgent(context))
                .url(buildUrl())
                .post(buildRequestBody(request))
                .build();
        // Both start null; response stays null after an IOException or after a 2xx code other than
        // 200 and 204, and then falls through to the "Request has no response." result below.
        Response okhttpResponse = null;
        AdResponse response = null;
        try {
            okhttpResponse = httpClient.newCall(okhttpRequest).execute();
            Logger.error(TAG, "response:" + okhttpResponse.toString());
            if (okhttpResponse.isSuccessful()) {
                if (okhttpResponse.code() == 200) {
                    // The whole body is read here, before the finally block closes the response.
                    String body = okhttpResponse.body().string();
                    // Only IOException is caught around this call, so a runtime exception from
                    // parseResponse leaves requestAdSync after the finally block has run;
                    // AdRequestTask turns it into a failed response.
                    response = parseResponse(request, body);
                } else if (okhttpResponse.code() == 204 || okhttpResponse.code() == 400) {
                    //204申请成功但没有符合要求的广告,不进行重试
                    JSONObject jsonObject = new JSONObject();
                    // A 204 ends the request without a retry, and its error is a small JSON
                    // holding the status code and the reason, with "no message" used when the
                    // reason is null.
                    jsonObject.put("httpResponseCode", okhttpResponse.code());
                    jsonObject.put("message", okhttpResponse.message() == null ? "no message" : okhttpResponse.message());
                    return new AdResultBuilder()
                            .setAdName(getSdkName())
                            .setRequestId(request.getRequestId())
                            .setAdPositionId(request.getAdPositionId())
                            .setAdType(request.getAdType())
                            .setError(jsonObject.toJSONString())
                            .build();
                }
            } else {
                // On a non-2xx status other than 400 the request is retried once, by calling this
                // method again with the same request.
                Map<String, Object> extras = request.getExtras();
                //如果已经重试过或返回400，不继续重试
                if (okhttpResponse.code() == 400 || TextUtils.equals("true", (String) extras.get(TENCENT_TRIED_KEY))) {
                    // The tried flag is compared as the string "true", so any other stored value
                    // counts as not yet retried; extras must be a writable map, because the flag
                    // is read here and written below.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("httpResponseCode", okhttpResponse.code());
                    jsonObject.put("message", okhttpResponse.message() == null ? "no message" : okhttpResponse.message());
                    Logger.error(TAG, "request ad twice failed, " + "errCode: " + okhttpResponse.code() + ", errMsg: " + jsonObject.toString());
                    return new AdResultBuilder()
                            .setAdName(getSdkName())
                            .setRequestId(request.getRequestId())
                            .setAdPositionId(request.getAdPositionId())
                            .setAdType(request.getAdType())
                            .setError(jsonObject.toJSONString())
                            .build();
                }
                // The flag is set on the same request object before recursing, so the second call
                // sees it and returns an error instead of retrying again; for example, a 500
                // followed by a 503 gives one retry and then the 503 error.
                extras.put(TENCENT_TRIED_KEY, "true");
                AdResponse res3 = this.requestAdSync(request);
                return res3;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so each response is passed to
            // closeQuietly; a retried call closes its own response.
            IoUtils.closeQuietly(okhttpResponse);
        }
        if (response == null) {
            response = new AdResultBuilder().setAdName(getSdkName()).setRequestId(request.getRequestId())
                    .setAdPositionId(request.getAdPositionId()).setAdType(request.getAdType())
                    .setError("Request has no response.").build();
        }
        return response;
    }

    @Override
    public void requestAdAsync(AdRequest params, AdResponseListener listener) {
        // Returns at once; the listener is called later on a pool thread, and it also gets a
        // failed response if requestAdSync throws.
        executor.execute(new AdRequestTask(this, params, listener));
    }

    @Override
    public boolean isSyncWebUrlRequest() {
        return false;
    }

    @Override
    public void requestWebUrl(AdInfo2 adInfo, UrlCallback callback) {
        //请求对应的网站信息
        String url = buildWebUrl(adInfo);
        // The callback runs on the calling thread before this method returns.
        callback.onUrl(url);
    }

    @NonNull
    private String buildWebUrl(AdInfo2 adInfo) {

        String webUrl = adInfo.getClickUrl();

        JSONObject sd = new JSONObject();
        sd.put("down_x", adInfo.getDownX());
        sd.put("down_y", adInfo.getDownY());
        sd.put("slot_w", adInfo.getSlotWidth());
        sd.put("slot_h", adInfo.getSlotHeight());
        Logger.debug(TAG, "requestWebUrl, sd=" + sd.toJSONString());

        // The tap position and slot size are appended as one url-encoded JSON parameter joined
        // with "&", so the click url must already carry a query string; for example, down_x 10,
        // down_y 20, slot_w 300 and slot_h 250 add "&sd=" followed by the encoded JSON of those
        // four values.
        webUrl = webUrl + "&sd="
                + URLEncoder.encode(sd.toJSONString());

        return webUrl;
    }

    @Override
    public boolean isSyncDownloadUrlRequest() {
        return false;
    }

    @Override
    public void requestDownloadUrl(AdInfo2 adInfo, UrlCallback callback) {

        //不区分下载类及落地页场景，统一返回点击地址
        callback.onUrl(adInfo.getClickUrl());
    }

    /**
     * 处理事件上报
     *
     * @param event  广告 事件 类型
     * @param adInfo 广告数据model
     * @return 该方法实现同步
     */
    @Override
    public TrackResult onEvent(int event, AdInfo2 adInfo) {
        Logger.debug(TAG, "onEvent " + AdEventType.nameOf(event)
                + " adInfo " + adInfo.getId());
        TrackResult result = null;
        // Only the six listed codes are reported; any other code returns null instead of a
        // TrackResult.
        switch (event) {
            //以下事件直接上报
            case 0:
            case 1:
            case 10:
            case 12:
            case 16:
            case 18:
                // reportEvent maps only codes 0 and 1 to url lists, so codes 10, 12, 16 and 18
                // reach reportUrls with null and come back as a failed result with code "-2".
                result = reportEvent(event, adInfo);
                break;
            default:
                //其他事件直接忽略
                break;
        }
        return result;
    }

    /**
     * 校验请求参数,
     *
     * @param request
     * @return 出错的提示
     */
    private String validateRequest(AdRequest request) {
        //校验条件: appId和广告位ID不为空
        if (StringUtils.isEmpty(request.getAppId())) {
            // The app id is checked first, so a request missing both ids reports only the app id
            // message.
            return "Aiclk app id is null";
        }
        if (StringUtils.isEmpty(request.getAdPositionId())) {
            return "Aiclk ad position id is null";
        }
        return null;
    }

    private HttpUrl buildUrl() {
        // Built again for each request, so the current useTestServer value picks the host every
        // time; PATH contains a slash, and addPathSegments splits it into two segments.
        HttpUrl url = new HttpUrl.Builder()
                .scheme(SCHEME)
                .host(useTestServer ? TEST_HOST : HOST)
                .addPathSegments(PATH)
                .build();
        return url;
    }

    private RequestBody buildRequestBody(AdRequest request) {
        //json参数
        JSONObject jsonParams = new JSONObject();
        // Each of the five top-level objects comes from buildPart with its ITEM code, under the
        // key the API expects for that part.
        jsonParams.put("media", buildPart(request, ITEM_MEDIA));
        jsonParams.put("device", buildPart(request, ITEM_DEVICE));
        jsonParams.put("network", buildPart(request, ITEM_NETWORK));
        jsonParams.put("client", buildPart(request, ITEM_CLIENT));
        jsonParams.put("adslot", buildPart(request, ITEM_ADSLOT));
        Logger.error(TAG, "RequestBody:" + jsonParams.toString());
        return RequestBody.create(MediaType.parse(CONTENT_TYPE),
                jsonParams.toString().getBytes());
    }

    /**
     * 构造用户部分的参数
     */
    private JSONObject buildPart(AdRequest request, int item) {
        // An unknown item code returns an empty object; each known code fills a fixed set of
        // fields.
        JSONObject part = new JSONObject();
        switch (item) {
            case ITEM_ADSLOT:
                //广告位ID
                part.put("id", request.getAdPositionId());
                part.put("type", 1);
                //广告位宽
                part.put("width", request.getAdWidth());
                //广告位高
                part.put("height", request.getAdHeight());
                //广告请求数量
                part.put("capacity", request.getAdCount());
                break;
            case ITEM_MEDIA:
                part.put("type", 1);
                JSONObject app = new JSONObject();
                //包名
                app.put("package_name", packageName);
                Device.getPackageInfo(context, packageName, 8192);
                //应用版本
                app.put("app_version", "1.0");
                part.put("app", app);
                break;
            case ITEM_DEVICE:
                //用户手机 imei
                part.put("id_imei", Device.getImei(context));
                //用户手机 androidId
                part.put("id_androidid", Device.getAndroidId(context));
                //用户手机 mac
                part.put("id_mac", Device.getMac(context));
                //操作系统版本
                part.put("os_version", Device.getOsVersion());
                part.put("brand", Device.getBrand());
                part.put("model", Device.getModel());
                //手机屏幕高度
                part.put("height", Device.getScreenHeight(context));
                //手机屏幕宽度
                part.put("width", Device.getScreenWidth(context));
                //device type
                part.put("os_type", 1);
                break;
            // In test mode the network type is fixed at 1, which is the same code
            // getNetworkTypeCode gives for Wi-Fi.
            case ITEM_NETWORK:
                //网络类型（测试环境固定为1）
                part.put("type", useTestServer ? 1 : getNetworkTypeCode());
                break;
            case ITEM_CLIENT:
                part.put("type", 3);
                part.put("version", "1.6.7");
                break;
            default:
                break;
        }
        return part;
    }

    private int getNetworkTypeCode() {
        Device.NetworkType networkType = Device.getNetworkType(context);
        // Starts at 2, which any network type without a case keeps; for example, NETWORK_3G gives
        // 4, NETWORK_WIFI gives 1 and an unlisted type gives 2.
        int type = 2;
        switch (networkType) {
            case NETWORK_2G:
                type = 3;
                break;
            case NETWORK_3G:
                type = 4;
                break;
            case NETWORK_4G:
                type = 5;
                break;
            case NETWORK_WIFI:
                type = 1;
                break;
            default:
                break;
        }
        return type;
    }

    private AdResponse parseResponse(AdRequest request, String body) {
        // At most one ad is produced per reply; the method ends either in success with that ad or
        // in an error.
        AdResultBuilder builder = request.createResultBuilder(getSdkName());

        JSONObject errorJson = new JSONObject();

        // 解析响应
        JSONObject rootJson = null;
        // A body that is not valid JSON leaves rootJson null, every later step is skipped, and the
        // result is an error carrying the never-filled errorJson, "{}".
        try {
            rootJson = JSONObject.parseObject(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject ads = null;
        // 解析ads
        if (rootJson != null) {
            ads = rootJson.getJSONObject("ads");
        }

        // materialType defaults to 1, but a missing ads object still gives no ad because the
        // branch below also needs ads; a material_type of 0 takes the html branch, which adds no
        // ad, so it also ends as an error.
        int materialType = 1;
        if (ads != null) {
            materialType = ads.getIntValue("material_type");
        }
        AdInfo2 adInfo = null;
        // 当前只支持原生native广告，不支持html广告
        if (materialType == 1 && ads != null) {
            // 原生广告
            JSONObject nativeMaterial = ads.getJSONObject("native_material");
            if (nativeMaterial != null) {
                // 封装adInfo
                adInfo = request.createAdInfo(getSdkName());
                //具体的广告类型 [按图片，视频进行分类]
                int type = nativeMaterial.getIntValue("type");
                //互动类型1=浏览类 2=下载类
                int interactionType = nativeMaterial.getIntValue("interaction_type");

                // Any value other than 2, including a missing field that getIntValue reads as 0,
                // becomes 1, so the later code sees only 1 or 2.
                if (interactionType == 2) {
                    interactionType = 2;
                } else {
                    interactionType = 1;
                }
                adInfo.setInteractionType(interactionType);

                // The snippet read depends on type: 1, 3 and 5 need text_icon_snippet, 2, 6 and 7
                // need image_snippet, and 4 needs video_snippet; if the needed one is absent, a
                // NullPointerException escapes requestAdSync. An unknown type fills nothing here
                // but still gets style 2 and a successful result.
                switch (type) {
                    //图文类素材
                    case 1:
                    case 3:
                    case 5:
                        JSONObject textIconSnippet = nativeMaterial.getJSONObject("text_icon_snippet");

                        String title = textIconSnippet.getString("title");
                        adInfo.setTitle(title);

                        String desc = textIconSnippet.getString("desc");
                        adInfo.setDesc(desc);

                        int iwidth = textIconSnippet.getIntValue("width");
                        int iheight = textIconSnippet.getIntValue("height");

                        String iurl = textIconSnippet.getString("url");
                        String cUrl = textIconSnippet.getString("c_url");
                        adInfo.setClickUrl(cUrl);

                        //外部链接数组
                        List<String> externalUrls = null;
                        //外部url集合
                        JSONArray extUrls = textIconSnippet.getJSONArray("ext_urls");
                        if (extUrls != null && !extUrls.isEmpty()) {
                            externalUrls = extUrls.toJavaList(String.class);
                        }

                        // The ext_urls become the image list, and the url field is put first in
                        // the image-url list; for example, url u0 with ext_urls [u1, u2] gives
                        // images u1 and u2 and image urls [u0, u1, u2]. Without ext_urls, the
                        // single url fills both.
                        if (externalUrls != null) {
                            for (String url : externalUrls) {
                                ImageInfo2 imageInfo = new ImageInfo2(
                                        url, iwidth, iheight);
                                adInfo.addImage(imageInfo);
                            }
                            externalUrls.add(0, iurl);
                            adInfo.setImageUrls(externalUrls);
                        } else {
                            adInfo.setImageUrl(iurl);
                            adInfo.addImage(new ImageInfo2(iurl, iwidth, iheight));
                        }

                        adInfo.setSize(iwidth, iheight);

                        //广告曝光
                        JSONArray tImpArray = textIconSnippet.getJSONArray("imp");
                        // Tracking lists are stored only when they are non-empty, so for an ad
                        // without them reportUrls later receives null and returns the "-2"
                        // failure.
                        if (tImpArray != null && tImpArray.size() > 0) {
                            List<String> viewImpUrls = tImpArray.toJavaList(String.class);
                            adInfo.putExtra(VIEW_IMP_URLS_KEY, viewImpUrls);
                        }
                        //广告点击
                        JSONArray tClkArray = textIconSnippet.getJSONArray("clk");
                        if (tClkArray != null && tClkArray.size() > 0) {
                            List<String> viewClickUrls = tClkArray.toJavaList(String.class);
                            adInfo.putExtra(VIEW_CLICK_URLS_KEY, viewClickUrls);
                        }
                        break;
                    //图片类素材
                    case 2:
                    case 6:
                    case 7:
                        JSONObject imageSnippet = nativeMaterial.getJSONObject("image_snippet");

                        String imageUrl = imageSnippet.getString("url");
                        adInfo.setImageUrl(imageUrl);

                        String clickUrl = imageSnippet.getString("c_url");
                        adInfo.setClickUrl(clickUrl);

                        int imgWidth = imageSnippet.getIntValue("width");
                        int imgHeight = imageSnippet.getIntValue("height");

                        adInfo.setSize(imgWidth, imgHeight);
                        ImageInfo2 imageInfo = new ImageInfo2(
                                imageUrl, imgWidth, imgHeight);
                        adInfo.addImage(imageInfo);

                        //图片广告曝光
                        JSONArray iImpArray = imageSnippet.getJSONArray("imp");
                        if (iImpArray != null && iImpArray.size() > 0) {
                            List<String> viewImpUrls = iImpArray.toJavaList(String.class);
                            adInfo.putExtra(VIEW_IMP_URLS_KEY, viewImpUrls);
                        }
                        //图片广告点击
                        JSONArray iClkArray = imageSnippet.getJSONArray("clk");
                        if (iClkArray != null && iClkArray.size() > 0) {
                            List<String> viewClkUrls = iClkArray.toJavaList(String.class);
                            adInfo.putExtra(VIEW_CLICK_URLS_KEY, viewClkUrls);
                        }
                        String imgtitle = imageSnippet.getString("title");
                        adInfo.setTitle(imgtitle);
                        String imgdesc = imageSnippet.getString("desc");
                        adInfo.setDesc(imgdesc);
                        break;
                    //视频广告
                    case 4:
                        JSONObject videoSnippet = nativeMaterial.getJSONObject("video_snippet");
                        String logoUrl = videoSnippet.getString("logo_url");
                        adInfo.putExtra("aiclk_logo_url", logoUrl);

                        String videoUrl = videoSnippet.getString("url");
                        adInfo.setVideoUrl(videoUrl);

                        String vclickUrl = videoSnippet.getString("c_url");
                        adInfo.setClickUrl(vclickUrl);

                        int width = videoSnippet.getIntValue("width");
                        int height = videoSnippet.getIntValue("height");
                        adInfo.setSize(width, height);

                        // A missing duration or size field is read by getIntValue as 0.
                        int duration = videoSnippet.getIntValue("duration");
                        adInfo.setDuration(duration);

                        //视频广告曝光
                        JSONArray vImpArray = videoSnippet.getJSONArray("imp");

                        if (vImpArray != null && vImpArray.size() > 0) {
                            List<String> viewImpUrls = vImpArray.toJavaList(String.class);
                            adInfo.putExtra(VIEW_IMP_URLS_KEY, viewImpUrls);
                        }
                        //视频监测的路径
                        JSONArray videoImpArray = videoSnippet.getJSONArray("video_imp");
                        // Each video_imp entry is copied into a map of time and imp_url;
                        // reportEvent reads only the view impression and click keys, not this
                        // list.
                        if (videoImpArray != null && videoImpArray.size() > 0) {
                            List<Map<String, Object>> videoImpUrls = new ArrayList<>();

                            for (int i = 0; i < videoImpArray.size(); i++) {
                                JSONObject jsonVideo = videoImpArray.getJSONObject(i);
                                Map<String, Object> map = new HashMap<>();
                                int timeView = jsonVideo.getIntValue("time");
                                String impUrl = jsonVideo.getString("imp_url");
                                map.put("time", timeView);
                                map.put("imp_url", impUrl);
                                //视频加载进度监控
                                videoImpUrls.add(map);
                            }
                            adInfo.putExtra(VIDEO_IMP_URLS_KEY, videoImpUrls);
                        }
                        //视频广告点击
                        JSONArray vClkArray = videoSnippet.getJSONArray("clk");
                        if (vClkArray != null && vClkArray.size() > 0) {
                            List<String> viewClkUrls = vClkArray.toJavaList(String.class);
                            adInfo.putExtra(VIEW_CLICK_URLS_KEY, viewClkUrls);
                        }
                        break;
                    default:
                        break;
                }
                int style;
                // The style depends only on type: 2, 6 and 7 give 2, 1 and 5 give 3, 4 gives 4, 3
                // gives 5, and anything else gives 2; for example, a type 3 text-icon ad gets
                // style 5, while type 1 gets 3.
                switch (type) {
                    case 2:
                    case 6:
                    case 7:
                        style = 2;
                        break;
                    case 1:
                    case 5:
                        style = 3;
                        break;
                    case 4:
                        style = 4;
                        break;
                    case 3:
                        style = 5;
                        break;
                    default:
                        style = 2;
                        break;
                }
                adInfo.setAdStyle(style);
                //下载类广告解析应用信息
                if (interactionType == 2) {
                    // The ext object is read only for interaction type 2; appname and apppackage
                    // are set before initAppInfo is called with the stored context.
                    JSONObject apk = nativeMaterial.getJSONObject("ext");
                    if (apk != null) {
                        apk.getString("appmd5");
                        String appName = apk.getString("appname");
                        adInfo.setAppName(appName);
                        String appurl = apk.getString("apppackage");
                        adInfo.setAppPackage(appurl);
                        adInfo.initAppInfo(context);
                    }
                }
            }
        } else if (materialType == 0) {
            // html广告
            ads.getString("html_snippet");
        }
        // adInfo is non-null only when ads had material type 1 and a native_material object, so a
        // success always carries exactly one ad.
        if (adInfo != null) {
            builder.setSuccess(true);
            builder.addAd(adInfo);
        } else {
            builder.setError(errorJson.toJSONString());
        }
        return builder.build();

    }

    /**
     * 原生广告事件暂时的点击和曝光
     *
     * @param event      事件类型
     * @param adInfo     广告信息
     * @return 上报结果
     */
    private TrackResult reportEvent(int event, AdInfo2 adInfo) {
        // Only codes 0 and 1 choose a list, and any other code leaves urlsObj null; the cast
        // matches the List<String> that parseResponse stores under both keys.
        Object urlsObj = null;
        switch (event) {
            case 0:
                urlsObj = adInfo.getExtra(VIEW_IMP_URLS_KEY);
                break;
            case 1:
                urlsObj = adInfo.getExtra(VIEW_CLICK_URLS_KEY);
                break;
            default:
                break;
        }
        TrackResult result = reportUrls((List<String>) urlsObj);
        Logger.debug(TAG,"adInfo " + adInfo.getId() + " report event " + AdEventType
                        .nameOf(event) + " report succeed "
                + result);
        return result;
    }

    /**
     * 针对不同的广告类型里面有不同的上报方式进行url的上报
     *
     * @param trackUrls 需要上报的url
     * @return 上报结果，只要有一个url上报成功即为成功
     */

    private TrackResult reportUrls(List<String> trackUrls) {
        // The parent builder never sets connect, so its success comes only from the children, and
        // isSuccess is true if any url succeeded. For example, [a, "", b] with a failing twice and
        // b succeeding skips the empty entry and returns two children with success. A list of only
        // empty strings returns no children and success false, without the "-2" code.
        TrackResultBuilder resultBuilder = new TrackResultBuilder();
        if (trackUrls == null || trackUrls.isEmpty()) {
            resultBuilder.setSuccess(false).setCode("-2").setMsg("track urls is empty");
            return resultBuilder.build();
        }
        //遍历上报路径集合上报
        for (String trackUrl : trackUrls) {
            if (TextUtils.isEmpty(trackUrl)) {
                continue;
            }
            //上报失败时重试一次
            TrackResult result = reportUrl(trackUrl);
            if (!result.isSuccess()) {
                result = reportUrl(trackUrl);
            }
            // Only the last attempt for each url is kept as a child.
            resultBuilder.addChild(result);
        }
        return resultBuilder.build();
    }

    private TrackResult reportUrl(String url) {
        // The builder starts with the url's host and success false, so every path that does not
        // reach the success return reports a failure.
        TrackResultBuilder trackResultBuilder = new TrackResultBuilder(url);
        trackResultBuilder.setSuccess(false);
        Request request = new Request.Builder()
                .addHeader("content-type", CONTENT_TYPE)
                .addHeader("User-Agent", Device.getUserAgent(context))
                .url(url)
                .build();
        Response response = null;

        try {
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Logger.debug(TAG,url + " event report requestTrackUrl succeed");

                trackResultBuilder.setSuccess(true);
                return trackResultBuilder.build();
            }
            Logger.debug(TAG,"Event report requestTrackUrl failed");
            // A non-2xx reply records its status code and reason, while an IOException below
            // records code "-1", the message "no net" and the exception text as the body.
            trackResultBuilder.setMsg(response.message()).setCode(String.valueOf(response.code()));
        } catch (IOException e) {
            Logger.error(TAG,"report event failed " + e.toString());
            trackResultBuilder.setCode("-1").setMsg("no net").setBody(e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(response);
        }
        return trackResultBuilder.build();
    }
}
