/*
 * Reads contacts from the Android contacts provider through a ContentResolver and writes them
 * back, turning provider rows into ContactInfo models that hold one list per data kind. Reads come
 * in several shapes. Single-contact loads run one Data query per contact. Bulk loads walk the
 * Contacts, RawContacts and Data tables once each and join the rows through maps keyed by contact
 * or raw contact id. A paged load matches Data rows to raw contacts by a mimetype hash. Imports
 * are batched: pushIntoContentResolver and addContact append insert operations to operationsBuffer
 * and record each contact's position, flushContactBuffer applies the batch and turns those records
 * into raw contact ids, and discardContactBuffer drops it. createGroups must run before an import
 * that carries group memberships, because it fills groupMap. updateContact, deletions and group
 * edits each hit the provider at once.
 */
package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.data.LoadBusinesscardTask.BusinessException;
import com.qihoo360.transfer.data.vcard.model.AccountInfo;
import com.qihoo360.transfer.data.vcard.model.AddressInfo;
import com.qihoo360.transfer.data.vcard.model.CompanyInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.EmailInfo;
import com.qihoo360.transfer.data.vcard.model.EventInfo;
import com.qihoo360.transfer.data.vcard.model.GroupInfo;
import com.qihoo360.transfer.data.vcard.model.GroupMemberShipInfo;
import com.qihoo360.transfer.data.vcard.model.ImInfo;
import com.qihoo360.transfer.data.vcard.model.NicknameInfo;
import com.qihoo360.transfer.data.vcard.model.NoteInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;
import com.qihoo360.transfer.data.vcard.model.PhotoInfo;
import com.qihoo360.transfer.data.vcard.model.SipInfo;
import com.qihoo360.transfer.data.vcard.model.WebsiteInfo;
import com.qihoo360.transfer.util.ContactsUtils;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.TransferAppEnv;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;


@TargetApi(11)
public class ContactAccessorSdk5 extends ContactAccessor {

    private static final String TAG = "ContactAccessorSdk5";

    /**
     * Sort clause that orders by display name with the provider's LOCALIZED collation. The query
     * methods below write the same clause inline rather than reading this field.
     */
    private static final String mContactsOrderby = ContactsContract.Contacts.DISPLAY_NAME
            + " COLLATE LOCALIZED asc";

    /**
     * The account type literal and the default group title here are written out again inline where
     * pushIntoContentResolver and addContact check an account type and look up a group by title.
     */
    private final static String ACCOUNT_TYPE_GOOGLE = "com.google";
    private final static String GOOGLE_MY_CONTACTS_GROUP = "System Group: My Contacts";
    private static final boolean LOGD = false;
    /**
     * Each MIMETYPE_ constant is the String hashCode of one provider mimetype.
     * loadAllContactsDetail hashes the mimetype column of each Data row once and compares that int
     * against these constants, instead of calling equals for every kind.
     */
    private static final int MIMETYPE_STRUCTURED_NAME = CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
            .hashCode();
    private static final int MIMETYPE_ORGANIZATION = CommonDataKinds.Organization.CONTENT_ITEM_TYPE
            .hashCode();
    private static final int MIMETYPE_PHONE = CommonDataKinds.Phone.CONTENT_ITEM_TYPE.hashCode();
    private static final int MIMETYPE_EMAIL = CommonDataKinds.Email.CONTENT_ITEM_TYPE.hashCode();
    private static final int MIMETYPE_STRUCTURED_POSTAL = CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
            .hashCode();
    private static final int MIMETYPE_GROUP_MEMBER_SHIP = CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
            .hashCode();
    private static final int MIMETYPE_WEBSITE = CommonDataKinds.Website.CONTENT_ITEM_TYPE
            .hashCode();
    private static final int MIMETYPE_NOTE = CommonDataKinds.Note.CONTENT_ITEM_TYPE.hashCode();
    private static final int MIMETYPE_IM = CommonDataKinds.Im.CONTENT_ITEM_TYPE.hashCode();
    private static final int MIMETYPE_NICKNAME = CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
            .hashCode();
    private static final int MIMETYPE_SIP = CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE.hashCode();

    private static final int MIMETYPE_EVENT = CommonDataKinds.Event.CONTENT_ITEM_TYPE.hashCode();

    /**
     * Maps a group id from the imported data, as a decimal string, to a device group row id, also
     * as a string. createGroups replaces it with a freshly built map. Both pushIntoContentResolver
     * overloads read it to write GroupMembership rows, and they skip any membership whose id is
     * not a key.
     */
    private ArrayMap<String, String> groupMap = new ArrayMap<String, String>();

    public ArrayMap<String, String> getGroupMap() {
        return groupMap;
    }

    /**
     * Stores the given map reference, not a copy, so entries the caller adds later are visible to
     * the push methods.
     */
    public void setGroupMap(ArrayMap<String, String> groupMap) {
        this.groupMap = groupMap;
    }

    /**
     * The same flag also limits pushIntoContentResolver, addContact and updateContact to writing
     * only the display name into the StructuredName row.
     */
    private boolean mDisplayNameOnly = false;// true: skip lookups by structured name parts

    /**
     * Holds the pending operations from pushIntoContentResolver and addContact until
     * flushContactBuffer applies them in a single applyBatch. Data inserts point back at their raw
     * contact insert by position in this list, so entries must not be removed or reordered before
     * the flush.
     */
    private final ArrayList<android.content.ContentProviderOperation> operationsBuffer = new ArrayList<android.content.ContentProviderOperation>();

    /**
     * Holds one entry per buffered contact, in call order. For a new contact the entry is the
     * buffer position of its RawContacts insert. For a contact merged into an existing raw
     * contact, it is that raw contact id cast to int.
     */
    private final ArrayList<Integer> contactOperationIndexs = new ArrayList<Integer>();

    /**
     * Holds positions within contactOperationIndexs whose entries are already raw contact ids, so
     * flushContactBuffer returns them as they are instead of reading them from a batch result.
     */
    private final Set<Integer> knownContactIdIndexSet = new HashSet<Integer>();

    /**
     * Data cursor from the last name-parts search. It stays open between calls and is only
     * re-queried after initCursorCache has closed it and set it to null.
     */
    Cursor cursorCache = null;

    /**
     * Turns on display-name-only mode when Build.MODEL equals the one model string tested here,
     * ignoring case. On every other model, structured name parts are both searched and written.
     */
    public ContactAccessorSdk5() {
        groupMap = new ArrayMap<String, String>();

        if (Build.MODEL.equalsIgnoreCase("GT-I9000")) {
            mDisplayNameOnly = true;
        } else {
            mDisplayNameOnly = false;
        }

    }

    /**
     * Returns the live buffer rather than a copy, so operations a caller adds to it are applied by
     * the next flushContactBuffer.
     */
    @Override
    public ArrayList<android.content.ContentProviderOperation> getOperationsBuffer() {

        return operationsBuffer;
    }

    @Override
    public Intent getPickContactIntent() {
        // An ACTION_PICK over Contacts.CONTENT_URI makes the picker return a contact uri, which is
        // the input loadContact(resolver, uri) expects.
        Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        return intent;
    }

    /**
     * Reads the id and display name from the first row of the uri. It then fills the default raw
     * id and account through loadRawContact, and every data kind except photos and group
     * memberships through loadInfo. It returns null when the uri yields no row, and the cursor is
     * closed even if a load step throws.
     */
    @Override
    public ContactInfo loadContact(ContentResolver resolver, Uri contactInfoUri) {

        Cursor cursor = null;
        ContactInfo contactInfo = null;
        try {
            cursor = resolver.query(contactInfoUri, new String[] {
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_ID
            }, null, null, null);

            if (cursor.moveToFirst()) {
                contactInfo = new ContactInfo();
                contactInfo.setId(cursor.getLong(0));
                contactInfo.setDisplayName(cursor.getString(1));

                // This must run before anything that needs the raw id or account. loadInfo queries
                // by contact id, so the data of every raw contact behind this contact is merged
                // into the one ContactInfo.
                loadRawContact(resolver, contactInfo);

                loadInfo(resolver, contactInfo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactInfo;
    }

    /**
     * Closes and forgets the cached search cursor. Call it before each name-parts search that uses
     * different names. That search only queries when the cache is null, and its loop leaves the
     * cursor after the last row.
     */
    @Override
    public void initCursorCache() {
        if (cursorCache != null) {
            cursorCache.close();
        }
        cursorCache = null;
    }

    /**
     * Queries Data for contact id, display name and raw contact id under the given selection and
     * keeps the cursor in cursorCache. If the query throws, the cache ends up null, which the
     * caller treats as having no candidates.
     */
    private void cacheCursor(ContentResolver resolver, String selection, String[] selectionArgs) {
        try {
            cursorCache = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
                    ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Data.RAW_CONTACT_ID,

            }, selection, selectionArgs, null);
        } catch (Exception e) {
            if (cursorCache != null) {
                cursorCache.close();
            }
            cursorCache = null;
        }

    }

    /**
     * Finds existing contacts that match an incoming one by name and phone numbers. In
     * display-name-only mode, or when all three name parts are empty, it hands off to the
     * display-name search. Otherwise it matches given, middle and family name exactly in Data,
     * keeps candidates by the phone rule below, and then reads each candidate's account from its
     * raw contact row.
     */
    @Override
    public List<ContactInfo> loadContact(ContentResolver resolver, String displayName,
            String display_name_g, String display_name_m, String display_name_f,
            List<String> listNumber) {

        List<ContactInfo> listContact;
        if (mDisplayNameOnly || (DataUtils.isEmpty(display_name_g)
                && DataUtils.isEmpty(display_name_m) && DataUtils.isEmpty(display_name_f))) {
            listContact = loadContact(resolver, displayName, listNumber);
        } else {
            ArrayList<ContactInfo> listCandidate = new ArrayList<ContactInfo>();

            StringBuilder selectionBuilder = new StringBuilder();
            String[] selectionArgs = null;
            ArrayList<String> listSelectionArgs = new ArrayList<String>();
            // Each name part becomes its own clause in parentheses. A non-empty part is bound as
            // an argument, and an empty part matches null or the empty string. For given Lei, no
            // middle and family Li, the text is (GIVEN_NAME=?) and (MIDDLE_NAME is null or
            // MIDDLE_NAME='') and (FAMILY_NAME=?), with arguments [Lei, Li].
            selectionBuilder.append("(" + ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
            if (!DataUtils.isEmpty(display_name_g)) {
                selectionBuilder.append("=?");
                listSelectionArgs.add(display_name_g);
            } else {
                selectionBuilder.append(
                        " is null or " + ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
                                + "=''");
            }
            selectionBuilder.append(") and (");
            selectionBuilder
                    .append(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
            if (!DataUtils.isEmpty(display_name_m)) {
                selectionBuilder.append("=?");
                listSelectionArgs.add(display_name_m);
            } else {
                selectionBuilder.append(
                        " is null or " + ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME
                                + "=''");
            }
            selectionBuilder.append(") and (");
            selectionBuilder.append(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);// 姓
            if (!DataUtils.isEmpty(display_name_f)) {
                selectionBuilder.append("=?");
                listSelectionArgs.add(display_name_f);
            } else {
                selectionBuilder.append(
                        " is null or " + ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
                                + "=''");
            }
            selectionBuilder.append(")");

            // At least one part is non-empty on this branch, so there are always between one and
            // three arguments.
            if (listSelectionArgs.size() > 0) {
                selectionArgs = new String[listSelectionArgs.size()];
                listSelectionArgs.toArray(selectionArgs);
            }
            // The query runs only when no cursor is cached. A cursor cached by an earlier call is
            // reused with the selection it was built with, whatever names are passed now.
            if (cursorCache == null) {
                cacheCursor(resolver, selectionBuilder.toString(), selectionArgs);
            }

            if (cursorCache != null) {
                while (cursorCache.moveToNext()) {
                    // Each row becomes a new ContactInfo with contact id, name and raw id from
                    // positions 0 to 2 of the cached projection, and is then loaded in full by
                    // loadInfo, which costs one more Data query per row.
                    ContactInfo info = new ContactInfo();
                    info.setId(cursorCache.getLong(0));
                    info.setDisplayName(cursorCache.getString(1));
                    info.setDefaultRawId(cursorCache.getLong(2));
                    loadInfo(resolver, info);
                    // 对比电话号码
                    if (DataUtils.isEmpty(listNumber)
                            && DataUtils.isEmpty(info.getPhoneNumbers())) {
                        // Neither the wanted list nor the contact has any number, so the name
                        // match alone decides.
                        listCandidate.add(info);
                    } else if (!DataUtils.isEmpty(info.getPhoneNumbers())
                            && !DataUtils.isEmpty(listNumber)) {
                        // Both sides have numbers. The first contact number found in listNumber by
                        // exact String equality adds the candidate once and stops the loop. For
                        // example, wanted [100, 200] against contact numbers [300, 200] keeps the
                        // contact, while [300] drops it. A contact with numbers when listNumber is
                        // empty, or the reverse, passes neither branch and is dropped.
                        for (PhoneInfo phone : info.getPhoneNumbers()) {
                            if (listNumber.contains(phone.getNumber())) {
                                listCandidate.add(info);
                                break;
                            }
                        }
                    }
                }
            }

            Cursor cursor = null;
            // Each candidate's account is read from its default raw contact row. A missing row or
            // a failing query leaves both account fields null. The cursor is closed and reset for
            // each candidate, so the finally block never closes a cursor twice.
            for (ContactInfo info : listCandidate) {
                try {
                    Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                            info.getDefaultRawId());
                    cursor = resolver.query(uri, new String[] {
                            RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE,
                    }, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            info.setAccountName(cursor.getString(0));
                            info.setAccountType(cursor.getString(1));
                        } else {
                            info.setAccountName(null);
                            info.setAccountType(null);
                        }
                    }
                } catch (Exception e) {
                    info.setAccountName(null);
                    info.setAccountType(null);
                    Log.e(TAG, "load account fail:" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
            listContact = listCandidate;
        }
        return listContact;
    }

    /**
     * Searches by exact display name, or by a missing display name when none is given, optionally
     * narrowed to rows whose number is in listNumber. It then repeats the search with all
     * whitespace stripped from every argument. Matches from both passes go into one list. Each is
     * loaded with loadInfo and then given its raw contact's account.
     */
    @Override
    public List<ContactInfo> loadContact(ContentResolver resolver, String displayName,
            List<String> listNumber) {

        int index = 0;
        List<ContactInfo> listContact = new ArrayList<ContactInfo>();

        StringBuilder selectionBuilder = new StringBuilder();
        String[] selectionArgs;
        // The argument array holds the name plus one slot per number. For name Li Lei with numbers
        // [100, 200], the selection is DISPLAY_NAME=? and (NUMBER=? or NUMBER=?) with arguments
        // [Li Lei, 100, 200].
        if (!DataUtils.isEmpty(displayName)) {
            if (!DataUtils.isEmpty(listNumber)) {
                selectionArgs = new String[listNumber.size() + 1];
            } else {
                selectionArgs = new String[1];
            }
            selectionBuilder.append(ContactsContract.Contacts.DISPLAY_NAME).append("=?");
            selectionArgs[index] = displayName;
            ++index;
        } else {
            if (!DataUtils.isEmpty(listNumber)) {
                selectionArgs = new String[listNumber.size()];
            } else {
                selectionArgs = null;
            }
            selectionBuilder.append(ContactsContract.Data.DISPLAY_NAME_PRIMARY).append(" is null");
        }

        if (!DataUtils.isEmpty(listNumber)) {
            selectionBuilder.append(" and (");
            int numberCount = 0;
            // index continues from the name slot, so the number arguments fill positions 1 onward
            // when a name was given and 0 onward when it was not.
            for (String number : listNumber) {
                if (numberCount > 0) {
                    selectionBuilder.append(" or ");
                }
                selectionBuilder.append(Phone.NUMBER).append("=?");
                selectionArgs[index] = number;
                ++index;
                ++numberCount;
            }
            selectionBuilder.append(")");
        }
        Cursor cursor = null;
        try {
            // 先根据名字和电话号码来查询联系人
            if (!DataUtils.isEmpty(listNumber)) {
                // With numbers, the search runs over Data and each matching phone row is a hit.
                // Without numbers, it runs over RawContacts restricted to rows that are not
                // deleted, one hit per raw contact. Both projections put contact id, display name
                // and raw id at positions 0 to 2, which the read loop relies on.
                cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
                        ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Data.RAW_CONTACT_ID,

                }, selectionBuilder.toString(), selectionArgs, null);
            } else {
                selectionBuilder.append(" and " + ContactsContract.RawContacts.DELETED + "=0");
                cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {
                        ContactsContract.RawContacts.CONTACT_ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.RawContacts._ID,

                }, selectionBuilder.toString(), selectionArgs, null);
            }
            // A null cursor simply ends the loop, leaving the list as it is.
            while (cursor != null && cursor.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.setId(cursor.getLong(0));
                info.setDisplayName(cursor.getString(1));
                info.setDefaultRawId(cursor.getLong(2));
                loadInfo(resolver, info);
                listContact.add(info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        // 尝试去掉名字中的空格来查询联系人
        try {
            // Whitespace runs are removed in place from every argument, names and numbers alike.
            // Li Lei becomes LiLei and 100 200 becomes 100200. When selectionArgs is null, the
            // count is 0 and nothing changes.
            int paramsCount = (selectionArgs != null ? selectionArgs.length : 0);

            for (int i = 0; i < paramsCount; i++) {
                String replaced = selectionArgs[i];
                replaced = replaced.replaceAll("\\s+", "");
                selectionArgs[i] = replaced;
            }

            if (!DataUtils.isEmpty(listNumber)) {
                cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
                        ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Data.RAW_CONTACT_ID,

                }, selectionBuilder.toString(), selectionArgs, null);
            } else {
                // This pass appends the not-deleted condition again to the same builder, so the
                // RawContacts query keeps the shape it had in the first pass.
                selectionBuilder.append(" and " + ContactsContract.RawContacts.DELETED + "=0");
                cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {
                        ContactsContract.RawContacts.CONTACT_ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.RawContacts._ID,

                }, selectionBuilder.toString(), selectionArgs, null);
            }
            while (cursor != null && cursor.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.setId(cursor.getLong(0));
                info.setDisplayName(cursor.getString(1));
                info.setDefaultRawId(cursor.getLong(2));
                loadInfo(resolver, info);
                listContact.add(info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        // Same account lookup as in the name-parts search: the account comes from the default raw
        // contact row, and any failure leaves both fields null.
        for (ContactInfo info : listContact) {
            try {
                Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                        info.getDefaultRawId());
                cursor = resolver.query(uri, new String[] {
                        RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE,
                }, null, null, null);
                if (cursor != null) {
                    if (cursor != null && cursor.moveToFirst()) {
                        info.setAccountName(cursor.getString(0));
                        info.setAccountType(cursor.getString(1));
                    } else {
                        info.setAccountName(null);
                        info.setAccountType(null);
                    }
                }
            } catch (Exception e) {
                info.setAccountName(null);
                info.setAccountType(null);
                Log.e(TAG, "load account fail:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return listContact;
    }

    /**
     * Bulk load in three passes. The Contacts pass builds a map by contact id. The RawContacts
     * pass creates one ContactInfo per raw contact that is not deleted. A single unfiltered Data
     * scan then routes each row by mimetype to its raw contact's ContactInfo. Raw contacts whose
     * account name or type isIgnoreStr rejects get no entry at all. Those that fail accountFilter
     * still receive their data but are not returned. Photos are read only when
     * collectDirtyContacts is true.
     */
    @Override
    public ArrayList<ContactInfo> loadAllContact(ContentResolver resolver, String accountFilter,
            boolean collectDirtyContacts) {
        ArrayList<ContactInfo> listContact = new ArrayList<ContactInfo>();

        ArrayMap<Long, ContactInfo> contactMap = new ArrayMap<Long, ContactInfo>();
        ArrayMap<Long, ContactInfo> rawContactMap = new ArrayMap<Long, ContactInfo>();

        Cursor cursor = null;
        try {
            // Any failure in this pass, including a null cursor, is caught and logged. contactMap
            // may then be empty or partial, and every raw contact it lacks goes through the else
            // branch below.
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_ID
            }, null, null, null);

            while (cursor.moveToNext()) {
                ContactInfo contactInfo = new ContactInfo();
                long aggregatedId = cursor.getLong(0);
                contactInfo.setId(aggregatedId);
                contactInfo.setDisplayName(cursor.getString(1));
                contactMap.put(Long.valueOf(aggregatedId), contactInfo);
            }
        } catch (Throwable e) {
            Log.e(TAG, "[loadAllContact][Throwable]" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // DISPLAY_NAME_PRIMARY is only requested from Honeycomb on. Below that,
            // columDisplayGroup is -1 and the raw contact keeps the aggregated name, or no name at
            // all.
            cursor = resolver.query(RawContacts.CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new String[] {
                    RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME,
                    RawContacts.ACCOUNT_TYPE, RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE,
                    RawContacts.TIMES_CONTACTED, RawContacts.LAST_TIME_CONTACTED,
                    RawContacts.DISPLAY_NAME_PRIMARY
            } : new String[] {
                    RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME,
                    RawContacts.ACCOUNT_TYPE, RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE,
                    RawContacts.TIMES_CONTACTED, RawContacts.LAST_TIME_CONTACTED
            }, RawContacts.DELETED + "=0", null, null);

            if (cursor != null) {

                // Column indexes are looked up by name. The checks against -1 below skip any
                // column the cursor lacks instead of reading it.
                final int columnRawId = cursor.getColumnIndex(RawContacts._ID);
                final int columnAggregateId = cursor.getColumnIndex(RawContacts.CONTACT_ID);
                final int columnAccountName = cursor.getColumnIndex(RawContacts.ACCOUNT_NAME);
                final int columnAccountType = cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE);
                final int columnStarred = cursor.getColumnIndex(RawContacts.STARRED);
                final int columnRingtone = cursor.getColumnIndex(RawContacts.CUSTOM_RINGTONE);
                final int columnTimesContacted = cursor.getColumnIndex(RawContacts.TIMES_CONTACTED);
                final int columnLastContacted = cursor
                        .getColumnIndex(RawContacts.LAST_TIME_CONTACTED);
                final int columDisplayGroup;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    columDisplayGroup = cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
                } else {
                    columDisplayGroup = -1;
                }
                while (cursor.moveToNext()) {
                    // Position 1 is CONTACT_ID in both projections, so the lookup does not depend
                    // on which one was used.
                    long aggregateId = cursor.getLong(1);
                    final ContactInfo contactInfo = contactMap.get(Long.valueOf(aggregateId));
                    if (contactInfo != null) {
                        // A new ContactInfo is made per raw contact. An aggregated contact with
                        // two raw contacts therefore yields two entries that share the contact id
                        // but differ in raw id and account. The aggregated display name is the
                        // fallback, replaced by the raw contact's own non-empty primary name.
                        final ContactInfo rawContact = new ContactInfo();
                        rawContact.setId(contactInfo.getId());
                        rawContact.setDisplayName(contactInfo.getDisplayName());
                        if (columDisplayGroup >= 0
                                && cursor.getString(columDisplayGroup) != null
                                && cursor.getString(columDisplayGroup).length() > 0) {
                            rawContact.setDisplayName(cursor.getString(columDisplayGroup));
                        }
                        if (columnRawId >= 0) {
                            rawContact.setDefaultRawId(cursor.getLong(columnRawId));
                        }
                        if (columnAccountName >= 0) {
                            rawContact.setAccountName(cursor.getString(columnAccountName));
                        }

                        if (columnAccountType >= 0) {
                            rawContact.setAccountType(cursor.getString(columnAccountType));
                        }

                        if (columnStarred >= 0) {
                            rawContact.setStarred(cursor.getInt(columnStarred));
                        }

                        if (columnTimesContacted >= 0) {
                            rawContact.setTimesContacted(cursor.getInt(columnTimesContacted));
                        }

                        if (columnLastContacted >= 0) {
                            rawContact.setLastTimeContacted(cursor.getInt(columnLastContacted));
                        }

                        if (columnRingtone >= 0) {
                            rawContact.setCustomRingtone(cursor.getString(columnRingtone));
                        }
                        // The account columns are read again for the ignore check. An ignored raw
                        // contact is neither listed nor put in rawContactMap, so the Data pass
                        // skips all its rows.
                        String account = cursor.getString(cursor
                                .getColumnIndex(RawContacts.ACCOUNT_NAME));
                        String accountType = cursor.getString(cursor
                                .getColumnIndex(RawContacts.ACCOUNT_TYPE));
                        if (!isIgnoreStr(account) && !isIgnoreStr(accountType)) {
                            listContact.add(rawContact);

                            // The entry is added first and then removed when a filter is set and
                            // the account name differs; remove drops the first element equal to
                            // rawContact. The rawContactMap entry is kept either way, so the
                            // filtered-out raw contact still collects data rows.
                            if (accountFilter != null
                                    && !TextUtils.equals(accountFilter, rawContact.getAccountName())) {
                                if (TransferAppEnv.bAppdebug)
                                    Log.e("ACCOUNT", "account 为空联系人忽略");
                                listContact.remove(rawContact);
                            }
                            rawContactMap.put(rawContact.getDefaultRawId(), rawContact);
                        }
                    } else {
                        // This raw contact's contact id was not returned by the Contacts query.
                        // Its id comes from the raw row, and DISPLAY_NAME_PRIMARY is the only
                        // source for its name, so on releases below Honeycomb the name stays
                        // unset.
                        final ContactInfo rawContact = new ContactInfo();
                        if (columnAggregateId >= 0) {
                            rawContact.setId(cursor.getLong(columnAggregateId));
                        }
                        if (columnRawId >= 0) {
                            rawContact.setDefaultRawId(cursor.getLong(columnRawId));
                        }

                        if (columnAccountName >= 0) {
                            rawContact.setAccountName(cursor.getString(columnAccountName));
                        }

                        if (columnAccountType >= 0) {
                            rawContact.setAccountType(cursor.getString(columnAccountType));
                        }

                        if (columnStarred >= 0) {
                            rawContact.setStarred(cursor.getInt(columnStarred));
                        }

                        if (columnTimesContacted >= 0) {
                            rawContact.setTimesContacted(cursor.getInt(columnTimesContacted));
                        }

                        if (columnLastContacted >= 0) {
                            rawContact.setLastTimeContacted(cursor.getInt(columnLastContacted));
                        }
                        if (columnRingtone >= 0) {
                            rawContact.setCustomRingtone(cursor.getString(columnRingtone));
                        }
                        if (columDisplayGroup >= 0 && cursor.getString(columDisplayGroup) != null
                                && cursor.getString(columDisplayGroup).length() > 0) {
                            rawContact.setDisplayName(cursor.getString(columDisplayGroup));
                        }

                        String account = cursor.getString(cursor
                                .getColumnIndex(RawContacts.ACCOUNT_NAME));
                        String accountType = cursor.getString(cursor
                                .getColumnIndex(RawContacts.ACCOUNT_TYPE));
                        if (!isIgnoreStr(account) && !isIgnoreStr(accountType)) {

                            // Same account filter as in the branch above, applied before adding
                            // instead of by removal afterwards.
                            if (accountFilter == null
                                    || TextUtils.equals(accountFilter, rawContact.getAccountName())) {
                                listContact.add(rawContact);
                            }
                            rawContactMap.put(rawContact.getDefaultRawId(), rawContact);
                        }
                    }
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // 获取数据表内容
            cursor = resolver.query(Data.CONTENT_URI, null, null, null, null);
            // Every Data row is read with every column, so the get* helpers find any column they
            // look up by name. Rows of raw contacts that are not in rawContactMap, because they
            // are deleted, ignored or unknown, are skipped.
            if (cursor != null) {
                final int columnMimeType = cursor.getColumnIndex(Data.MIMETYPE);
                final int columnRawId = cursor.getColumnIndex(Data.RAW_CONTACT_ID);
                while (cursor.moveToNext()) {
                    long rawId = cursor.getLong(columnRawId);
                    ContactInfo contact = rawContactMap.get(rawId);
                    if (null != contact) {
                        final String mimeType = cursor.getString(columnMimeType);
                        if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getPhone(cursor, contact);
                        } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getName(cursor, contact);
                        } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getEmail(cursor, contact);
                        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getAddress(cursor, contact);
                        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getCompany(cursor, contact);
                        } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getWebsite(cursor, contact);
                        } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getIm(cursor, contact);
                        } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getEvent(cursor, contact);
                        } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getNote(cursor, contact);
                        } else if (collectDirtyContacts && Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getPhoto(cursor, contact);
                        } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getNickname(cursor, contact);
                        } else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            getSip(cursor, contact);
                        } else if (ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                                .equals(mimeType)) {
                            getGroupMembership(cursor, contact);
                        }
                    }
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listContact;
    }

    /**
     * Returns true when the lower-cased value contains any of the four account markers listed
     * here. Null or empty input returns false, so raw contacts with no account name or type are
     * kept.
     */
    private boolean isIgnoreStr(String account) {
        if (!TextUtils.isEmpty(account)) {
            account = account.toLowerCase();
            if (account.contains(".weibo") || account.contains("com.tencent.mm.account")
                    || account.contains("com.tencent.mobileqq.account")
                    || account.contains("com.whatsapp")) {

                if (TransferAppEnv.bAppdebug)
                    Log.i("ACCOUNT", "QQ WEIXIN WHATSAPP 联系人忽略");
                return true;
            }
        }

        return false;
    }

    /**
     * Variant of the bulk load that returns one ContactInfo per aggregated contact rather than per
     * raw contact. Each non-deleted raw contact of a contact writes its raw id and account into
     * the same object, so the last raw row read wins. rawContactMap then routes the data rows of
     * all that contact's raw contacts into it. The ignore list here also covers the SIM-style
     * markers tested below, and isLoadPhoto gates photo rows.
     */
    public ArrayList<ContactInfo> loadAllContactBK(ContentResolver resolver, String cardName, boolean isLoadPhoto) {
        ArrayList<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        ArrayMap<Long, ContactInfo> contactMap = new ArrayMap<Long, ContactInfo>();
        ArrayMap<Long, ContactInfo> rawContactMap = new ArrayMap<Long, ContactInfo>();
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ContactInfo cinfo = new ContactInfo();
                final long contactId = cursor.getLong(0);
                cinfo.setId(contactId);
                cinfo.setDisplayName(cursor.getString(1));
                contactInfos.add(cinfo);
                contactMap.put(contactId, cinfo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor = resolver.query(RawContacts.CONTENT_URI,
                new String[]{RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE, RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE,
                        RawContacts.TIMES_CONTACTED, RawContacts.LAST_TIME_CONTACTED},
                RawContacts.DELETED + "=0", null, null);

        if (cursor != null) {
            try {
                int idIdx = cursor.getColumnIndex(RawContacts._ID);
                int contactIdIdx = cursor.getColumnIndex(RawContacts.CONTACT_ID);
                int accUsIdx = cursor.getColumnIndex(RawContacts.ACCOUNT_NAME);
                int accTypeIdx = cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE);
                int starIdx = cursor.getColumnIndex(RawContacts.STARRED);
                int cusRinIdx = cursor.getColumnIndex(RawContacts.CUSTOM_RINGTONE);
                int taiIdx = cursor.getColumnIndex(RawContacts.TIMES_CONTACTED);
                int lastTiIdx = cursor.getColumnIndex(RawContacts.LAST_TIME_CONTACTED);
                while (cursor.moveToNext()) {
                    final long contactId = cursor.getLong(1);
                    ContactInfo cinfo = contactMap.get(contactId);
                    // Only the raw id and account are copied onto the aggregate entry. Starred,
                    // ringtone and contact counts are read only for raw contacts handled in the
                    // else branch.
                    if (cinfo != null) {
                        if (idIdx >= 0) {
                            cinfo.setDefaultRawId(cursor.getLong(idIdx));
                        }
                        if (accUsIdx >= 0) {
                            cinfo.setAccountName(cursor.getString(accUsIdx));
                        }
                        if (accTypeIdx >= 0) {
                            cinfo.setAccountType(cursor.getString(accTypeIdx));
                        }

                        String accountName = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
                        String accountType = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));
                        // Account name and type are each checked against the same list, and a
                        // match on either removes the contact from the result. The rawContactMap
                        // entry below is still made, so data rows are collected for a removed
                        // contact.
                        if (!TextUtils.isEmpty(accountName)) {
                            String ac = accountName.toLowerCase();
                            if (ac.contains(".sim") || ac.contains(".weibo") || ac.contains(".usim") || ac.equals("usim0") || ac.equals("usim1") || ac.contains("com.tencent.mm.account") || ac.contains("com.tencent.mobileqq.account") || ac.contains("com.whatsapp")) {
                                Log.i("ACCOUNT", "QQ WEIXIN WHATSAPP 联系人忽略");
                                contactInfos.remove(cinfo);
                            }
                        }
                        if (!TextUtils.isEmpty(accountType)) {
                            String ac = accountType.toLowerCase();
                            if (ac.contains(".sim") || ac.contains(".weibo") || ac.contains(".usim") || ac.equals("usim0") || ac.equals("usim1") || ac.contains("com.tencent.mm.account") || ac.contains("com.tencent.mobileqq.account") || ac.contains("com.whatsapp")) {
                                Log.i("ACCOUNT", "QQ WEIXIN WHATSAPP 联系人忽略");
                                contactInfos.remove(cinfo);
                            }
                        }
                        // A null cardName keeps every contact. Otherwise the account name just
                        // copied from this raw row must equal cardName exactly.
                        if (cardName != null && !TextUtils.equals(cardName, cinfo.getAccountName())) { //只读取制定账户名称的联系人
                            Log.e("ACCOUNT", "account 为空联系人忽略");
                            contactInfos.remove(cinfo);
                        }
                        rawContactMap.put(cinfo.getDefaultRawId(), cinfo);
                    } else {
                        // This raw contact's contact id was missing from the Contacts query, so it
                        // gets its own entry and is also put in contactMap. Any further raw rows
                        // with the same contact id then update this entry instead of creating
                        // another one.
                        cinfo = new ContactInfo();
                        if (contactIdIdx >= 0) {
                            cinfo.setId(cursor.getLong(contactIdIdx));
                        }
                        if (idIdx >= 0) {
                            cinfo.setDefaultRawId(cursor.getLong(idIdx));
                        }
                        if (accUsIdx >= 0) {
                            cinfo.setAccountName(cursor.getString(accUsIdx));
                        }
                        if (accTypeIdx >= 0) {
                            cinfo.setAccountType(cursor.getString(accTypeIdx));
                        }

                        if (starIdx >= 0) {
                            cinfo.setStarred(cursor.getInt(starIdx));
                        }

                        if (taiIdx >= 0) {
                            cinfo.setTimesContacted(cursor.getInt(taiIdx));
                        }

                        if (lastTiIdx >= 0) {
                            cinfo.setLastTimeContacted(cursor.getInt(lastTiIdx));
                        }

                        if (cusRinIdx >= 0) {
                            cinfo.setCustomRingtone(cursor.getString(cusRinIdx));
                        }

                        if (cardName == null || TextUtils.equals(cardName, cinfo.getAccountName())) {//只读取制定账户名称的联系人
                            contactInfos.add(cinfo);
                        }
                        rawContactMap.put(cinfo.getDefaultRawId(), cinfo);
                        contactMap.put(cinfo.getId(), cinfo);
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        //此处将主表中的所有字段一次取出来
        try {
            // Same unfiltered Data scan as in loadAllContact, with isLoadPhoto gating photo rows.
            // Because several raw ids can map to one ContactInfo here, the phones, emails and
            // other items of all those raw contacts end up in one set of lists.
            cursor = resolver.query(Data.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                int dtIdx = cursor.getColumnIndex(Data.MIMETYPE);
                int rawContactIdIdx = cursor.getColumnIndex(Data.RAW_CONTACT_ID);
                while (cursor.moveToNext()) {
                    final long rawContactId = cursor.getLong(rawContactIdIdx);
                    ContactInfo cinfo = rawContactMap.get(rawContactId);
                    if (cinfo != null) {
                        String data = cursor.getString(dtIdx);
                        if (Phone.CONTENT_ITEM_TYPE.equals(data)) {
                            getPhone(cursor, cinfo);
                        } else if (StructuredName.CONTENT_ITEM_TYPE.equals(data)) {
                            getName(cursor, cinfo);
                        } else if (Email.CONTENT_ITEM_TYPE.equals(data)) {
                            getEmail(cursor, cinfo);
                        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(data)) {
                            getAddress(cursor, cinfo);
                        } else if (Organization.CONTENT_ITEM_TYPE.equals(data)) {
                            getCompany(cursor, cinfo);
                        } else if (Website.CONTENT_ITEM_TYPE.equals(data)) {
                            getWebsite(cursor, cinfo);
                        } else if (Im.CONTENT_ITEM_TYPE.equals(data)) {
                            getIm(cursor, cinfo);
                        } else if (Event.CONTENT_ITEM_TYPE.equals(data)) {
                            getEvent(cursor, cinfo);
                        } else if (Note.CONTENT_ITEM_TYPE.equals(data)) {
                            getNote(cursor, cinfo);
                        } else if (isLoadPhoto && Photo.CONTENT_ITEM_TYPE.equals(data)) {
                            getPhoto(cursor, cinfo);
                        } else if (Nickname.CONTENT_ITEM_TYPE.equals(data)) {
                            getNickname(cursor, cinfo);
                        } else if (SipAddress.CONTENT_ITEM_TYPE.equals(data)) {
                            getSip(cursor, cinfo);
                        } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(data)) {
                            getGroupMembership(cursor, cinfo);
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactInfos;
    }

    /**
     * Streams contacts in localized display-name order. Each one is loaded with its own Data query
     * and reported through callBack with a 1-based position and the cursor's total. The return
     * value is the number of contacts reported, and nothing is kept in memory. A null callBack
     * still loads everything.
     */
    @Override
    public int loadAllContact(ContentResolver resolver, boolean isLoadPhoto, ContactAccessor.CallBack callBack) {
        // load all contacts
        Cursor cursor = null;

        int count = 0;
        try {
            cursor = resolver.query(Contacts.CONTENT_URI,
                    new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID}, null, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED asc");
            if (cursor != null) {
                // The total is taken before iterating, so with 3 contacts the callback sees
                // positions 1/3, 2/3 and 3/3.
                int total = cursor.getCount();
                while (cursor.moveToNext()) {
                    count++;
                    ContactInfo cinfo = new ContactInfo();
                    cinfo.setId(cursor.getLong(0));
                    cinfo.setDisplayName(cursor.getString(1));
                    loadInfo(resolver, cinfo, isLoadPhoto);
                    if (callBack != null) {
                        callBack.onConatactItemLoaded(cinfo, count, total);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public int loadContactCount(ContentResolver resolver) {
        // moveToFirst guards the empty case, which returns 0. Otherwise getCount gives the number
        // of aggregated contacts.
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID}, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            cursor.close();
        }
        return 0;
    }


    /**
     * Lists the phone rows of the contact across all its raw contacts. The descending
     * IS_SUPER_PRIMARY sort puts the super-primary number first. A failure while reading is
     * printed, and the rows already read are returned.
     */
    public ArrayList<PhoneInfo> loadPhoneByContactId(ContentResolver resolver, long contactId) {
        ArrayList<PhoneInfo> phones = new ArrayList<PhoneInfo>();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER,
                        Phone.TYPE,
                        Phone.IS_PRIMARY
                },
                Phone.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)},
                Phone.IS_SUPER_PRIMARY + " DESC");
        try {
            while (cursor.moveToNext()) {
                PhoneInfo phone = new PhoneInfo();
                phone.setNumber(cursor.getString(0));
                phone.setType(cursor.getInt(1));
                phone.setIsPrimary(cursor.getInt(2));
                phones.add(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return phones;
    }

    /**
     * Email rows of the contact in provider order, with address, type and primary flag only. The
     * row id and label are not read, so the items cannot be used for updateContact's id-based
     * update or delete.
     */
    public ArrayList<EmailInfo> loadEmailInfoByContactId(ContentResolver resolver, long contactId) {
        ArrayList<EmailInfo> emails = new ArrayList<EmailInfo>();
        Cursor cursor = resolver.query(Email.CONTENT_URI,
                new String[]{Email.DATA, Email.TYPE, Email.IS_PRIMARY},
                Email.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)},
                null);
        try {
            while (cursor.moveToNext()) {
                EmailInfo email = new EmailInfo();
                email.setAddress(cursor.getString(0));
                email.setType(cursor.getInt(1));
                email.setIsPrimary(cursor.getInt(2));
                emails.add(email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return emails;
    }

    /**
     * Reads six postal fields per row. The row id, label, PO box and neighborhood are not loaded,
     * unlike getAddress.
     */
    public ArrayList<AddressInfo> loadAddressInfoByContactId(ContentResolver resolver, long contactId) {
        ArrayList<AddressInfo> addresses = new ArrayList<AddressInfo>();
        Cursor cursor = resolver.query(StructuredPostal.CONTENT_URI,
                new String[]{StructuredPostal.COUNTRY,
                        StructuredPostal.REGION,
                        StructuredPostal.CITY,
                        StructuredPostal.STREET,
                        StructuredPostal.POSTCODE,
                        StructuredPostal.TYPE},
                StructuredPostal.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)},
                null);
        try {
            while (cursor.moveToNext()) {
                AddressInfo address = new AddressInfo();
                address.setCountry(cursor.getString(0));
                address.setRegion(cursor.getString(1));
                address.setCity(cursor.getString(2));
                address.setStreet(cursor.getString(3));
                address.setPostCode(cursor.getString(4));
                address.setType(cursor.getInt(5));
                addresses.add(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return addresses;
    }

    /**
     * The mimetype is written into the selection as a quoted literal, and only the contact id is
     * bound as an argument. The same pattern is used by the website, IM, event and note loaders
     * below.
     */
    public ArrayList<CompanyInfo> loadCompanyInfoByContactId(ContentResolver resolver, long contactId) {
        ArrayList<CompanyInfo> companies = new ArrayList<CompanyInfo>();
        Cursor cursor = resolver.query(Data.CONTENT_URI,
                new String[]{Organization.COMPANY,
                        Organization.TITLE,
                        Organization.TYPE,
                        Organization.IS_PRIMARY
                },
                Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "='" + Organization.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(contactId)},
                null);
        try {
            while (cursor.moveToNext()) {
                CompanyInfo company = new CompanyInfo();
                company.setName(cursor.getString(0));
                company.setTitle(cursor.getString(1));
                company.setType(cursor.getInt(2));
                company.setIsPrimary(cursor.getInt(3));
                companies.add(company);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return companies;
    }

    /**
     * Website rows of the contact with URL and type only; label and row id are not read.
     */
    public ArrayList<WebsiteInfo> loadWebsiteInfoByContactId(ContentResolver resolver, long contactId) {
        ArrayList<WebsiteInfo> websites = new ArrayList<WebsiteInfo>();
        Cursor cursor = resolver.query(Data.CONTENT_URI,
                new String[]{Website.DATA,
                        Website.TYPE
                },
                Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "='" + Website.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(contactId)},
                null);
        try {
            while (cursor.moveToNext()) {
                WebsiteInfo website = new WebsiteInfo();
                website.setUrl(cursor.getString(0));
                website.setType(cursor.getInt(1));
                websites.add(website);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return websites;
    }

    /**
     * IM rows with handle, type, label, protocol and custom protocol. The protocol is read as a
     * String, so the custom protocol shows up as "-1", which is the value the write paths compare
     * against.
     */
    public ArrayList<ImInfo> loadImInfoByContactId(ContentResolver resolver, long contactId) {
        ArrayList<ImInfo> ims = new ArrayList<ImInfo>();
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[]{
                        Im.DATA,
                        Im.TYPE,
                        Im.LABEL,
                        Im.PROTOCOL,
                        Im.CUSTOM_PROTOCOL
                },
                Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "='" + Im.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(contactId)},
                null);
        try {
            while (cursor.moveToNext()) {
                ImInfo im = new ImInfo();
                im.setData(cursor.getString(0));
                im.setType(cursor.getInt(1));
                im.setLabel(cursor.getString(2));
                im.setProtocol(cursor.getString(3));
                im.setCustomProtocol(cursor.getString(4));
                ims.add(im);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return ims;
    }

    /**
     * Event rows with the start date as the provider's string, the label, and the type.
     */
    public ArrayList<EventInfo> loadEventInfoByContactId(ContentResolver resolver, long contactId) {
        ArrayList<EventInfo> events = new ArrayList<EventInfo>();
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[]{
                        Event.START_DATE,
                        Event.LABEL,
                        Event.TYPE
                },
                Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "='" + Event.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(contactId)},
                null);
        try {
            while (cursor.moveToNext()) {
                EventInfo event = new EventInfo();
                event.setStartDate(cursor.getString(0));
                event.setLabel(cursor.getString(1));
                event.setType(cursor.getInt(2));
                events.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * Note rows with only the note text.
     */
    public ArrayList<NoteInfo> loadNoteInfoByContactId(ContentResolver resolver, long contactId) {
        ArrayList<NoteInfo> notes = new ArrayList<NoteInfo>();
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[]{
                        Note.NOTE
                },
                Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "='" + Note.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(contactId)},
                null);
        try {
            while (cursor.moveToNext()) {
                NoteInfo note = new NoteInfo();
                note.setNote(cursor.getString(0));
                notes.add(note);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return notes;
    }

    /**
     * Copies the id and account of the first raw contact row returned for the contact. The query
     * has no sort order, so when there are several raw contacts, which one becomes the default
     * depends on the provider. When no row comes back, the fields are left unchanged.
     */
    private void loadRawContact(ContentResolver resolver, ContactInfo cinfo) {
        Cursor raw = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE}, RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(cinfo.getId())}, null);
        if (raw != null) {
            try {
                if (raw.moveToFirst()) {
                    cinfo.setDefaultRawId(raw.getLong(0));
                    cinfo.setAccountName(raw.getString(1));
                    cinfo.setAccountType(raw.getString(2));

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                raw.close();
            }
        }
    }

    /**
     * Loads everything except photos.
     */
    private void loadInfo(ContentResolver resolver, ContactInfo cinfo) {
        loadInfo(resolver, cinfo, false);
    }

    /**
     * Loads all Data rows of one contact id in a single query and routes each one by mimetype to a
     * get* helper that appends to cinfo. The projection lists the generic DATA1 to DATA15 and SYNC
     * columns. The kind-specific constants the helpers look up are aliases of those names, so they
     * resolve. Group memberships are not routed here, and photos only when isLoadPhoto is true. A
     * failure while reading is printed, and rows already routed are kept.
     */
    private void loadInfo(ContentResolver resolver, ContactInfo cinfo,
                          boolean isLoadPhoto) {
        Cursor data = resolver.query(
                Data.CONTENT_URI,
                new String[]{Data._ID, Data.MIMETYPE, Data.RAW_CONTACT_ID,
                        Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY,
                        Data.DATA_VERSION, Data.DATA1, Data.DATA2, Data.DATA3,
                        Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7,
                        Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11,
                        Data.DATA12, Data.DATA13, Data.DATA14, Data.DATA15,
                        Data.SYNC1, Data.SYNC2, Data.SYNC3,
                        Data.SYNC4}, Data.CONTACT_ID + "=?",
                new String[]{String.valueOf(cinfo.getId())}, null);
        if (data != null) {
            try {
                while (data.moveToNext()) {
                    String mimetype = data.getString(data
                            .getColumnIndex(Data.MIMETYPE));

                    if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getPhone(data, cinfo);
                    } else if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                            .equals(mimetype)) {
                        getName(data, cinfo);
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getEmail(data, cinfo);
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE
                            .equals(mimetype)) {
                        getAddress(data, cinfo);
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getCompany(data, cinfo);
                    } else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getWebsite(data, cinfo);
                    } else if (Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getIm(data, cinfo);
                    } else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getEvent(data, cinfo);
                    } else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getNote(data, cinfo);
                    } else if (isLoadPhoto
                            && Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getPhoto(data, cinfo);
                    } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getNickname(data, cinfo);
                    } else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        getSip(data, cinfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.close();
            }
        }
    }

    // get phone data
    private void getPhone(Cursor data, ContactInfo cinfo) {
        // Builds one PhoneInfo from the current row and appends it, creating the list on first
        // use. The id is the Data row id, which updateContact later treats as the row to rewrite,
        // or to delete when the id is negated.
        PhoneInfo phone = new PhoneInfo();
        final int dataidx = data.getColumnIndex(Phone.NUMBER);
        final int typeidx = data.getColumnIndex(Phone.TYPE);
        final int isPrimaryIdx = data.getColumnIndex(Phone.IS_PRIMARY);

        final int idIdx = data.getColumnIndex(Phone._ID);
        final int labelIdx = data.getColumnIndex(Phone.LABEL);

        phone.setId(data.getLong(idIdx));
        phone.setNumber(data.getString(dataidx));
        phone.setType(data.getInt(typeidx));
        phone.setIsPrimary(data.getInt(isPrimaryIdx));

        phone.setLabel(data.getString(labelIdx));

        List<PhoneInfo> phones = cinfo.getPhoneNumbers();

        if (phones == null) {
            phones = new ArrayList<PhoneInfo>();
            phones.add(phone);
            cinfo.setPhoneNumbers(phones);
        } else {
            phones.add(phone);
        }
    }


    // get name from data
    private void getName(Cursor data, ContactInfo cinfo) {
        // Overwrites all eight name fields from the current row, null values included. If a
        // contact has several StructuredName rows, the last one read wins.
        final int lastNameIdx = data.getColumnIndex(StructuredName.FAMILY_NAME);
        final int firstNameIdx = data.getColumnIndex(StructuredName.GIVEN_NAME);
        final int middleNameIdx = data.getColumnIndex(StructuredName.MIDDLE_NAME);
        final int prefixIdx = data.getColumnIndex(StructuredName.PREFIX);
        final int suffixIdx = data.getColumnIndex(StructuredName.SUFFIX);
        final int phoneticLastNameIdx = data.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME);
        final int phoneticFirstNameIdx = data.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME);
        final int phoneticMiddleNameIdx = data.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME);

        cinfo.setLastName(data.getString(lastNameIdx));
        cinfo.setFirstName(data.getString(firstNameIdx));
        cinfo.setMiddleName(data.getString(middleNameIdx));
        cinfo.setPrefix(data.getString(prefixIdx));
        cinfo.setSuffix(data.getString(suffixIdx));
        cinfo.setPhoneticLastName(data.getString(phoneticLastNameIdx));
        cinfo.setPhoneticFirstName(data.getString(phoneticFirstNameIdx));
        cinfo.setPhoneticMiddleName(data.getString(phoneticMiddleNameIdx));

    }


    // get email data
    private void getEmail(Cursor data, ContactInfo cinfo) {
        // Type, primary flag and label are looked up with the Phone constants. Those name the same
        // generic columns as the Email ones, so the values read belong to this email row.
        EmailInfo email = new EmailInfo();
        final int dataidx = data.getColumnIndex(Email.ADDRESS);
        final int typeidx = data.getColumnIndex(Phone.TYPE);
        final int isPrimaryIdx = data.getColumnIndex(Phone.IS_PRIMARY);

        final int idIdx = data.getColumnIndex(Email._ID);
        final int labelIdx = data.getColumnIndex(Phone.LABEL);

        email.setId(data.getLong(idIdx));
        email.setAddress(data.getString(dataidx));
        email.setType(data.getInt(typeidx));
        email.setIsPrimary(data.getInt(isPrimaryIdx));
        email.setLabel(data.getString(labelIdx));

        List<EmailInfo> emails = cinfo.getEmails();
        if (emails == null) {
            emails = new ArrayList<EmailInfo>();
            emails.add(email);
            cinfo.setEmails(emails);
        } else {
            emails.add(email);
        }
    }

    private void getSip(Cursor c, ContactInfo contactInfo) {

        SipInfo sipInfo = new SipInfo();

        // The SIP address, type and label are read through the generic DATA1, DATA2 and DATA3
        // columns, which the write paths use as well.
        int address = c.getColumnIndex(Data.DATA1);
        int type = c.getColumnIndex(Data.DATA2);
        int isPrimary = c.getColumnIndex(Data.IS_PRIMARY);
        int contactId = c.getColumnIndex(Data._ID);
        int label = c.getColumnIndex(Data.DATA3);

        sipInfo.setId(c.getLong(contactId));
        sipInfo.setAddress(c.getString(address));
        sipInfo.setType(c.getInt(type));
        sipInfo.setIsPrimary(c.getInt(isPrimary));
        sipInfo.setLabel(c.getString(label));

        List<SipInfo> listSip = contactInfo.getSips();

        if (listSip == null) {
            listSip = new ArrayList<SipInfo>();
            listSip.add(sipInfo);
            contactInfo.setSips(listSip);
        } else {
            listSip.add(sipInfo);
        }
    }

    private void getAddress(Cursor c, ContactInfo contactInfo) {

        // Reads the structured postal fields. NEIGHBORHOOD is stored as the extended address,
        // which insertStructuredPostalDataUsingContactsStruct appends to the street when writing.
        AddressInfo addressInfo = new AddressInfo();

        int country = c.getColumnIndex(StructuredPostal.COUNTRY);
        int region = c.getColumnIndex(StructuredPostal.REGION);
        int city = c.getColumnIndex(StructuredPostal.CITY);
        int street = c.getColumnIndex(StructuredPostal.STREET);
        int postCode = c.getColumnIndex(StructuredPostal.POSTCODE);
        int type = c.getColumnIndex(StructuredPostal.TYPE);
        int contactId = c.getColumnIndex(Data._ID);
        int poBox = c.getColumnIndex(StructuredPostal.POBOX);
        int extendedAddress = c.getColumnIndex(StructuredPostal.NEIGHBORHOOD);
        int label = c.getColumnIndex(StructuredPostal.LABEL);

        addressInfo.setId(c.getLong(contactId));
        addressInfo.setCountry(c.getString(country));
        addressInfo.setRegion(c.getString(region));
        addressInfo.setCity(c.getString(city));
        addressInfo.setStreet(c.getString(street));
        addressInfo.setPostCode(c.getString(postCode));
        addressInfo.setType(c.getInt(type));
        addressInfo.setPobox(c.getString(poBox));
        addressInfo.setExtendedAddress(c.getString(extendedAddress));
        addressInfo.setLabel(c.getString(label));

        List<AddressInfo> listAddress = contactInfo.getAddresses();

        if (listAddress == null) {
            listAddress = new ArrayList<AddressInfo>();
            listAddress.add(addressInfo);
            contactInfo.setAddresses(listAddress);
        } else {
            listAddress.add(addressInfo);
        }
    }

    private void getCompany(Cursor c, ContactInfo contactInfo) {

        // Reads company, title, type, primary flag and label. The department is not read here,
        // though pushIntoContentResolver writes one when present.
        CompanyInfo companyInfo = new CompanyInfo();

        int companyCol = c.getColumnIndex(Organization.COMPANY);
        int titleCol = c.getColumnIndex(Organization.TITLE);
        int typeCol = c.getColumnIndex(Organization.TYPE);
        int isPrimaryCol = c.getColumnIndex(Organization.IS_PRIMARY);
        int idCol = c.getColumnIndex(Data._ID);

        int labelCol = c.getColumnIndex(Organization.LABEL);

        companyInfo.setId(c.getLong(idCol));
        companyInfo.setName(c.getString(companyCol));
        companyInfo.setTitle(c.getString(titleCol));
        companyInfo.setType(c.getInt(typeCol));
        companyInfo.setIsPrimary(c.getInt(isPrimaryCol));
        companyInfo.setLabel(c.getString(labelCol));

        List<CompanyInfo> listCompany = contactInfo.getCompanies();

        if (listCompany == null) {
            listCompany = new ArrayList<CompanyInfo>();
            listCompany.add(companyInfo);
            contactInfo.setCompanies(listCompany);
        } else {
            listCompany.add(companyInfo);
        }
    }

    private void getWebsite(Cursor c, ContactInfo contactInfo) {

        // Reads URL, type and label. The Data row id becomes the item id, in the same way as for
        // the other kinds.
        WebsiteInfo websiteInfo = new WebsiteInfo();

        int urlCol = c.getColumnIndex(Website.URL);
        int typeCol = c.getColumnIndex(Website.TYPE);
        int idCol = c.getColumnIndex(Data._ID);

        int labelCol = c.getColumnIndex(Website.LABEL);

        websiteInfo.setId(c.getLong(idCol));
        websiteInfo.setUrl(c.getString(urlCol));
        websiteInfo.setType(c.getInt(typeCol));
        websiteInfo.setLabel(c.getString(labelCol));

        List<WebsiteInfo> listWebsite = contactInfo.getWebsites();

        if (listWebsite == null) {
            listWebsite = new ArrayList<WebsiteInfo>();
            listWebsite.add(websiteInfo);
            contactInfo.setWebsites(listWebsite);
        } else {
            listWebsite.add(websiteInfo);
        }
    }

    private void getIm(Cursor c, ContactInfo contactInfo) {

        // Reads handle, type, label, protocol and custom protocol; the protocol is kept as the
        // column's text form.
        ImInfo imInfo = new ImInfo();

        int data = c.getColumnIndex(Im.DATA);
        int type = c.getColumnIndex(Im.TYPE);
        int label = c.getColumnIndex(Im.LABEL);

        int protocol = c.getColumnIndex(Im.PROTOCOL);

        int customProtocol = c.getColumnIndex(Im.CUSTOM_PROTOCOL);

        int contactId = c.getColumnIndex(Data._ID);

        imInfo.setId(c.getLong(contactId));
        imInfo.setData(c.getString(data));
        imInfo.setType(c.getInt(type));
        imInfo.setLabel(c.getString(label));
        imInfo.setProtocol(c.getString(protocol));
        imInfo.setCustomProtocol(c.getString(customProtocol));

        List<ImInfo> listIms = contactInfo.getIms();

        if (listIms == null) {
            listIms = new ArrayList<ImInfo>();
            listIms.add(imInfo);
            contactInfo.setIms(listIms);
        } else {
            listIms.add(imInfo);
        }
    }

    private void getEvent(Cursor c, ContactInfo contactInfo) {

        // Reads the start date as the provider stores it, plus label and type.
        EventInfo eventInfo = new EventInfo();

        int startDate = c.getColumnIndex(Event.START_DATE);

        int label = c.getColumnIndex(Event.LABEL);

        int type = c.getColumnIndex(Event.TYPE);

        int contactId = c.getColumnIndex(Data._ID);

        eventInfo.setId(c.getLong(contactId));
        eventInfo.setStartDate(c.getString(startDate));

        eventInfo.setLabel(c.getString(label));
        eventInfo.setType(c.getInt(type));

        List<EventInfo> listEvents = contactInfo.getEvents();

        if (listEvents == null) {
            listEvents = new ArrayList<EventInfo>();
            listEvents.add(eventInfo);
            contactInfo.setEvents(listEvents);
        } else {
            listEvents.add(eventInfo);
        }
    }

    private void getNickname(Cursor c, ContactInfo contactInfo) {

        // Reads name, label and type of one nickname row.
        NicknameInfo nicknameInfo = new NicknameInfo();

        int name = c.getColumnIndex(Nickname.NAME);

        int label = c.getColumnIndex(Nickname.LABEL);

        int type = c.getColumnIndex(Nickname.TYPE);

        int contactId = c.getColumnIndex(Data._ID);

        nicknameInfo.setId(c.getLong(contactId));
        nicknameInfo.setName(c.getString(name));
        nicknameInfo.setLabel(c.getString(label));
        nicknameInfo.setType(c.getInt(type));

        List<NicknameInfo> listNickName = contactInfo.getNicknames();

        if (listNickName == null) {
            listNickName = new ArrayList<NicknameInfo>();
            listNickName.add(nicknameInfo);

            contactInfo.setNicknames(listNickName);
        } else {
            listNickName.add(nicknameInfo);
        }
    }

    private void getNote(Cursor c, ContactInfo contactInfo) {

        // Reads the note text and its Data row id.
        NoteInfo noteInfo = new NoteInfo();

        int note = c.getColumnIndex(Note.NOTE);

        int contactId = c.getColumnIndex(Data._ID);

        noteInfo.setId(c.getLong(contactId));
        noteInfo.setNote(c.getString(note));

        List<NoteInfo> listNote = contactInfo.getNotes();

        if (listNote == null) {
            listNote = new ArrayList<NoteInfo>();
            listNote.add(noteInfo);
            contactInfo.setNotes(listNote);
        } else {
            listNote.add(noteInfo);
        }
    }

    /**
     * Adds a PhotoInfo only when the photo column is not null and yields bytes. A photo row
     * without a blob adds nothing, so the photo list can stay null.
     */
    private void getPhoto(Cursor c, ContactInfo contactInfo) {
        int photo = c.getColumnIndex(Photo.PHOTO);

        int contactId = c.getColumnIndex(Data._ID);

        if (!c.isNull(photo)) {
            byte[] binaryData = c.getBlob(photo);

            if (binaryData != null) {
                PhotoInfo photoInfo = new PhotoInfo();

                photoInfo.setId(c.getLong(contactId));
                photoInfo.setBinaryData(binaryData);

                List<PhotoInfo> listPhoto = contactInfo.getPhotoes();

                if (listPhoto == null) {
                    listPhoto = new ArrayList<PhotoInfo>();
                    listPhoto.add(photoInfo);
                    contactInfo.setPhotoes(listPhoto);
                } else {
                    listPhoto.add(photoInfo);
                }
            }
        }
    }

    /**
     * Queues a new contact for the next flushContactBuffer. It records where the contact's
     * RawContacts insert goes, appends that insert, and then appends one Data insert per non-empty
     * item. Each Data insert uses a back reference, so applyBatch fills in the new raw contact id.
     */
    @Override
    public void pushIntoContentResolver(ContentResolver resolver, ContactInfo contactInfo) {
        // The raw contact insert will sit at the buffer's current size. With 7 operations already
        // queued, backReference is 7, 7 goes into contactOperationIndexs, and every data row of
        // this contact refers back to operation 7.
        int backReference = operationsBuffer.size();

        contactOperationIndexs.add(backReference);

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI);

        // The account is written only when both name and type are present. Aggregation is disabled
        // in both branches, so the provider does not join the new raw contact with existing
        // contacts.
        if (!DataUtils.isEmpty(contactInfo.getAccountName())
                && !DataUtils.isEmpty(contactInfo.getAccountType())) {
            builder.withValue(RawContacts.ACCOUNT_NAME, contactInfo.getAccountName());
            builder.withValue(RawContacts.ACCOUNT_TYPE, contactInfo.getAccountType());

            builder.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);

            if ("com.google".equals(contactInfo.getAccountType())) {
                Cursor cursor = resolver.query(Groups.CONTENT_URI,
                        new String[] {
                            Groups.SOURCE_ID
                        }, Groups.TITLE + "=?",
                        new String[] {
                            "System Group: My Contacts"
                        }, null);

                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.getString(0);

                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        } else {
            // Without a complete account, both account columns are written as null, which places
            // the raw contact outside any account.
            builder.withValue(RawContacts.ACCOUNT_NAME, null);
            builder.withValue(RawContacts.ACCOUNT_TYPE, null);
            builder.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);

        }

        // The raw contact insert has to be queued before any data insert, because each of those
        // refers back to its position.
        operationsBuffer.add(builder.build());

        // The StructuredName row is skipped only when all ten name fields are empty. In
        // display-name-only mode, the row carries just the display name.
        if (!nameFieldsAreEmpty(contactInfo)) {
            builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);

            builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, backReference);
            builder.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);

            if (!this.mDisplayNameOnly) {
                if (!DataUtils.isEmpty(contactInfo.getFirstName())) {
                    builder.withValue(StructuredName.GIVEN_NAME, contactInfo.getFirstName());
                }

                if (!DataUtils.isEmpty(contactInfo.getLastName())) {
                    builder.withValue(StructuredName.FAMILY_NAME, contactInfo.getLastName());
                }

                if (!DataUtils.isEmpty(contactInfo.getMiddleName())) {
                    builder.withValue(StructuredName.MIDDLE_NAME, contactInfo.getMiddleName());
                }

                if (!DataUtils.isEmpty(contactInfo.getPrefix())) {
                    builder.withValue(StructuredName.PREFIX, contactInfo.getPrefix());
                }

                if (!DataUtils.isEmpty(contactInfo.getSuffix())) {
                    builder.withValue(StructuredName.SUFFIX, contactInfo.getSuffix());
                }

                // Separate phonetic parts take precedence. Only when all three are empty is the
                // phonetic full name written, and it goes into the phonetic given-name column.
                if (!DataUtils.isEmpty(contactInfo.getPhoneticFirstName())
                        || !DataUtils.isEmpty(contactInfo.getPhoneticLastName())
                        || !DataUtils.isEmpty(contactInfo.getPhoneticMiddleName())) {
                    if (!DataUtils.isEmpty(contactInfo.getPhoneticFirstName())) {
                        builder.withValue(StructuredName.PHONETIC_GIVEN_NAME,
                                contactInfo.getPhoneticFirstName());
                    }
                    if (!DataUtils.isEmpty(contactInfo.getPhoneticLastName())) {
                        builder.withValue(StructuredName.PHONETIC_FAMILY_NAME,
                                contactInfo.getPhoneticLastName());
                    }

                    if (!DataUtils.isEmpty(contactInfo.getPhoneticMiddleName())) {
                        builder.withValue(StructuredName.PHONETIC_MIDDLE_NAME,
                                contactInfo.getPhoneticMiddleName());
                    }
                } else {
                    if (!DataUtils.isEmpty(contactInfo.getPhoneticFullName())) {
                        builder.withValue(StructuredName.PHONETIC_GIVEN_NAME,
                                contactInfo.getPhoneticFullName());
                    }
                }
            }

            if (!DataUtils.isEmpty(contactInfo.getDisplayName())) {
                builder.withValue(StructuredName.DISPLAY_NAME, contactInfo.getDisplayName());
            }

            operationsBuffer.add(builder.build());
        }

        // Nicknames with an empty name are skipped. Type 0, the provider's custom type, is the
        // only one that carries a label, and only when the label is non-empty.
        if (!DataUtils.isEmpty(contactInfo.getNicknames())) {
            for (Iterator<NicknameInfo> iterator = contactInfo.getNicknames().iterator(); iterator
                    .hasNext();) {
                NicknameInfo nicknameInfo = iterator.next();

                if (!DataUtils.isEmpty(nicknameInfo.getName())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(Nickname.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);

                    builder.withValue(Nickname.TYPE, nicknameInfo.getType());

                    if (nicknameInfo.getType() == 0
                            && !DataUtils.isEmpty(nicknameInfo.getLabel())) {
                        builder.withValue(Nickname.LABEL, nicknameInfo.getLabel());
                    }
                    builder.withValue(Nickname.NAME, nicknameInfo.getName());

                    operationsBuffer.add(builder.build());
                }
            }
        }

        // Each non-empty number becomes one Phone row with its type, its custom label for type 0,
        // and its primary flag.
        if (!DataUtils.isEmpty(contactInfo.getPhoneNumbers())) {
            for (Iterator<PhoneInfo> iterator = contactInfo.getPhoneNumbers().iterator(); iterator
                    .hasNext();) {
                PhoneInfo phoneInfo = iterator.next();

                if (!DataUtils.isEmpty(phoneInfo.getNumber())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(Phone.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    builder.withValue(Phone.TYPE, phoneInfo.getType());
                    if (phoneInfo.getType() == 0
                            && !DataUtils.isEmpty(phoneInfo.getLabel())) {
                        builder.withValue(Phone.LABEL, phoneInfo.getLabel());
                    }
                    builder.withValue(Phone.NUMBER, phoneInfo.getNumber());
                    builder.withValue(Data.IS_PRIMARY, phoneInfo.getIsPrimary());

                    operationsBuffer.add(builder.build());
                }
            }
        }

        // A company is skipped only when both name and title are empty. Otherwise whichever of
        // name, title and department is present is written, along with type, label and primary
        // flag.
        if (!DataUtils.isEmpty(contactInfo.getCompanies())) {
            for (Iterator<CompanyInfo> iterator = contactInfo.getCompanies().iterator(); iterator
                    .hasNext();) {
                CompanyInfo companyInfo = iterator.next();

                if (DataUtils.isEmpty(companyInfo.getName())
                        && DataUtils.isEmpty(companyInfo.getTitle())) {
                    continue;
                }

                builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(Organization.RAW_CONTACT_ID, backReference);
                builder.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);

                builder.withValue(Organization.TYPE, companyInfo.getType());

                if (companyInfo.getType() == 0
                        && !DataUtils.isEmpty(companyInfo.getLabel())) {
                    builder.withValue(Organization.LABEL, companyInfo.getLabel());
                }

                if (!DataUtils.isEmpty(companyInfo.getName())) {
                    builder.withValue(Organization.COMPANY, companyInfo.getName());
                }

                if (!DataUtils.isEmpty(companyInfo.getTitle())) {
                    builder.withValue(Organization.TITLE, companyInfo.getTitle());
                }

                if (!DataUtils.isEmpty(companyInfo.getDepartment())) {
                    builder.withValue(Organization.DEPARTMENT, companyInfo.getDepartment());
                }

                builder.withValue(Data.IS_PRIMARY, companyInfo.getIsPrimary());

                operationsBuffer.add(builder.build());
            }
        }

        // Each non-empty address becomes an Email row, with the label written only for type 0.
        if (!DataUtils.isEmpty(contactInfo.getEmails())) {
            for (Iterator<EmailInfo> iterator = contactInfo.getEmails().iterator(); iterator
                    .hasNext();) {
                EmailInfo emailInfo = iterator.next();

                if (!DataUtils.isEmpty(emailInfo.getAddress())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(Email.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    builder.withValue(Email.TYPE, emailInfo.getType());
                    if (emailInfo.getType() == 0
                            && !DataUtils.isEmpty(emailInfo.getLabel())) {
                        builder.withValue(Email.LABEL, emailInfo.getLabel());
                    }
                    builder.withValue(Email.DATA, emailInfo.getAddress());
                    builder.withValue(Data.IS_PRIMARY, emailInfo.getIsPrimary());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        // Every address is written, even an empty one. The -1 raw id makes the helper use the back
        // reference instead of a fixed id.
        if (!DataUtils.isEmpty(contactInfo.getAddresses())) {
            for (Iterator<AddressInfo> iterator = contactInfo.getAddresses().iterator(); iterator
                    .hasNext();) {
                AddressInfo addressInfo = iterator.next();
                builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                insertStructuredPostalDataUsingContactsStruct(contactInfo.getVCardType(), builder,
                        addressInfo, -1L, backReference);
                operationsBuffer.add(builder.build());
            }
        }

        // IM rows are written even with an empty handle. The custom protocol is stored only when
        // the protocol is "-1", the provider's custom protocol value.
        if (!DataUtils.isEmpty(contactInfo.getIms())) {
            for (Iterator<ImInfo> iterator = contactInfo.getIms().iterator(); iterator.hasNext();) {
                ImInfo imInfo = iterator.next();
                builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(Im.RAW_CONTACT_ID, backReference);
                builder.withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);

                builder.withValue(Im.TYPE, imInfo.getType());
                if (imInfo.getType() == 0
                        && !DataUtils.isEmpty(imInfo.getLabel())) {
                    builder.withValue(Im.LABEL, imInfo.getLabel());
                }

                if (!DataUtils.isEmpty(imInfo.getProtocol())) {
                    builder.withValue(Im.PROTOCOL, imInfo.getProtocol());
                }

                if ("-1".equals(imInfo.getProtocol())
                        && !DataUtils.isEmpty(imInfo.getCustomProtocol())) {
                    builder.withValue(Im.CUSTOM_PROTOCOL, imInfo.getCustomProtocol());
                }

                if (!DataUtils.isEmpty(imInfo.getData())) {
                    builder.withValue(Im.DATA, imInfo.getData());
                }

                builder.withValue(Data.IS_PRIMARY, imInfo.getIsPrimary());

                operationsBuffer.add(builder.build());
            }
        }

        // Only notes with non-empty text are written.
        if (!DataUtils.isEmpty(contactInfo.getNotes())) {
            for (Iterator<NoteInfo> iterator = contactInfo.getNotes().iterator(); iterator
                    .hasNext();) {
                NoteInfo noteInfo = iterator.next();

                if (!DataUtils.isEmpty(noteInfo.getNote())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);

                    builder.withValueBackReference(Note.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                    builder.withValue(Note.NOTE, noteInfo.getNote());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        // Photos are written when their bytes are not null, with the primary flag.
        if (!DataUtils.isEmpty(contactInfo.getPhotoes())) {
            for (Iterator<PhotoInfo> iterator = contactInfo.getPhotoes().iterator(); iterator
                    .hasNext();) {
                PhotoInfo photoInfo = iterator.next();

                if (photoInfo.getBinaryData() != null) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);

                    builder.withValueBackReference(Photo.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                    builder.withValue(Photo.PHOTO, photoInfo.getBinaryData());
                    builder.withValue(Data.IS_PRIMARY, photoInfo.getIsPrimary());

                    operationsBuffer.add(builder.build());
                }
            }
        }

        // Websites need a URL; type 0 adds the label.
        if (!DataUtils.isEmpty(contactInfo.getWebsites())) {
            for (Iterator<WebsiteInfo> iterator = contactInfo.getWebsites().iterator(); iterator
                    .hasNext();) {
                WebsiteInfo websiteInfo = iterator.next();

                if (!DataUtils.isEmpty(websiteInfo.getUrl())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(Website.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
                    builder.withValue(Website.URL, websiteInfo.getUrl());
                    builder.withValue(Website.TYPE, websiteInfo.getType());

                    if (websiteInfo.getType() == 0
                            && !DataUtils.isEmpty(websiteInfo.getLabel())) {
                        builder.withValue(Website.LABEL, websiteInfo.getLabel());
                    }

                    operationsBuffer.add(builder.build());
                }
            }
        }

        // Events need a start date; type 0 adds the label.
        if (!DataUtils.isEmpty(contactInfo.getEvents())) {
            for (Iterator<EventInfo> iterator = contactInfo.getEvents().iterator(); iterator
                    .hasNext();) {
                EventInfo eventInfo = iterator.next();

                if (!DataUtils.isEmpty(eventInfo.getStartDate())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(Event.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);

                    builder.withValue(Event.START_DATE, eventInfo.getStartDate());
                    builder.withValue(Event.TYPE, eventInfo.getType());

                    if (eventInfo.getType() == 0
                            && !DataUtils.isEmpty(eventInfo.getLabel())) {
                        builder.withValue(Event.LABEL, eventInfo.getLabel());
                    }

                    operationsBuffer.add(builder.build());
                }
            }
        }

        // SIP rows are written through the generic DATA1 to DATA3 column names for address, type
        // and label, together with the primary flag.
        if (!DataUtils.isEmpty(contactInfo.getSips())) {
            for (Iterator<SipInfo> iterator = contactInfo.getSips().iterator(); iterator.hasNext();) {
                SipInfo sipInfo = iterator.next();

                if (!DataUtils.isEmpty(sipInfo.getAddress())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(SipAddress.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE);

                    builder.withValue("DATA2", sipInfo.getType());
                    if (sipInfo.getType() == 0
                            && !DataUtils.isEmpty(sipInfo.getLabel())) {
                        builder.withValue("DATA3", sipInfo.getLabel());
                    }

                    builder.withValue("DATA1", sipInfo.getAddress());
                    builder.withValue(Data.IS_PRIMARY, sipInfo.getIsPrimary());

                    operationsBuffer.add(builder.build());
                }
            }
        }

        // Runs only when groupMap has entries. A membership whose id, as a string, is a key gets a
        // row pointing at the mapped device group. Memberships without a mapping are dropped
        // without a trace.
        if (!DataUtils.isEmpty(contactInfo.getGroupMemberShipInfos())) {
            if (groupMap != null && groupMap.size() > 0) {
                for (Iterator<GroupMemberShipInfo> iterator = contactInfo.getGroupMemberShipInfos()
                        .iterator(); iterator.hasNext();) {
                    GroupMemberShipInfo groupMemberShipInfo = iterator.next();
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                    if (groupMap.containsKey(groupMemberShipInfo.getId().toString())) {
                        builder.withValue(GroupMembership.GROUP_ROW_ID,
                                groupMap.get(groupMemberShipInfo.getId().toString()));
                        operationsBuffer.add(builder.build());
                    }

                }
            }
        }

    }

    /**
     * Merges an incoming contact into an existing raw contact instead of creating a new one. With
     * no bound contact, or a bound raw id of 0, it falls back to the plain insert. Otherwise each
     * incoming item that the bound contact's list does not already contain becomes a direct insert
     * against that raw id. The item is then added to the bound list, so a repeat later in the
     * source is not inserted twice. No name row is written.
     */
    @Override
    public void pushIntoContentResolver(ContentResolver resolver, ContactInfo srcPerson, ContactInfo bindContactRawId) {
        if (bindContactRawId == null || bindContactRawId.getDefaultRawId() == 0) {
            pushIntoContentResolver(resolver, srcPerson);
        } else {
            // Data rows here carry the raw id as a plain value, so they do not depend on any other
            // operation in the batch.
            long rawContactId = bindContactRawId.getDefaultRawId();
            Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);

            // Nicknames
            if (!DataUtils.isEmpty(srcPerson.getNicknames())) {
                // contains relies on the equality defined by each info class, so that class
                // decides which fields make two items the same. The same check guards every kind
                // below.
                for (NicknameInfo nickname : srcPerson.getNicknames()) {
                    if (!DataUtils.isEmpty(nickname.getName()) &&
                            (DataUtils.isEmpty(bindContactRawId.getNicknames()) || !bindContactRawId.getNicknames().contains(nickname))) {
                        Log.e("ContactAccessorSdk5", "nickname not found; " + nickname);

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Nickname.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
                        builder.withValue(Nickname.TYPE, nickname.getType());
                        if (nickname.getType() == Nickname.TYPE_CUSTOM
                                && !DataUtils.isEmpty(nickname.getLabel())) {
                            builder.withValue(Nickname.LABEL, nickname.getLabel());
                        }
                        builder.withValue(Nickname.NAME, nickname.getName());
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getNicknames() == null) {
                            bindContactRawId.setNicknames(new ArrayList<NicknameInfo>());
                        }
                        bindContactRawId.getNicknames().add(nickname);
                    }
                }
            }

            // Phone numbers
            if (!DataUtils.isEmpty(srcPerson.getPhoneNumbers())) {
                for (PhoneInfo phone : srcPerson.getPhoneNumbers()) {
                    if (!DataUtils.isEmpty(phone.getNumber()) &&
                            (DataUtils.isEmpty(bindContactRawId.getPhoneNumbers()) || !bindContactRawId.getPhoneNumbers().contains(phone))) {
                        Log.e("ContactAccessorSdk5", "phone found: " + phone);

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Phone.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);

                        builder.withValue(Phone.TYPE, phone.getType());
                        if (phone.getType() == Phone.TYPE_CUSTOM
                                && !DataUtils.isEmpty(phone.getLabel())) {
                            builder.withValue(Phone.LABEL, phone.getLabel());
                        }
                        builder.withValue(Phone.NUMBER, phone.getNumber());
                        builder.withValue(Data.IS_PRIMARY, phone.getIsPrimary());
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getPhoneNumbers() == null) {
                            bindContactRawId.setPhoneNumbers(new ArrayList<PhoneInfo>());
                        }
                        bindContactRawId.getPhoneNumbers().add(phone);
                    }
                }
            }

            // Organizations
            if (!DataUtils.isEmpty(srcPerson.getCompanies())) {
                for (CompanyInfo company : srcPerson.getCompanies()) {

                    // The condition reads: name or title is present, and the bound contact's
                    // company list does not already contain this company.
                    if (!((DataUtils.isEmpty(company.getName()) && DataUtils
                            .isEmpty(company.getTitle())))
                            && !(!DataUtils.isEmpty(bindContactRawId.getCompanies()) && bindContactRawId
                            .getCompanies().contains(company))) {
                        Log.e("ContactAccessorSdk5", "Found new CompanyInfo  = " + company);
                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Data.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE,
                                Organization.CONTENT_ITEM_TYPE);
                        builder.withValue(Organization.TYPE, company
                                .getType());
                        if (company.getType() == Organization.TYPE_CUSTOM
                                && !DataUtils.isEmpty(company.getLabel())) {
                            builder.withValue(Organization.LABEL,
                                    company.getLabel());
                        }

                        if (!DataUtils.isEmpty(company.getName())) {
                            builder.withValue(Organization.COMPANY,
                                    company.getName());
                        }
                        if (!DataUtils.isEmpty(company.getTitle())) {
                            builder.withValue(Organization.TITLE,
                                    company.getTitle());
                        }
                        builder.withValue(Data.IS_PRIMARY, company.getIsPrimary());
                        operationsBuffer.add(builder.build());
                        if (bindContactRawId.getCompanies() == null) {
                            bindContactRawId
                                    .setCompanies(new ArrayList<CompanyInfo>());
                        }
                        bindContactRawId.getCompanies().add(company);
                    }
                }
            }

            // Email addresses
            if (!DataUtils.isEmpty(srcPerson.getEmails())) {
                for (EmailInfo email : srcPerson.getEmails()) {
                    if (!DataUtils.isEmpty(email.getAddress()) &&
                            (DataUtils.isEmpty(bindContactRawId.getEmails()) || !bindContactRawId.getEmails().contains(email))) {
                        Log.e("ContactAccessorSdk5", "email not found; " + email);

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Email.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                        builder.withValue(Email.TYPE, email.getType());

                        if (email.getType() == Email.TYPE_CUSTOM
                                && !DataUtils.isEmpty(email.getLabel())) {
                            builder.withValue(Email.LABEL, email.getLabel());
                        }

                        builder.withValue(Email.DATA, email.getAddress());
                        builder.withValue(Data.IS_PRIMARY, email.getIsPrimary());
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getEmails() == null) {
                            bindContactRawId.setEmails(new ArrayList<EmailInfo>());
                        }
                        bindContactRawId.getEmails().add(email);
                    }
                }
            }

            // Postal Addresses
            if (!DataUtils.isEmpty(srcPerson.getAddresses())) {
                for (AddressInfo address : srcPerson.getAddresses()) {
                    // Addresses are merged even when empty. When the bound raw id is positive, the
                    // helper writes it directly, and the 0 passed as back-reference index is only
                    // used otherwise.
                    if (DataUtils.isEmpty(bindContactRawId.getAddresses()) || !bindContactRawId.getAddresses().contains(address)) {
                        Log.e("ContactAccessorSdk5", "address not found; " + address);

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        insertStructuredPostalDataUsingContactsStruct(srcPerson.getVCardType(), builder, address, rawContactId,
                                0);
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getAddresses() == null) {
                            bindContactRawId
                                    .setAddresses(new ArrayList<AddressInfo>());
                        }
                        bindContactRawId.getAddresses().add(address);
                    }
                }
            }

            // IMs
            if (!DataUtils.isEmpty(srcPerson.getIms())) {
                for (ImInfo im : srcPerson.getIms()) {
                    // IMs are merged without checking for an empty handle; the label, protocol and
                    // custom protocol rules match the plain insert.
                    if (DataUtils.isEmpty(bindContactRawId.getIms()) || !bindContactRawId.getIms().contains(im)) {
                        Log.e("ContactAccessorSdk5", "im not found; " + im);
                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Data.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                        builder.withValue(Im.TYPE, im.getType());
                        if (im.getType() == Im.TYPE_CUSTOM
                                && !DataUtils.isEmpty(im.getLabel())) {
                            builder.withValue(Im.LABEL, im.getLabel());
                        }
                        if (!DataUtils.isEmpty(im.getProtocol())) {
                            builder.withValue(Im.PROTOCOL, im.getProtocol());
                        }
                        // "-1" is the custom protocol
                        if ("-1".equals(im.getProtocol())
                                && !DataUtils.isEmpty(im.getCustomProtocol())) {
                            builder.withValue(Im.CUSTOM_PROTOCOL, im.getCustomProtocol());
                        }
                        if (!DataUtils.isEmpty(im.getData())) {
                            builder.withValue(Im.DATA, im.getData());
                        }
                        builder.withValue(Data.IS_PRIMARY, im.getIsPrimary());
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getIms() == null) {
                            bindContactRawId.setIms(new ArrayList<ImInfo>());
                        }
                        bindContactRawId.getIms().add(im);
                    }
                }
            }

            // Notes
            if (!DataUtils.isEmpty(srcPerson.getNotes())) {
                for (NoteInfo note : srcPerson.getNotes()) {
                    if (!DataUtils.isEmpty(note.getNote()) &&
                            (DataUtils.isEmpty(bindContactRawId.getNotes()) || !bindContactRawId.getNotes().contains(note))) {
                        Log.e("ContactAccessorSdk5", "note not found; " + note);

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Data.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                        builder.withValue(Note.NOTE, note.getNote());
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getNotes() == null) {
                            bindContactRawId.setNotes(new ArrayList<NoteInfo>());
                        }
                        bindContactRawId.getNotes().add(note);
                    }
                }
            }

            // Photos
            if (!DataUtils.isEmpty(srcPerson.getPhotoes())) {
                // Only photos with bytes are merged, and the primary flag is copied.
                for (PhotoInfo photo : srcPerson.getPhotoes()) {
                    if ((photo.getBinaryData() != null)
                            && (DataUtils.isEmpty(bindContactRawId.getPhotoes()) || !bindContactRawId
                            .getPhotoes().contains(photo))) {

                        Log.e("ContactAccessorSdk5", "photo  not found");

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Photo.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                        builder.withValue(Photo.PHOTO, photo.getBinaryData());
                        builder.withValue(Data.IS_PRIMARY, photo.getIsPrimary());
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getPhotoes() == null) {
                            bindContactRawId
                                    .setPhotoes(new ArrayList<PhotoInfo>());
                        }
                        bindContactRawId.getPhotoes().add(photo);
                    }
                }
            }

            // websites
            if (!DataUtils.isEmpty(srcPerson.getWebsites())) {
                for (WebsiteInfo website : srcPerson.getWebsites()) {
                    if (!DataUtils.isEmpty(website.getUrl()) &&
                            (DataUtils.isEmpty(bindContactRawId.getWebsites()) || !bindContactRawId.getWebsites().contains(website))) {
                        Log.e("ContactAccessorSdk5", "website not found; " + website);

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Website.RAW_CONTACT_ID,
                                rawContactId);
                        builder.withValue(Data.MIMETYPE,
                                Website.CONTENT_ITEM_TYPE);
                        builder.withValue(Website.URL,
                                website.getUrl());
                        builder.withValue(Website.TYPE,
                                website.getType());
                        if (website.getType() == Website.TYPE_CUSTOM
                                && !DataUtils.isEmpty(website.getLabel())) {
                            builder.withValue(Website.LABEL,
                                    website.getLabel());
                        }
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getWebsites() == null) {
                            bindContactRawId
                                    .setWebsites(new ArrayList<WebsiteInfo>());
                        }
                        bindContactRawId.getWebsites().add(website);
                    }
                }
            }

            // Events
            if (!DataUtils.isEmpty(srcPerson.getEvents())) {
                for (EventInfo event : srcPerson.getEvents()) {
                    if (!DataUtils.isEmpty(event.getStartDate()) &&
                            (DataUtils.isEmpty(bindContactRawId.getEvents()) || !bindContactRawId.getEvents().contains(event))) {
                        Log.e("ContactAccessorSdk5", "event not found; " + event);
                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Event.RAW_CONTACT_ID,
                                rawContactId);
                        builder.withValue(Data.MIMETYPE,
                                Event.CONTENT_ITEM_TYPE);
                        builder.withValue(Event.START_DATE,
                                event.getStartDate());
                        builder.withValue(Event.TYPE,
                                event.getType());
                        if (event.getType() == Event.TYPE_CUSTOM
                                && !DataUtils.isEmpty(event.getLabel())) {
                            builder.withValue(Event.LABEL,
                                    event.getLabel());
                        }
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getEvents() == null) {
                            bindContactRawId
                                    .setEvents(new ArrayList<EventInfo>());
                        }
                        bindContactRawId.getEvents().add(event);
                    }
                }
            }

            // SIPs
            if (!DataUtils.isEmpty(srcPerson.getSips())) {
                for (SipInfo sip : srcPerson.getSips()) {
                    if (!DataUtils.isEmpty(sip.getAddress()) &&
                            (DataUtils.isEmpty(bindContactRawId.getSips()) || !bindContactRawId.getSips().contains(sip))) {
                        Log.e("ContactAccessorSdk5", "sip not found;" + sip);
                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(SipAddress.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE);
                        builder.withValue("DATA2", sip.getType());
                        // Phone.TYPE_CUSTOM is 0, the same custom type value the other kinds
                        // compare with.
                        if (sip.getType() == Phone.TYPE_CUSTOM
                                && !DataUtils.isEmpty(sip.getLabel())) {
                            builder.withValue("DATA3", sip.getLabel());
                        }
                        builder.withValue("DATA1", sip.getAddress());
                        builder.withValue(Data.IS_PRIMARY, sip.getIsPrimary());
                        operationsBuffer.add(builder.build());

                        if (bindContactRawId.getSips() == null) {
                            bindContactRawId.setSips(new ArrayList<SipInfo>());
                        }
                        bindContactRawId.getSips().add(sip);
                    }
                }
            }

            // Group memberships whose id (the source group id an X-GROUP line gives) is mapped in
            // groupMap are the last operations this method appends for the contact.
            if (!DataUtils.isEmpty(srcPerson.getGroupMemberShipInfos()) && groupMap != null) {
                for (GroupMemberShipInfo groupMemberShipInfo : srcPerson.getGroupMemberShipInfos()) {
                    String groupKey = String.valueOf(groupMemberShipInfo.getId());
                    if (groupMap.containsKey(groupKey)) {
                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(GroupMembership.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                        builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupMap.get(groupKey));

                        operationsBuffer.add(builder.build());
                    }
                }
            }

            // The set records the slot the raw id takes in contactOperationIndexs, and the raw id
            // is then stored there as an int. After two new contacts, for example, the set gains 2
            // and slot 2 holds this raw id, which flushContactBuffer returns unchanged.
            knownContactIdIndexSet.add(contactOperationIndexs.size());
            contactOperationIndexs.add((int) rawContactId);
        }
    }

    /**
     * Returns true only when all ten name fields, phonetic ones included, are empty according to
     * DataUtils.isEmpty.
     */
    private boolean nameFieldsAreEmpty(ContactInfo person) {

        return DataUtils.isEmpty(person.getLastName())
                && DataUtils.isEmpty(person.getMiddleName())
                && DataUtils.isEmpty(person.getFirstName())
                && DataUtils.isEmpty(person.getPrefix())
                && DataUtils.isEmpty(person.getSuffix())
                && DataUtils.isEmpty(person.getDisplayName())
                && DataUtils.isEmpty(person.getPhoneticLastName())
                && DataUtils.isEmpty(person.getPhoneticMiddleName())
                && DataUtils.isEmpty(person.getPhoneticFirstName())
                && DataUtils.isEmpty(person.getPhoneticFullName());
    }

    /**
     * Fills one StructuredPostal row. A positive rawContactId is written as a value. Otherwise the
     * raw id comes from the operation at backReferenceIndex, which is how batched new contacts
     * pass -1.
     */
    private void insertStructuredPostalDataUsingContactsStruct(int vCardType, Builder builder, AddressInfo address,
                                                              long rawContactId, int backReferenceIndex) {
        if (rawContactId > 0) {
            builder.withValue(StructuredPostal.RAW_CONTACT_ID, rawContactId);
        } else {
            builder.withValueBackReference(StructuredPostal.RAW_CONTACT_ID,
                    backReferenceIndex);
        }
        builder.withValue(Data.MIMETYPE,
                StructuredPostal.CONTENT_ITEM_TYPE);
        builder.withValue(StructuredPostal.TYPE, address.getType());
        // The label is stored only for the custom type and only when non-empty.
        if (address.getType() == StructuredPostal.TYPE_CUSTOM
                && !DataUtils.isEmpty(address.getLabel())) {
            builder.withValue(StructuredPostal.LABEL, address.getLabel());
        }
        String streetString;
        // The street and extended address are joined with one space. Street 1 Main St with
        // extended Apt 2 gives 1 Main St Apt 2. Only one of them gives that one, and neither gives
        // null.
        if (!DataUtils.isEmpty(address.getStreet())) {
            if (!DataUtils.isEmpty(address.getExtendedAddress())) {
                streetString = address.getStreet() + " "
                        + address.getExtendedAddress();
            } else {
                streetString = address.getStreet();
            }
        } else if (!DataUtils.isEmpty(address.getExtendedAddress())) {
            streetString = address.getExtendedAddress();
        } else {
            streetString = null;
        }
        builder.withValue(StructuredPostal.POBOX, address.getPobox());
        builder.withValue(StructuredPostal.STREET, streetString);
        builder.withValue(StructuredPostal.CITY, address.getCity());
        builder.withValue(StructuredPostal.REGION, address.getRegion());
        builder.withValue(StructuredPostal.POSTCODE, address.getPostCode());
        builder.withValue(StructuredPostal.COUNTRY, address.getCountry());
        // The formatted address comes from the AddressInfo for the contact's vCard type, and the
        // remaining parts are written even when null.
        builder.withValue(StructuredPostal.FORMATTED_ADDRESS, address.getFormattedAddress(vCardType));

        builder.withValue(Data.IS_PRIMARY, address.getIsPrimary());
    }

    // photos are loaded only when load is true
    private void loadInfo2(ContentResolver resolver, ContactInfo ret, boolean load) {
        Cursor cursor2 = null;
        // Contacts._ID and Data._ID are both the _id column, so helpers that read Data._ID get
        // Data row ids from this projection too.
        String[] projection = {Contacts._ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.RAW_CONTACT_ID
                , ContactsContract.Data.IS_PRIMARY, ContactsContract.Data.IS_SUPER_PRIMARY, ContactsContract.Data.DATA_VERSION, Data.DATA1, Data.DATA2, Data.DATA3,
                Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14,
                Data.DATA15, Data.SYNC1, Data.SYNC2, Data.SYNC3, Data.SYNC4};
        try {
            cursor2 = resolver.query(Data.CONTENT_URI, projection, Data.CONTACT_ID + "=?", new String[]{String.valueOf(ret.getId())}, null);
            // A null cursor returns early, and the finally block has nothing to close.
            if (cursor2 == null) {
                return;
            }

            // Same routing as loadInfo, plus GroupMembership rows; photos follow the load flag.
            while (cursor2.moveToNext()) {
                String mimeType = cursor2.getString(cursor2.getColumnIndex(Data.MIMETYPE));

                if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getPhone(cursor2, ret);
                } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getName(cursor2, ret);
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getEmail(cursor2, ret);
                } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getAddress(cursor2, ret);
                } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getCompany(cursor2, ret);
                } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getWebsite(cursor2, ret);
                } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getIm(cursor2, ret);
                } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getEvent(cursor2, ret);
                } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getNote(cursor2, ret);
                } else if (load && Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getPhoto(cursor2, ret);
                } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getNickname(cursor2, ret);
                } else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getSip(cursor2, ret);
                } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    getGroupMembership(cursor2, ret);
                }
            }

        } finally {
            if (cursor2 != null) {
                cursor2.close();
            }
        }
    }

    /**
     * Stores the Data row id as the membership id and GROUP_ROW_ID as the group id, with the
     * person id taken from ret's contact id. updateContact later uses that row id to update a
     * membership or, when negated, to delete it.
     */
    private void getGroupMembership(Cursor cursor2, ContactInfo ret) {
        GroupMemberShipInfo groupMemberShip = new GroupMemberShipInfo();
        int mimeTypeIdx = cursor2.getColumnIndex(BaseColumns._ID);
        int phoneIdx = cursor2
                .getColumnIndex(GroupMembership.GROUP_ROW_ID);
        long id = cursor2.getLong(mimeTypeIdx);
        long groupId = cursor2.getLong(phoneIdx);
        groupMemberShip.setId(id);
        groupMemberShip.setGroupId(groupId);
        groupMemberShip.setPersonId(ret.getId());

        List<GroupMemberShipInfo> groupMemberShipInfos = ret
                .getGroupMemberShipInfos();
        if (groupMemberShipInfos == null) {
            List<GroupMemberShipInfo> groupMems = new ArrayList<GroupMemberShipInfo>();
            groupMems.add(groupMemberShip);
            ret.setGroupMemberShipInfos(groupMems);
        } else {
            groupMemberShipInfos.add(groupMemberShip);
        }
    }

    /**
     * Collects accounts from three sources in order: the contacts Settings table, raw contacts
     * that are not deleted, and groups that are not deleted. Settings rows are all added. The
     * later sources add only accounts with a non-empty name and type that the list does not
     * already contain, as judged by AccountInfo equality.
     */
    @Override
    public List<AccountInfo> loadAllAccount(ContentResolver resolver) {
        Cursor cursor = null;
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        String[] projection = new String[]{android.provider.ContactsContract.Settings.ACCOUNT_NAME,
                android.provider.ContactsContract.Settings.ACCOUNT_TYPE};
        try {
            cursor = resolver.query(android.provider.ContactsContract.Settings.CONTENT_URI,
                    projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AccountInfo accountInfo = new AccountInfo();
                    String accountNameString = cursor.getString(0);
                    String accountTypeString = cursor.getString(1);
                    accountInfo.setName(accountNameString);
                    accountInfo.setType(accountTypeString);
                    accounts.add(accountInfo);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // Failures of this query and of the groups query are swallowed, so the method still
            // returns whatever it had already collected. Only the Settings query can throw out of
            // it.
            cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    projection, "deleted=0", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AccountInfo accountInfo = new AccountInfo();
                    String accountNameString = cursor.getString(0);
                    String accountTypeString = cursor.getString(1);
                    accountInfo.setName(accountNameString);
                    accountInfo.setType(accountTypeString);
                    boolean isContain = !TextUtils.isEmpty(accountInfo.getType())
                            && !TextUtils.isEmpty(accountInfo.getName()) && !accounts.contains(accountInfo);
                    if (isContain) {
                        accounts.add(accountInfo);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                    projection, "deleted=0", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AccountInfo accountInfo = new AccountInfo();
                    String accountNameString = cursor.getString(0);
                    String accountTypeString = cursor.getString(1);
                    accountInfo.setName(accountNameString);
                    accountInfo.setType(accountTypeString);
                    boolean isContain = !TextUtils.isEmpty(accountInfo.getType())
                            && !TextUtils.isEmpty(accountInfo.getName()) && !accounts.contains(accountInfo);
                    if (isContain) {
                        accounts.add(accountInfo);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /**
     * Reports whether any non-deleted raw contact or group has both account columns null, or both
     * empty. Raw contacts are checked first, and a hit there returns before groups are queried.
     */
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

    /**
     * Returns aggregated contacts in localized name order, each with contact-level starred, counts
     * and ringtone. Raw contacts then add their raw id and account, and the last raw row of a
     * contact wins. Finally a Data scan adds group memberships, and phones too when
     * isLoadingPhones is true. Data rows are matched by contact id, not raw id, so the rows of all
     * raw contacts of a contact are merged.
     */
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
                    // A raw contact of a known contact only sets raw id and account. When
                    // accountName is set and the stored account name differs, the contact is
                    // removed from the list, though it stays in the map and still receives data.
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
            // Only GroupMembership and Phone rows are fetched, and the mimetype is compared
            // ignoring case.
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
            // Without phones, only GroupMembership rows are scanned.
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

    /**
     * Loads one contact with contact-level fields, its first raw contact's id and account, and all
     * data including group memberships but not photos. It returns null for an id of 0 or below, or
     * when no row exists. Any exception leaves whatever had been filled in so far.
     */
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

    /**
     * Deletes every raw contact of the contact and then the aggregate row in one batch, and
     * returns the sum of the rows each operation reports. A failure is rethrown wrapped in
     * BusinessException.
     */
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

    /**
     * Builds two deletes per id, the aggregate first and then its raw contacts, and runs all of
     * them in one batch. Two ids give four operations, and the return value is the sum of their
     * reported counts.
     */
    @Override
    public int deleteContactByIds(ContentResolver resolver, Long[] contactIds) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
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

    /**
     * Applies every buffered operation in one batch and returns one raw contact id per buffered
     * contact, in call order. On failure it logs and returns null. The buffer and both index
     * structures are cleared in every case, so a failed batch is not retried.
     */
    @Override
    public ArrayList<Integer> flushContactBuffer(ContentResolver contentResolver) {
        ArrayList<Integer> properties = new ArrayList<Integer>();
        try {
            // Recorded positions of new raw contact inserts are turned into the ids the provider
            // reports. Entries for bound contacts already hold the raw contact id.
            ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, operationsBuffer);
            // Suppose a new contact's raw insert sits at position 0, then a contact merged into
            // raw id 42, then a new contact at position 5. contactOperationIndexs is then [0, 42,
            // 5] and the set holds {1}, so the result is [id parsed from results[0].uri, 42, id
            // parsed from results[5].uri].
            int i = -1;
            for (Integer operationPosition : contactOperationIndexs) {
                i++;
                if (knownContactIdIndexSet.contains(i)) {
                    properties.add(operationPosition);
                } else {
                    properties.add((int) ContentUris.parseId(results[operationPosition].uri));
                }
            }
        } catch (Exception e) {
            Log.e("ContactAccessorSdk5", "endTransaction error. ", e);
            return null;
        } finally {
            operationsBuffer.clear();
            contactOperationIndexs.clear();
            knownContactIdIndexSet.clear();
        }
        return properties;
    }

    @Override
    public void discardContactBuffer() {
        // Clears the buffer and both index structures together. Clearing only some of them would
        // leave positions pointing into the wrong operations.
        try {
            operationsBuffer.clear();
            this.contactOperationIndexs.clear();
            this.knownContactIdIndexSet.clear();
        } catch (Exception e) {
            Log.e("ContactAccessorSdk5", "[discardContactBuffer][Exception]" + e);
        }

    }

    /**
     * Queues a new contact like pushIntoContentResolver, sharing the same buffer and index list.
     * The differences are that the name row is added only when some name value was set, IMs need a
     * handle, and memberships use the group id directly. A contact with no memberships is put into
     * the default group of the one account type tested, when that group exists.
     */
    @Override
    public void addContact(ContentResolver mContentResolver, ContactInfo contactInfo) {
        String defaultGroupSourceId = null;
        // The raw contact insert goes at the current buffer size, and every Data insert below
        // refers back to that position.
        int insertIndex = operationsBuffer.size();
        contactOperationIndexs.add(insertIndex);
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI);

        if (DataUtils.isEmpty(contactInfo.getAccountName())
                || DataUtils.isEmpty(contactInfo.getAccountType())) {

            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
            builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                    ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

        } else {

            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
                    contactInfo.getAccountName());
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
                    contactInfo.getAccountType());
            builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                    ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

            // For the one account type tested, the source id of the group with the default title
            // is looked up. It is used only when the contact carries no group memberships.
            if ("com.google".equals(contactInfo.getAccountType())) {
                Cursor cursor = null;
                try {
                    cursor = mContentResolver.query(ContactsContract.Groups.CONTENT_URI,
                            new String[] {
                                ContactsContract.Groups.SOURCE_ID
                            }, ContactsContract.Groups.TITLE + "=?", new String[] {
                                "System Group: My Contacts"
                            }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        defaultGroupSourceId = cursor.getString(0);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        operationsBuffer.add(builder.build());
        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                insertIndex);
        builder.withValue(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // The name builder is prepared in full, but it is added only when at least one value was
        // put into it. A contact with no name fields therefore gets no StructuredName row.
        boolean needNameInsert = false;
        if (!mDisplayNameOnly) {

            if (!DataUtils.isEmpty(contactInfo.getFirstName())) {
                // 设置名
                builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        contactInfo.getFirstName());
                needNameInsert = true;
            }
            if (!DataUtils.isEmpty(contactInfo.getLastName())) {
                // 设置姓
                builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                        contactInfo.getLastName());
                needNameInsert = true;
            }
            if (!DataUtils.isEmpty(contactInfo.getMiddleName())) {
                // 设置中间名
                builder.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                        contactInfo.getMiddleName());
                needNameInsert = true;
            }
            if (!DataUtils.isEmpty(contactInfo.getPrefix())) {
                // 设置前缀 如 先生
                builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                        contactInfo.getPrefix());
                needNameInsert = true;
            }
            if (!DataUtils.isEmpty(contactInfo.getSuffix())) {
                // 设置后缀
                builder.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
                        contactInfo.getSuffix());
                needNameInsert = true;
            }

            if (!DataUtils.isEmpty(contactInfo.getPhoneticFirstName())
                    || !DataUtils.isEmpty(contactInfo.getPhoneticLastName())
                    || !DataUtils.isEmpty(contactInfo.getPhoneticMiddleName())) {
                // 设置名音标
                if (!DataUtils.isEmpty(contactInfo.getPhoneticFirstName())) {
                    builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
                            contactInfo.getPhoneticFirstName());
                    needNameInsert = true;
                }
                // 设置姓音标
                if (!DataUtils.isEmpty(contactInfo.getPhoneticLastName())) {
                    builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
                            contactInfo.getPhoneticLastName());
                    needNameInsert = true;
                }
                // 设置中间名音标
                if (!DataUtils.isEmpty(contactInfo.getPhoneticMiddleName())) {
                    builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
                            contactInfo.getPhoneticMiddleName());
                    needNameInsert = true;
                }
            } else if (!DataUtils.isEmpty(contactInfo.getPhoneticFullName())) {
                // 设置全称音标
                builder.withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
                        contactInfo.getPhoneticFullName());
                needNameInsert = true;
            }
        }

        // The display name is written in both modes; it is the only name value in
        // display-name-only mode.
        if (!DataUtils.isEmpty(contactInfo.getDisplayName())) {
            // 设置全称
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    contactInfo.getDisplayName());
            needNameInsert = true;
        }

        if (needNameInsert) {
            operationsBuffer.add(builder.build());
        }

        if (!DataUtils.isEmpty(contactInfo.getNicknames())) {
            for (NicknameInfo nicknameInfo : contactInfo.getNicknames()) {
                if (!DataUtils.isEmpty(nicknameInfo.getName())) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);

                    builder.withValue(ContactsContract.CommonDataKinds.Nickname.TYPE,
                            nicknameInfo.getType());
                    if (nicknameInfo.getType() == ContactsContract.CommonDataKinds.Nickname.TYPE_CUSTOM
                            && !DataUtils.isEmpty(nicknameInfo.getLabel())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Nickname.LABEL,
                                nicknameInfo.getLabel());
                    }
                    builder.withValue(ContactsContract.CommonDataKinds.Nickname.NAME,
                            nicknameInfo.getName());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getPhoneNumbers())) {
            for (PhoneInfo phoneInfo : contactInfo.getPhoneNumbers()) {
                if (!DataUtils.isEmpty(phoneInfo.getNumber())) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                    builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            phoneInfo.getType());
                    if (phoneInfo.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM
                            && !DataUtils.isEmpty(phoneInfo.getLabel())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL,
                                phoneInfo.getLabel());
                    }
                    builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            phoneInfo.getNumber());
                    builder.withValue(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
                            phoneInfo.getIsPrimary());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getCompanies())) {
            for (CompanyInfo organizationInfo : contactInfo.getCompanies()) {
                if (DataUtils.isEmpty(organizationInfo.getName())
                        && DataUtils.isEmpty(organizationInfo.getTitle())) {
                    continue;
                }
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                        insertIndex);
                builder.withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Organization.TYPE,
                        organizationInfo.getType());
                if (organizationInfo.getType() == ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM
                        && !DataUtils.isEmpty(organizationInfo.getLabel())) {
                    builder.withValue(ContactsContract.CommonDataKinds.Organization.LABEL,
                            organizationInfo.getLabel());
                }
                if (!DataUtils.isEmpty(organizationInfo.getName())) {
                    builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY,
                            organizationInfo.getName());
                }
                if (!DataUtils.isEmpty(organizationInfo.getTitle())) {
                    builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE,
                            organizationInfo.getTitle());
                }
                builder.withValue(ContactsContract.CommonDataKinds.Organization.IS_PRIMARY,
                        organizationInfo.getIsPrimary());
                operationsBuffer.add(builder.build());
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getEmails())) {
            for (EmailInfo emailInfo : contactInfo.getEmails()) {
                if (!DataUtils.isEmpty(emailInfo.getAddress())) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

                    builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                            emailInfo.getType());
                    if (emailInfo.getType() == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM
                            && !DataUtils.isEmpty(emailInfo.getLabel())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Email.LABEL,
                                emailInfo.getLabel());
                    }
                    builder.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS,
                            emailInfo.getAddress());
                    builder.withValue(ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
                            emailInfo.getIsPrimary());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getAddresses())) {
            for (AddressInfo addressInfo : contactInfo.getAddresses()) {
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                insertStructuredPostalDataUsingContactsStruct(contactInfo.getVCardType(), builder,
                        addressInfo, -1L, insertIndex);
                operationsBuffer.add(builder.build());
            }
        }
        if (!DataUtils.isEmpty(contactInfo.getIms())) {
            for (ImInfo imInfo : contactInfo.getIms()) {
                // IMs need a non-empty handle here. The custom protocol is compared through
                // String.valueOf(PROTOCOL_CUSTOM), which gives the same "-1" string the other
                // paths use.
                if (!TextUtils.isEmpty(imInfo.getData())) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.CommonDataKinds.Im.TYPE,
                            imInfo.getType());
                    if (imInfo.getType() == ContactsContract.CommonDataKinds.Im.TYPE_CUSTOM
                            && !DataUtils.isEmpty(imInfo.getLabel())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Im.LABEL,
                                imInfo.getLabel());
                    }
                    if (!DataUtils.isEmpty(imInfo.getProtocol())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                                imInfo.getProtocol());
                    }
                    if (String.valueOf(ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM).equals(
                            imInfo.getProtocol())
                            && !DataUtils.isEmpty(imInfo.getCustomProtocol())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL,
                                imInfo.getCustomProtocol());
                    }
                    if (!DataUtils.isEmpty(imInfo.getData())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Im.DATA, imInfo.getData());
                    }
                    builder.withValue(ContactsContract.CommonDataKinds.Im.IS_PRIMARY,
                            imInfo.getIsPrimary());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getNotes())) {
            for (NoteInfo noteInfo : contactInfo.getNotes()) {
                if (!DataUtils.isEmpty(noteInfo.getNote())) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.CommonDataKinds.Note.NOTE,
                            noteInfo.getNote());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getPhotoes())) {
            for (PhotoInfo photoInfo : contactInfo.getPhotoes()) {
                if (photoInfo.getBinaryData() != null) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
                            photoInfo.getBinaryData());
                    builder.withValue(ContactsContract.CommonDataKinds.Photo.IS_PRIMARY,
                            photoInfo.getIsPrimary());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getWebsites())) {
            for (WebsiteInfo websiteInfo : contactInfo.getWebsites()) {
                if (!DataUtils.isEmpty(websiteInfo.getUrl())) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.CommonDataKinds.Website.URL,
                            websiteInfo.getUrl());
                    builder.withValue(ContactsContract.CommonDataKinds.Website.TYPE,
                            websiteInfo.getType());
                    if (websiteInfo.getType() == ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM
                            && !DataUtils.isEmpty(websiteInfo.getLabel())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Website.LABEL,
                                websiteInfo.getLabel());
                    }
                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getEvents())) {
            for (EventInfo eventInfo : contactInfo.getEvents()) {
                if (!DataUtils.isEmpty(eventInfo.getStartDate())) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.CommonDataKinds.Event.START_DATE,
                            eventInfo.getStartDate());
                    builder.withValue(ContactsContract.CommonDataKinds.Event.TYPE,
                            eventInfo.getType());
                    if (eventInfo.getType() == ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM
                            && !DataUtils.isEmpty(eventInfo.getLabel())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Event.LABEL,
                                eventInfo.getLabel());
                    }
                    operationsBuffer.add(builder.build());
                }
            }
        }
        if (!DataUtils.isEmpty(contactInfo.getSips())) {
            for (SipInfo sipInfo : contactInfo.getSips()) {
                if (!DataUtils.isEmpty(sipInfo.getAddress())) {
                    builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.SipAddress.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE);
                    builder.withValue("DATA2", sipInfo.getType());
                    if (sipInfo.getType() == ContactsContract.CommonDataKinds.SipAddress.TYPE_CUSTOM
                            && !DataUtils.isEmpty(sipInfo.getLabel())) {
                        builder.withValue("DATA3", sipInfo.getLabel());
                    }
                    builder.withValue("DATA1", sipInfo.getAddress());
                    builder.withValue(ContactsContract.CommonDataKinds.SipAddress.IS_PRIMARY,
                            sipInfo.getIsPrimary());
                    operationsBuffer.add(builder.build());
                }
            }
        }
        // Memberships with a positive group id are written to DATA1, the GROUP_ROW_ID column,
        // directly and without going through groupMap. A non-empty custom ringtone on the
        // membership is written to that Data row.
        if (!DataUtils.isEmpty(contactInfo.getGroupMemberShipInfos())) {
            for (GroupMemberShipInfo groupMemberShipInfo : contactInfo
                    .getGroupMemberShipInfos()) {
                if (0L < groupMemberShipInfo.getGroupId()) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.Data.DATA1,
                            groupMemberShipInfo.getGroupId());
                    String customRing = groupMemberShipInfo.getCustomRingtone();
                    if (!TextUtils.isEmpty(customRing)) {
                        builder.withValue(ContactsContract.Data.CUSTOM_RINGTONE, customRing);
                    }
                    operationsBuffer.add(builder.build());
                }
            }
        } else if (!DataUtils.isEmpty(defaultGroupSourceId)) {
            builder = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
                    insertIndex);
            builder.withValue(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_SOURCE_ID,
                    defaultGroupSourceId);
            operationsBuffer.add(builder.build());
        }
    }

    /**
     * Writes an edited contact back in one batch keyed on its default raw contact. Every item's id
     * picks the action: negative ids delete, positive ids update, and 0 inserts. It returns 0 when
     * the first operation, the raw contact update, reports a changed row, and -1 otherwise or on
     * any failure.
     */
    @Override
    public int updateContact(ContentResolver resolver, ContactInfo contact) {
        // Returns -1 without touching the provider unless the contact has both a positive contact
        // id and a positive default raw id.
        if (contact == null || (contact != null && contact.getId() <= 0)
                || (contact != null && contact.getDefaultRawId() <= 0)) {
            return -1;
        }

        int ret = 0;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        int refIndex = 0;
        refIndex = ops.size();

        // The raw contact update always writes starred. The account is written only when both name
        // and type are present, and the ringtone only when non-empty. Contacts.STARRED and
        // Contacts.CUSTOM_RINGTONE name the same columns as their RawContacts counterparts.
        Builder builder = ContentProviderOperation
                .newUpdate(ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                        contact.getDefaultRawId()));
        if (!DataUtils.isEmpty(contact.getAccountName())
                && !DataUtils.isEmpty(contact.getAccountType())) {
            builder.withValue(RawContacts.ACCOUNT_NAME, contact
                    .getAccountName());
            builder.withValue(RawContacts.ACCOUNT_TYPE, contact
                    .getAccountType());
        }
        builder.withValue(Contacts.STARRED, contact.getStarred());
        if (!DataUtils.isEmpty(contact.getCustomRingtone())) {
            builder.withValue(Contacts.CUSTOM_RINGTONE, contact
                    .getCustomRingtone());
        }
        ops.add(builder.build());

        // This checks whether the raw contact already has a StructuredName row. If it does, the
        // name is written by an update matching raw id and mimetype; if not, a new row is
        // inserted.
        String[] whereArgs = new String[] {
                String.valueOf(contact.getDefaultRawId()), CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        };
        boolean existDate = false;
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] {
                Data._ID
        }, Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
                whereArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                existDate = true;
            } else {
                existDate = false;
            }
            cursor.close();
        }

        Builder btilder = null;
        if (existDate) {
            btilder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
            btilder.withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
                    whereArgs);
        } else {
            btilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            btilder.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
            btilder.withValue(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        // containName records whether any name value was put into the builder, and the name
        // operation is added only then.
        boolean containName = false;
        if (!mDisplayNameOnly) {
            if (!DataUtils.isEmpty(contact.getFirstName())) {
                containName = true;
                btilder.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, contact
                        .getFirstName());
            }
            if (!DataUtils.isEmpty(contact.getLastName())) {
                containName = true;
                btilder.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, contact
                        .getLastName());
            }
            if (!DataUtils.isEmpty(contact.getMiddleName())) {
                containName = true;
                btilder.withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, contact
                        .getMiddleName());
            }
            if (!DataUtils.isEmpty(contact.getPrefix())) {
                containName = true;
                btilder.withValue(CommonDataKinds.StructuredName.PREFIX, contact
                        .getPrefix());
            }
            if (!DataUtils.isEmpty(contact.getSuffix())) {
                containName = true;
                btilder.withValue(CommonDataKinds.StructuredName.SUFFIX, contact
                        .getSuffix());
            }
            if (!DataUtils.isEmpty(contact.getPhoneticFirstName()) || !DataUtils
                    .isEmpty(contact.getPhoneticLastName()) || !DataUtils.isEmpty(contact
                    .getPhoneticMiddleName())
                    ) {
                if (!DataUtils.isEmpty(contact.getPhoneticFirstName())) {
                    containName = true;
                    btilder.withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, contact
                            .getPhoneticFirstName());
                }
                if (!DataUtils.isEmpty(contact.getPhoneticLastName())) {
                    containName = true;
                    btilder.withValue(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, contact
                            .getPhoneticLastName());
                }
                if (!DataUtils.isEmpty(contact.getPhoneticMiddleName())) {
                    containName = true;
                    btilder.withValue(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, contact
                            .getPhoneticMiddleName());
                }
            } else {
                if (!DataUtils.isEmpty(contact.getPhoneticFullName())) {
                    containName = true;
                    btilder.withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, contact
                            .getPhoneticFullName());
                }
            }
        }
        // With a display name present, the given, family and middle names are written from the
        // contact even when they are null. This happens in display-name-only mode too, so those
        // columns are cleared whenever the contact lacks them.
        if (!DataUtils.isEmpty(contact.getDisplayName())) {
            containName = true;
            btilder.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, contact
                    .getDisplayName());
            btilder.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, contact
                    .getFirstName());
            btilder.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, contact
                    .getLastName());
            btilder.withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, contact
                    .getMiddleName());
        }
        if (containName) {
            ops.add(btilder.build());
        }

        // nickname
        if (!DataUtils.isEmpty(contact.getNicknames())) {
            for (NicknameInfo info : contact.getNicknames()) {
                long id = info.getId();
                // The id decides the action. -42 deletes Data row 42. 42 rewrites row 42 when the
                // name is non-empty. 0 inserts a new nickname row for the raw contact. The same
                // sign rule is applied to every kind below.
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    if (!DataUtils.isEmpty(info.getName())) {
                        Builder builder2 =  ContentProviderOperation
                                .newUpdate(ContentUris.withAppendedId(
                                        Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder2.withValue(CommonDataKinds.Nickname.TYPE,
                                info.getType());
                        if (info.getType() == 0) {
                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder2.withValue(CommonDataKinds.Nickname.LABEL,
                                        info.getLabel());
                            }
                        }
                        builder2.withValue(CommonDataKinds.Nickname.NAME, info.getName());
                        ops.add(builder2.build());
                    }
                } else {
                    if (!DataUtils.isEmpty(info.getName())) {
                        Builder builder2 =  ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder2.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder2.withValue(Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);


                        builder2.withValue(CommonDataKinds.Nickname.TYPE,
                                info.getType());
                        if (info.getType() == 0) {

                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder2.withValue(CommonDataKinds.Nickname.LABEL,
                                        info.getLabel());
                            }
                        }

                        builder2.withValue(CommonDataKinds.Nickname.NAME, info.getName());

                        ops.add(builder2.build());
                    }

                }

            }

        }

        // phone Numbers
        if (!DataUtils.isEmpty(contact.getPhoneNumbers())) {
            for (PhoneInfo info : contact.getPhoneNumbers()) {
                long id = info.getId();
                // Phone updates and inserts need a non-empty number. An update also rewrites the
                // mimetype and primary flag, and a label is written only for type 0.
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    if (!DataUtils.isEmpty(info.getNumber())) {

                        Builder builder2 =  ContentProviderOperation
                                .newUpdate(ContentUris.withAppendedId(
                                        Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder2.withValue(CommonDataKinds.Phone.TYPE,
                                info.getType());
                        if (info.getType() == 0) {
                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder2.withValue(CommonDataKinds.Phone.LABEL,
                                        info.getLabel());
                            }
                        }
                        builder2.withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        builder2.withValue(CommonDataKinds.Phone.NUMBER,
                                info.getNumber());
                        builder2.withValue(Data.IS_PRIMARY, info.getIsPrimary());
                        ops.add(builder2.build());
                    }

                } else {
                    if (!DataUtils.isEmpty(info.getNumber())) {
                        Builder builder2 =  ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);

                        builder2.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder2.withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        builder2.withValue(CommonDataKinds.Phone.TYPE,
                                info.getType());
                        if (info.getType() == 0) {

                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder2.withValue(CommonDataKinds.Phone.LABEL,
                                        info.getLabel());
                            }
                        }

                        builder2.withValue(CommonDataKinds.Phone.NUMBER,
                                info.getNumber());
                        builder2.withValue(Data.IS_PRIMARY, info.getIsPrimary());

                        ops.add(builder2.build());
                    }

                }

            }

        }

        // company
        if (!DataUtils.isEmpty(contact.getCompanies())) {
            for (CompanyInfo company : contact.getCompanies()) {
                long id = company.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // A company is updated or inserted only when it has a name or a title. Type
                    // and label are put into the builder first but are discarded if neither is
                    // present.
                    boolean canUpdate = false;

                    Builder builder2 =  ContentProviderOperation.newUpdate(ContentUris
                            .withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id)));
                    builder2.withValue(CommonDataKinds.Organization.TYPE,
                            company.getType());
                    if (company.getType() == 0) {
                        if (!DataUtils.isEmpty(company.getLabel())) {
                            builder2.withValue(CommonDataKinds.Organization.LABEL,
                                    company.getLabel());
                        }
                    }
                    if (!DataUtils.isEmpty(company.getName())) {
                        canUpdate = true;
                        builder2.withValue(CommonDataKinds.Organization.COMPANY,
                                company.getName());
                    }
                    if (!DataUtils.isEmpty(company.getTitle())) {
                        canUpdate = true;
                        builder2.withValue(CommonDataKinds.Organization.TITLE,
                                company.getTitle());
                    }
                    if (canUpdate) {
                        builder2.withValue(Data.IS_PRIMARY, company.getIsPrimary());
                        ops.add(builder2.build());
                    }

                } else {
                    boolean canUpdate = false;
                    Builder builder2 =  ContentProviderOperation
                            .newInsert(Data.CONTENT_URI);

                    builder2.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                    builder2.withValue(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                    builder2.withValue(CommonDataKinds.Organization.TYPE,
                            company.getType());
                    if (company.getType() == 0) {
                        if (!DataUtils.isEmpty(company.getLabel())) {
                            builder2.withValue(CommonDataKinds.Organization.LABEL,
                                    company.getLabel());
                        }
                    }
                    if (!DataUtils.isEmpty(company.getName())) {
                        canUpdate = true;
                        builder2.withValue(CommonDataKinds.Organization.COMPANY,
                                company.getName());
                    }
                    if (!DataUtils.isEmpty(company.getTitle())) {
                        canUpdate = true;
                        builder2.withValue(CommonDataKinds.Organization.TITLE,
                                company.getTitle());
                    }
                    if (canUpdate) {
                        builder2.withValue(Data.IS_PRIMARY, company.getIsPrimary());
                        ops.add(builder2.build());
                    }

                }

            }

        }

        // emails
        if (!DataUtils.isEmpty(contact.getEmails())) {
            for (EmailInfo info : contact.getEmails()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    if (!DataUtils.isEmpty(info.getAddress())) {

                        Builder builder1 =  ContentProviderOperation
                                .newUpdate(ContentUris.withAppendedId(
                                        Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder1.withValue(CommonDataKinds.Email.TYPE,
                                info.getType());
                        if (info.getType() == 0) {
                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue(CommonDataKinds.Email.LABEL,
                                        info.getLabel());
                            }
                        }
                        builder1.withValue(CommonDataKinds.Email.DATA, info.getAddress());
                        builder1.withValue(Data.IS_PRIMARY, info.getIsPrimary());
                        ops.add(builder1.build());
                    }

                } else {
                    if (!DataUtils.isEmpty(info.getAddress())) {
                        Builder builder1 =  ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder1.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);

                        builder1.withValue(CommonDataKinds.Email.TYPE,
                                info.getType());
                        if (info.getType() == 0) {

                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue(CommonDataKinds.Email.LABEL,
                                        info.getLabel());
                            }
                        }

                        builder1.withValue(CommonDataKinds.Email.DATA, info.getAddress());
                        builder1.withValue(Data.IS_PRIMARY, info.getIsPrimary());
                        ops.add(builder1.build());
                    }

                }

            }

        }

        // Address
        if (!DataUtils.isEmpty(contact.getAddresses())) {
            for (AddressInfo info : contact.getAddresses()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // An existing address row is rewritten in full through the shared helper. The
                    // positive raw id makes the helper write RAW_CONTACT_ID directly, so refIndex
                    // is not used.
                    Builder builder2 =  ContentProviderOperation
                            .newUpdate(ContentUris.withAppendedId(
                                    Data.CONTENT_URI,
                                    Math.abs(id)));
                    insertStructuredPostalDataUsingContactsStruct(contact
                            .getVCardType(), builder2, info, contact
                            .getDefaultRawId(), refIndex);

                    ops.add(builder2.build());
                } else {

                    Builder builder2 = ContentProviderOperation
                            .newInsert(Data.CONTENT_URI);
                    insertStructuredPostalDataUsingContactsStruct(contact
                            .getVCardType(), builder2, info, contact
                            .getDefaultRawId(), refIndex);

                    ops.add(builder2.build());
                }

            }

        }

        // IMs
        if (!DataUtils.isEmpty(contact.getIms())) {

            for (ImInfo info : contact.getIms()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // IM updates and inserts need a non-empty handle. The custom protocol is
                    // stored only when the protocol is "-1".
                    if (!TextUtils.isEmpty(info.getData())) {

                        Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                                .withAppendedId(Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder1.withValue(CommonDataKinds.Im.TYPE,
                                info.getType());
                        if (info.getType() == 0) {
                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue(CommonDataKinds.Im.LABEL,
                                        info.getLabel());
                            }
                        }
                        if (!DataUtils.isEmpty(info.getProtocol())) {
                            builder1.withValue(CommonDataKinds.Im.PROTOCOL,
                                    info.getProtocol());
                        }
                        if ("-1".equals(info.getProtocol())) {
                            if (!DataUtils.isEmpty(info.getCustomProtocol())) {
                                builder1.withValue(CommonDataKinds.Im.CUSTOM_PROTOCOL,
                                        info.getCustomProtocol());
                            }
                        }
                        if (!DataUtils.isEmpty(info.getData())) {
                            builder1.withValue(CommonDataKinds.Im.DATA, info.getData());
                        }
                        builder1.withValue(CommonDataKinds.Im.IS_PRIMARY, info.getIsPrimary());
                        ops.add(builder1.build());
                    }

                } else {
                    if (!TextUtils.isEmpty(info.getData())) {
                        Builder builder1 =  ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder1.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);

                        builder1.withValue(CommonDataKinds.Im.TYPE,
                                info.getType());
                        if (info.getType() == 0) {

                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue(CommonDataKinds.Im.LABEL,
                                        info.getLabel());
                            }
                        }
                        if (!DataUtils.isEmpty(info.getProtocol())) {
                            builder1.withValue(CommonDataKinds.Im.PROTOCOL,
                                    info.getProtocol());
                        }
                        if ("-1".equals(info.getProtocol())) {
                            if (!DataUtils.isEmpty(info.getCustomProtocol())) {
                                builder1.withValue(CommonDataKinds.Im.CUSTOM_PROTOCOL,
                                        info.getCustomProtocol());
                            }
                        }
                        if (!DataUtils.isEmpty(info.getData())) {
                            builder1.withValue(CommonDataKinds.Im.DATA, info.getData());
                        }
                        builder1.withValue(CommonDataKinds.Im.IS_PRIMARY, info.getIsPrimary());
                        ops.add(builder1.build());
                    }

                }

            }

        }

        // Notes
        if (!DataUtils.isEmpty(contact.getNotes())) {
            for (NoteInfo info : contact.getNotes()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // Notes are updated or inserted only when the text is non-empty.
                    if (!DataUtils.isEmpty(info.getNote())) {

                        Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                                .withAppendedId(Data.CONTENT_URI, Math.abs(id)));
                        builder1.withValue(CommonDataKinds.Note.NOTE, info.getNote());
                        ops.add(builder1.build());
                    }

                } else {
                    if (!DataUtils.isEmpty(info.getNote())) {
                        Builder builder1 =  ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder1.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                        builder1.withValue(CommonDataKinds.Note.NOTE, info.getNote());

                        ops.add(builder1.build());
                    }

                }
            }
        }

        if (!DataUtils.isEmpty(contact.getPhotoes())) {
            for (PhotoInfo info : contact.getPhotoes()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // Photo updates write the stored bytes and primary flag, and inserts require
                    // bytes to be present.
                    Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                            .withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id)));
                    builder1.withValue(CommonDataKinds.Photo.PHOTO,
                            info.getBinaryData());
                    builder1.withValue(CommonDataKinds.Photo.IS_PRIMARY, info.getIsPrimary());
                    ops.add(builder1.build());

                } else {
                    if (info.getBinaryData() != null) {
                        Builder builder1 =  ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder1.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        builder1.withValue(CommonDataKinds.Photo.PHOTO,
                                info.getBinaryData());
                        builder1.withValue(CommonDataKinds.Photo.IS_PRIMARY, info.getIsPrimary());
                        ops.add(builder1.build());
                    }

                }

            }

        }

        // website
        if (!DataUtils.isEmpty(contact.getWebsites())) {

            for (WebsiteInfo info : contact.getWebsites()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // Website updates and inserts need a URL; type 0 adds the label.
                    if (!DataUtils.isEmpty(info.getUrl())) {
                        Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                                .withAppendedId(Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder1.withValue(CommonDataKinds.Website.URL, info.getUrl());
                        builder1.withValue(CommonDataKinds.Website.TYPE,
                                info.getType());
                        if (info.getType() == 0) {
                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue(CommonDataKinds.Website.LABEL,
                                        info.getLabel());
                            }
                        }

                        ops.add(builder1.build());
                    }

                } else {
                    if (!DataUtils.isEmpty(info.getUrl())) {
                        Builder builder1 =  ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder1.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE);

                        builder1.withValue(CommonDataKinds.Website.URL, info.getUrl());
                        builder1.withValue(CommonDataKinds.Website.TYPE,
                                info.getType());
                        if (info.getType() == 0) {

                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue(CommonDataKinds.Website.LABEL,
                                        info.getLabel());
                            }
                        }

                        ops.add(builder1.build());
                    }

                }

            }

        }

        // event
        if (!DataUtils.isEmpty(contact.getEvents())) {
            for (EventInfo info : contact.getEvents()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // Event updates and inserts need a start date; type 0 adds the label.
                    if (!DataUtils.isEmpty(info.getStartDate())) {

                        Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                                .withAppendedId(Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder1.withValue(CommonDataKinds.Event.START_DATE, info.getStartDate());
                        builder1.withValue(CommonDataKinds.Event.TYPE,
                                info.getType());
                        if (info.getType() == 0) {
                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue(CommonDataKinds.Event.LABEL,
                                        info.getLabel());
                            }
                        }
                        ops.add(builder1.build());
                    }

                } else {
                    if (!DataUtils.isEmpty(info.getStartDate())) {

                        Builder builder1 =  ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder1.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);

                        builder1.withValue(CommonDataKinds.Event.START_DATE, info.getStartDate());
                        builder1.withValue(CommonDataKinds.Event.TYPE,
                                info.getType());
                        if (info.getType() == 0) {

                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue(CommonDataKinds.Event.LABEL,
                                        info.getLabel());
                            }
                        }

                        ops.add(builder1.build());
                    }

                }

            }

        }

        // Internet call
        if (!DataUtils.isEmpty(contact.getSips())) {

            for (SipInfo info : contact.getSips()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // SIP rows are written through the generic DATA1 to DATA3 names for address,
                    // type and label, plus the primary flag.
                    if (!DataUtils.isEmpty(info.getAddress())) {
                        Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                                .withAppendedId(Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder1.withValue("DATA1", info
                                .getAddress());
                        builder1.withValue("DATA2", info.getType());
                        if (info.getType() == 0) {
                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue("DATA3",
                                        info.getLabel());
                            }
                        }
                        builder1.withValue(Data.IS_PRIMARY, info.getIsPrimary());

                        ops.add(builder1.build());
                    }

                } else {
                    if (!DataUtils.isEmpty(info.getAddress())) {

                        Builder builder1 =  ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder1.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE);

                        builder1.withValue("DATA1", info
                                .getAddress());
                        builder1.withValue("DATA2", info
                                .getType());
                        if (info.getType() == 0) {

                            if (!DataUtils.isEmpty(info.getLabel())) {
                                builder1.withValue("DATA3",
                                        info.getLabel());
                            }
                        }
                        builder1.withValue(Data.IS_PRIMARY, info.getIsPrimary());
                        ops.add(builder1.build());
                    }

                }

            }

        }

        // Membership of the raw contact in group row 5.
        Builder builder2 =  ContentProviderOperation.newInsert(Data.CONTENT_URI);

        // This insert is queued on every call, before and independent of the contact's own
        // membership items.
        builder2.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
        builder2.withValue(Data.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        builder2.withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, 5);
        ops.add(builder2.build());

        if (!DataUtils.isEmpty(contact.getGroupMemberShipInfos())) {
            for (GroupMemberShipInfo info : contact.getGroupMemberShipInfos()) {
                long id = info.getId();
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // Membership updates and inserts need a positive group id and also copy a
                    // non-empty custom ringtone onto the row.
                    if (0L < info.getGroupId()) {
                        Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                                .withAppendedId(Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder1.withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, info
                                .getGroupId());
                        String customRingtone = info.getCustomRingtone();
                        if (!TextUtils.isEmpty(customRingtone)) {
                            builder1.withValue(Data.CUSTOM_RINGTONE, customRingtone);
                        }

                        ops.add(builder1.build());
                    }

                } else {
                    if (0L < info.getGroupId()) {
                        Builder builder1 =  ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder1.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
                        builder1.withValue(Data.MIMETYPE, CommonDataKinds.GroupMembership
                                .CONTENT_ITEM_TYPE);
                        builder1
                                .withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, info
                                        .getGroupId());

                        String customRingtone = info.getCustomRingtone();
                        if (!TextUtils.isEmpty(customRingtone)) {
                            builder1.withValue(Data.CUSTOM_RINGTONE, customRingtone);
                        }
                        ops.add(builder1.build());
                    }

                }

            }
        }

        try {
            ContentProviderResult[] results = resolver.applyBatch(
                    ContactsContract.AUTHORITY, ops);
            // Only the count of the first result, from the raw contact update, decides the
            // outcome: a count of 1 returns 0, and a count of 0 or any exception returns -1. The
            // later operations' counts are not checked.
            if (results != null && results.length != 0
                    && results[0] != null) {
                ret = results[0].count.intValue();
            }
        } catch (Exception e) {
            Log.e("ContactAccessorSdk5", "updateContact error. ", e);
        }

        return ret > 0 ? 0 : -1;
    }

    @Override
    public InputStream getContactIcon(ContentResolver contentResolver, long rawcontactid) {
        // The id is appended to Contacts.CONTENT_URI, so it is treated as an aggregated contact id
        // when the photo stream is opened.
        return Contacts.openContactPhotoInputStream(contentResolver, ContentUris.withAppendedId(Contacts.CONTENT_URI, rawcontactid));
    }

    /**
     * Replaces a contact's photo. The given id is resolved to a raw contact id, every existing
     * photo row of that raw contact is deleted, and the bitmap is inserted as PNG bytes at quality
     * 100. Both steps run in one batch. It returns true only when both results come back and the
     * insert yielded a uri, and any exception returns false.
     */
    @Override
    public boolean addContactIcon(ContentResolver contentResolver, long rawcontactid, Bitmap bitmap) {
        try {
            // 存储联系人头像
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
            Builder builder;
            long catch_rawContactId = ContactsUtils.queryForRawContactId(contentResolver, rawcontactid);
            builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
            builder.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? and " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(catch_rawContactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
            operations.add(builder.build());
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageData = stream.toByteArray();
            stream.close();
            final String mimeType = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
            builder.withValue(ContactsContract.Data.MIMETYPE, mimeType);
            builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, imageData);
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, catch_rawContactId);
            operations.add(builder.build());
            ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
            operations.clear();
            if (results != null && results.length == 2 && results[0] != null && results[1].uri != null) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    public Uri addGroup(ContentResolver contentResolver, GroupInfo groupInfo) {
        // The new group is stored with title, notes, account and visibility set, and the
        // provider's uri for the inserted row is returned.
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Groups.TITLE, groupInfo.getName());
        contentValues.put(ContactsContract.Groups.NOTES, groupInfo.getNote());
        contentValues.put(ContactsContract.Groups.ACCOUNT_NAME, groupInfo.getAccount());
        contentValues.put(ContactsContract.Groups.ACCOUNT_TYPE, groupInfo.getAccountType());
        contentValues.put(ContactsContract.Groups.GROUP_VISIBLE, true);
        return contentResolver.insert(ContactsContract.Groups.CONTENT_URI, contentValues);
    }

    @Override
    public int editGroup(ContentResolver contentResolver, GroupInfo groupInfo) {
        // Rewrites title, notes and account of the group with the given id, and returns the number
        // of rows the provider reports.
        Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupInfo.getId());
        ContentValues groupValues = new ContentValues();
        groupValues.put(ContactsContract.Groups.TITLE, groupInfo.getName());
        groupValues.put(ContactsContract.Groups.NOTES, groupInfo.getNote());
        groupValues.put(ContactsContract.Groups.ACCOUNT_NAME, groupInfo.getAccount());
        groupValues.put(ContactsContract.Groups.ACCOUNT_TYPE, groupInfo.getAccountType());
        return contentResolver.update(groupUri, groupValues, null, null);
    }

    @Override
    public List<GroupInfo> loadAllGroups(ContentResolver contentResolver, String account) {
        List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
        Cursor cursor = null;
        // A non-empty account limits the result to groups with that account name. Either way, only
        // groups that are not deleted are returned, read by column name.
        if (!TextUtils.isEmpty(account)) {
            cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, null, ContactsContract.Groups.ACCOUNT_NAME + "=? and " + ContactsContract.Groups.DELETED + "=0", new String[]{account}, null);
        } else {
            cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, null, ContactsContract.Groups.DELETED + "=0", null, null);
        }
        if (cursor != null) {
            try {
                int _idColumn = cursor.getColumnIndex(BaseColumns._ID);
                int titleColumn = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
                int notesColumn = cursor.getColumnIndex(ContactsContract.Groups.NOTES);
                int accountColumn = cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME);
                int accountTypeColumn = cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE);
                while (cursor.moveToNext()) {
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setId(cursor.getLong(_idColumn));
                    groupInfo.setName(cursor.getString(titleColumn));
                    groupInfo.setNote(cursor.getString(notesColumn));
                    groupInfo.setAccount(cursor.getString(accountColumn));
                    groupInfo.setAccountType(cursor.getString(accountTypeColumn));
                    groupInfos.add(groupInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return groupInfos;
    }

    @Override
    public int removePersonFromGroup(ContentResolver contentResolver, long personId, long groupId) {
        // The person id is first resolved to a raw contact id, and then only the membership row of
        // that raw contact for groupId is deleted.
        long catch_rawContactId = ContactsUtils.queryForRawContactId(contentResolver, personId);
        int delete = contentResolver.delete(ContactsContract.Data.CONTENT_URI,
                ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.Data.RAW_CONTACT_ID + "=? and " + GroupMembership.GROUP_ROW_ID + "=? ",
                new String[]{GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(catch_rawContactId), String.valueOf(groupId)});
        return delete < 0 ? -1 : delete;
    }

    @Override
    public int addPersonToGroup(ContentResolver contentResolver, long personId, long groupId) {
        // The person id is resolved to a raw contact id first. The return value is the new Data
        // row id cast to int, or -1 when the insert returns no uri.
        long catch_rawContactId = ContactsUtils.queryForRawContactId(contentResolver, personId);
        // 先删除已有的群组成员记录，再重新插入
        contentResolver.delete(
                ContactsContract.Data.CONTENT_URI,
                ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.Data.RAW_CONTACT_ID + "=? and " + GroupMembership.GROUP_ROW_ID + "=? ",
                new String[]{GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(catch_rawContactId), String.valueOf(groupId)});
        ContentValues values = new ContentValues();
        values.put(GroupMembership.RAW_CONTACT_ID, catch_rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        values.put(GroupMembership.GROUP_ROW_ID, groupId);
        Uri uri = contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        return uri != null ? (int) ContentUris.parseId(uri) : -1;
    }

    /**
     * Queues a delete and an insert per person and applies them as one batch. Here the ids are
     * used directly as raw contact ids, unlike the single-person overload, which resolves them
     * first. Delete results carry no uri, so only successful inserts are counted: three persons
     * give six operations and a result of at most 3.
     */
    @Override
    public int addPersonToGroup(ContentResolver contentResolver, long personId[], long groupId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (long aPersonId : personId) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
            // 先删除已有的群组成员记录，再重新插入
            builder.withSelection(Data.MIMETYPE + "=? and " + Data.RAW_CONTACT_ID + "=? and " + GroupMembership.GROUP_ROW_ID + "=? ",
                    new String[]{GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(aPersonId), String.valueOf(groupId)});
            ops.add(builder.build());
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValue(GroupMembership.RAW_CONTACT_ID, aPersonId);
            builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
            ops.add(builder.build());
        }
        try {
            ContentProviderResult[] results = contentResolver.applyBatch(Contacts.CONTENT_URI.getAuthority(), ops);
            int result = 0;
            for (int i = 0; i < results.length; i++) {
                if (results[i].uri != null) {
                    result++;
                }
            }
            return result;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public int deleteGroupById(ContentResolver contentResolver, long id) {
        // Deletes the group row by id and returns the provider's count.
        return contentResolver.delete(ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id), null, null);
    }

    @Override
    public GroupInfo loadGroupById(ContentResolver contentResolver, long id) {
        GroupInfo groupInfo = null;
        // Returns null when no group row with this id exists or the group is marked deleted.
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id), null, ContactsContract.Groups.DELETED + "=0", null, null);
        if (cursor != null) {
            try {
                int _idColumn = cursor.getColumnIndex(BaseColumns._ID);
                int titleColumn = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
                int notesColumn = cursor.getColumnIndex(ContactsContract.Groups.NOTES);
                int accountColumn = cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME);
                int accountTypeColumn = cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE);
                if (cursor.moveToFirst()) {
                    groupInfo = new GroupInfo();
                    groupInfo.setId(cursor.getLong(_idColumn));
                    groupInfo.setName(cursor.getString(titleColumn));
                    groupInfo.setNote(cursor.getString(notesColumn));
                    groupInfo.setAccount(cursor.getString(accountColumn));
                    groupInfo.setAccountType(cursor.getString(accountTypeColumn));
                }
            } finally {
                cursor.close();
            }
        }
        return groupInfo;
    }

    @Override
    public int deleteContactIconById(ContentResolver contentResolver, long id) {
        // The contact id is concatenated into the selection, and == is SQLite's equality operator,
        // so this removes every photo row of every raw contact of the contact.
        final String where = Data.CONTACT_ID + " = " + id + " AND " + Data.MIMETYPE + " == '" + Photo.CONTENT_ITEM_TYPE + "'";// delete icon
        try {
            int result = contentResolver.delete(ContactsContract.Data.CONTENT_URI, where, null);
            return result;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    /**
     * Pages through raw contacts that are not deleted, in raw id order, and loads their data in a
     * second query over the page's raw id range. A limit of 0 or less becomes 1000 and a negative
     * offset becomes 0. Returns one ContactInfo per raw contact, with every data kind except
     * photos.
     */
    @Override
    public List<ContactInfo> loadAllContactsDetail(ContentResolver contentResolver, int limit, int offset) {
        if (offset < 0) offset = 0;
        if (limit <= 0) limit = 1000;
        List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        Map<Long, ContactInfo> contactsMap = new ArrayMap<Long, ContactInfo>();
        // LIMIT and OFFSET ride in the sort order string. A limit of 2 with offset 4 gives _id ASC
        // LIMIT 2 OFFSET 4, which reads the fifth and sixth non-deleted raw contacts.
        Cursor contactCursor = contentResolver.query(RawContactsQuery.CONTENT_URI, RawContactsQuery.PROJECTION,
                ContactsContract.RawContacts.DELETED + "=0", null, String.format("_id ASC LIMIT %d OFFSET %d", limit, offset));
        long minId = Long.MAX_VALUE;
        long maxId = 0;
        try {
            if (contactCursor != null && contactCursor.moveToFirst()) {
                ContactInfo contactInfo = new ContactInfo();
                // initContactInfo returns the raw id, and the lowest and highest raw ids of the
                // page set the range for the data query.
                long newVal = initContactInfo(contactInfo, contactCursor);
                if (newVal < minId) minId = newVal;
                if (newVal > maxId) maxId = newVal;
                contactsMap.put(contactInfo.getDefaultRawId(), contactInfo);
                contactInfos.add(contactInfo);
                while (contactCursor.moveToNext()) {
                    contactInfo = new ContactInfo();
                    newVal = initContactInfo(contactInfo, contactCursor);
                    if (newVal < minId) minId = newVal;
                    if (newVal > maxId) maxId = newVal;
                    contactsMap.put(contactInfo.getDefaultRawId(), contactInfo);
                    contactInfos.add(contactInfo);
                }
            }
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }

        if (contactInfos.size() > 0) {
            // The page holds consecutive non-deleted raw contacts, so any raw id inside [minId,
            // maxId] that is not in the page belongs to a deleted raw contact. If the page has raw
            // ids 3 and 8, Data rows for 3 to 8 are read, and rows for a deleted raw contact 5
            // find no map entry and are skipped.
            final String selection = Data.RAW_CONTACT_ID + ">=? AND " + Data.RAW_CONTACT_ID + "<=?";
            final String[] selectionArgs = {String.valueOf(minId), String.valueOf(maxId)};
            final String sortOrder = Data.RAW_CONTACT_ID + " ASC";

            Cursor dataCursor = contentResolver.query(DataQuery.CONTENT_URI, DataQuery.PROJECTION,
                    selection, selectionArgs, sortOrder);
            try {
                while (null != dataCursor && dataCursor.moveToNext()) {
                    ContactInfo ci = contactsMap.get((dataCursor.getLong(0)));
                    if (null != ci) {
                        // Column 11 holds the mimetype, and its hash picks the branch. Photo rows
                        // match no branch and are skipped.
                        int hash = dataCursor.getString(11).hashCode();
                        if (MIMETYPE_PHONE == hash) {
                            // For phones, data1 to data3 hold number, type and label. Column 12 is
                            // the Data row id and column 13 is the primary flag.
                            String num = dataCursor.getString(1);
                            int type = dataCursor.getInt(2);
                            String label = dataCursor.getString(3);

                            PhoneInfo pi = new PhoneInfo();
                            pi.setId(dataCursor.getLong(12));
                            pi.setNumber(num);
                            pi.setType(type);
                            {
                                int primary = dataCursor.getInt(13);
                                pi.setIsPrimary(primary);
                            }
                            pi.setLabel(label);
                            List<PhoneInfo> phoneNumbers = ci.getPhoneNumbers();
                            if (phoneNumbers == null) {
                                phoneNumbers = new ArrayList<PhoneInfo>();
                                phoneNumbers.add(pi);
                                ci.setPhoneNumbers(phoneNumbers);
                            } else {
                                phoneNumbers.add(pi);
                            }
                        } else if (MIMETYPE_STRUCTURED_NAME == hash) {
                            // Name columns in this projection: data1 display, data2 given, data3
                            // family, data4 prefix, data5 middle, data6 suffix, and data7 to data9
                            // phonetic given, middle and family.
                            String displayName = dataCursor.getString(1);
                            String familyName = dataCursor.getString(3);
                            String givenName = dataCursor.getString(2);
                            String middleName = dataCursor.getString(5);
                            String prefix = dataCursor.getString(4);
                            String suffix = dataCursor.getString(6);
                            String phoneticFamilyName = dataCursor.getString(9);
                            String phoneticGivenName = dataCursor.getString(7);
                            String phoneticMiddleName = dataCursor.getString(8);

                            ci.setDisplayName(displayName);
                            ci.setLastName(familyName);
                            ci.setFirstName(givenName);
                            ci.setMiddleName(middleName);
                            ci.setPrefix(prefix);
                            ci.setSuffix(suffix);
                            ci.setPhoneticLastName(phoneticFamilyName);
                            ci.setPhoneticFirstName(phoneticGivenName);
                            ci.setPhoneticMiddleName(phoneticMiddleName);
                        } else if (MIMETYPE_EMAIL == hash) {
                            String address = dataCursor.getString(1);
                            int type = dataCursor.getInt(2);
                            String label = dataCursor.getString(3);

                            EmailInfo ei = new EmailInfo();
                            ei.setId(dataCursor.getLong(12));
                            ei.setAddress(address);
                            ei.setType(type);
                            {
                                int primary = dataCursor.getInt(13);
                                ei.setIsPrimary(primary);
                            }
                            ei.setLabel(label);
                            List<EmailInfo> emails = ci.getEmails();
                            if (emails == null) {
                                emails = new ArrayList<EmailInfo>();
                                emails.add(ei);
                                ci.setEmails(emails);
                            } else {
                                emails.add(ei);
                            }
                        } else if (MIMETYPE_STRUCTURED_POSTAL == hash) {
                            // Postal columns: data2 type, data3 label, data4 street, data5 PO box,
                            // data6 neighborhood, data7 city, data8 region, data9 postcode, data10
                            // country.
                            String country = dataCursor.getString(10);
                            String region = dataCursor.getString(8);
                            String city = dataCursor.getString(7);
                            String street = dataCursor.getString(4);
                            String postcode = dataCursor.getString(9);
                            int addressType = dataCursor.getInt(2);
                            String pobox = dataCursor.getString(5);
                            String extendedAddress = dataCursor.getString(6);
                            String addrLabel = dataCursor.getString(3);

                            AddressInfo ai = new AddressInfo();
                            ai.setId(dataCursor.getLong(12));
                            ai.setCountry(country);
                            ai.setRegion(region);
                            ai.setCity(city);
                            ai.setStreet(street);
                            ai.setPostCode(postcode);
                            ai.setType(addressType);
                            ai.setPobox(pobox);
                            ai.setExtendedAddress(extendedAddress);
                            ai.setLabel(addrLabel);
                            List<AddressInfo> addresses = ci.getAddresses();
                            if (addresses == null) {
                                addresses = new ArrayList<AddressInfo>();
                                addresses.add(ai);
                                ci.setAddresses(addresses);
                            } else {
                                addresses.add(ai);
                            }
                        } else if (MIMETYPE_ORGANIZATION == hash) {
                            // Organization columns: data1 company, data2 type, data3 label, data4
                            // title.
                            String company = dataCursor.getString(1);
                            String jobTitle = dataCursor.getString(4);
                            int comType = dataCursor.getInt(2);
                            String companyLabel = dataCursor.getString(3);

                            CompanyInfo info = new CompanyInfo();
                            info.setId(dataCursor.getLong(12));
                            info.setName(company);
                            info.setTitle(jobTitle);
                            info.setType(comType);
                            {
                                int primary = dataCursor.getInt(13);
                                info.setIsPrimary(primary);
                            }
                            info.setLabel(companyLabel);
                            List<CompanyInfo> companies = ci.getCompanies();
                            if (companies == null) {
                                companies = new ArrayList<CompanyInfo>();
                                companies.add(info);
                                ci.setCompanies(companies);
                            } else {
                                companies.add(info);
                            }
                        } else if (MIMETYPE_WEBSITE == hash) {
                            String url = dataCursor.getString(1);
                            int type = dataCursor.getInt(2);
                            String label = dataCursor.getString(3);

                            WebsiteInfo info = new WebsiteInfo();
                            info.setId(dataCursor.getLong(12));
                            info.setUrl(url);
                            info.setType(type);
                            info.setLabel(label);
                            List<WebsiteInfo> websites = ci.getWebsites();
                            if (websites == null) {
                                websites = new ArrayList<WebsiteInfo>();
                                websites.add(info);
                                ci.setWebsites(websites);
                            } else {
                                websites.add(info);
                            }
                        } else if (MIMETYPE_IM == hash) {
                            // IM columns: data1 handle, data2 type, data3 label, data5 protocol,
                            // data6 custom protocol. Unlike phone, email, organization and SIP,
                            // websites, IMs, events, notes and nicknames do not read the primary
                            // flag.
                            String userName = dataCursor.getString(1);
                            int type = dataCursor.getInt(2);
                            String label = dataCursor.getString(3);
                            String protocol = dataCursor.getString(5);
                            String customProtocol = dataCursor.getString(6);

                            ImInfo imInfo = new ImInfo();
                            imInfo.setId(dataCursor.getLong(12));
                            imInfo.setData(userName);
                            imInfo.setType(type);
                            imInfo.setLabel(label);
                            imInfo.setProtocol(protocol);
                            imInfo.setCustomProtocol(customProtocol);
                            List<ImInfo> listIm = ci.getIms();
                            if (listIm == null) {
                                listIm = new ArrayList<ImInfo>();
                                listIm.add(imInfo);
                                ci.setIms(listIm);
                            } else {
                                listIm.add(imInfo);
                            }
                        } else if (MIMETYPE_EVENT == hash) {
                            String startDate = dataCursor.getString(1);
                            String noteLabel = dataCursor.getString(3);
                            int type = dataCursor.getInt(2);
                            EventInfo eventInfo = new EventInfo();
                            eventInfo.setId(dataCursor.getLong(12));
                            eventInfo.setStartDate(startDate);
                            eventInfo.setLabel(noteLabel);
                            eventInfo.setType(type);
                            List<EventInfo> list = ci.getEvents();
                            if (list == null) {
                                list = new ArrayList<EventInfo>();
                                list.add(eventInfo);
                                ci.setEvents(list);
                            } else {
                                list.add(eventInfo);
                            }
                        } else if (MIMETYPE_NOTE == hash) {
                            String noteInfo = dataCursor.getString(1);
                            NoteInfo info = new NoteInfo();
                            info.setId(dataCursor.getLong(12));
                            info.setNote(noteInfo);
                            List<NoteInfo> list = ci.getNotes();
                            if (list == null) {
                                list = new ArrayList<NoteInfo>();
                                list.add(info);
                                ci.setNotes(list);
                            } else {
                                list.add(info);
                            }
                        } else if (MIMETYPE_NICKNAME == hash) {
                            String nickName = dataCursor.getString(1);
                            String nickNameLabel = dataCursor.getString(3);
                            int type = dataCursor.getInt(2);
                            NicknameInfo nicknameInfo = new NicknameInfo();
                            nicknameInfo.setId(dataCursor.getLong(12));
                            nicknameInfo.setName(nickName);
                            nicknameInfo.setLabel(nickNameLabel);
                            nicknameInfo.setType(type);
                            List<NicknameInfo> list = ci.getNicknames();
                            if (list == null) {
                                list = new ArrayList<NicknameInfo>();
                                list.add(nicknameInfo);
                                ci.setNicknames(list);
                            } else {
                                list.add(nicknameInfo);
                            }
                        } else if (MIMETYPE_SIP == hash) {
                            String username = dataCursor.getString(1);
                            int type = dataCursor.getInt(2);
                            String sipLabel = dataCursor.getString(3);
                            SipInfo sipInfo = new SipInfo();
                            sipInfo.setId(dataCursor.getLong(12));
                            sipInfo.setAddress(username);
                            sipInfo.setType(type);
                            {
                                int primary = dataCursor.getInt(13);
                                sipInfo.setIsPrimary(primary);
                            }
                            sipInfo.setLabel(sipLabel);
                            List<SipInfo> list = ci.getSips();
                            if (list == null) {
                                list = new ArrayList<SipInfo>();
                                list.add(sipInfo);
                                ci.setSips(list);
                            } else {
                                list.add(sipInfo);
                            }
                        } else if (MIMETYPE_GROUP_MEMBER_SHIP == hash) {
                            // For a membership, data1 is the group row id. The person id is the
                            // contact id copied from the raw contact's info.
                            GroupMemberShipInfo gmsi = new GroupMemberShipInfo();
                            gmsi.setId(dataCursor.getLong(12));
                            gmsi.setGroupId(dataCursor.getLong(1));
                            gmsi.setPersonId(ci.getId());
                            List<GroupMemberShipInfo> list = ci.getGroupMemberShipInfos();
                            if (list == null) {
                                list = new ArrayList<GroupMemberShipInfo>();
                                list.add(gmsi);
                                ci.setGroupMemberShipInfos(list);
                            } else {
                                list.add(gmsi);
                            }
                        }
                    }
                }

            } finally {
                if (null != dataCursor) {
                    dataCursor.close();
                }
            }
        }
        return contactInfos;
    }

    /**
     * Copies the eight RawContactsQuery columns by position into the info and returns the raw id,
     * so the caller can track the page's id range.
     */
    private long initContactInfo(ContactInfo contactInfo, Cursor cursor) {
        long rawId = cursor.getLong(0);
        long id = cursor.getLong(1);
        String accountName = cursor.getString(2);
        String accountType = cursor.getString(3);
        int starred = cursor.getInt(4);
        String customRingtone = cursor.getString(5);
        int timesContacted = cursor.getInt(6);
        int lastTimeContacted = cursor.getInt(7);
        contactInfo.setDefaultRawId(rawId);
        contactInfo.setId(id);
        contactInfo.setAccountName(accountName);
        contactInfo.setAccountType(accountType);
        contactInfo.setStarred(starred);
        contactInfo.setCustomRingtone(customRingtone);
        contactInfo.setTimesContacted(timesContacted);
        contactInfo.setLastTimeContacted(lastTimeContacted);
        return rawId;
    }

    @Override
    public int deleteAllContacts(ContentResolver contentResolver) {
        int result = 0;
        try {
            // The selection matches every raw contact whose id is not -1. Any exception returns 0.
            result = contentResolver.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID + "!=-1", null);
        } catch (Exception e) {
        }
        return result;
    }

	/**
	 * Builds groupMap from imported groups. An imported group whose name matches an existing
	 * device group, ignoring case, is mapped to it and that group is made visible. Any other is
	 * inserted as a new visible group with only a title and mapped to the new id. The field is
	 * replaced only when groups is non-empty, and any exception is logged and leaves the previous
	 * map in place.
	 */
	@Override
	public void createGroups(List<GroupInfo> groups) {
		try {
			// This local map shadows the field and is only published by setGroupMap at the end. An
			// exception midway leaves the field untouched.
			ArrayMap<String, String> groupMap = new ArrayMap<String, String>();
			
			if (groups != null && groups.size() > 0) {
				// A null account loads every group that is not deleted, across all accounts, as
				// candidates for reuse.
				List<GroupInfo> deviceGroupList = loadAllGroups(TransferApplication.getInstance().getContentResolver(), null);
				
				for (GroupInfo oldGroup : groups) {
					boolean isSameGroup = false;
					
					// Reuse an existing device group with the same name (case-insensitive)
					for (GroupInfo group : deviceGroupList) {
						if (group.getName() != null && oldGroup.getName() != null
								&& group.getName().equalsIgnoreCase(oldGroup.getName())) {
							ContentValues contentValues = new ContentValues();
							contentValues.put(Groups.GROUP_VISIBLE, 1);

							TransferApplication
									.getInstance()
									.getContentResolver()
									.update(Groups.CONTENT_URI, contentValues, Groups._ID + "=?",
											new String[] { String.valueOf(group.getId()) });
							isSameGroup = true;
							
							// Keys and values are decimal strings, the form in which both push
							// overloads look up and write group ids.
							groupMap.put(oldGroup.getId() + "", group.getId() + "");
							
							break;
						}
					}
					
					if (!isSameGroup) {
						ContentValues contentValues = new ContentValues();
						contentValues.put(Groups.TITLE, oldGroup.getName());
						contentValues.put(Groups.GROUP_VISIBLE, 1);
						// The new group carries only a title and visibility, so it has no account.
						Uri uri = TransferApplication.getInstance().getContentResolver().insert(Groups.CONTENT_URI, contentValues);
						String tmp = uri == null ? "" : uri.toString();
						// The new group id is the last path segment of the returned uri
						int index = tmp.lastIndexOf("/");
						// The new id is the last path segment of the returned uri. For a uri
						// ending in groups/12, tmp becomes 12 and the map gets the imported id
						// mapped to 12. A null uri gives an empty string, lastIndexOf returns -1,
						// and the group is left unmapped.
						if (index > 0 && tmp.length() >= index) {
							tmp = tmp.substring(index + 1, tmp.length());
							try {
								Integer i = Integer.parseInt(tmp);
								if (i != null) {
									if (i >= 0) {
										groupMap.put(oldGroup.getId() + "", i + "");
									}
								}
							} catch (Exception e) {
								Log.e("createGroups", "[parseInt][tmp]"+tmp+"[Exception]"+e);
							}
						}
					}
				}
				
				setGroupMap(groupMap);
			}
		} catch (Exception e) {
			Log.e("createGroups", "[Exception]"+e);
		}
	}

	/**
	 * Inserts a single GroupMembership row for the given raw contact and group right away, through
	 * the application's resolver instead of the batch buffer.
	 */
	private void addMember(int contactId, int groupId) {
		ContentValues values = new ContentValues();
		values.put(GroupMembership.RAW_CONTACT_ID, contactId);
		values.put(GroupMembership.GROUP_ROW_ID, groupId);
		values.put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		TransferApplication.getInstance().getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
	}

    /**
     * Projection and column positions for the paged Data query in loadAllContactsDetail. The data1
     * to data10 columns mean different things per mimetype, so one kind can share an index
     * constant with another.
     */
    private static final class DataQuery
    {

        /**
         * The same selection and order that loadAllContactsDetail builds inline for its Data range
         * query.
         */
        private static final String SELECTION = "raw_contact_id>=? AND raw_contact_id<=?";
        private static final String ORDER_BY = "raw_contact_id ASC";
        static final Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;
        /**
         * The order matters: loadAllContactsDetail reads these columns by literal position,
         * matching the index constants below, for example 11 for the mimetype, 12 for the row id
         * and 13 for the primary flag.
         */
        static final String PROJECTION[] = {
            "raw_contact_id", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", 
            "data10", "mimetype", "_id", "is_primary", "photo_id"
        };
        private static final int RAW_CONTACT_ID_INDEX = 0;
        private static final int PHONE_NUMBER_INDEX = 1;
        private static final int EMAIL_ADDRESS_INDEX = 1;
        private static final int POSTAL_POBOX_INDEX = 5;
        private static final int POSTAL_STREET_INDEX = 4;
        private static final int POSTAL_NEIGHBORHOOD = 6;
        private static final int POSTAL_CITY_INDEX = 7;
        private static final int POSTAL_REGION_INDEX = 8;
        private static final int POSTAL_POSTCODE_INDEX = 9;
        private static final int POSTAL_COUNTRY_INDEX = 10;
        private static final int IM_INDEX = 1;
        private static final int NICKENAME_INDEX = 1;
        private static final int ORG_COMPANY_INDEX = 1;
        private static final int PHONETIC_GIVEN_NAME = 7;
        private static final int PHONETIC_MIDDLE_NAME = 8;
        private static final int PHONETIC_FAMILY_NAME = 9;
        private static final int GROUP_ROW_ID_INDEX = 1;
        private static final int NOTE_INDEX = 1;
        private static final int WEBSITE_URL_INDEX = 1;
        private static final int SIP_ADDRESS_INDEX = 1;
        private static final int PHONE_TYPE_INDEX = 2;
        private static final int EMAIL_TYPE_INDEX = 2;
        private static final int IM_TYPE_INDEX = 2;
        private static final int IM_PROTOCOL_INDEX = 5;
        private static final int IM_CUSTOM_PROTOCOL_INDEX = 6;
        private static final int ORG_TYPE_INDEX = 2;
        private static final int WEBSITE_TYPE_INDEX = 2;
        private static final int NICKENAME_TYPE_INDEX = 2;
        private static final int SIP_TYPE_INDEX = 2;
        private static final int EVENT_TYPE_INDEX = 2;
        private static final int POSTAL_TYPE_INDEX = 2;
        private static final int GIVEN_NAME_INDEX = 2;
        private static final int PREFIX_INDEX = 4;
        private static final int MIDDLE_NAME_INDEX = 5;
        private static final int FAMILY_NAME_INDEX = 3;
        private static final int SUFFIX_INDEX = 6;
        private static final int PHONE_LABEL_INDEX = 3;
        private static final int EMAIL_LABEL_INDEX = 3;
        private static final int POSTAL_LABEL_INDEX = 3;
        private static final int IM_LABEL_INDEX = 3;
        private static final int NICKENAME_LABEL_INDEX = 3;
        private static final int ORG_LABEL_INDEX = 3;
        private static final int ORG_TITLE_INDEX = 4;
        private static final int SIP_LABEL_INDEX = 3;
        private static final int EVENT_START_DATE_INDEX = 1;
        private static final int EVENT_LABEL_INDEX = 3;
        private static final int WEBSITE_LABEL_INDEX = 3;
        private static final int DISPLAY_NAME_INDEX = 1;
        private static final int MIMETYPE_INDEX = 11;
        private static final int DATA_ID_INDEX = 12;
        private static final int IS_PRIMARY_INDEX = 13;

        private DataQuery()
        {
        }

    }


    /**
     * Projection and positions for the paged RawContacts query. initContactInfo reads positions 0
     * to 7 in exactly this order.
     */
    private static final class RawContactsQuery
    {

        private static final int RAW_ID_INDEX = 0;
        private static final int CONTACT_ID_INDEX = 1;
        private static final int ACCOUNT_NAME_INDEX = 2;
        private static final int ACCOUNT_TYPE_INDEX = 3;
        private static final int STARRED_INDEX = 4;
        private static final int CUSTOM_RINGTONE_INDEX = 5;
        private static final int TIMES_CONTACTED_INDEX = 6;
        private static final int LAST_TIME_CONTACTED_INDEX = 7;
        /**
         * Format pattern for the sort-order string carrying LIMIT and OFFSET, which
         * loadAllContactsDetail writes out inline with String.format.
         */
        private static final String ORDER_BY = "_id ASC LIMIT %d OFFSET %d";
        private static final String SELECTION = "deleted=0";
        static final Uri CONTENT_URI = ContactsContract.RawContacts.CONTENT_URI;
        static final String PROJECTION[] = {
            "_id", "contact_id", "account_name", "account_type", "starred", "custom_ringtone", "times_contacted", "last_time_contacted"
        };

        private RawContactsQuery()
        {
        }

    }
}
