/*
 * Commits each parsed vCard contact through the inherited committer, then updates restore
 * bookkeeping on the RecoverUtils owner. Every commit counts toward doneContacts and
 * processedCount; a positive result from the base commit counts as recovered, otherwise the shared
 * static contactCounter grows. On a full batch or the final contact, reader.getRawContactIds is
 * called and the done count goes to ReceiveDataCenter and access$1800. Per-contact progress then
 * goes to the listener, and a cancelled owner stops the parse through callback and writer.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;

import com.qihoo360.mobilesafe.businesscard.vcard.ContactAccessor;
import com.qihoo360.mobilesafe.businesscard.vcard.VCardEntryCommitter;
import com.qihoo360.mobilesafe.businesscard.vcard.VCardEventHandler;
import com.qihoo360.mobilesafe.businesscard.vcard.VCardReader;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VCardEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.ArrayList;

final class ContactVcardReader
  extends VCardEntryCommitter
{
  final RecoverUtils owner;
  private final ContactAccessor reader;
  private final ContentResolver resolver2;
  private final VCardReader callback;
  private final VCardEventHandler writer;
  
  ContactVcardReader(RecoverUtils paramRecoverUtils, ContactAccessor paramContactAccessor1, ContentResolver paramContentResolver1, ArrayList paramArrayList, ContactAccessor paramContactAccessor2, ContentResolver paramContentResolver2, VCardReader paramVCardReader, VCardEventHandler paramVCardEventHandler)
  {
    super(paramContactAccessor1, paramContentResolver1, paramArrayList);
    owner = paramRecoverUtils;
    reader = paramContactAccessor2;
    resolver2 = paramContentResolver2;
    callback = paramVCardReader;
    writer = paramVCardEventHandler;
  }
  
  @Override
  public final int commitContact(VCardEntry paramVCardEntry)
  {
    // The base commit runs first, so the counters and the cancellation check apply after this
    // contact is already committed.
    int i = super.commitContact(paramVCardEntry);
    owner.doneContacts += 1;
    owner.processedCount += 1;
    owner.currentType = FileCategory.CONTACT;
    // A result of zero or less goes to the static contactCounter, which is shared across all
    // RecoverUtils instances.
    if (i > 0) {
      owner.contactsRecovered += 1;
    } else {
      RecoverUtils.contactCounter += 1;
    }
    if (DebugConfig.DEBUG) {
      Log.i("REC", "mSucceedCount =" + owner.processedCount);
    }
    // Flush in batches of 400, and once more after the last contact
    if (reader.getAccounts().size() >= 400)
    {
      // Batch size is measured by the list from reader.getAccounts(), not by doneContacts. Because
      // of the else-if, each commit triggers at most one flush, even when the last contact also
      // fills a batch.
      reader.getRawContactIds(resolver2);
      ReceiveDataCenter.getInstance().setDoneCount(FileCategory.CONTACT, owner.doneContacts);
      RecoverUtils.access$1800(owner, owner.currentType, owner.doneContacts);
      Log.i("REC", "mDealedContactCount =" + owner.doneContacts);
    }
    else if (owner.doneContacts == owner.totalContacts)
    {
      reader.getRawContactIds(resolver2);
      ReceiveDataCenter.getInstance().setDoneCount(FileCategory.CONTACT, owner.doneContacts);
      RecoverUtils.access$1800(owner, owner.currentType, owner.doneContacts);
      Log.i("REC", "mDealedContactCount =" + owner.doneContacts);
    }
    if (owner.listener != null)
    {
      // Adds this category's weighted share to owner.progress. Example: weight 40, 25 of 100
      // contacts and progress 10 report 40*25/100 + 10 = 20.
      int j = (int)(owner.weight * owner.doneContacts / owner.totalContacts);
      owner.listener.onProgress(owner.total, j + owner.progress, owner.currentType, owner.totalContacts, owner.doneContacts, null);
    }
    // Checked after the commit, so the contact in hand stays committed; both the reader and the
    // event handler are told to cancel.
    if (owner.cancelled)
    {
      callback.cancel();
      writer.onCancel();
    }
    return i;
  }
}
