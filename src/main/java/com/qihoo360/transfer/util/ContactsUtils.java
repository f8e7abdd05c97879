package com.qihoo360.transfer.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Contact lookups shared by the contact accessors.
 */
public class ContactsUtils {

    /**
     * The first raw contact id of a contact, or -1 when it has none.
     */
    public static long queryForRawContactId(ContentResolver resolver, long contactId) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
