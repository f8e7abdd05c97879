package com.qihoo360.transfer.util;

import com.qihoo360.transfer.ui.view.TransferCategory;

import java.util.EnumMap;
import java.util.Map;

/**
 * 各类数据扫描到的条数, 扫描线程累加, 界面读取
 */
public final class LoadStateTracker {

    private static final Map<TransferCategory, Long> counts = new EnumMap<TransferCategory, Long>(TransferCategory.class);
    private static final Map<TransferCategory, Boolean> loading = new EnumMap<TransferCategory, Boolean>(TransferCategory.class);

    private LoadStateTracker() {
    }

    /**
     * 扫描开始: 该类计数从0重新累加
     */
    public static synchronized void startLoading(TransferCategory category) {
        counts.put(category, 0L);
        loading.put(category, Boolean.TRUE);
    }

    public static synchronized void finishLoading(TransferCategory category) {
        loading.put(category, Boolean.FALSE);
    }

    public static synchronized boolean isLoading(TransferCategory category) {
        Boolean state = loading.get(category);
        return state != null && state;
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
