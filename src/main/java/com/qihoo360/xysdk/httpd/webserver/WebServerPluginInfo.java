/*
 * Maps MIME types to their index file names and to the plugin serving each type.
 */
package com.qihoo360.xysdk.httpd.webserver;

public interface WebServerPluginInfo {
    String[] getMimeTypes();

    String[] getIndexFilesForMimeType(String mime);

    WebServerPlugin getWebServerPlugin(String mimeType);
}
