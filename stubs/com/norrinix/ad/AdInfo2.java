// Stand-in for the Reaper ad SDK's ad record (an ad SDK internal): what one ad network answered, with its show/click state.
package com.norrinix.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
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
    private final Map<String, String> extras = new HashMap<String, String>();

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

    public String getExtra(String key) {
        return extras.get(key);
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
        AdCacheManager.getInstance().onAdEvent(EVENT_SHOW, this);
    }

    @Override
    public void onAdClicked(Activity activity, View view, int downX, int downY, int upX, int upY) {
        AdCacheManager.getInstance().onAdEvent(EVENT_CLICK, this);
    }

    @Override
    public void onComponentClicked(Activity activity, View view, int downX, int downY, int upX, int upY) {
        AdCacheManager.getInstance().onAdEvent(EVENT_CLICK, this);
    }

    public void performClick() {
        AdCacheManager.getInstance().onAdEvent(EVENT_CLICK, this);
    }

    public void performDownload() {
        AdCacheManager.getInstance().requestDownload(this, false, true);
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
}
