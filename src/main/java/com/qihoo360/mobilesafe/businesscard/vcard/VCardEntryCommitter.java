/*
 * Commits parsed vCard entries into the contact store through a ContactAccessor. Each inserted
 * entry gets a local id from a counter that loadLastContactId can seed from the provider's highest
 * _ID, so it should run before the first commit. Inserted entries are appended to the
 * caller-supplied committed list. mergeSameContacts matches entries in sameContacts against the
 * existing contacts and updates each match. begin releases the accessor and end calls
 * CommitHelper.finish.
 */
package com.qihoo360.mobilesafe.businesscard.vcard;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.qihoo360.mobilesafe.businesscard.vcard.entry.VCardEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

public class VCardEntryCommitter implements CommitCallback {
    public static String TAG = "VCardEntryComitter";
    /**
     * May be null, in which case committed entries are not collected.
     */
    private ArrayList committed;
    private ArrayList sameContacts;
    private final ContactAccessor accessor;
    private final ContentResolver resolver;
    /**
     * Starts at 0 unless loadLastContactId found a row, and advances once per successful insert.
     */
    private int nextContactId;

    public VCardEntryCommitter(ContactAccessor accessor, ContentResolver resolver, ArrayList committed) {
        this.accessor = accessor;
        this.resolver = resolver;
        this.committed = committed;
    }

    /**
     * Accumulated wall-clock time spent in commitContact, failed inserts included.
     */
    private long totalCommitMillis;

    /**
     * Any exception from the insert is swallowed and the singleton from getInstance is reset. The
     * failed contact then gets no id, is not added to committed, and the counter does not advance.
     * The return value is 1 whatever the outcome.
     */
    @Override
    public int commitContact(VCardEntry contact) {
        long start = System.currentTimeMillis();
        try {
            DebugLog.log("VCardEntryCommitter", "insert " + contact.getDisplayName());
            accessor.insertContact(resolver, contact);
            contact.setContactId((long) nextContactId);
            nextContactId++;
            if (committed != null) {
                committed.add(contact);
            }
        } catch (Exception e) {
            // 出错时重置存取器
            ContactAccessor.getInstance().reset();
        }
        totalCommitMillis += ((System.currentTimeMillis() - start));

        return 1;
    }

    @Override
    public final void begin() {
        accessor.onRelease();
    }

    @Override
    public final void end() {
        CommitHelper.finish();
    }

    /**
     * Takes the highest _ID in the provider and starts the counter one past it; with no rows or a
     * null cursor the counter stays as it was.
     */
    public final void loadLastContactId() {

        Uri contactsLast = Uri
                .withAppendedPath(ContactsContract.AUTHORITY_URI, "contacts");
        Cursor cursor = resolver.query(contactsLast, new String[] { ContactsContract.Contacts._ID }, null, null,
                ContactsContract.Contacts._ID + " DESC");

        if (cursor != null) {
            // The descending sort puts the largest _ID in the first row, so one moveToNext is
            // enough.
            if (cursor.moveToNext()) {
                nextContactId = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
    }

    /**
     * Performs a linear scan using VCardEntry.equals and returns the first match, or null when
     * nothing matches.
     */
    private static VCardEntry findSameContact(VCardEntry contact, ArrayList depositContacts) {
        Iterator it = depositContacts.iterator();
        while (it.hasNext()) {
            VCardEntry depositContact = (VCardEntry) it.next();
            if (contact.equals(depositContact)) {
                return depositContact;
            }
        }
        return null;
    }

    public final void mergeSameContacts() {

        if (sameContacts == null) {
            Log.i("saveSameContacts", "mSameContacts is null");
            return;
        }
        Log.i("saveSameContacts", "mSameContacts " + sameContacts.size());
        // Loads all existing contacts once, then looks up each pending entry; entries with no
        // equal existing contact are skipped. After each update, the singleton's raw contact ids
        // are queried again, and that return value is not used here.
        ArrayList oldContacts = accessor.getAllContacts(resolver);
        Iterator depositContactsIterator = sameContacts.iterator();
        while (depositContactsIterator.hasNext()) {
            VCardEntry depositContact = (VCardEntry) depositContactsIterator.next();
            VCardEntry oldContact = findSameContact(depositContact, oldContacts);
            if (oldContact == null) {
                continue;
            }
            // Reads the first property of the matched contact, so that contact must have at least
            // one property or get(0) throws.
            Log.d("saveSameContacts", "oldContact =>  " + oldContact.getContactId() + oldContact.getDisplayName() + ","
                    + oldContact.getProperties().get(0).toString());
            accessor.updateContact(resolver, depositContact, oldContact);
            ContactAccessor.getInstance().getRawContactIds(resolver);
        }
    }

}
