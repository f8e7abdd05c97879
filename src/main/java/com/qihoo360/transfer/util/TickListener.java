package com.qihoo360.transfer.util;

public abstract interface TickListener
{
  public abstract void onComplete(long paramLong);
  
  public abstract void onProgress(long paramLong);
  
  public abstract void onStart();
}
