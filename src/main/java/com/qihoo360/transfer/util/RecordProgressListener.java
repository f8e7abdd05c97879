/*
 * Receiver of restore progress: onStart; onProgress with overall total and finished amounts plus
 * the category, its total, its done count and a path; and onFinish.
 */
package com.qihoo360.transfer.util;

public abstract interface RecordProgressListener
{
  public abstract void onFinish();
  
  public abstract void onProgress(int total, int finished, FileCategory category, int categoryTotal, int categoryDone, String path);
  
  public abstract void onStart();
}
