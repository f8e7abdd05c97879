/*
 * Receives call-log entries one at a time, buffers them in a list, and writes them through
 * CallLogHelper when parsing finishes. onCallLog only buffers and counts. onFinished adds each
 * buffered entry, applies pending operations in batches, reports per-entry progress to the owner's
 * listener, and finally records the done count in ReceiveDataCenter. All state lives on the
 * RecoverUtils owner, whose cancelled flag stops both phases.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;

import com.qihoo360.mobilesafe.businesscard.calllog.CallLogHelper;
import com.qihoo360.mobilesafe.businesscard.calllog.CallLogListener;
import com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.ArrayList;

final class CallLogImportCallback
  implements CallLogListener
{
  final RecoverUtils owner;
  private final ArrayList callLogs;
  private final CallLogHelper nameResolver;
  private final ContentResolver resolver;
  
  CallLogImportCallback(RecoverUtils paramRecoverUtils, ArrayList paramArrayList, CallLogHelper paramCallLogHelper, ContentResolver paramContentResolver)
  {
    owner = paramRecoverUtils;
    callLogs = paramArrayList;
    nameResolver = paramCallLogHelper;
    resolver = paramContentResolver;
  }
  
  @Override
  public final void onCallLog(CallLogEntry paramCallLogEntry)
  {
    if (owner.cancelled) {
      return;
    }
    // Entries arriving after cancellation are dropped, so callLogProcessed counts only buffered
    // ones.
    callLogs.add(paramCallLogEntry);
    owner.callLogProcessed += 1;
    owner.currentType = FileCategory.CALLLOG;
  }
  
  @Override
  public final void onFinished()
  {
    owner.currentType = FileCategory.CALLLOG;
    // i is the buffered count and j the 1-based position, used to find the final entry. An empty
    // list skips the loop, so the division below is never reached with zero.
    int i = callLogs.size();
    int j = 0;
    for (CallLogEntry localCallLogEntry : (ArrayList<CallLogEntry>)callLogs)
    {
      if (owner.cancelled) {
        // Returning here skips the ReceiveDataCenter update at the end.
        return;
      }
      j += 1;
      owner.callLogTotal += 1;
      CallLogHelper.getInstance().addCallLog(owner.context.getContentResolver(), localCallLogEntry);
      // Apply pending inserts in batches of 400, and once more after the last entry
      if (nameResolver.getPendingOperations().size() >= 400)
      {
        Log.e("CallLog", "Insert CallLog " + nameResolver.applyPending(resolver) + "  mCallLogSuccessedCount = " + owner.callLogTotal);
      }
      else if (j == i)
      {
        // When the final entry does not fill a batch, this applies the remainder; if it did fill
        // one, the branch above already applied it once.
        Log.e("CallLog", "Insert CallLog " + nameResolver.applyPending(resolver) + "  mCallLogSuccessedCount = " + owner.callLogTotal);
      }
      if (owner.listener != null)
      {
        // Scales weight by the share handed over so far. Example: weight 30 with 50 of 200 entries
        // gives 30*50/200 = 7 after truncation.
        int k = (int)(owner.weight * owner.callLogTotal / i);
        owner.listener.onProgress(owner.total, k, owner.currentType, i, owner.callLogTotal, null);
      }
    }
    // Records callLogTotal, which grows by one for each entry handed to addCallLog.
    ReceiveDataCenter.getInstance().setDoneCount(FileCategory.CALLLOG, owner.callLogTotal);
  }
}
