/*
 * Adapts one ad network to the ISDKWrapper contract. It builds a protobuf TanxSsp request from the
 * AdRequest and device data, posts it with OkHttp, and turns the reply's first usable ad into an
 * AdInfo2, storing the tracking URL lists as extras. Later, onEvent reads those extras back and
 * fires each tracking URL with a GET, retrying once. requestWebUrl and requestDownloadUrl pick a
 * click target from the same AdInfo2. init must run before any request, because it fills the
 * static app fields and the context that request building and tracking read.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.ad.AdEventType;
import com.norrinix.ad.AdInfo2;
import com.norrinix.common.Device;
import com.norrinix.common.Device.NetworkType;
import com.norrinix.common.Device.SimOperator;
import com.norrinix.common.ThreadPools;
import com.norrinix.common.keyguard.HashUtils;
import com.norrinix.common.keyguard.IoUtils;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.common.keyguard.PackageUtils;
import com.norrinix.wrapper.tanx.TanxSsp;
import com.google.protobuf.ProtocolStringList;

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
 * Instances share the static app fields, so the last init call decides the app name, package and
 * category that every instance sends.
 */
public class TanxSdkWrapper extends ISDKWrapper {
    private static final String TAG = "TanxSDKWrapper";

    private static final String PROTOCOL_VERSION = "2";
    private static final String SCHEME = "http";
    private static final String SERVER_IP = "140.205.241.3";
    private static final String HOST = "ope.tanx.com";
    private static final String PATH_API = "api";
    /**
     * These keys are public so callers can put coordinates into AdRequest extras; the values must
     * be numeric strings, as read by getLatitude and getLongitude.
     */
    public static final String GPS_LAT_KEY = "tanx_gps_lat";
    public static final String GPS_LON_KEY = "tanx_gps_lon";
    private static final String MEDIA_TYPE_OCTET = "application/octet-stream";

    /**
     * Keys under which convertSeat stores data in AdInfo2 extras, read back by getClickUrl and
     * reportEventUrls; the URL-list keys it fills hold List<String> values made by toStringList.
     */
    private static final String AD_SCAN_URL_KEY = "tanx_ad_scan_url";
    private static final String APP_DOWNLOAD_URL_KEY = "tanx_app_download_url";
    private static final String VIEW_IMP_URLS_KEY = "tanx_view_imp_urls";
    private static final String VIEW_CLICK_URLS_KEY = "tanx_view_click_urls";
    private static final String APP_DOWNLOAD_URLS_KEY = "tanx_app_download_urls";
    private static final String APP_DOWNLOADED_URLS_KEY = "tanx_app_downloaded_urls";
    private static final String APP_INSTALL_URLS_KEY = "tanx_app_install_urls";
    private static final String APP_INSTALLED_URLS_KEY = "tanx_app_installed_urls";
    private static final String VIDEO_START_URLS_KEY = "tanx_video_start_urls";
    private static final String VIDEO_MID_POINT_URLS_KEY = "tanx_video_mid_point_urls";
    private static final String VIDEO_COMPLETE_URLS_KEY = "tanx_video_complete_urls";
    private static final String APP_DEEP_LINK_KEY = "tanx_app_deep_link";
    private static final String DEEP_TRACK_KEY = "tanx_app_deep_track";
    /**
     * Static and written by init, so they are null until then. buildTanxRequest passes appName and
     * appPackageName to protobuf string setters, which reject null.
     */
    private static String appPackageName;
    private static String appName;
    private static String appCategory;

    /**
     * One shared client serves the ad call and every tracking call, and the shared pool below runs
     * requestAdAsync work.
     */
    private OkHttpClient httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    private Context appContext;
    private ExecutorService executor = ThreadPools.getExecutor();

    /**
     * Public and static, so once it is set true, by a caller or by init, it stays true: init only
     * ORs into it. It adds trace=1 to the ad URL and replaces the package name that is sent.
     */
    public static boolean debugEnabled = false;

    @Override
    public String getSdkName() {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return null;
    }

    @Override
    public void init(Context context, Map<String, Object> extras) {
        debugEnabled |= Device.isSdkEnabled("tanx");
        // appContext must be set before loadAppLabel, which resolves the label through it.
        appContext = context;
        appPackageName = context.getPackageName();
        if (debugEnabled) {
            // In debug mode the real package name is overwritten, so requests carry this fixed
            // value instead.
            appPackageName = "com.example.demoapp";
        }
        // extras must be non-null. A missing appCategory leaves null, and buildTanxRequest then
        // adds no category; a non-String value throws ClassCastException.
        appCategory = (String) extras.get("appCategory");
        loadAppLabel(context);
    }

    /**
     * Looks up this app's PackageInfo and resolves applicationInfo.labelRes as a string resource.
     * If no PackageInfo is found, appName keeps its previous value, which is null on first use.
     */
    private void loadAppLabel(Context context) {
        PackageInfo packageInfo = Device.getPackageInfo(context, context.getPackageName(), 0);
        if (packageInfo != null) {
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = appContext.getString(labelRes);
        }
    }

    /**
     * Ad requests are answered by requestAdSync on the caller's thread. The two URL flags report
     * false, yet requestWebUrl and requestDownloadUrl invoke their callback at once on the calling
     * thread.
     */
    @Override
    public boolean isSyncAdRequest() {
        return true;
    }

    @Override
    public boolean isSyncWebUrlRequest() {
        return false;
    }

    @Override
    public boolean isSyncDownloadUrlRequest() {
        return false;
    }

    /**
     * Both URL requests resolve through getClickUrl, store the result as the ad's click URL, and
     * then hand it to the callback; the URL may be empty.
     */
    @Override
    public void requestWebUrl(AdInfo2 adInfo, UrlCallback callback) {
        String clickUrl = getClickUrl(adInfo);
        adInfo.setClickUrl(clickUrl);
        callback.onUrl(clickUrl);
    }

    @Override
    public void requestDownloadUrl(AdInfo2 adInfo, UrlCallback callback) {
        String clickUrl = getClickUrl(adInfo);
        adInfo.setClickUrl(clickUrl);
        callback.onUrl(clickUrl);
    }

    /**
     * Only the listed event types are forwarded. Of those, reportEventUrls finds URL lists only
     * for 0, 1, 21, 24 and 25. Types 10, 12, 16 and 18 reach it but find no list, log an error and
     * yield null, as does every unlisted type here.
     */
    @Override
    public TrackResult onEvent(int eventType, AdInfo2 adInfo) {
        Logger.debug(TAG, "onEvent adEvent " + AdEventType.describe(eventType)
            + " adInfo " + adInfo.getInfoString());
        TrackResult trackResult = null;
        switch (eventType) {
            case 0:
            case 1:
            case 10:
            case 12:
            case 16:
            case 18:
            case 21:
            case 24:
            case 25:
                trackResult = reportEventUrls(eventType, adInfo);
                break;
            default:
                break;
        }
        return trackResult;
    }

    /**
     * A null request or listener is logged and dropped without calling the listener. Otherwise the
     * work runs on the shared executor instead of the caller's thread.
     */
    @Override
    public void requestAdAsync(AdRequest adRequest, AdResponseListener adListener) {
        if (adRequest == null) {
            Logger.error(TAG, "requestAdAsync , adRequest == null");
            return;
        }
        if (adListener == null) {
            Logger.error(TAG, "requestAdAsync , adResponseListener == null");
            return;
        }
        executor.execute(new AdRequestTask(this, adRequest, adListener));
    }

    /**
     * Blocks on the network, so on Android it must stay off the main thread. A 2xx reply is parsed
     * as ads and any other status becomes an error result. An IOException becomes the no-response
     * result, including one thrown while reading an error body.
     */
    @Override
    public AdResponse requestAdSync(AdRequest adRequest) {
        Logger.debug(TAG, "[requestAdSync] params : " + adRequest);
        Request req = new Request.Builder()
            .addHeader("content-type", MEDIA_TYPE_OCTET)
            .url(buildRequestUrl())
            .post(buildRequestBody(adRequest))
            .build();
        AdResponse adResponse = null;
        Response response = null;
        try {
            response = httpClient.newCall(req).execute();
            if (response != null) {
                adResponse = response.isSuccessful() ? parseSuccessResponse(adRequest, response)
                    : parseErrorResponse(adRequest, response);
            }
        } catch (IOException e) {
            Logger.error(TAG, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            adResponse = buildNoResponseResult(adRequest);
            e.printStackTrace();
        } finally {
            // Closing in finally releases the response on every path, including after a parse
            // failure.
            IoUtils.closeQuietly(response);
        }
        return adResponse;
    }

    /**
     * Builds a failed result whose errMsg is a JSON string with the keys httpResponseCode and
     * errMsg. For example, status 500 with an empty reason phrase gives errMsg "not define".
     * Reading the body can throw IOException, which requestAdSync handles.
     */
    private AdResponse parseErrorResponse(AdRequest adRequest, Response response) throws IOException {
        int httpResponseCode = response.code();
        String errMsg = response.message();
        String body = response.body().string();
        String detail = TextUtils.isEmpty(errMsg) ? "not define" : errMsg + ", body: " + body;
        String logInfo = "ad request failed, errCode: " + httpResponseCode + ", errMsg: " + detail;

        JSONObject extInfo = new JSONObject();
        extInfo.put("httpResponseCode", httpResponseCode);
        extInfo.put("errMsg", TextUtils.isEmpty(errMsg) ? "not define" : errMsg);
        AdResponse adResponse = new AdResponse.AdResultBuilder()
            .setAdSource("huzhong")
            .setRequestId(adRequest.getRequestId())
            .setPosId(adRequest.getPid())
            .setSlotId(adRequest.getSlotId())
            .setErrMsg(extInfo.toJSONString())
            .build();
        return adResponse;
    }

    /**
     * Called only from the IOException path of requestAdSync, where no status or body exists.
     */
    private AdResponse buildNoResponseResult(AdRequest adRequest) {
        AdResponse adResponse = new AdResponse.AdResultBuilder()
            .setAdSource("huzhong")
            .setRequestId(adRequest.getRequestId())
            .setPosId(adRequest.getPid())
            .setSlotId(adRequest.getSlotId())
            .setErrMsg("Request has no response.")
            .build();
        return adResponse;
    }

    /**
     * Starts from the request's own builder and fails fast in two cases: a nonzero status, which
     * ErrorMessages maps to text, or zero seats. Otherwise each non-null seat is converted, and
     * the ad from the last one wins because each pass overwrites adInfo. adInfo stays null only if
     * no seat is converted to a non-null result.
     */
    private AdResponse parseSuccessResponse(AdRequest adRequest, Response response) {
        AdResponse.AdResultBuilder builder = adRequest.createResultBuilder("tanx");
        try {
            TanxSsp.Response tanxResponse = TanxSsp.Response.parseFrom(response.body().bytes());
            Logger.debug(TAG, "convertResponse +++ \n" + tanxResponse.toString());
            tanxResponse.getId();

            int status = tanxResponse.getStatus();
            if (status != 0) {
                builder.setSucceed(false);
                builder.setErrMsg(ErrorMessages.getMessage("tanx", String.valueOf(status)));
                return builder.build();
            }

            // seat
            int seatCount = tanxResponse.getSeatCount();
            if (seatCount == 0) {
                // no ads
                builder.setSucceed(false);
                String msg = "no ads return from this posId";
                builder.setErrMsg(msg);
                return builder.build();
            }
            AdInfo2 adInfo = null;
            for (int i = 0; i < seatCount; i++) {
                TanxSsp.Response.Seat seat = tanxResponse.getSeat(i);
                if (seat != null) {
                    adInfo = convertSeat(adRequest, seat);
                }
            }
            if (adInfo == null) {
                builder.setSucceed(false);
                String msg = "no ad return from this posId";
                builder.setErrMsg(msg);
                return builder.build();
            }

            builder.setSucceed(true);
            builder.setAdInfo(adInfo);
        } catch (IOException e) {
            Logger.error(TAG, "convertResponse exception" + e.toString());
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Fills one AdInfo2 from the first non-null ad in the seat; the break at the end of the loop
     * skips later ads. actionType starts at 1 and becomes 2 only when the native part carries a
     * download URL, and getClickUrl uses that value to choose its target. An empty ad list returns
     * the AdInfo2 with only its defaults.
     */
    private AdInfo2 convertSeat(AdRequest adRequest, TanxSsp.Response.Seat seat) {
        AdInfo2 adInfo = adRequest.createAdInfo("tanx");
        adInfo.setActionType(1);

        int seatId = seat.getId();
        List<TanxSsp.Response.Seat.Ad> adList = seat.getAdList();
        if (adList != null) {
            for (TanxSsp.Response.Seat.Ad ad : adList) {
                if (ad != null) {
                    // base info
                    int idx = ad.getId();
                    int creativeTye = ad.getCreativeType();
                    List<Integer> categoryList = ad.getCategoryList();
                    List<String> destinationUrlList = ad.getDestinationUrlList();

                    // "imp_url": 曝光监测地址，支持重定向。
                    ProtocolStringList impressionTrackingUrlList = ad.getImpressionTrackingUrlList();
                    if (impressionTrackingUrlList != null) {
                        adInfo.putExtra(VIEW_IMP_URLS_KEY, toStringList(impressionTrackingUrlList));
                    }

                    // "ad_scan_url": 点击链接
                    adInfo.putExtra(AD_SCAN_URL_KEY, ad.getClickThroughUrl());

                    // "click_url": 点击监测地址，支持重定向。
                    ProtocolStringList clickTrackingUrlList = ad.getClickTrackingUrlList();
                    if (clickTrackingUrlList != null) {
                        adInfo.putExtra(VIEW_CLICK_URLS_KEY, toStringList(clickTrackingUrlList));
                    }

                    // video
                    TanxSsp.Response.Seat.Ad.VideoAd videoAd = ad.getVideoAd();
                    // Video ads set material type 4 and read named attributes; unknown names are
                    // ignored. Width, height and duration go through Integer.valueOf, so a
                    // non-numeric value throws NumberFormatException, which the IOException
                    // handlers do not catch.
                    if (ad.hasVideoAd()) {
                        adInfo.setMaterialType(4);
                        int attrCount = videoAd.getAttrCount();
                        for (int i = 0; i < attrCount; i++) {
                            TanxSsp.Response.Seat.Ad.VideoAd.Attr attr = videoAd.getAttr(i);
                            String name = attr.getName();
                            String value = attr.getValue();
                            if ("video".equals(name)) {
                                adInfo.setVideoUrl(value);
                            } else if ("video_width".equals(name)) {
                                adInfo.setVideoWidth(Integer.valueOf(value));
                            } else if ("video_height".equals(name)) {
                                adInfo.setVideoHeight(Integer.valueOf(value));
                            } else if ("video_duration".equals(name)) {
                                adInfo.setVideoDuration(Integer.valueOf(value));
                            }
                        }
                    }
                    // event track
                    int eventTrackCount = ad.getEventTrackCount();
                    for (int i = 0; i < eventTrackCount; i++) {
                        TanxSsp.Response.Seat.Ad.EventTrack eventTrack = ad.getEventTrack(i);
                        int type = eventTrack.getType();
                        switch (type) {
                            case 1:
                                // video start
                                adInfo.putExtra(VIDEO_START_URLS_KEY, toStringList(eventTrack.getUrlList()));
                                break;
                            case 2:
                                // video mid point
                                adInfo.putExtra(VIDEO_MID_POINT_URLS_KEY, toStringList(eventTrack.getUrlList()));
                                break;
                            case 3:
                                // video complete
                                adInfo.putExtra(VIDEO_COMPLETE_URLS_KEY, toStringList(eventTrack.getUrlList()));
                                break;
                        }
                    }

                    // native
                    TanxSsp.Response.Seat.Ad.NativeAd nativeAd = ad.getNativeAd();
                    // A native part overrides the material type set for video. img_url through
                    // img_url4 feed imgUrlList, whose size then picks the type. img_sm is added as
                    // an image and as the small image but is not counted. Only img_url sets the
                    // main image URL, and every image takes the requested slot width and height
                    // instead of a size from the ad.
                    if (ad.hasNativeAd()) {
                        List<String> imgUrlList = new ArrayList<>();

                        int attrCount = nativeAd.getAttrCount();
                        for (int i = 0; i < attrCount; i++) {
                            TanxSsp.Response.Seat.Ad.NativeAd.Attr attr = nativeAd.getAttr(i);
                            String name = attr.getName();
                            String value = attr.getValue();

                            if ("img_url".equals(name)) {
                                imgUrlList.add(value);
                                adInfo.setImageUrl(value);
                                adInfo.addImage(new AdInfo2.ImageInfo2(value, adRequest.getWidth(), adRequest.getHeight()));
                            } else if ("title".equals(name)) {
                                adInfo.setTitle(value);
                            } else if ("description".equals(name)) {
                                adInfo.setDescription(value);
                            } else if ("img_url2".equals(name)) {
                                imgUrlList.add(value);
                                adInfo.addImage(new AdInfo2.ImageInfo2(value, adRequest.getWidth(), adRequest.getHeight()));
                            } else if ("img_url3".equals(name)) {
                                imgUrlList.add(value);
                                adInfo.addImage(new AdInfo2.ImageInfo2(value, adRequest.getWidth(), adRequest.getHeight()));
                            } else if ("img_url4".equals(name)) {
                                imgUrlList.add(value);
                                adInfo.addImage(new AdInfo2.ImageInfo2(value, adRequest.getWidth(), adRequest.getHeight()));
                            }  else if ("img_sm".equals(name)) {
                                adInfo.setSmallImageUrl(value);
                                adInfo.addImage(new AdInfo2.ImageInfo2(value, adRequest.getWidth(), adRequest.getHeight()));
                            } else if ("ad_words".equals(name)) {
                                // ignored
                            } else if ("adv_name".equals(name)) {
                                // ignored
                            }
                        }
                        adInfo.setImageUrls(imgUrlList);

                        // For example, img_url and img_url3 give two entries, so type 5. img_url
                        // alone gives 3 with a title and 2 with neither title nor description. No
                        // counted images gives 1.
                        if (imgUrlList.isEmpty()) {
                            adInfo.setMaterialType(1);
                        } else if (imgUrlList.size() == 1) {
                            if (TextUtils.isEmpty(adInfo.getTitle()) && TextUtils.isEmpty(adInfo.getDescription())) {
                                adInfo.setMaterialType(2);
                            } else {
                                // use this to display title/description
                                adInfo.setMaterialType(3);
                            }
                        } else {
                            adInfo.setMaterialType(5);
                        }

                        String dealId = ad.getDealId();
                        String campaignDate = ad.getCampaignDate();
                        String creativeId = ad.getCreativeId();
                        String adSource = ad.getAdSource();
                        String deeplinkUrl = ad.getDeeplinkUrl();
                        // Deep link and download data are read only inside the native branch, so
                        // an ad without a native part keeps actionType 1 and no deep link.
                        if (!TextUtils.isEmpty(deeplinkUrl)) {
                            adInfo.setDeepLink(true);
                            adInfo.setDeepLinkUrl(deeplinkUrl);
                        }
                        String downloadUrl = ad.getDownloadUrl();
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            adInfo.setDownloadUrl(downloadUrl);
                            adInfo.setActionType(2);
                        }
                    }
                    // only the first non-null ad is used
                    break;
                }
            }
        }
        return adInfo;
    }

    /**
     * Maps an event to the URL list that convertSeat stored: 0 reads impressions, 1 reads clicks,
     * and 21, 24 and 25 read the video tracks. The extra is cast unchecked to List<String>. A
     * missing list logs the same impression text for every event and returns null.
     */
    private TrackResult reportEventUrls(int adEvent, AdInfo2 adInfo) {
        List<String> urls = null;
        TrackResult result = null;
        switch (adEvent) {
            case 0:
                urls = (List<String>) adInfo.getExtra(VIEW_IMP_URLS_KEY);
                break;
            case 21:
                urls = (List<String>) adInfo.getExtra(VIDEO_START_URLS_KEY);
                break;
            case 24:
                urls = (List<String>) adInfo.getExtra(VIDEO_MID_POINT_URLS_KEY);
                break;
            case 25:
                urls = (List<String>) adInfo.getExtra(VIDEO_COMPLETE_URLS_KEY);
                break;
            case 1:
                urls = (List<String>) adInfo.getExtra(VIEW_CLICK_URLS_KEY);
                break;
            default:
                break;
        }

        if (urls == null) {
            Logger.error(TAG, "event view imp failed imp urls is null");
        } else {
            result = reportUrls(urls);
            Logger.debug(TAG, "adInfo " + adInfo.getInfoString() +
                " report event " + AdEventType.describe(adEvent) + " report succeed " + result);
        }

        return result;
    }

    /**
     * Fires each non-empty URL in order and collects one child result per URL. Empty strings are
     * skipped without a child, and a null or empty list returns null. A URL that fails is retried
     * once with isNetTra set.
     */
    private TrackResult reportUrls(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return null;
        }
        TrackResult.TrackResultBuilder trackResultBuilder = new TrackResult.TrackResultBuilder();

        for (int i = 0, size = urls.size(); i < size; i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // On the retry, isNetTra makes any HTTP reply count as success, so the child fails
            // only when the retry hits an IOException.
            TrackResult trackResultNet = reportSingleUrl(url, false);
            if (!trackResultNet.isSuccess()) {
                trackResultNet = reportSingleUrl(url, true);
            }
            trackResultBuilder.addChild(trackResultNet);
        }

        Logger.error(TAG, trackResultBuilder.build().toString());
        return trackResultBuilder.build();
    }

    /**
     * Sends a GET, since no body is set, with the device user agent. A 2xx reply is a success. Any
     * other status records the code, reason and body, with success equal to isNetTra. An
     * IOException records code -1 and "no net", and reading the error body can throw into that
     * same handler.
     */
    private TrackResult reportSingleUrl(String url, boolean isNetTra) {
        Response response = null;
        TrackResult.TrackResultBuilder trackBuilder = new TrackResult.TrackResultBuilder(url);
        Request trackRequest = new Request.Builder()
            .addHeader("content-type", "application/json;charset:utf-8")
            .addHeader("User-Agent", Device.getUserAgent(appContext))
            .url(url)
            .build();

        try {
            response = httpClient.newCall(trackRequest).execute();
            if (response.isSuccessful()) {
                Logger.debug(TAG, url + " event report reportSingleUrl succeed");
                trackBuilder.setSuccess(true)
                    .setCode(String.valueOf(response.code()));
            } else {
                Logger.error(TAG, "Event report reportSingleUrl failed");
                trackBuilder.setSuccess(isNetTra)
                    .setCode(String.valueOf(response.code()))
                    .setMsg(response.message())
                    .setBody(response.body().string());
            }
        } catch (IOException e) {
            Logger.error(TAG, "report event failed " + e.toString());
            trackBuilder.setSuccess(false)
                .setCode("-1")
                .setMsg("no net")
                .setBody(e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(response);
        }
        return trackBuilder.build();
    }

    /**
     * Chooses the click target in this order: the deep link, if set and the device can open it;
     * then the download URL, if actionType is 2; then the stored scan URL. A null adInfo or a
     * missing scan URL gives an empty string.
     */
    private String getClickUrl(AdInfo2 adInfo) {
        String clickUrl = "";
        if (adInfo == null) {
            return clickUrl;
        }
        if (adInfo.isDeepLink() && PackageUtils.canHandleDeepLink(appContext, adInfo.getDeepLinkUrl())) {
            clickUrl = adInfo.getDeepLinkUrl();
        } else if (adInfo.getActionType() == 2) {
            clickUrl = adInfo.getDownloadUrl();
        } else {
            clickUrl = (String) adInfo.getExtra(AD_SCAN_URL_KEY);
            if (TextUtils.isEmpty(clickUrl)) {
                Logger.error(TAG, "[requestUrlInner] click_link is null");
                clickUrl = "";
            }
        }
        return clickUrl;
    }

    /**
     * Builds the ad endpoint from the scheme, the host and a single api path segment; debug mode
     * adds the query parameter trace=1. The URL is built twice, once for the log and once to
     * return.
     */
    private HttpUrl buildRequestUrl() {
        final HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
            .scheme(SCHEME)
            .host(HOST)
            .addPathSegment(PATH_API);
        if (debugEnabled) {
            urlBuilder.addQueryParameter("trace", "1");
        }
        Logger.debug(TAG, "spliceRequestAdUrl " + urlBuilder.build().url());
        return urlBuilder.build();
    }

    /**
     * Serialises the protobuf request to bytes with the same octet-stream type that requestAdSync
     * also sets as a header.
     */
    private RequestBody buildRequestBody(AdRequest adRequest) {
        TanxSsp.Request request = buildTanxRequest(adRequest);
        return RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET), request.toByteArray());
    }

    /**
     * Assembles one request per call with a fresh id, the lowercase MD5 of a random UUID. It
     * carries a single impression with id 0 sized from the AdRequest, the app block from the
     * static fields set in init, and a device block from Device helpers. The pixel ratio is
     * truncated, so 2.75 becomes 2. Orientation is 1 in portrait and 2 otherwise, and idfa is sent
     * empty.
     */
    private TanxSsp.Request buildTanxRequest(AdRequest adRequest) {
        TanxSsp.Request.Builder rb = TanxSsp.Request.newBuilder();

        // request id
        String requestId = HashUtils.md5(UUID.randomUUID().toString()).toLowerCase();
        // impression
        TanxSsp.Request.Impression impression = TanxSsp.Request.Impression.newBuilder()
            .setId(0)
            .setPid(adRequest.getPid())
            .setWidth(adRequest.getWidth())
            .setHeight(adRequest.getHeight())
            .setSlotNum(adRequest.getSlotNum())
            .build();
        // app
        TanxSsp.Request.App.Builder app = TanxSsp.Request.App.newBuilder()
            .setAppName(appName)
            .setPackageName(appPackageName);
        // The category is optional; a null or empty one is left out instead of being added as an
        // empty entry.
        if (!TextUtils.isEmpty(appCategory)) {
            app.addCategory(appCategory);
        }
        TanxSsp.Request.App builtApp = app.build();
        // device
        TanxSsp.Request.Device device = TanxSsp.Request.Device.newBuilder()
            .setIp(Device.getIp(appContext))
            .setUserAgent(Device.getUserAgent(appContext))
            .setIdfa("")
            .setImei(Device.getImei(appContext))
            .setMac(Device.getMacAddress(appContext))
            .setAndroidId(Device.getAndroidId(appContext))
            .setDeviceType(0)
            .setBrand(Device.getBrand())
            .setModel(Device.getModel())
            .setOs("Android")
            .setOsv(Device.getOsVersion())
            .setNetwork(getNetworkType())
            .setOperator(getOperatorType())
            .setWidth(Device.getScreenWidth(appContext))
            .setHeight(Device.getScreenHeight(appContext))
            .setPixelRatio((int) Device.getPixelRatio(appContext))
            .setOrientation(Device.isPortrait(appContext) ? 1 : 2)
            .setGeo(TanxSsp.Request.Device.Geo.newBuilder()
                .setLat(getLatitude(adRequest))
                .setLon(getLongitude(adRequest))
                .build())
            .build();

        // The version is parsed from the string constant, giving 2.
        rb.setVersion(Integer.parseInt(PROTOCOL_VERSION))
            .setId(requestId)
            .addImp(impression)
            .setApp(builtApp)
            .setDevice(device);

        TanxSsp.Request tr = rb.build();
        Logger.debug(TAG, "generateRequest \n" + tr.toString());
        return tr;
    }

    /**
     * Reads the coordinate from AdRequest extras and defaults to 0 when the key is absent. extras
     * must be non-null. The value must be a numeric String: another type throws
     * ClassCastException, text throws NumberFormatException, and a key mapped to null throws
     * NullPointerException.
     */
    private double getLongitude(AdRequest adRequest) {
        Map<String, Object> extras = adRequest.getExtras();
        double lon = 0;
        if (extras.containsKey(GPS_LON_KEY)) {
            lon = Double.valueOf((String) extras.get(GPS_LON_KEY));
        }
        return lon;
    }

    /**
     * Same rules as getLongitude, applied to the latitude key.
     */
    private double getLatitude(AdRequest adRequest) {
        Map<String, Object> extras = adRequest.getExtras();
        double lon = 0;
        if (extras.containsKey(GPS_LAT_KEY)) {
            lon = Double.valueOf((String) extras.get(GPS_LAT_KEY));
        }
        return lon;
    }

    /**
     * Maps the Device network enum to request codes: wifi gives 1, 2G 2, 3G 3 and 4G 4; any other
     * enum value gives 0.
     */
    private int getNetworkType() {
        NetworkType networkType = Device.getNetworkType(appContext);
        int type = 0;
        switch (networkType) {
            case NETWORK_WIFI:
                type = 1;
                break;
            case NETWORK_2G:
                type = 2;
                break;
            case NETWORK_3G:
                type = 3;
                break;
            case NETWORK_4G:
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Maps the three named SIM operators to 1, 2 and 3 in the order listed; any other value gives
     * 0.
     */
    private int getOperatorType() {
        SimOperator simOperator = Device.getSimOperator(appContext);
        int operator = 0;
        switch (simOperator) {
            case SIM_OPERATOR_CHINA_MOBILE:
                operator = 1;
                break;
            case SIM_OPERATOR_CHINA_UNICOM:
                operator = 2;
                break;
            case SIM_OPERATOR_CHINA_TELCOM:
                operator = 3;
                break;
            default:
                break;
        }
        return operator;
    }

    /**
     * Copies protobuf string lists into an ArrayList, so extras hold the plain List<String> that
     * reportEventUrls casts back to; null input gives null.
     */
    private List<String> toStringList(ProtocolStringList protocolStringList) {
        List<String> urls = null;
        if (protocolStringList != null) {
            urls = new ArrayList<>();
            for (String str : protocolStringList) {
                urls.add(str);
            }
        }
        return urls;
    }
}
