/*
 * Receives ticker events: onStart, onProgress with the current step, and onComplete with the full
 * step count.
 */
package com.qihoo360.transfer.util;

public abstract interface TickListener
{
  public abstract void onComplete(long total);
  
  public abstract void onProgress(long progress);
  
  public abstract void onStart();
}
