/*
 * Connects an ad framework to one remote ad service over HTTPS. requestAdAsync submits an
 * AdRequestTask to a shared executor. requestAdSync posts a JSON body built from the AdRequest,
 * device identifiers, location extras and network type, and turns the reply into an AdResponse of
 * AdInfo2 entries. Each parsed ad keeps its landing URL and its show and click tracking URL lists
 * in its extras map; requestWebUrl, requestDownloadUrl and onEvent later read them back, and
 * onEvent pings each tracking URL with a GET, retrying a failed one once. The request builder and
 * the pings read context and the static userAgent, which are set only through init.
 */
package com.norrinix.wrapper;

import android.content.Context;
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

public class InMobiAdWrapper extends ISDKWrapper {

    private static final String LOG_TAG = "InMobiSDKWrapper";

    /**
     * Used three ways: as the reported SDK version, as the X-protocol-ver header and as the last
     * segment of AD_PATH, so changing it changes all three.
     */
    private static final String PROTOCOL_VERSION = "v3.1";

    private static final String SCHEME = "https";
    private static final String HOST = "c2s.w.inmobi.cn";
    /**
     * addPathSegments splits this on the slash, giving the two path segments "showad" and the
     * version.
     */
    private static final String AD_PATH = "showad/" + PROTOCOL_VERSION;

    private static final String JSON_MEDIA_TYPE = "application/json";

    /**
     * These four keys link parseAd, which writes the values into AdInfo2 extras, to requestWebUrl,
     * requestDownloadUrl and reportEventUrls, which read them back; both sides must use the same
     * constant.
     */
    private static final String AD_SCAN_URL_KEY = "inmobi_ad_scan_url";
    private static final String AD_DOWN_URL_KEY = "inmobi_ad_down_url";
    private static final String SHOW_URLS_KEY = "inmobi_show_urls";
    private static final String CLICK_URLS_KEY = "inmobi_click_urls";
    /**
     * Public keys that callers set in AdRequest extras; the getters cast each value to String, so
     * the values must be supplied as Strings.
     */
    public static final String GPS_LON_KEY = "inmobi_gps_lon";
    public static final String GPS_LAT_KEY = "inmobi_gps_lat";
    public static final String GPS_ACCURACY_KEY = "inmobi_gps_accuracy";

    private Context context;
    /**
     * One client, taken from the AdOkHttpClient singleton, serves both the ad request and every
     * tracking ping.
     */
    private OkHttpClient okHttpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    /**
     * Static, so every instance shares the value from the most recent setContext call with a
     * non-null context; it goes into the request JSON and into the User-Agent header of tracking
     * pings.
     */
    private static String userAgent;

    private ExecutorService executor = ThreadPools.getExecutor();

    /**
     * A null context is ignored, so the previous context and user agent stay in place.
     */
    private void setContext(Context context) {
        if (context != null) {
            this.context = context;
            userAgent = Device.getUserAgent(this.context);
        }
    }

    @Override
    public String getSdkVersion() {
        return PROTOCOL_VERSION;
    }

    @Override
    public String getSdkName() {
        return "inmobi";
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
    public boolean isSyncDownloadUrlRequest() {
        return false;
    }

    @Override
    public void init(Context context, Map<String, Object> params) {
        // params is not read; only the context is kept.
        setContext(context);
    }

    @Override
    public void requestAdAsync(final AdRequest adRequest, final AdResponseListener adResponseListener) {
        // With a null request or listener the call only logs and returns, so no callback ever
        // reaches the caller.
        if (adRequest == null) {
            Logger.error(LOG_TAG, "requestAdAsync , adRequest == null");
            return;
        }
        if (adResponseListener == null) {
            Logger.error(LOG_TAG, "requestAdAsync , adResponseListener == null");
            return;
        }
        executor.execute(new AdRequestTask(this, adRequest, adResponseListener));
    }

    @Override
    public AdResponse requestAdSync(AdRequest adRequest) {
        AdResponse adResponse = null;
        // Builds a JSON POST with the content type and protocol-version headers; the body comes
        // from buildRequestJson, so context must already be set by init.
        Request request = new Request.Builder()
                .addHeader("content-type", JSON_MEDIA_TYPE)
                .addHeader("X-protocol-ver", PROTOCOL_VERSION)
                .url(buildAdUrl())
                .post(buildRequestBody(adRequest))
                .build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            Logger.error(LOG_TAG, "requestAdSync response = " + response);
            if (response != null) {
                // A 2xx reply goes to parseErrorResponse, which parses the ads; any other status
                // goes to buildErrorResponse, which records only the status code and message.
                adResponse = response.isSuccessful() ? parseErrorResponse(adRequest, response) : buildErrorResponse(adRequest, response);
            }
        } catch (IOException e) {
            // Reached for network failures and also when buildErrorResponse fails to read the
            // body, because it rethrows IOException; both cases give the no-response result.
            Logger.error(LOG_TAG, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            adResponse = buildNoResponseAd(adRequest);
            e.printStackTrace();
        } finally {
            // Runs on every path, so the response body is released even when parsing returns
            // early.
            IoUtils.closeQuietly(response);
        }
        return adResponse;
    }

    private HttpUrl buildAdUrl() {
        return new HttpUrl.Builder()
                .scheme(SCHEME)
                .host(HOST)
                .addPathSegments(AD_PATH)
                .build();
    }

    private RequestBody buildRequestBody(AdRequest adRequest) {
        JSONObject reqJson = buildRequestJson(adRequest);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return RequestBody.create(MediaType.parse(JSON_MEDIA_TYPE), reqJson.toString().getBytes());
    }

    /**
     * Produces four top-level objects: app with id and bundle, imp with tracker type, requested ad
     * count and native layout, device with identifiers, network and geo, and ext with response
     * format options.
     */
    private JSONObject buildRequestJson(AdRequest adRequest) {
        JSONObject reqJson = new JSONObject();
        final JSONObject appJson = new JSONObject();
        appJson.put("id", adRequest.getAppId());
        appJson.put("bundle", adRequest.getBundleId());
        reqJson.put("app", appJson);

        final JSONObject impJson = new JSONObject();
        impJson.put("trackertype", "url_ping");

        final JSONObject impExtJson = new JSONObject();
        // The requested ad count lets one reply carry several ads, which parseErrorResponse walks
        // in a loop.
        impExtJson.put("ads", adRequest.getAdCount());
        impJson.put("ext", impExtJson);

        JSONObject nativeJson = new JSONObject();
        nativeJson.put("layout", 0);
        impJson.put("native", nativeJson);

        reqJson.put("imp", impJson);

        JSONObject deviceJSON = new JSONObject();
        String imei = Device.getImei(context);
        // An empty value is only logged; the request still goes out, with the same value and its
        // hashes in the device object.
        if (TextUtils.isEmpty(imei)) {
            Logger.error(LOG_TAG, "get m1 value is null");
        }
        deviceJSON.put("iem", imei);
        deviceJSON.put("md5_imei", HashUtils.md5(imei).toLowerCase());
        deviceJSON.put("sha1_imei", HashUtils.sha1(imei).toLowerCase());

        String oaid = Device.getOaid(context);
        // The OAID is sent only in hashed, lower-cased form, SHA-1 under o1 and MD5 under um5.
        deviceJSON.put("o1", HashUtils.sha1(oaid).toLowerCase());
        deviceJSON.put("um5", HashUtils.md5(oaid).toLowerCase());

        deviceJSON.put("ua", userAgent);
        deviceJSON.put("ip", Device.getIpAddress(context));
        JSONObject deviceExtJSON = new JSONObject();
        // Portrait gives 1, any other orientation gives 3.
        deviceExtJSON.put("orientation", Device.isPortrait(context) ? 1 : 3);
        deviceJSON.put("ext", deviceExtJSON);
        deviceJSON.put("connectiontype", getConnectionType());
        JSONObject geoJSON = new JSONObject();
        // Each geo field falls back to 0 when the extra is missing or cannot be parsed.
        geoJSON.put("lat", getLatitude(adRequest));
        geoJSON.put("lon", getLongitude(adRequest));
        geoJSON.put("accu", getAccuracy(adRequest));
        deviceJSON.put("geo", geoJSON);

        reqJson.put("device", deviceJSON);

        final JSONObject extJson = new JSONObject();
        extJson.put("responseformat", "json");
        extJson.put("externalSupported", true);
        reqJson.put("ext", extJson);

        return reqJson;
    }

    /**
     * Starts at 3, which any network type not listed in the switch keeps; for example WIFI yields
     * 2 and NETWORK_4G yields 6.
     */
    private int getConnectionType() {
        int network = 3;
        Device.NetworkType networkType = Device.getNetworkType(context);
        switch (networkType) {
            case NETWORK_WIFI:
                network = 2;
                break;
            case NETWORK_2G:
                network = 4;
                break;
            case NETWORK_3G:
                network = 5;
                break;
            case NETWORK_4G:
                network = 6;
                break;
        }
        return network;
    }

    /**
     * Handles the success path: a null JSON body, a missing or empty "ads" array, or no parsed ads
     * each give a failed result with its own message. An IOException while reading the body is
     * only logged, and the builder is returned without setSuccess being called on it.
     */
    private AdResponse parseErrorResponse(final AdRequest adRequest, final Response response) {
        AdResultBuilder resultBuilder = adRequest.createResultBuilder("inmobi");
        try {
            byte[] resBody = response.body().bytes();
            JSONObject resJson = JSONObject.parseObject(new String(resBody));
            if (resJson == null) {
                resultBuilder.setSuccess(false).setMsg("resBody is null");
                return resultBuilder.build();
            }

            JSONArray adsJson = resJson.getJSONArray("ads");
            if (adsJson == null || adsJson.size() <= 0) {
                resultBuilder.setSuccess(false).setMsg("ads is null");
                return resultBuilder.build();
            }

            int length = adsJson.size();
            // Each element is cast to JSONObject and null elements are skipped; parseAd returns
            // null only for null input, so every non-null element becomes an ad.
            for (int i = 0; i < length; i++) {
                if (((JSONObject) adsJson.get(i)) != null) {
                    AdInfo2 adInfo = parseAd(adRequest, (JSONObject) adsJson.get(i));
                    if (adInfo != null) {
                        resultBuilder.addAd(adInfo);
                    }
                }
            }

            resJson.getString("requestId");
            if (resultBuilder.isEmpty()) {
                resultBuilder.setSuccess(false).setMsg("no ad return from this posId.");
                return resultBuilder.build();
            }

            resultBuilder.setSuccess(true);
        } catch (IOException e) {
            Logger.error(LOG_TAG, "convertResponse exception" + e.toString());
            e.printStackTrace();
        }
        return resultBuilder.build();
    }

    /**
     * Fills an AdInfo2 from one ad object; the text, image and style fields are set only when
     * pubContent is present, while interaction type, click URL and tracking lists are set in every
     * case.
     */
    private AdInfo2 parseAd(AdRequest adRequest, JSONObject ad) {
        if (ad == null) {
            return null;
        }

        AdInfo2 adInfo = adRequest.createAdInfo("inmobi");
        boolean openExternal = ad.getBooleanValue("openExternal");
        JSONObject pubContentJson = ad.getJSONObject("pubContent");
        if (pubContentJson != null) {
            // 广告的标题
            String title = pubContentJson.getString("title");
            adInfo.setTitle(title);
            // 广告的描述
            String description = pubContentJson.getString("description");
            adInfo.setDescription(description);
            // The landing URL and deep-link flag are set only when openExternal is true and
            // landingURL is non-empty; otherwise both stay at the AdInfo2 defaults.
            if (openExternal) {
                // landingURL在openExternal为true的时候有效，跳转到指定页面
                String landingUrl = pubContentJson.getString("landingURL");
                if (!TextUtils.isEmpty(landingUrl)) {
                    adInfo.setLandingUrl(landingUrl);
                    adInfo.setDeepLink(true);
                }
            }
            // 广告上call2action的标题
            String cta = pubContentJson.getString("cta");
            adInfo.setCta(cta);
            // 小图片的url
            JSONObject iconJson = pubContentJson.getJSONObject("icon");
            if (iconJson != null) {
                // getIntValue yields 0 for a missing width or height, so an icon without size data
                // is still added, with 0 x 0.
                int iconWidth = iconJson.getIntValue("width");
                int iconHeight = iconJson.getIntValue("height");
                String iconUrl = iconJson.getString("url");
                ImageInfo2 iconInfo = new ImageInfo2(iconUrl, iconWidth, iconHeight);
                // Images are told apart by type: 1 for the icon, 0 for the screenshot set below.
                iconInfo.setType(1);
                adInfo.addImage(iconInfo);
                adInfo.setIconUrl(iconUrl);
            }

            JSONObject screenshotsJson = pubContentJson.getJSONObject("screenshots");
            if (screenshotsJson != null) {
                int imageWidth = screenshotsJson.getIntValue("width");
                int imageHeight = screenshotsJson.getIntValue("height");
                String imageUrl = screenshotsJson.getString("url");
                adInfo.setImageUrl(imageUrl);
                ImageInfo2 imageInfo = new ImageInfo2(imageUrl, imageWidth, imageHeight);
                imageInfo.setType(0);
                adInfo.addImage(imageInfo);
                adInfo.setImageSize(imageWidth, imageHeight);
            }
            // Style 2 applies only when both title and description are empty; one non-empty text
            // field is enough for style 3.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
                adInfo.setStyle(2);
            } else {
                adInfo.setStyle(3);
            }
        }
        boolean isApp = ad.getBooleanValue("isApp");
        String landingPage = ad.getString("landingPage");
        // App ads get interaction type 2 and store landingPage under the download key; all other
        // ads get type 1 and the scan key. Either way landingPage also becomes the click URL.
        if (isApp) {
            adInfo.setInteractionType(2);
            adInfo.putExtra(AD_DOWN_URL_KEY, landingPage);
        } else {
            adInfo.putExtra(AD_SCAN_URL_KEY, landingPage);
            adInfo.setInteractionType(1);
        }
        adInfo.setClickUrl(landingPage);
        JSONObject eventTracking = ad.getJSONObject("eventTracking");
        if (eventTracking != null) {
            // Tracking entry "8" is stored as the click list and "18" as the show list; empty or
            // missing arrays are not stored, so reportEventUrls later finds null and skips the
            // event.
            JSONObject clickEvent = eventTracking.getJSONObject("8");
            if (clickEvent != null) {
                JSONArray urls = clickEvent.getJSONArray("urls");
                if (urls != null && urls.size() > 0) {
                    adInfo.putExtra(CLICK_URLS_KEY, urls.toJavaList(String.class));
                }
            }
            JSONObject showEvent = eventTracking.getJSONObject("18");
            if (showEvent != null) {
                JSONArray urls = showEvent.getJSONArray("urls");
                if (urls != null && urls.size() > 0) {
                    adInfo.putExtra(SHOW_URLS_KEY, urls.toJavaList(String.class));
                }
            }
        }
        return adInfo;
    }

    /**
     * The body is read and discarded; the message JSON holds only the status and reason, for
     * example a 404 with an empty reason gives httpResponseCode 404 and errMsg "not define". An
     * IOException here propagates to requestAdSync.
     */
    private AdResponse buildErrorResponse(final AdRequest adRequest, final Response response) throws IOException {
        int httpResponseCode = response.code();
        String errMsg = response.message();
        response.body().string();
        JSONObject msgJson = new JSONObject();
        msgJson.put("httpResponseCode", httpResponseCode);
        msgJson.put("errMsg", TextUtils.isEmpty(errMsg) ? "not define" : errMsg);
        return adRequest.createResultBuilder("inmobi").setMsg(msgJson.toJSONString()).build();
    }

    /**
     * Built from scratch rather than through createResultBuilder, copying the source name,
     * position id, app id and ad type from the request.
     */
    private AdResponse buildNoResponseAd(final AdRequest adRequest) {
        return new AdResultBuilder().setSourceName("inmobi")
                .setPosId(adRequest.getPosId())
                .setAppId(adRequest.getAppId())
                .setAdType(adRequest.getAdType())
                .setMsg("Request has no response.")
                .build();
    }

    @Override
    public void requestWebUrl(AdInfo2 adInfo, UrlCallback adEventReceiver) {
        // Returns whatever was stored under the scan key, which is null for app ads, and calls the
        // callback at once on the calling thread.
        String scanUrl = (String) adInfo.get(AD_SCAN_URL_KEY);
        adEventReceiver.onUrl(scanUrl);
    }

    @Override
    public void requestDownloadUrl(AdInfo2 adInfo, UrlCallback adEventReceiver) {
        // Null for non-app ads, since parseAd stores the download URL only when isApp is true.
        String downUrl = (String) adInfo.get(AD_DOWN_URL_KEY);
        adEventReceiver.onUrl(downUrl);
    }

    @Override
    public TrackResult onEvent(int adEvent, AdInfo2 adInfo) {
        Logger.debug(LOG_TAG, "adEvent " + AdEventType.getName(adEvent) + " adInfo " + adInfo);
        return reportEventUrls(adEvent, adInfo);
    }

    /**
     * Event 0 reads the show list and event 1 the click list; any other event, or a missing or
     * empty list, returns null without a network call.
     */
    private TrackResult reportEventUrls(int adEvent, AdInfo2 adInfo) {
        List<String> urls = null;
        switch (adEvent) {
            case 0:
                urls = (List<String>) adInfo.get(SHOW_URLS_KEY);
                break;
            case 1:
                urls = (List<String>) adInfo.get(CLICK_URLS_KEY);
                break;
        }
        TrackResult trackResult = null;
        if (urls == null || urls.size() == 0) {
            Logger.debug(LOG_TAG, "ignore event type " + AdEventType.getName(adEvent));
        } else {
            trackResult = reportTrackUrls(urls);
            Logger.debug(LOG_TAG, "adInfo " + adInfo.getAdId() + " report event " + AdEventType.getName(adEvent)
                    + " report succeed " + trackResult);
        }
        return trackResult;
    }

    /**
     * Each non-empty URL gets at most two attempts, and only the last attempt's result is added as
     * a child. URLs that succeed are collected and removed only after the loop, since removing
     * during the for-each would break the iteration.
     */
    private TrackResult reportTrackUrls(List<String> urls) {
        if (urls == null) {
            return null;
        }
        TrackResultBuilder resultBuilder = new TrackResultBuilder();
        List<String> removeUrls = new ArrayList<>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                // retry once; urls reported successfully are removed from the list afterwards
                TrackResult trackResult = reportTrackUrl(url);
                if (!trackResult.isSuccess()) {
                    trackResult = reportTrackUrl(url);
                    if (trackResult.isSuccess()) {
                        removeUrls.add(url);
                    }
                } else {
                    removeUrls.add(url);
                }
                resultBuilder.addChild(trackResult);
            }
        }

        for (String url : removeUrls) {
            // This changes the list passed in; if it is the list held in the AdInfo2 extras,
            // reporting the same event again pings only the URLs that failed. remove drops one
            // occurrence per call, so duplicate URLs that all succeed are all removed.
            urls.remove(url);
        }
        return resultBuilder.build();
    }

    private TrackResult reportTrackUrl(String url) {
        // trick to get ad time-stamped url
        String realUrl = url.replace("&ts=$TS", "&ts=" + System.currentTimeMillis());
        TrackResultBuilder builder = new TrackResultBuilder(realUrl);
        // Starts as a failure so that the non-2xx and exception paths need only add a code and
        // message.
        builder.setSuccess(false);
        Request request = new Request.Builder()
                .addHeader("content-type", JSON_MEDIA_TYPE)
                .addHeader("User-Agent", userAgent)
                .url(realUrl)
                .build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Logger.debug(LOG_TAG, realUrl + " event report requestTrackUrl succeed");
                builder.setSuccess(true);
            } else {
                Logger.debug(LOG_TAG, "Event report requestTrackUrl failed");
                // Any non-2xx status counts as a failure, with the HTTP reason as message and the
                // numeric status as code.
                builder.setMsg(response.message()).setCode(String.valueOf(response.code()));
            }
        } catch (IOException e) {
            Logger.error(LOG_TAG, "report event failed " + e.toString());
            // Network errors use code "-1" and message "no net", with the exception text as the
            // body.
            builder.setCode("-1").setMsg("no net").setBody(e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(response);
        }
        return builder.build();
    }

    /**
     * Returns 0 when extras are null, the key is absent, the value is null or the text does not
     * parse; for example "121.5" gives 121.5 and "abc" gives 0.
     */
    private double getLongitude(AdRequest adRequest) {
        Map<String, Object> params = adRequest.getExtras();
        if (params != null && params.containsKey(GPS_LON_KEY)) {
            final String value = (String) params.get(GPS_LON_KEY);
            if (value != null) {
                try {
                    return Double.valueOf(value);
                } catch (Exception ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Same fallback rules as getLongitude, so a missing latitude is sent as 0.
     */
    private double getLatitude(AdRequest adRequest) {
        Map<String, Object> params = adRequest.getExtras();
        if (params != null && params.containsKey(GPS_LAT_KEY)) {
            final String value = (String) params.get(GPS_LAT_KEY);
            if (value != null) {
                try {
                    return Double.valueOf(value);
                } catch (Exception ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Parses with Integer.valueOf, so a decimal string such as "12.5" fails to parse and yields 0.
     */
    private int getAccuracy(AdRequest adRequest) {
        Map<String, Object> params = adRequest.getExtras();
        if (params != null && params.containsKey(GPS_ACCURACY_KEY)) {
            final String value = (String) params.get(GPS_ACCURACY_KEY);
            if (value != null) {
                try {
                    return Integer.valueOf(value);
                } catch (Exception ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
