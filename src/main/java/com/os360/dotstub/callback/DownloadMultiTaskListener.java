package com.os360.dotstub.callback;

import com.os360.dotstub.DotStub;

import java.util.Map;

/**
 * 后台下载监听
 *
 */
public abstract class DownloadMultiTaskListener {
    /**
     * Defaults to an empty string, not null.
     */
    public String certificate = "";

    public abstract void update(Map<String, DotStub.DataBuilder.DataInfo> map);

    public abstract void updateProgress(DotStub.DataBuilder.DataInfo dataInfo);

    public abstract void updateStatus(DotStub.DataBuilder.DataInfo dataInfo);

    /**
     * Reports a status by app code with a count, without a full DataInfo.
     */
    public abstract void updateStatus(String appCode, DotStub.DataBuilder.DataInfo.Status status, int count);
}
