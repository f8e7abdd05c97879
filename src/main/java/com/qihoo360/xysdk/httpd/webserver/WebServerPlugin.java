/*
 * Plugin contract: initialized with shared parameters, asked whether it can serve a URI under a
 * root directory, then asked to serve that file.
 */
package com.qihoo360.xysdk.httpd.webserver;

import com.qihoo360.xysdk.httpd.NanoHTTPD;

import java.io.File;
import java.util.Map;

public interface WebServerPlugin {
    void initialize(Map<String, String> commonParameters);

    boolean canServeUri(String uri, File rootDir);

    NanoHTTPD.Response serveFile(String uri, Map<String, String> headers, NanoHTTPD.IHTTPSession session, File file,
            String mimeType);

}
