/*
 * Callback contract for one file transfer: start, overall progress with counts and a category
 * string, per-file start and progress, then completion or error.
 */
package com.qihoo360.transfer.h.callback;

import com.dalbemex.nio.dao.NioFileInfo;

/**
 * @Description :文件传输回调
 */

public interface FileTransferCallback {


    void onStart();

    void onProgress(long fileCount, long totalCount, String category);

    void onFileStart(NioFileInfo fileInfo);

    void onFileProgress(NioFileInfo fileInfo, long progressValue);

    void onComplete();

    void onError();


}
