package com.qihoo360.transfer.wifiinvite.wifihotspot;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Turns the "urlString" extra (percent-encoded) into the plain URL; null or empty stays null.
 */
final class UrlParser {

    private UrlParser() {
    }

    static String parse(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        return Uri.decode(urlString.trim());
    }
}
