/*
 * Does the same per-contact bookkeeping as ContactVcardReader, without debug logging, and calls
 * mergeSameContacts once doneContacts reaches totalContacts. Each commit runs the inherited
 * commit, updates the owner's counters, and flushes through reader when the batch list reaches 400
 * or on the final contact. It then reports weighted progress and cancels the parse if the owner
 * was cancelled.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;

import com.qihoo360.mobilesafe.businesscard.vcard.ContactAccessor;
import com.qihoo360.mobilesafe.businesscard.vcard.VCardEntryCommitter;
import com.qihoo360.mobilesafe.businesscard.vcard.VCardEventHandler;
import com.qihoo360.mobilesafe.businesscard.vcard.VCardReader;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VCardEntry;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.ArrayList;

final class ContactVcardReaderQuiet
  extends VCardEntryCommitter
{
  final RecoverUtils owner;
  private final ContactAccessor reader;
  private final ContentResolver resolver3;
  private final VCardReader callback;
  private final VCardEventHandler writer;
  
  ContactVcardReaderQuiet(RecoverUtils paramRecoverUtils, ContactAccessor paramContactAccessor1, ContentResolver paramContentResolver1, ArrayList paramArrayList, ContactAccessor paramContactAccessor2, ContentResolver paramContentResolver2, VCardReader paramVCardReader, VCardEventHandler paramVCardEventHandler)
  {
    super(paramContactAccessor1, paramContentResolver1, paramArrayList);
    owner = paramRecoverUtils;
    reader = paramContactAccessor2;
    resolver3 = paramContentResolver2;
    callback = paramVCardReader;
    writer = paramVCardEventHandler;
  }
  
  @Override
  public final int commitContact(VCardEntry paramVCardEntry)
  {
    int i = super.commitContact(paramVCardEntry);
    owner.doneContacts += 1;
    owner.processedCount += 1;
    owner.currentType = FileCategory.CONTACT;
    // Positive results count as recovered on the owner; other results go to the static
    // contactCounter shared by all RecoverUtils instances.
    if (i > 0) {
      owner.contactsRecovered += 1;
    } else {
      RecoverUtils.contactCounter += 1;
    }
    // Flush in batches of 400; after the last contact, also merge duplicates
    if (reader.getAccounts().size() >= 400)
    {
      // A full batch is flushed and reported first. The nested check still merges when that batch
      // ends on the final contact, a case the else-if below would not reach.
      reader.getRawContactIds(resolver3);
      ReceiveDataCenter.getInstance().setDoneCount(FileCategory.CONTACT, owner.doneContacts);
      RecoverUtils.access$1800(owner, owner.currentType, owner.doneContacts);
      if (owner.doneContacts == owner.totalContacts) {
        mergeSameContacts();
      }
    }
    else if (owner.doneContacts == owner.totalContacts)
    {
      reader.getRawContactIds(resolver3);
      ReceiveDataCenter.getInstance().setDoneCount(FileCategory.CONTACT, owner.doneContacts);
      RecoverUtils.access$1800(owner, owner.currentType, owner.doneContacts);
      // Merging follows the last flush of the run.
      mergeSameContacts();
    }
    if (owner.listener != null)
    {
      // Example: weight 40 with 50 of 200 done and owner.progress 10 reports 40*50/200 + 10 = 20.
      int j = (int)(owner.weight * owner.doneContacts / owner.totalContacts);
      owner.listener.onProgress(owner.total, j + owner.progress, owner.currentType, owner.totalContacts, owner.doneContacts, null);
    }
    // Checked after the commit and any flush, so the current contact stays committed.
    if (owner.cancelled)
    {
      callback.cancel();
      writer.onCancel();
    }
    return i;
  }
}
