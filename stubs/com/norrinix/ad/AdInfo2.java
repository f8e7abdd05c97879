// Stand-in for the Reaper ad SDK's ad record (an ad SDK internal): what one ad network answered, with its show/click state.
package com.norrinix.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class AdInfo2 implements AdInfo {

    /** Event codes handed to the ad's network wrapper (AdEventTask). */
    public static final int EVENT_SHOW = 0;
    public static final int EVENT_CLICK = 1;

    private String uuid;
    private String posId;
    private String sdkName;
    private String source;
    private String requestId;
    private final Map<String, Object> extras = new HashMap<String, Object>();

    private String imgUrl;
    private String imgPath;
    private String videoUrl;
    private int videoDuration;
    private String adFlag;

    private String packageName;
    private String appName;
    private String iconUrl;
    private String introduction;
    private int versionCode;
    private long pkgSize;
    private boolean autoDownload;
    private boolean showDetail;
    private String expireSeconds;
    private int batchSize;

    private int downloadState;
    private int showCount;
    private int clickCount;
    private boolean opened;
    private boolean clicked;

    /** Gives a new ad its own uuid. */
    public void init() {
        uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    /** The network whose wrapper handles this ad's events; the SDK name when none was set. */
    public String getSource() {
        return TextUtils.isEmpty(source) ? sdkName : source;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** A value a wrapper or the SDK keeps with the ad, of the type it was put with. */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key) {
        return (T) extras.get(key);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void setAdName(String adName) {
        extras.put("adName", adName);
    }

    public void setLocalPosId(String localPosId) {
        extras.put("adLocalPosId", localPosId);
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void recordShow() {
        showCount++;
    }

    public void recordClick() {
        clickCount++;
    }

    public void markOpened() {
        opened = true;
    }

    public void markClicked() {
        clicked = true;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppIconUrl() {
        return iconUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getDesc() {
        return introduction;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getAppVersionCode() {
        return versionCode;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public long getAppSize() {
        return pkgSize;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean canShowDetail() {
        return showDetail;
    }

    public String getExpireSeconds() {
        return expireSeconds;
    }

    public int getBatchSize() {
        return batchSize;
    }

    @Override
    public File getImgFile() {
        return TextUtils.isEmpty(imgPath) ? null : new File(imgPath);
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String getAdFlag() {
        return adFlag;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public void onAdShow(View view) {
        eventParams.put("view", view);
        AdCacheManager.getInstance().onAdEvent(EVENT_SHOW, this);
    }

    @Override
    public void onAdClicked(Activity activity, View view, int downX, int downY, int upX, int upY) {
        keepClickPoint(activity, view, downX, downY, upX, upY);
        AdCacheManager.getInstance().onAdEvent(EVENT_CLICK, this);
    }

    @Override
    public void onComponentClicked(Activity activity, View view, int downX, int downY, int upX, int upY) {
        componentClicked = true;
        keepClickPoint(activity, view, downX, downY, upX, upY);
        AdCacheManager.getInstance().onAdEvent(EVENT_CLICK, this);
    }

    public void performClick() {
        AdCacheManager.getInstance().onAdEvent(EVENT_CLICK, this);
    }

    public void performDownload() {
        AdCacheManager.getInstance().requestDownload(this, false, true);
    }

    // ---- what the network wrappers learn of an ad ----

    private String adType;
    private String title;
    private String clickUrl;
    private String actionUrl;
    private String downloadUrl;
    private boolean deepLink;
    private String deepLinkUrl;
    private boolean deepLinkHandled;
    private int actionType;
    private int interactionType;
    private int materialType;
    private int style;
    private int contentType;
    private int width;
    private int height;
    private int slotWidth;
    private int slotHeight;
    private int videoWidth;
    private int videoHeight;
    private String buttonText;
    private String smallImageUrl;
    private List<String> imageUrls;
    private final List<ImageInfo2> images = new ArrayList<ImageInfo2>();
    private Context context;
    private String contentImageUrl;
    private String adLogoUrl;
    private String downloadName;
    private boolean autoInstall;
    private boolean autoOpen;
    private boolean hasComponent;
    private String componentName;
    private boolean componentShown;
    private boolean componentClicked;
    private boolean eventHandled;
    private boolean clickHandled;
    private int downloadProgress;

    /** What the app handed with the ad's last show or click: "view", "activity" and the touch points. */
    private final Map<String, Object> eventParams = new HashMap<String, Object>();

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }

    /** The ad's id in logs. */
    public String getId() {
        return uuid;
    }

    public String getAdId() {
        return uuid;
    }

    public String getInfoString() {
        return toString();
    }

    public Object get(String key) {
        return extras.get(key);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.introduction = desc;
    }

    public void setDescription(String desc) {
        setDesc(desc);
    }

    public String getDescription() {
        return introduction;
    }

    public void setImageUrl(String imageUrl) {
        this.imgUrl = imageUrl;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        if (TextUtils.isEmpty(imgUrl) && imageUrls != null && !imageUrls.isEmpty()) {
            imgUrl = imageUrls.get(0);
        }
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void addImage(ImageInfo2 image) {
        if (image != null) {
            images.add(image);
        }
    }

    public List<ImageInfo2> getImages() {
        return images;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAppIconUrl(String iconUrl) {
        setIconUrl(iconUrl);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    public void setAppDesc(String desc) {
        setDesc(desc);
    }

    public void setAppPackageName(String packageName) {
        setPackageName(packageName);
    }

    public void setAppVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppSize(long size) {
        this.pkgSize = size;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = contentImageUrl;
        }
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    /** Whether the network draws part of the ad itself (a component). */
    public void setHasComponent(boolean hasComponent) {
        this.hasComponent = hasComponent;
    }

    public boolean hasComponent() {
        return hasComponent;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public boolean isComponentShown() {
        return componentShown;
    }

    public boolean isComponentClicked() {
        return componentClicked;
    }

    public void markEventHandled() {
        eventHandled = true;
    }

    public void markClickHandled() {
        clickHandled = true;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public Map<String, Object> getEventParams() {
        return eventParams;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppPackage(String packageName) {
        setPackageName(packageName);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setImageSize(Integer width, Integer height) {
        setSize(width == null ? 0 : width, height == null ? 0 : height);
    }

    /** The size the network was asked for. */
    public void setSlotSize(int width, int height) {
        this.slotWidth = width;
        this.slotHeight = height;
    }

    public int getSlotWidth() {
        return slotWidth;
    }

    public int getSlotHeight() {
        return slotHeight;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoDuration(Integer duration) {
        this.videoDuration = duration == null ? 0 : duration;
    }

    public void setDuration(Integer duration) {
        setVideoDuration(duration);
    }

    public void setVideoWidth(Integer videoWidth) {
        this.videoWidth = videoWidth == null ? 0 : videoWidth;
    }

    public void setVideoHeight(Integer videoHeight) {
        this.videoHeight = videoHeight == null ? 0 : videoHeight;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /** The landing page a click opens. */
    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setLandingUrl(String landingUrl) {
        setActionUrl(landingUrl);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDeepLink(boolean deepLink) {
        this.deepLink = deepLink;
    }

    public void setSupportDeepLink(boolean deepLink) {
        setDeepLink(deepLink);
    }

    public boolean isDeepLink() {
        return deepLink;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public String getDeepLink() {
        return deepLinkUrl;
    }

    public void setDeepLinkHandled(boolean deepLinkHandled) {
        this.deepLinkHandled = deepLinkHandled;
    }

    /** 1: a page opens, 2: an app downloads. */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
        this.actionType = interactionType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /** How the ad is laid out (2: picture only, 3: picture and text, 5: several pictures). */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setAdStyle(int style) {
        setStyle(style);
    }

    public void setLayout(int style) {
        setStyle(style);
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setBtnText(String buttonText) {
        setButtonText(buttonText);
    }

    public void setCta(String buttonText) {
        setButtonText(buttonText);
    }

    /** The mark the ad shows as its source. */
    public void setAdSourceMark(String mark) {
        this.adFlag = mark;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Keeps the context and, when the ad's app is installed, its version. */
    public void initAppInfo(Context context) {
        this.context = context;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (Exception ignored) {
            }
        }
    }

    /** A tracking link of the network, kept under its key. */
    public void addTrackUrl(String key, String url) {
        extras.put(key, url);
    }

    /** Tracking links of the network for one event, added to those kept under its key. */
    @SuppressWarnings("unchecked")
    public void addTrackUrls(String key, List<String> urls) {
        if (urls == null) {
            return;
        }
        Object old = extras.get(key);
        List<String> all = old instanceof List ? (List<String>) old : new ArrayList<String>();
        all.addAll(urls);
        extras.put(key, all);
    }

    /** Where the user touched the ad when clicking it (downX, downY, upX, upY). */
    public Map<String, Object> getClickExtras() {
        return eventParams;
    }

    public Map<String, Object> getClickParams() {
        return eventParams;
    }

    public int getDownX() {
        Object x = extras.get("downX");
        return x instanceof Integer ? (Integer) x : -999;
    }

    public int getDownY() {
        Object y = extras.get("downY");
        return y instanceof Integer ? (Integer) y : -999;
    }

    private void keepClickPoint(Activity activity, View view, int downX, int downY, int upX, int upY) {
        extras.put("downX", downX);
        extras.put("downY", downY);
        extras.put("upX", upX);
        extras.put("upY", upY);
        eventParams.put("activity", activity);
        eventParams.put("view", view);
        eventParams.put("downX", downX);
        eventParams.put("downY", downY);
        eventParams.put("upX", upX);
        eventParams.put("upY", upY);
    }

    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("uuid", uuid);
            jo.put("posId", posId);
            jo.put("sdkName", sdkName);
            jo.put("source", source);
            jo.put("imgUrl", imgUrl);
            jo.put("imgPath", imgPath);
            jo.put("videoUrl", videoUrl);
            jo.put("videoDuration", videoDuration);
            jo.put("adFlag", adFlag);
            jo.put("packageName", packageName);
            jo.put("appName", appName);
            jo.put("iconUrl", iconUrl);
            jo.put("introduction", introduction);
            jo.put("versionCode", versionCode);
            jo.put("pkgSize", pkgSize);
            jo.put("autoDownload", autoDownload);
            jo.put("showDetail", showDetail);
            jo.put("expireSeconds", expireSeconds);
            jo.put("batchSize", batchSize);
            jo.put("extras", new JSONObject(extras));
        } catch (JSONException e) {
            return null;
        }
        return jo.toString();
    }

    /** The ad stored by toJson, or null when the text is no such record. */
    public static AdInfo2 fromJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            AdInfo2 ad = new AdInfo2();
            ad.uuid = jo.optString("uuid", null);
            if (TextUtils.isEmpty(ad.uuid)) {
                return null;
            }
            ad.posId = jo.optString("posId", null);
            ad.sdkName = jo.optString("sdkName", null);
            ad.source = jo.optString("source", null);
            ad.imgUrl = jo.optString("imgUrl", null);
            ad.imgPath = jo.optString("imgPath", null);
            ad.videoUrl = jo.optString("videoUrl", null);
            ad.videoDuration = jo.optInt("videoDuration");
            ad.adFlag = jo.optString("adFlag", null);
            ad.packageName = jo.optString("packageName", null);
            ad.appName = jo.optString("appName", null);
            ad.iconUrl = jo.optString("iconUrl", null);
            ad.introduction = jo.optString("introduction", null);
            ad.versionCode = jo.optInt("versionCode");
            ad.pkgSize = jo.optLong("pkgSize");
            ad.autoDownload = jo.optBoolean("autoDownload");
            ad.showDetail = jo.optBoolean("showDetail");
            ad.expireSeconds = jo.optString("expireSeconds", null);
            ad.batchSize = jo.optInt("batchSize");
            JSONObject ex = jo.optJSONObject("extras");
            if (ex != null) {
                Iterator<String> keys = ex.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ad.extras.put(key, ex.optString(key));
                }
            }
            return ad;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "AdInfo2{uuid=" + uuid + ", posId=" + posId + ", sdk=" + sdkName + "}";
    }

    /** One picture of the ad: its link, size and kind (1: the app's icon). */
    public static class ImageInfo2 {
        public final String url;
        public int width;
        public int height;
        public int type;

        public ImageInfo2(String url) {
            this.url = url;
        }

        public ImageInfo2(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public ImageInfo2(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
