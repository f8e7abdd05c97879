package com.qihoo360.transfer.data.vcard;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts each parsed contact into the contact accessor's operation buffer, unless a contact with the
 * same name and one of its numbers already stood in the phone before the import began (see
 * setCurrentContactID). The caller flushes the buffer.
 */
public class VCardEntryCommitter {
    private static final String TAG = "VCardEntryCommitter";

    private final ContactAccessor mAccessor;
    private final ContentResolver mResolver;
    private final ArrayList mCommitted;
    /** The highest contact id before the import; -1 when not read, then every contact counts. */
    private long mCurrentContactId = -1;

    public VCardEntryCommitter(ContactAccessor accessor, ContentResolver resolver, ArrayList committed) {
        mAccessor = accessor;
        mResolver = resolver;
        mCommitted = committed;
    }

    /**
     * Records the highest contact id now in the phone; only those contacts count as duplicates.
     */
    public void setCurrentContactID() {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID}, null, null, ContactsContract.Contacts._ID + " DESC");
            long max = 0;
            while (cursor != null && cursor.moveToNext()) {
                max = Math.max(max, cursor.getLong(0));
            }
            mCurrentContactId = max;
        } catch (Exception e) {
            Log.e(TAG, "setCurrentContactID " + e);
            mCurrentContactId = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return 1 when the contact went into the buffer, 0 when it already stood in the phone.
     */
    public int onContactCreated(ContactInfo contact) {
        List<String> numbers = new ArrayList<String>();
        if (contact.getPhoneNumbers() != null) {
            for (PhoneInfo phone : contact.getPhoneNumbers()) {
                if (!TextUtils.isEmpty(phone.getNumber())) {
                    numbers.add(phone.getNumber());
                }
            }
        }
        if (!TextUtils.isEmpty(contact.getDisplayName()) || !numbers.isEmpty()) {
            try {
                List<ContactInfo> same = mAccessor.loadContact(mResolver, contact.getDisplayName(), numbers);
                if (same != null) {
                    for (ContactInfo old : same) {
                        if (mCurrentContactId < 0 || old.getId() <= mCurrentContactId) {
                            return 0;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "loadContact " + e);
            }
        }
        mAccessor.pushIntoContentResolver(mResolver, contact);
        if (mCommitted != null) {
            mCommitted.add(contact);
        }
        return 1;
    }
}
