package com.qihoo360.transfer.util;

import com.qihoo360.transfer.ui.view.TransferCategory;

import java.util.EnumMap;
import java.util.Map;

/**
 * 各类数据扫描到的条数, 扫描线程累加, 界面读取
 */
public final class LoadStateTracker {

    private static final Map<TransferCategory, Long> counts = new EnumMap<TransferCategory, Long>(TransferCategory.class);

    private LoadStateTracker() {
    }

    public static synchronized void incrementCount(TransferCategory category) {
        Long count = counts.get(category);
        counts.put(category, count == null ? 1L : count + 1);
    }

    public static synchronized long getCount(TransferCategory category) {
        Long count = counts.get(category);
        return count == null ? 0L : count;
    }
}
