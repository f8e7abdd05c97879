/*
 * Fills macro tokens in ad tracking URLs with device values and appends or patches query
 * parameters. fillMacros and fillTermMacros follow one flow: each token is replaced in turn with a
 * value from Device, with most identifiers hashed by HashUtils. Any exception stops the sequence
 * and returns the URL with only the replacements made so far. appendClickId and
 * appendTouchCoordinates change only URLs under one fixed host prefix, and fixRtParameter rewrites
 * a flag in URLs containing one fixed host.
 */
package com.norrinix.util;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.norrinix.common.keyguard.HashUtils;
import com.norrinix.common.keyguard.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlMacros {
    public static String fillMacros(Context context, String url) {
        // Null or empty input returns null rather than the input.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String newUrl = url;

        try {
            // OS
            newUrl = newUrl.replace("__OS__" /* os */, "0");

            // IP
            newUrl = newUrl.replace("__IP__" /* IP */, Device.getIpAddress(context));

            // IMEI
            String imei = Device.getImei(context);
            // IMEI is hashed only when present; a null one is replaced by an empty string below,
            // so the token is still removed.
            if (!TextUtils.isEmpty(imei)) {
                imei = HashUtils.hash(imei);
            }
            newUrl = newUrl.replace("__IMEI__" /* IMEI */, imei == null ? "" : imei);
            // AndroidId
            String androidId = Device.getAndroidId(context);
            // __ANDROIDID1__ takes the raw id and __ANDROIDID__ its hash; neither token contains
            // the other, so the two replacements can run in either order.
            newUrl = newUrl.replace("__ANDROIDID1__" /* device id */, androidId);
            newUrl = newUrl.replace("__ANDROIDID__" /* device id */,
                    HashUtils.hash(androidId));

            // MAC
            String mac = Device.getMacAddress(context);
            // With no MAC, both MAC tokens stay in the URL unreplaced.
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase();
                // Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF" before hashing, and both MAC
                // tokens get the same hash.
                mac = mac.replaceAll(":", "");
                newUrl = newUrl.replace("__MAC1__", HashUtils.hash(mac));
                newUrl = newUrl.replace("__MAC__", HashUtils.hash(mac));
            }

            // APP
            String appName = (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
            // The app label is URL-encoded so spaces and non-ASCII characters survive in the
            // query.
            newUrl = newUrl.replace("__APP__" /* APP */, URLEncoder.encode(appName));

        } catch (Exception e) {
            // The exception is logged and dropped; the partly filled URL is still returned below.
            Logger.error(e.getMessage());
        }

        return newUrl;
    }

    /**
     * fill term macro
     */
    public static String fillTermMacros(Context context, String url) {
        // Null or empty input returns null, as in fillMacros.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String newUrl = url;

        try {
            // OS
            newUrl = newUrl.replace("__OS__" /* os */, "0");

            // IP
            newUrl = newUrl.replace("__IP__" /* IP */, Device.getIpAddress(context));

            // IMEI
            String imei = Device.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                imei = HashUtils.hash(imei);
            }
            newUrl = newUrl.replace("__IMEI__" /* IMEI */, imei == null ? "" : imei);

            // Android ID
            String androidId = Device.getAndroidId(context);
            // This variant handles only the mixed-case __AndroidID__ token, always filled with the
            // hash, and does not fill __APP__.
            newUrl = newUrl.replace("__AndroidID__" /* device id */, HashUtils.hash(androidId));

            // MAC
            String mac = Device.getMacAddress(context);
            // The MAC is normalized and hashed as in fillMacros, and both tokens are left in place
            // when no MAC is found.
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase();
                mac = mac.replaceAll(":", "");
                newUrl = newUrl.replace("__MAC1__", HashUtils.hash(mac));
                newUrl = newUrl.replace("__MAC__", HashUtils.hash(mac));
            }

            // terminal
            String term = Device.getTerminal();
            // The terminal string is URL-encoded; __TERM__ is handled only by this variant.
            newUrl = newUrl.replace("__TERM__", java.net.URLEncoder.encode(term));

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return newUrl;
    }

    /**
     * add clickId in extra segment
     */
    public static String appendClickId(String url) {
        // Null or URLs outside the fixed prefix return unchanged; a match gets an already
        // percent-encoded ext parameter holding a __CLICK_ID__ token.
        if (null != url && url.startsWith("http://auction.adnetwork.example")) {
            url += "&ext=%7B%22click_id%22%3A%22__CLICK_ID__%22%7D";
        }
        return url;
    }

    /**
     * add touch coordinate in extra segment
     */
    public static String appendTouchCoordinates(String url) {
        // Same prefix rule as appendClickId; the ext value holds the __DOWN_X__, __DOWN_Y__,
        // __UP_X__ and __UP_Y__ tokens.
        if (null != url && url.startsWith("http://auction.adnetwork.example")) {
            url += "&ext=%7B%22down_x%22%3A%22__DOWN_X__%22%2C%22down_y%22%3A%22__DOWN_Y__%22%2C%22up_x%22%3A%22__UP_X__%22%2C%22up_y%22%3A%22__UP_Y__%22%7D";
        }
        return url;
    }

    /**
     * Returns a new list of the same size and order, leaving the input list unchanged; a null list
     * gives null.
     */
    public static ArrayList<String> fixRtParameter(List<String> urls) {
        if (urls == null) {
            return null;
        }
        ArrayList<String> fixUrls = new ArrayList<String>();
        for (String url : urls) {
            // Only "&rt=0&", with an ampersand on each side, becomes "&rt=1&", so rt as the last
            // parameter is left as it is; null entries are copied through.
            if (null != url && url.contains("stats.vendor.example")) {
                url = url.replace("&rt=0&", "&rt=1&");
            }
            fixUrls.add(url);
        }
        return fixUrls;
    }
}
