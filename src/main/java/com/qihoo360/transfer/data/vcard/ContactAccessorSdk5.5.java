package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.LoadBusinesscardTask.BusinessException;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Contacts accessor built on ContactsContract. Insert operations are held in operationsBuffer
 * until flushContactBuffer applies them in one batch or discardContactBuffer drops them.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactAccessorSdk5 extends ContactAccessor {

    /**
     * These three buffers are filled together and cleared together, both on flush and on discard.
     * knownContactIdIndexSet holds positions within contactOperationIndexs, not within
     * operationsBuffer.
     */
    private final ArrayList<ContentProviderOperation> operationsBuffer = new ArrayList<ContentProviderOperation>();
    private final ArrayList<Integer> contactOperationIndexs = new ArrayList<Integer>();
    private final Set<Integer> knownContactIdIndexSet = new HashSet<Integer>();

    @Override
    public boolean hasNullAccount(ContentResolver cr) {
        boolean hasNullAccountRaw = false;
        boolean hasNullAccountGroup = false;

        Cursor dataCursor = null;
        Cursor groupCursor = null;
        try {
            dataCursor = cr.query(RawContacts.CONTENT_URI, null,
                    "deleted=0 and ( (account_name is NULL and account_type is NULL) or (account_name='' and account_type='') )", null,
                    null);
            if (dataCursor != null) {
                hasNullAccountRaw = dataCursor.getCount() > 0;
            }

            // Returning early skips the group query. The finally block still closes dataCursor,
            // and groupCursor is still null at that point.
            if (hasNullAccountRaw) {
                return true;
            }

            groupCursor = cr.query(Groups.CONTENT_URI, null,
                    "deleted=0 and ( (account_name is NULL and account_type is NULL) or (account_name='' and account_type='') )", null,
                    null);
            if (groupCursor != null) {
                hasNullAccountGroup = groupCursor.getCount() > 0;
            }

            return hasNullAccountRaw || hasNullAccountGroup;
        } finally {
            if (dataCursor != null) {
                dataCursor.close();
            }
            if (groupCursor != null) {
                groupCursor.close();
            }
        }
    }

    @Override
    public ArrayList<ContactInfo> loadAllContacts(ContentResolver contentResolver, String accountName,
            boolean isLoadingPhones) {

        ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
        ArrayMap<Long, ContactInfo> contactIdAsKeyInfoMap = new ArrayMap<Long, ContactInfo>();

        Cursor contactsCursor = contentResolver.query(Contacts.CONTENT_URI, new String[] {
                Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.STARRED, Contacts.TIMES_CONTACTED,
                Contacts.LAST_TIME_CONTACTED, Contacts.CUSTOM_RINGTONE
        }, null, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED asc");
        try {

            int contactId_index = -1;
            int photoId_index = -1;
            int displayName_index = -1;
            int starred_index = -1;
            int timesContacted_index = -1;
            int lastTimeContacted_index = -1;
            int customRingtone_index = -1;

            long contactId = -1;
            ContactInfo contact;
            if (contactsCursor != null) {
                contactId_index = contactsCursor.getColumnIndex(BaseColumns._ID);
                photoId_index = contactsCursor.getColumnIndex(Contacts.PHOTO_ID);
                displayName_index = contactsCursor.getColumnIndex(Contacts.DISPLAY_NAME);
                starred_index = contactsCursor.getColumnIndex(Contacts.STARRED);
                timesContacted_index = contactsCursor.getColumnIndex(Contacts.TIMES_CONTACTED);
                lastTimeContacted_index = contactsCursor.getColumnIndex(Contacts.LAST_TIME_CONTACTED);
                customRingtone_index = contactsCursor.getColumnIndex(Contacts.CUSTOM_RINGTONE);

                while (contactsCursor.moveToNext()) {
                    contact = new ContactInfo();
                    contactId = contactsCursor.getLong(contactId_index);
                    contact.setId(contactId);
                    contact.setDisplayName(contactsCursor.getString(displayName_index));
                    contact.setPhotoId(contactsCursor.getInt(photoId_index));
                    contact.setStarred(contactsCursor.getInt(starred_index));
                    contact.setTimesContacted(contactsCursor.getInt(timesContacted_index));
                    contact.setLastTimeContacted(contactsCursor.getInt(lastTimeContacted_index));
                    contact.setCustomRingtone(contactsCursor.getString(customRingtone_index));
                    contactInfoList.add(contact);
                    contactIdAsKeyInfoMap.put(contactId, contact);
                }
            }
        } finally {
            if (contactsCursor != null) {
                contactsCursor.close();
            }
        }

        Cursor rawCursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE,
                RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE, RawContacts.TIMES_CONTACTED,
                RawContacts.LAST_TIME_CONTACTED
        }, RawContacts.DELETED + "=0", null, null);

        try {
            int rawDataId_index = -1;
            int contacts_id_index = -1;
            int accoutName_index = -1;
            int accountType_index = -1;

            int starred_index = -1;
            int customRingtone_index = -1;
            int timesContacted_index = -1;
            int lastTimeContacted_index = -1;

            long contactsId = -1;

            ContactInfo contact;
            if (rawCursor != null) {
                rawDataId_index = rawCursor.getColumnIndex(RawContacts._ID);
                contacts_id_index = rawCursor.getColumnIndex(RawContacts.CONTACT_ID);
                accoutName_index = rawCursor.getColumnIndex(RawContacts.ACCOUNT_NAME);
                accountType_index = rawCursor.getColumnIndex(RawContacts.ACCOUNT_TYPE);

                starred_index = rawCursor.getColumnIndex(RawContacts.STARRED);
                customRingtone_index = rawCursor.getColumnIndex(RawContacts.CUSTOM_RINGTONE);
                timesContacted_index = rawCursor.getColumnIndex(RawContacts.TIMES_CONTACTED);
                lastTimeContacted_index = rawCursor.getColumnIndex(RawContacts.LAST_TIME_CONTACTED);

                while (rawCursor.moveToNext()) {
                    // 取出联系人ID。
                    contactsId = rawCursor.getLong(contacts_id_index);
                    // Each raw row overwrites defaultRawId and the account of its aggregate, so
                    // for a contact with several raw contacts the last row read wins. The query
                    // has no sort order, so which row that is goes unspecified.
                    contact = contactIdAsKeyInfoMap.get(contactsId);
                    if (contact != null) {
                        if (rawDataId_index >= 0) {
                            contact.setDefaultRawId(rawCursor.getLong(rawDataId_index));
                        }
                        if (accoutName_index >= 0) {
                            contact.setAccountName(rawCursor.getString(accoutName_index));
                        }
                        if (accountType_index >= 0) {
                            contact.setAccountType(rawCursor.getString(accountType_index));
                        }
                        // 根据账户名过滤联系人。
                        if (accountName != null) {
                            if (!TextUtils.equals(accountName, contact.getAccountName())) {
                                // The contact leaves the result list but stays in the map, so
                                // group and phone rows further down are still attached to this
                                // object.
                                contactInfoList.remove(contact);
                            }
                        }

                        continue;
                    }

                    // 赋值。
                    contact = new ContactInfo();
                    if (contacts_id_index >= 0) {
                        contact.setId(rawCursor.getLong(contacts_id_index));
                    }
                    if (rawDataId_index >= 0) {
                        contact.setDefaultRawId(rawCursor.getLong(rawDataId_index));
                    }
                    if (accoutName_index >= 0) {
                        contact.setAccountName(rawCursor.getString(accoutName_index));
                    }
                    if (accountType_index >= 0) {
                        contact.setAccountType(rawCursor.getString(accountType_index));
                    }

                    if (starred_index >= 0) {
                        contact.setStarred(rawCursor.getInt(starred_index));
                    }
                    if (timesContacted_index >= 0) {
                        contact.setTimesContacted(rawCursor.getInt(timesContacted_index));
                    }
                    if (lastTimeContacted_index >= 0) {
                        contact.setLastTimeContacted(rawCursor.getInt(lastTimeContacted_index));
                    }
                    if (customRingtone_index >= 0) {
                        contact.setCustomRingtone(rawCursor.getString(customRingtone_index));
                    }

                    // 根据账户名过滤联系人。
                    if (accountName == null || TextUtils.equals(accountName, contact.getAccountName())) {
                        contactInfoList.add(contact);
                    }

                    // The contact is stored even when the account filter dropped it. A later raw
                    // row with the same contact id then updates this object instead of creating a
                    // second one.
                    contactIdAsKeyInfoMap.put(contact.getId(), contact);
                }
            }
        } finally {
            if (rawCursor != null) {
                rawCursor.close();
            }
        }

        Cursor dataCursor = null;
        if (isLoadingPhones) {
            // A single query fetches both mime types. Each row is dispatched by mime type,
            // compared case-insensitively.
            dataCursor = contentResolver.query(Data.CONTENT_URI, null, Data.MIMETYPE + "=?" + " or " + Data.MIMETYPE + "=?",
                    new String[] {
                            CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
                            CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    }, null);
            if (dataCursor != null) {
                int contacts_id_index = dataCursor.getColumnIndex(Data.CONTACT_ID);
                int mime_type_index = dataCursor.getColumnIndex(Data.MIMETYPE);

                long currentContactId = -1;
                String mimeType = null;
                while (dataCursor.moveToNext()) {
                    currentContactId = dataCursor.getLong(contacts_id_index);
                    mimeType = dataCursor.getString(mime_type_index);

                    // Data rows for contacts absent from both earlier passes are skipped.
                    ContactInfo contact = contactIdAsKeyInfoMap.get(currentContactId);
                    if (contact == null) {
                        continue;
                    }

                    // Get group membership
                    if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType)) {
                        getGroupMembership(dataCursor, contact);
                    } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType)) {
                        getPhone(dataCursor, contact);
                    }
                }
                dataCursor.close();
            }
        } else {
            dataCursor = contentResolver.query(Data.CONTENT_URI, null, Data.MIMETYPE + "=?", new String[] {
                CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
            }, null);

            if (dataCursor != null) {
                int contacts_id_index = dataCursor.getColumnIndex(Data.CONTACT_ID);
                while (dataCursor.moveToNext()) {
                    long currentContactId = dataCursor.getLong(contacts_id_index);
                    ContactInfo contact = contactIdAsKeyInfoMap.get(currentContactId);
                    if (contact == null) {
                        continue;
                    }
                    // Get group membership
                    getGroupMembership(dataCursor, contact);
                }
                dataCursor.close();
            }
        }

        return contactInfoList;
    }

    @Override
    public ContactInfo loadContactInfo(ContentResolver contentResolver, long contactId) {
        ContactInfo contactInfo = null;

        if (contactId <= 0) {
            return null;
        }

        Cursor cursor = null;
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        try {
            cursor = contentResolver.query(contactUri, new String[] {
                    Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.STARRED, Contacts.TIMES_CONTACTED,
                    Contacts.LAST_TIME_CONTACTED, Contacts.CUSTOM_RINGTONE
            }, null, null, null);

            int idColumn = cursor.getColumnIndex(Contacts._ID);
            int nameColumn = cursor.getColumnIndex(Contacts.DISPLAY_NAME);

            int photoIdColumn = cursor.getColumnIndex(Contacts.PHOTO_ID);
            int starredColumn = cursor.getColumnIndex(Contacts.STARRED);

            int timesContactedColumn = cursor.getColumnIndex(Contacts.TIMES_CONTACTED);
            int lastTimeContactedColumn = cursor.getColumnIndex(Contacts.LAST_TIME_CONTACTED);
            int customRingtoneColumn = cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE);

            if (cursor.moveToFirst()) {
                contactInfo = new ContactInfo();
                contactInfo.setId(cursor.getLong(idColumn));
                contactInfo.setDisplayName(cursor.getString(nameColumn));
                contactInfo.setPhotoId(cursor.getInt(photoIdColumn));
                contactInfo.setStarred(cursor.getInt(starredColumn));
                contactInfo.setTimesContacted(cursor.getInt(timesContactedColumn));
                contactInfo.setLastTimeContacted(cursor.getInt(lastTimeContactedColumn));
                contactInfo.setCustomRingtone(cursor.getString(customRingtoneColumn));

                loadRawContact(contentResolver, contactInfo);
                // The photo is not loaded here.
                boolean isLoadPhoto = false;
                loadInfo2(contentResolver, contactInfo, isLoadPhoto);
            }
        } catch (Exception e) {
            // Errors are ignored; whatever was loaded so far is returned.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactInfo;
    }

    @Override
    public int deleteContactById(ContentResolver resolver, long contactId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(Data.CONTACT_ID + "=?",
                new String[] {
                    String.valueOf(contactId)
                }).build());
        ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId)).build());
        try {
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            int count = 0;
            for (ContentProviderResult result : results) {
                count += result.count.intValue();
            }
            return count;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public int deleteContactByIds(ContentResolver resolver, Long[] contactIds) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Adds two operations per id: the aggregate first, then its raw contacts. A null element
        // throws NullPointerException on unboxing before any batch runs. An empty array applies an
        // empty batch and returns 0.
        for (long contactId : contactIds) {
            ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId)).build());
            ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(Data.CONTACT_ID + "=?",
                    new String[] {
                        String.valueOf(contactId)
                    }).build());
        }
        try {
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            int count = 0;
            for (ContentProviderResult result : results) {
                count += result.count.intValue();
            }
            return count;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public ArrayList<Integer> flushContactBuffer(ContentResolver contentResolver) {
        ArrayList<Integer> properties = new ArrayList<Integer>();
        try {
            // The results of applyBatch are not read. The returned list is built from the recorded
            // positions, not from what the provider reports.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationsBuffer);
            int i = -1;
            for (Integer operationPosition : contactOperationIndexs) {
                i++;
                if (knownContactIdIndexSet.contains(i)) {
                    properties.add(operationPosition);
                } else {
                    properties.add(operationPosition);
                }
            }
        } catch (Exception e) {
            Log.e("ContactAccessorSdk5", "endTransaction error. ", e);
            return null;
        } finally {
            // Runs on success and on failure, so a failed batch is never retried and the next
            // caller starts with empty buffers.
            operationsBuffer.clear();
            contactOperationIndexs.clear();
            knownContactIdIndexSet.clear();
        }
        return properties;
    }

    @Override
    public void discardContactBuffer() {
        try {
            operationsBuffer.clear();
            this.contactOperationIndexs.clear();
            this.knownContactIdIndexSet.clear();
        } catch (Exception e) {
            Log.e("ContactAccessorSdk5", "[discardContactBuffer][Exception]" + e);
        }

    }

}
