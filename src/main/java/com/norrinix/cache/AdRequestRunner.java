/*
 * Runs the first stage of an ad request for one position on the task scheduler. It returns an
 * error string when the config update fails (unless allowOffline), when the position is
 * unconfigured, when the device is inside the novice protection period, or when the policy group
 * is missing. Otherwise it fills the request from valid cached ads and fans out per-sense requests
 * through the manager until the target count is covered. It may then start one extra cache-filling
 * request. The return value follows the convention AdRequestNotify reads: a List is delivered, a
 * String is an error, and null sends nothing.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.Device;
import com.norrinix.common.TaskHandler.TaskFactory;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.config.ReaperDeviceStatus;
import com.norrinix.config.ReaperDeviceStatusHttpHelper;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.AdConfigResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告请求任务
 */
class AdRequestRunner extends TaskFactory {

    private final AdCacheManager manager;

    private String requestId;

    private String adPositionId;

    private Object adRequestCallback;

    /**
     * Zero means no count was supplied, and produce then replaces it with the position's
     * configured count from getCmn.
     */
    private int maxRequestNum;

    /**
     * Must be set before produce runs, because its type is read unconditionally and it is passed
     * to every sense request.
     */
    private AdRequestPolicy requestPolicy;

    public void setMaxRequestNum(int maxRequestNum) {
        this.maxRequestNum = maxRequestNum;
    }

    public void setRequestPolicy(AdRequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public AdRequestRunner(AdCacheManager manager, String requestId, String adPositionId, Object adRequestCallback) {
        this.manager = manager;
        this.requestId = requestId;
        this.adPositionId = adPositionId;
        this.adRequestCallback = adRequestCallback;
    }

    @Override
    public Object produce() {
        Logger.i("AdCacheManager", "####AdRequestRunner.doSomething. requestId:" + requestId
                + ", adPositionId:" + adPositionId + " adRequestCallback:" + adRequestCallback);
        // The request is reported before the config check, so requests rejected below are still
        // reported.
        AdConfigResult configResult = manager.getConfig();
        manager.reportRequest(manager.context, adPositionId);
        // With allowOffline set, a failed config update is tolerated and the request continues
        // with whatever getReaperAdvPos returns.
        if (!configResult.success && !manager.allowOffline) {
            Logger.e("AdCacheManager", "update config failed. posId: " + adPositionId);
            return "update config failed";
        }
        final ReaperAdvPos advPos = ReaperConfigManager.getReaperAdvPos(manager.context, adPositionId);
        if (advPos == null) {
            String msg = "No position are configured on the reaper platform, posId: " + adPositionId;
            Logger.e("AdCacheManager", msg);
            return msg;
        }

        // A missing or non-numeric new_protect_day leaves protectDay at 0, which disables the
        // novice protection check below.
        int protectDay = 0;
        if (!TextUtils.isEmpty(advPos.new_protect_day)) {
            try {
                protectDay = Integer.valueOf(advPos.new_protect_day);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String m1 = Device.getM1Id(manager.context);
        Logger.i("AdCacheManager", "novice protection days: " + protectDay + ", M1 empty: "
                + TextUtils.isEmpty(m1));
        // When Device.getBoolean returns true for this key, the protection check is skipped
        // entirely.
        if (!Device.getBoolean("debug.reaper.ignore.newprotect", false)) {
            // Protection applies only when days are configured and an M1 id is present, and an
            // unavailable device status refuses the request rather than allowing it. Example:
            // protectDay 7 with getDays() 3 returns an error, while getDays() 7 passes.
            if (protectDay > 0 && !TextUtils.isEmpty(m1)) {
                ReaperDeviceStatus status = ReaperDeviceStatusHttpHelper.getDeviceStatus(manager.context);
                if (status == null) {
                    String msg = "The device is still in the novice protection period, can not get device status." +
                            " novice protection period: " + protectDay + " days";
                    Logger.e("AdCacheManager", msg);
                    return msg;
                } else {
                    int days = status.getDays();
                    if (days < protectDay) {
                        String msg = "The device is still in the novice protection period, device activate days: " + days
                                + ", novice protection period: " + protectDay;
                        Logger.e("AdCacheManager", msg);
                        return msg;
                    }
                }
            }
        }
        boolean cacheEnable = TextUtils.equals(advPos.adv_cache_enable, "1");
        // 未传入请求数时，采用广告位配置的请求数
        if (maxRequestNum == 0) {
            maxRequestNum = advPos.getCmn();
        }
        if (requestPolicy.getType() == 2) {
            // 该类型的请求只拉取一条广告
            maxRequestNum = 1;
        }

        Logger.i("AdCacheManager", "requestId：" + requestId + ", maxRequestNum：" + maxRequestNum);

        // The target count is registered for this request id before any ads are added to the
        // request cache below.
        manager.requestCache.setRequiredCount(requestId, maxRequestNum);
        AdSenseGroup group = AdPolicyLoader.loadPolicy(manager.context, adPositionId);
        if (group == null) {
            String msg = "No policy are configured on the reaper platform, posId: " + adPositionId;
            Logger.e("AdCacheManager", msg);
            return msg;
        }
        int adSenseSize = group.getSize();
        // 使用缓存，并获取缓存中的广告信息
        List<AdCacheInfo> cacheInfos = cacheEnable ? manager.getCacheInfos(adPositionId) : null;
        // Collects the cached ads that are still usable; they are added to the request cache and
        // also returned if a callback is due.
        List<AdInfo2> appendAds = new ArrayList<AdInfo2>();

        AdInfo2 cacheAdInfo2 = null;
        if (cacheInfos != null && !cacheInfos.isEmpty()) {
            for (AdCacheInfo cacheInfo : cacheInfos) {
                Logger.i("AdCacheManager", "get ad cache info： " + cacheInfo.toString());
                Object cache = cacheInfo.getCache();
                // Reset on each pass so that an entry which is neither a String nor an AdInfo2 is
                // skipped instead of reusing the previous entry's ad.
                cacheAdInfo2 = null;
                // 缓存可能是JSON字符串，也可能是广告对象，两种类型都兼容
                if (cache instanceof String) {
                    cacheAdInfo2 = AdInfo2.fromJson((String) cache);
                } else if (cache instanceof AdInfo2) {
                    cacheAdInfo2 = (AdInfo2) cache;
                }
                // 判断缓存【是否有效】，失效缓存，直接删除，不再使用
                if (cacheAdInfo2 != null) {
                    // Expired entries are reported with failure code -1 and reason timeout, then
                    // removed.
                    if (manager.isCacheInfoExpired(cacheInfo)) {
                        Logger.i("ForTest", "srcName: " + cacheAdInfo2.getExtra("adName") + " posId: "
                                + cacheAdInfo2.getPosId() + " localPosId: "
                                + cacheAdInfo2.getExtra("adLocalPosId") + " " +
                                "uuid: " + cacheAdInfo2.getUuid().substring(30)
                                + " get from cache is invalid in cache will not show unless no net and needHold");
                        manager.reportFailure(-1, cacheAdInfo2, "timeout");
                        manager.removeCacheInfo(cacheInfo);
                        cacheAdInfo2 = null;
                        continue;
                    }
                    // Entries whose SDK is listed in noCacheSdks are reported and removed the same
                    // way, even when they are still fresh.
                    if (AdCacheManager.noCacheSdks.contains(cacheAdInfo2.getSdkName())) {
                        manager.reportFailure(-1, cacheAdInfo2, cacheAdInfo2.getSdkName() + " not support cache");
                        manager.removeCacheInfo(cacheInfo);
                        cacheAdInfo2 = null;
                        continue;
                    }
                    appendAds.add(cacheAdInfo2);
                    // Only served entries are marked used; skipped entries have already been
                    // removed.
                    manager.markCacheUsed(cacheInfo);

                    Logger.i("ForTest", "srcName: " + cacheAdInfo2.getExtra("adName") + " posId: "
                            + cacheAdInfo2.getPosId() + " localPosId: "
                            + cacheAdInfo2.getExtra("adLocalPosId") + " " +
                            "uuid: " + cacheAdInfo2.getUuid().substring(30)
                            + " get from cache is valid in cache will return to user");
                }
            }
        }
        manager.requestCache.addAds(requestId, appendAds);
        // Cached ads count toward the target. For example, maxRequestNum 3 with 1 valid cached ad
        // leaves 2 to fetch.
        int usedCacheSize = appendAds.size();

        Logger.i("AdCacheManager", "requestId：" + requestId
                + ", usedCacheSize：" + usedCacheSize);
        // 需要拉取广告
        ReaperAdSense adSense;
        // Each pass asks the group for sense 0 and adds its adn to the total. Example: target 3, 1
        // cached, adn 1 gives two requests and ends with usedCacheSize 3. A null sense or an adn
        // of 0 or less stops the loop at once.
        while (usedCacheSize < maxRequestNum) {
            adSense = group.getSense(0);
            if (adSense == null || adSense.getAdn() <= 0) {
                break;
            }
            if (adSense != null) {
                int adnSize = adSense.getAdn();
                usedCacheSize += adnSize;
                Logger.i("AdCacheManager", "requestId：" + requestId
                        + ", ads_name：" + adSense.ads_name
                        + ", ads_posid：" + adSense.ads_posid
                        + ", adn：" + adnSize
                        + ", requestedNum：" + usedCacheSize);

                manager.requestAdSense(requestPolicy, requestId, adPositionId, adRequestCallback, false,
                        group, adSense, 0, adSenseSize, this);
                // Each issued sense request raises the pending count for this request id.
                manager.requestCache.incrementPending(requestId);
            }
        }
        // 缓存逻辑
        if (cacheEnable && usedCacheSize <= maxRequestNum) {
            // 如果广告位允许缓存，同时已请求的广告数量未超过最大请求数，则走缓存逻辑
            int index = 0;
            // Walks the senses in order, skipping null ones, and sends a single cache-filling
            // request (fromCache true, no caller callback) to the first sense whose ads_name is
            // not in noCacheSdks.
            while (index < adSenseSize) {
                adSense = group.getSense(index);
                if (adSense == null) {
                    index++;
                    continue;
                }
                if (!AdCacheManager.noCacheSdks.contains(adSense.ads_name)) {
                    Logger.i("AdCacheManager", adSense.ads_name + " support cache. index: " + index + " adSenseSize: " + adSenseSize);
                    manager.requestAdSense(requestPolicy, requestId, adPositionId, null, true,
                            group, adSense, index, adSenseSize, this);
                    break;
                }
                Logger.i("AdCacheManager", adSense.ads_name + " not support cache. index: " + index + " adSenseSize: " + adSenseSize);
                index++;
            }
        }
        // needCallBack decides whether this task delivers the cached ads now; a null result is
        // ignored by AdRequestNotify.
        boolean callback = manager.requestCache.needCallBack(requestId);
        return callback ? appendAds : null;
    }
}
