/*
 * Pair of notifications that a download has started or stopped.
 */
package com.zenlalio.appdata.download;

public abstract interface DownloadCallback
{
  public abstract void onStarted();

  public abstract void onStopped();
}
