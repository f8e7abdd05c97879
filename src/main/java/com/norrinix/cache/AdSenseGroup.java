package com.norrinix.cache;

import com.norrinix.config.ReaperAdSense;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位的广告源列表，按配置顺序依次尝试
 */
class AdSenseGroup {

    private final List<ReaperAdSense> senses;

    AdSenseGroup(List<ReaperAdSense> senses) {
        this.senses = new ArrayList<ReaperAdSense>(senses);
    }

    int getSize() {
        return senses.size();
    }

    /**
     * Null past the end of the list.
     */
    ReaperAdSense getSense(int index) {
        return index >= 0 && index < senses.size() ? senses.get(index) : null;
    }
}
