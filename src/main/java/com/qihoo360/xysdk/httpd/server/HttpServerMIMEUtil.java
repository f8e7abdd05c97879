package com.qihoo360.xysdk.httpd.server;

import com.qihoo360.xysdk.httpd.NanoHTTPD;

/**
 * MIME type of a served file, from its suffix; unknown suffixes are sent as a byte stream.
 */
public class HttpServerMIMEUtil {

    public static String getMimeTypeForFile(String uri) {
        String mime = uri == null ? null : NanoHTTPD.getMimeTypeForFile(uri);
        return mime == null ? "application/octet-stream" : mime;
    }
}
