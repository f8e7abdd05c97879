package com.qihoo360.transfer.wifiinvite.wifihotspot.net;

import java.util.HashMap;

/**
 * File extension (lower case, without the dot) to mime type, for the files the invite page serves.
 */
final class MimeTypes extends HashMap {
    MimeTypes() {
        put("html", "text/html");
        put("htm", "text/html");
        put("css", "text/css");
        put("js", "application/javascript");
        put("txt", "text/plain");
        put("json", "application/json");
        put("xml", "text/xml");
        put("png", "image/png");
        put("jpg", "image/jpeg");
        put("jpeg", "image/jpeg");
        put("gif", "image/gif");
        put("ico", "image/x-icon");
        put("svg", "image/svg+xml");
        put("apk", "application/vnd.android.package-archive");
        put("zip", "application/zip");
        put("mp3", "audio/mpeg");
        put("mp4", "video/mp4");
    }
}
