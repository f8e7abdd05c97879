package com.qihoo360.transfer.business.recycle.util;

import com.qihoo360.transfer.business.recycle.model.ModelDetail;

import java.util.Comparator;

/**
 * Orders search results by the number of highlighted positions in their extras list, most first.
 */
public final class IntListComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return ((ModelDetail) rhs).extras.size() - ((ModelDetail) lhs).extras.size();
    }
}
