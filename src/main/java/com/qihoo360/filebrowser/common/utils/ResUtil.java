/*
 * Finds Android resource ids by name through Resources.getIdentifier in the given context's own
 * package, and resolves string resources to their text. The id lookups return 0 instead of
 * throwing when the name, the context or the resource is missing, and they log any exception
 * raised during lookup.
 */
package com.qihoo360.filebrowser.common.utils;

import android.content.Context;

import com.qihoo360.qikulog.Log;

public final class ResUtil {
    private static final String TAG = "ResUtil";
    private static final String RES_TYPE_STRING = "string";

    /**
     * 根据资源全名查找resourceId
     *
     * @param fullResourceName 例如："R.string.my_string"
     */
    public static int getResIdByFullName(Context context, String fullResourceName) {
        // Stays 0 unless every check passes and getIdentifier finds the resource; getIdentifier
        // itself returns 0 for an unknown name.
        int resId = 0;

        if (!StringUtil.isNullOrEmpty(fullResourceName) && fullResourceName.startsWith("R.")) {
            // The dot is escaped because split takes a regular expression.
            String[] paths = fullResourceName.split("\\.");
            if (paths.length >= 3) {
                String resType = paths[1];
                // The second segment is the type and the last segment is the name.
                // "R.string.my_string" gives type "string" and name "my_string", while
                // "R.drawable.a.b" gives type "drawable" and name "b", ignoring the middle
                // segment.
                String resName = paths[paths.length - 1];
                if (context != null) {
                    try {
                        resId = context.getResources().getIdentifier(resName, resType, context.getPackageName());
                    } catch (Exception e) {
                        Log.error(TAG, "can't find resource :" + fullResourceName, e);
                    }
                }
            }
        }

        return resId;
    }


    /**
     * 根据资源名查找 string 资源ID
     *
     * @param resourceName 例如:"my_string" 或者 "R.string.my_string"
     * @return 0表示没找到， 其他表示资源ID
     */
    public static int getStringIdByName(Context context, String resourceName) {
        int resId = 0;
        if (!StringUtil.isNullOrEmpty(resourceName)) {
            // remove R.string. prefix
            if (resourceName.startsWith("R.string.")) {
                // "R.string." is 9 characters long, so "R.string.title" becomes "title". Any other
                // prefix, such as "R.drawable.x", is kept and looked up as a string name.
                resourceName = resourceName.substring(9);
            }

            if (context != null) {
                try {
                    resId = context.getResources().getIdentifier(resourceName, RES_TYPE_STRING, context.getPackageName());
                } catch (Exception e) {
                    Log.error(TAG, "can't find resource :" + resourceName, e);
                }
            }
        }
        return resId;
    }

    /**
     * 根据string资源名称，返回对应的资源字符串
     *
     * @param context
     * @param resourceName
     * @return
     */
    public static String getStringByName(Context context, String resourceName) {
        int resId = getStringIdByName(context, resourceName);

        // When the id is missing, the method returns a diagnostic text containing the requested
        // name instead of throwing, so callers always get a non-null string.
        if (resId <= 0) {
            return "ResUtil getStringByName resId not exist! resourceName is: " + resourceName;
        } else {
            return context.getString(resId);
        }
    }

}
