/*
 * Routes messages for a RecoverUtils owner. Code 101 calls the listener's onFinish and 102 starts
 * the restore. Code 103 starts owner.stats with a duration in obj and a step count in arg1, and
 * 104 stops it with the remaining duration in obj. Other codes are ignored.
 */
package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

final class RecordMessageHandler
  extends Handler
{
  final RecoverUtils owner;
  
  RecordMessageHandler(RecoverUtils paramRecoverUtils)
  {
    owner = paramRecoverUtils;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    default: 
      return;
    case 101: 
      if (DebugConfig.DEBUG) {
        Log.i("REC", "REC Finish call back spend == " + (System.currentTimeMillis() - owner.mLastApkTime));
      }
      if (owner.listener != null) {
        owner.listener.onFinish();
      }
      return;
    case 102: 
      owner.startRecover();
      return;
    case 103: 
    {
      // obj must be a Long here and in 104, or the cast throws ClassCastException.
      long l = ((Long)paramMessage.obj).longValue();
      int i = paramMessage.arg1;
      // The listener is set before start, because start returns false without one; a start while
      // already running is ignored.
      owner.stats.setListener(owner.callback);
      owner.stats.start(l, i);
      return;
    }
    case 104: 
    {
      long l = ((Long)paramMessage.obj).longValue();
      owner.stats.stop(l);
      return;
    }
    }
  }
}
