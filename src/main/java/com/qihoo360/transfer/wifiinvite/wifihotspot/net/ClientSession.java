/*
 * Per-client download state kept by FileServer: the set of files finished, whether that set covers
 * every open file, and per-file and total bytes reported.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.net;

import java.util.HashMap;
import java.util.Set;

public final class ClientSession {

    public String key;
    public Set files;
    public boolean complete;
    final FileServer this$0;
    public HashMap byteCounts;
    public long totalBytes;
    public long createdAt;

    public ClientSession(FileServer server) {
        super();
        this.this$0 = server;
        byteCounts = new HashMap();
        totalBytes = 0;
        createdAt = 0;
    }
}
