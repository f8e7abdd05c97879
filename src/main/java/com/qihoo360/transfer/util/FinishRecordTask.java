/*
 * Runnable that finishes a record restore. It calls access$1700 for each pending category and
 * passes any positive gap between owner.total and owner.progress to access$1600 before calling
 * access$3700. It then marks the owner finished, posts message 101 if a handler exists, and calls
 * the listener's onFinish if one is set.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

import java.util.ArrayList;

final class FinishRecordTask
  implements Runnable
{
  final RecoverUtils owner;
  
  FinishRecordTask(RecoverUtils paramRecoverUtils)
  {
    owner = paramRecoverUtils;
  }
  
  @Override
  public final void run()
  {
    // Iterates a clone, so changes to pendingTypes made during the loop do not disturb the
    // iteration.
    for (FileCategory localFileCategory : (ArrayList<FileCategory>)owner.pendingTypes.clone())
    {
      if (DebugConfig.DEBUG) {
        Log.w("REC", "REC " + localFileCategory + " !!");
      }
      RecoverUtils.access$1700(owner, localFileCategory);
    }
    if (owner.total > owner.progress)
    {
      RecoverUtils.access$1600(owner, owner.total - owner.progress);
      RecoverUtils.access$3700(owner);
    }
    owner.finished = true;
    if (owner.handler != null) {
      owner.handler.sendEmptyMessage(101);
    }
    if (owner.listener != null) {
      owner.listener.onFinish();
    }
  }
}
