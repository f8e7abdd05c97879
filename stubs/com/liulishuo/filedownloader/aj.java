// Stand-in for the FileDownloader library's download listener (not on Maven Central; shrunk name): called on the main thread.
package com.liulishuo.filedownloader;

public abstract class aj {

    protected abstract void started(BaseDownloadTask task);

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected void warn(BaseDownloadTask task) {
    }
}
