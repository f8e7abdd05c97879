package com.qihoo360.xysdk.httpd;

/**
 * Factory to create temp file managers.
 */
public interface NanoHTTPD$TempFileManagerFactory {

    /**
     * Supplies a TempFileManager, and that manager's clear() removes the files it created.
     */
    NanoHTTPD$TempFileManager create();

}
