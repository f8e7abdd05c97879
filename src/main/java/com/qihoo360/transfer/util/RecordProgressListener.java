package com.qihoo360.transfer.util;

public abstract interface RecordProgressListener
{
  public abstract void onFinish();
  
  public abstract void onProgress(int paramInt1, int paramInt2, FileCategory paramFileCategory, int paramInt3, int paramInt4, String paramString);
  
  public abstract void onStart();
}
