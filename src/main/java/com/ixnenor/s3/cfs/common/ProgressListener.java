/*
 * Callback for upload progress, reporting bytes sent so far against the total.
 */
package com.ixnenor.s3.cfs.common;

/**
 * 用于实现上传时进度的监听
 * 
 */

public interface ProgressListener {
    void transferred(long sendedBytes, long totalBytes);
}
