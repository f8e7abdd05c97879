/*
 * Observer interface with per-file begin and length updates, whole-run begin, pause and cancel
 * signals, and overall max/current progress with a file name.
 */
package com.qihoo360.transfer.listener;

import com.dalbemex.nio.dao.NioFileInfo;

public interface FileTransferObserver {

    void onFileBegin(NioFileInfo fileInfo);

    void onFileUpdate(NioFileInfo fileInfo, long len);

    void onBegin();

    void onPaused();

    void onCancelled();
    
    public void onUpdate(long max, long current, String fileName);
}
