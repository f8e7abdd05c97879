/*
 * Handles messages as the SMS parser delivers them. Each one is filtered, checked against
 * handledSet, buffered in owner.pendingItems, and written in batches through
 * smsWriter.insertBatch. The static RecoverUtils.smsCount adds up messages judged not new and
 * those inserted, and is copied to ReceiveDataCenter after each batch. Weighted progress goes to
 * the owner's listener after every message, and a cancelled owner aborts the parse through
 * finisher.
 */
package com.qihoo360.transfer.util;

import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.sms.SmsAccessor;
import com.qihoo360.mobilesafe.businesscard.sms.SmsDataHelper;
import com.qihoo360.mobilesafe.businesscard.sms.SmsParseListener;
import com.qihoo360.mobilesafe.businesscard.sms2.SmsMessage;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.LinkedHashSet;

final class SmsImportCallback
  implements SmsParseListener
{
  final RecoverUtils owner;
  private final SmsDataHelper finisher;
  private final LinkedHashSet handledSet;
  /**
   * Added to the message index when computing progress in onSmsParsed.
   */
  private final int offset;
  private final SmsAccessor smsWriter;
  
  SmsImportCallback(RecoverUtils paramRecoverUtils, SmsAccessor paramSmsAccessor, LinkedHashSet paramLinkedHashSet, int paramInt, SmsDataHelper paramSmsDataHelper)
  {
    owner = paramRecoverUtils;
    handledSet = paramLinkedHashSet;
    offset = paramInt;
    finisher = paramSmsDataHelper;
    smsWriter = paramSmsAccessor;
  }
  
  @Override
  public final boolean onProgress(int paramInt1, int paramInt2)
  {
    // Reports weighted progress without touching counters. Example: weight 20 with 30 of 120 adds
    // 5 to owner.progress.
    int i = (int)(owner.weight * paramInt1 / paramInt2);
    owner.listener.onProgress(owner.total, owner.progress + i, owner.currentType, paramInt2, paramInt1, null);
    return true;
  }
  
  @Override
  public final boolean onSmsParsed(SmsMessage paramSmsMessage, int paramInt1, int paramInt2)
  {
    owner.processedCount += 1;
    owner.currentType = FileCategory.SMS;
    // Drafts without an address are skipped
    if ((paramSmsMessage != null) && ((paramSmsMessage.type != 3) || (!TextUtils.isEmpty(paramSmsMessage.address))))
    {
      boolean bool2;
      // A message that is not new counts straight into smsCount without being buffered; with no
      // content resolver it is neither buffered nor counted.
      if ((paramSmsMessage != null) && (owner.context.getContentResolver() != null))
      {
        bool2 = SmsAccessor.isNew(paramSmsMessage, handledSet);
        if (!bool2) {
          RecoverUtils.smsCount += 1;
        }
      }
      else
      {
        bool2 = false;
      }
      if (bool2) {
        owner.pendingItems.add(paramSmsMessage);
      }
      int i;
      // Three device checks shrink the batch to 50 messages; all other devices use 100.
      if ((RecoverUtils.isZteDevice()) || (RecoverUtils.isLenovoDevice()) || (RecoverUtils.isGnDevice())) {
        i = 50;
      } else {
        i = 100;
      }
      // Flushes after every full batch and after the final message. Example: batch 100 and 250
      // messages flush after indexes 99, 199 and 249.
      if (((paramInt1 + 1) % i == 0) || (paramInt1 + 1 == paramInt2))
      {
        if (owner.pendingItems.size() > 0)
        {
          int size = smsWriter.insertBatch(owner.context, owner.pendingItems).size();
          // showHints is raised once, when an insert returns nothing, or exactly one entry on a
          // batch that is not the final one.
          if ((!TransferApplication.getInstance().showHints) && ((size == 0) || ((1 == size) && (paramInt1 + 1 != paramInt2))))
          {
            TransferApplication.getInstance().showHints = true;
            Log.e("sms permission", "[1 param]  " + TransferApplication.getInstance().showHints + " size = " + size + "currentCount=" + paramInt1 + "totalCount = " + paramInt2);
          }
          RecoverUtils.smsCount = size + RecoverUtils.smsCount;
        }
        // The buffer is cleared whatever the insert returned, so messages from one batch are not
        // carried into the next.
        owner.pendingItems.clear();
        ReceiveDataCenter.getInstance().setDoneCount(FileCategory.SMS, RecoverUtils.smsCount);
      }
      // Called for every message that passes the filter, with the 1-based index, whether or not a
      // flush happened.
      RecoverUtils.access$1800(owner, owner.currentType, paramInt1 + 1);
    }
    if (owner.listener != null)
    {
      // Skipped messages are reported too, with the offset added to the index. Example: offset 1,
      // index 9, 100 messages and weight 20 give j 10 and k 2.
      int j = paramInt1 + offset;
      int k = (int)(owner.weight * j / paramInt2);
      owner.listener.onProgress(owner.total, owner.progress + k, owner.currentType, paramInt2, j, null);
    }
    if (owner.cancelled) {
      // Aborting comes after this message is fully handled; a buffer not yet flushed stays in
      // pendingItems.
      finisher.abort();
    }
    return false;
  }
}
