/*
 * File stream for range responses; available() always returns the byte count given at
 * construction, cast to int, and does not query the file.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class LimitedFileInputStream extends FileInputStream {
    final FileServer this$0;
    private final long remaining;

    LimitedFileInputStream(FileServer server, File file, long remaining) throws FileNotFoundException {
        super(file);
        this.this$0 = server;
        this.remaining = remaining;
    }

    @Override
    public final int available() {
        return (int)this.remaining;
    }
}
