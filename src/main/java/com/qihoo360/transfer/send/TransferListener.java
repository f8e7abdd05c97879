/*
 * Callbacks through which transfer items queue pending files and report progress.
 */
package com.qihoo360.transfer.send;

public interface TransferListener
{
  void addPending(String path,String type,Object entry);

  void onProgress(long progress, String path, TransferItem entry);
}
