package com.qihoo360.xysdk.httpd;

import java.io.IOException;

/**
 * Temp file manager.
 */
public interface NanoHTTPD$TempFileManager {

    /**
     * Create a new temp file.
     *
     * @param filename_hint used to propose the filename for the to be created temp file
     */
    NanoHTTPD$TempFile createTempFile(String filename_hint) throws IOException;

    /**
     * Clears the temp files.
     */
    void clear();

}
