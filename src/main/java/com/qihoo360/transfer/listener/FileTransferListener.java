/*
 * Listener receiving per-file start and length events, plus overall max/current progress with a
 * file name.
 */
package com.qihoo360.transfer.listener;

import com.dalbemex.nio.dao.NioFileInfo;

public interface FileTransferListener {

    void onFileStart(NioFileInfo fileInfo);

    void onFileProgress(NioFileInfo fileInfo, long len);

    void onProgress(long max, long current, String fileName);

}
