package com.qihoo360.xysdk.httpd;

import java.io.OutputStream;

/**
 * Temp file.
 */
public interface NanoHTTPD$TempFile {

    /**
     * Delete the temp file.
     */
    void delete() throws Exception;

    /**
     * Get the file name.
     */
    String getName();

    /**
     * Returns an output stream opened to this file.
     */
    OutputStream open();

}
