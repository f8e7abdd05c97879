/*
 * Orders Model objects by descending hlil size, so entries with more items come first.
 */
package com.talrobex.recycle.utils;

import java.util.Comparator;

public class SortComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Model mlhs = (Model) lhs;
        Model mrhs = (Model) rhs;

        return mrhs.hlil.size() - mlhs.hlil.size();
    }

}
