/*
 * Progress listener for partial-content responses: it forwards byte counts to
 * FileServer.updateBytes through access$1600 and completion to updateFileFlag through access$1500,
 * keyed by file path and session key.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.net;

final class SessionFileCallback implements ProgressListener {
    final FileServer this$0;
    private final String path;
    private final String sessionKey;

    SessionFileCallback(FileServer server, String filePath, String sessionKey) {
        this.this$0 = server;
        this.path = filePath;
        this.sessionKey = sessionKey;
    }

    @Override
    public final void onFinished() {
        FileServer.access$1500(this.this$0, this.path, this.sessionKey);
    }

    @Override
    public final void onProgress(long transfered) {
        FileServer.access$1600(this.this$0, this.path, this.sessionKey, transfered);
    }
}
