/*
 * Holds two public, mutable static String tags.
 */
package com.dalbemex.nearfield.util;

public final class LogUtil
{
    public static String sdkTag = "-- sharesdk-05 --";
    public static String serviceTag = "ShareService";
}
