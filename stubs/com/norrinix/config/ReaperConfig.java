// Stand-in for the Reaper ad SDK's config values (the ad platform's config server can't be had): the defaults stay.
package com.norrinix.config;

public class ReaperConfig {

    /** Connect timeout of the SDK's HTTP requests, in ms. */
    public static final long NET_CONNECT_TIMEOUT = 10 * 1000L;

    /** Set by the platform when ad APKs must not be downloaded. */
    public static volatile boolean VALUE_APK_DOWN_OWW = false;
}
