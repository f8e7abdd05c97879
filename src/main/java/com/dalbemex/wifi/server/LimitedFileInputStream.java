/*
 * FileInputStream over a whole file whose available() reports the length given at construction
 * rather than the bytes left. The length is cast to int, so a value above Integer.MAX_VALUE wraps.
 * Reads behave as in FileInputStream.
 */
package com.dalbemex.wifi.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class LimitedFileInputStream extends FileInputStream {

    final FileServer owner;
    private final long length;

    LimitedFileInputStream(FileServer server, File file, long length) throws FileNotFoundException {
        super(file);
        this.owner = server;
        this.length = length;
    }

    @Override
    public final int available() {
        return (int) length;
    }

}
