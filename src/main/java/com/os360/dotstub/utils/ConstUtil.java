/*
 * Holds the placeholder string returned when an app version cannot be determined.
 */
package com.os360.dotstub.utils;

public class ConstUtil {

    public static final String DEFAULT_UNKOWN_VALUE = "unkown";

}
