/*
 * Narrower progress listener: overall progress against a maximum plus per-file start and progress,
 * with no start, completion or error hooks.
 */
package com.qihoo360.transfer.h.callback;

import com.dalbemex.nio.dao.NioFileInfo;

public interface FileTransferListener {

    void onProgress(long progressValue, long maxValue, String s);

    void onFileStart(NioFileInfo fileInfo);

    void onFileProgress(NioFileInfo fileInfo, long progressValue);
}
