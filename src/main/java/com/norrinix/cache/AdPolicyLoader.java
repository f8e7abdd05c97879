package com.norrinix.cache;

import android.content.Context;

import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperConfigManager;

import java.util.List;

/**
 * 读取广告位配置的广告源策略
 */
class AdPolicyLoader {

    /**
     * Null when the position has no ad source configured.
     */
    static AdSenseGroup loadPolicy(Context context, String adPositionId) {
        List<ReaperAdSense> senses = ReaperConfigManager.getReaperAdSenses(context, adPositionId);
        if (senses == null || senses.isEmpty()) {
            return null;
        }
        return new AdSenseGroup(senses);
    }
}
