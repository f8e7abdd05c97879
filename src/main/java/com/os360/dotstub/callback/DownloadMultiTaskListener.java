package com.os360.dotstub.callback;

import com.os360.dotstub.DotStub;

import java.util.Map;

/**
 * 后台下载监听
 *
 * Listeners override either the update* callbacks or the shorter downloadProgress/downloadComplete
 * pair; by default the update* callbacks hand progress and completion on to that pair.
 */
public abstract class DownloadMultiTaskListener {

    /**
     * Defaults to an empty string, not null.
     */
    public String certificate = "";

    public void update(Map<String, DotStub.DataBuilder.DataInfo> map) {
    }

    public void updateProgress(DotStub.DataBuilder.DataInfo dataInfo) {
        downloadProgress(dataInfo);
    }

    public void updateStatus(DotStub.DataBuilder.DataInfo dataInfo) {
        if (dataInfo != null && dataInfo.status == DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE) {
            downloadComplete(dataInfo);
        }
    }

    /**
     * Reports a status by app code with a count, without a full DataInfo.
     */
    public void updateStatus(String appCode, DotStub.DataBuilder.DataInfo.Status status, int count) {
    }

    /** Download progress of one app. */
    public void downloadProgress(DotStub.DataBuilder.DataInfo dataInfo) {
    }

    /** One app finished downloading. */
    public void downloadComplete(DotStub.DataBuilder.DataInfo dataInfo) {
    }
}
