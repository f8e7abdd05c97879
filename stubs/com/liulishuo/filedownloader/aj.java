// Stand-in for the FileDownloader library's download listener (the served library downloads through a bound service that does not connect under the Robolectric host; shrunk name): called on the main thread.
package com.liulishuo.filedownloader;

public abstract class aj {

    protected abstract void started(BaseDownloadTask task);

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected void warn(BaseDownloadTask task) {
    }
}
