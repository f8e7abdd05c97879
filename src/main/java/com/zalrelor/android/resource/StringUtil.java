/*
 * Null-safe emptiness check that treats whitespace-only text as empty.
 */
package com.zalrelor.android.resource;

public final class StringUtil {

    public static boolean isEmpty(String strChk) {
        return null == strChk || strChk.trim().equals("");
    }

}
