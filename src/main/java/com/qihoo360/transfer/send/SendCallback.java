/*
 * Receives send progress, each file's resolved category, and failure and exit notices.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.util.FileCategory;

public interface SendCallback {
  void onProgress(long currentProgress, long step, long all, String path);

  void onTypeResolved(FileCategory type);

  void onFailed();

  void onExit();
}
