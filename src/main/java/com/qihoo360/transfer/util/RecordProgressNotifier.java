/*
 * Turns tick events into RecordProgressListener.onProgress calls on the owner's listener. Each
 * call reports owner.total, owner.progress (plus the tick value in onProgress), the owner's
 * current category, and that category's count and processed number. Nothing is sent when the owner
 * has no listener.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.send.ReceiveDataCenter;

final class RecordProgressNotifier
  implements TickListener
{
  final RecoverUtils owner;
  
  RecordProgressNotifier(RecoverUtils paramRecoverUtils)
  {
    owner = paramRecoverUtils;
  }
  
  private static int countOf(FileCategory paramFileCategory)
  {
    // The first test is implied by the second, so this returns ReceiveDataCenter's APK count for
    // APK and 0 for every other category.
    return (paramFileCategory != FileCategory.CALLLOG) && (paramFileCategory == FileCategory.APK) ? ReceiveDataCenter.getInstance().getCount(FileCategory.APK) : 0;
  }
  
  private int processedOf(FileCategory paramFileCategory)
  {
    // Call logs and APKs read their own processed counters on the owner; any other category
    // reports 0.
    if (paramFileCategory == FileCategory.CALLLOG) {
      return owner.callLogProcessed;
    }
    if (paramFileCategory == FileCategory.APK) {
      return owner.apkProcessed;
    }
    return 0;
  }
  
  @Override
  public final void onComplete(long paramLong)
  {
    if (owner.listener != null)
    {
      int j = countOf(owner.currentType);
      int i = processedOf(owner.currentType);
      owner.listener.onProgress(owner.total, owner.progress, owner.currentType, j, i, null);
    }
  }
  
  @Override
  public final void onProgress(long paramLong)
  {
    if (owner.listener != null)
    {
      int i = countOf(owner.currentType);
      int j = processedOf(owner.currentType);
      owner.listener.onProgress(owner.total, owner.progress + (int)paramLong, owner.currentType, i, j, null);
    }
  }
  
  @Override
  public final void onStart()
  {
    if (owner.listener != null)
    {
      int j = countOf(owner.currentType);
      int i = processedOf(owner.currentType);
      owner.listener.onProgress(owner.total, owner.progress, owner.currentType, j, i, null);
    }
  }
}
