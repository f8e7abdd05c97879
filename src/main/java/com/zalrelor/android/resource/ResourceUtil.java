/*
 * Resolves Android resource ids and strings from names written as "R.type.name", using
 * Resources.getIdentifier against the context's own package. Empty or malformed names, a null
 * context and lookup exceptions all give 0. getStringByName turns a missing id into a diagnostic
 * text instead of throwing.
 */
package com.zalrelor.android.resource;

import android.content.Context;

import com.zalrelor.android.log.LogUtil;

public final class ResourceUtil {

    public static int getIdByName(Context context, String resourceName) {
        int resId = 0;
        if (StringUtil.isEmpty(resourceName)) {
            return resId;
        }
        if (!resourceName.startsWith("R.")) {
            return resId;
        }
        // "R.drawable.icon" splits into R, drawable and icon. The type is the second part and the
        // name the last, so any middle parts are ignored.
        String[] strs = resourceName.split("\\.");
        if (strs.length < 3) {
            return resId;
        }
        String resType = strs[1];
        String resName = strs[strs.length - 1];
        if (null != context) {
            try {
                resId = context.getResources().getIdentifier(resName, resType, context.getPackageName());
            } catch (Exception ex) {
            	LogUtil.error("ResUtil", "can't find resource :" + resourceName, ex);
            }
        }

        return resId;
    }

    public static String getStringByName(Context context, String resourceName) {
        int resId = getStringResId(context, resourceName);
        if (resId <= 0) {
            // Callers always get a string back; a missing resource yields this message rather than
            // null.
            return "ResUtil getStringByName resId not exist! resourceName is: " + resourceName;
        } else {
            // An id above zero implies the context was non-null, because getStringResId returns 0
            // for a null context.
            return context.getString(resId);
        }
    }

    private static int getStringResId(Context context, String resourceName) {
        int resId = 0;
        if (StringUtil.isEmpty(resourceName)) {
            return resId;
        }
        // strip the "R.string." prefix
        if (resourceName.startsWith("R.string")) {
            // Removes the nine characters of "R.string.". The check lacks the dot, so any name
            // starting with "R.string" loses nine characters.
            resourceName = resourceName.substring(9);
        }
        if (null != context) {
            try {
                resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
            } catch (Exception ex) {
            	LogUtil.error("ResUtil", "can't find resource :" + resourceName, ex);
            }
        }

        return resId;
    }
}
