package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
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
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.TransferAppEnv;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contacts accessor built on the ContactsContract raw-contact and data tables. It covers lookup by
 * URI, matching by name and numbers, and a full export of every raw contact.
 */
@TargetApi(11)
public class ContactAccessorSdk5 extends ContactAccessor {

    private static final String TAG = "ContactAccessorSdk5";

    private static final String mContactsOrderby = ContactsContract.Contacts.DISPLAY_NAME
            + " COLLATE LOCALIZED asc";

    private final static String ACCOUNT_TYPE_GOOGLE = "com.google";
    private final static String GOOGLE_MY_CONTACTS_GROUP = "System Group: My Contacts";
    private static final boolean LOGD = false;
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

    private ArrayMap<String, String> groupMap;

    /**
     * Returns the live map, so changes made by the caller are seen by this accessor.
     */
    public ArrayMap<String, String> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(ArrayMap<String, String> groupMap) {
        this.groupMap = groupMap;
    }

    private boolean mDisplayNameOnly = false;// true: skip lookups by structured name parts

    /**
     * A caller that gets this list through the getter appends to this same instance. The field is
     * final, so it is never swapped out.
     */
    private final ArrayList<android.content.ContentProviderOperation> operationsBuffer = new ArrayList<android.content.ContentProviderOperation>();

    private final ArrayList<Integer> contactOperationIndexs = new ArrayList<Integer>();

    private final Set<Integer> knownContactIdIndexSet = new HashSet<Integer>();

    /**
     * Holds the Data rows for the current name-part search. It is read forward with moveToNext and
     * never rewound, so once it has been consumed it yields no more rows until it is reset.
     */
    Cursor cursorCache = null;

    public ContactAccessorSdk5() {
        groupMap = new ArrayMap<String, String>();

        // Only on this model is name-part matching skipped. Every search there goes through the
        // display-name-and-numbers path.
        if (Build.MODEL.equalsIgnoreCase("GT-I9000")) {
            mDisplayNameOnly = true;
        } else {
            mDisplayNameOnly = false;
        }

    }

    @Override
    public ArrayList<android.content.ContentProviderOperation> getOperationsBuffer() {

        return operationsBuffer;
    }

    @Override
    public Intent getPickContactIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        return intent;
    }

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
     * Must be called before each name-part search with different name parts. cacheCursor only runs
     * while the cache is null, so without a reset the next search reuses the previous query's
     * cursor. That cursor is already past its last row and gives no candidates.
     */
    @Override
    public void initCursorCache() {
        if (cursorCache != null) {
            cursorCache.close();
        }
        cursorCache = null;
    }

    /**
     * If the query fails, the cache stays null and the caller finds no candidates rather than an
     * exception.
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

    @Override
    public List<ContactInfo> loadContact(ContentResolver resolver, String displayName,
            String display_name_g, String display_name_m, String display_name_f,
            List<String> listNumber) {

        List<ContactInfo> listContact;
        // Falls back to display-name matching when the model flag is set or when given, middle and
        // family names are all empty.
        if (mDisplayNameOnly || (DataUtils.isEmpty(display_name_g)
                && DataUtils.isEmpty(display_name_m) && DataUtils.isEmpty(display_name_f))) {
            listContact = loadContact(resolver, displayName, listNumber);
        } else {
            ArrayList<ContactInfo> listCandidate = new ArrayList<ContactInfo>();

            StringBuilder selectionBuilder = new StringBuilder();
            String[] selectionArgs = null;
            ArrayList<String> listSelectionArgs = new ArrayList<String>();
            // Each name part becomes its own parenthesised clause, because an empty part expands
            // to "is null or =''". Without the parentheses, AND would bind tighter than OR. For
            // example, given "John", no middle name and family "Smith" give three clauses: the
            // given name matches a placeholder, the middle name is null or '', and the family name
            // matches a placeholder. The arguments are ["John", "Smith"].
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

            // This branch only runs when at least one part is non-empty, so the array always has
            // one or more entries.
            if (listSelectionArgs.size() > 0) {
                selectionArgs = new String[listSelectionArgs.size()];
                listSelectionArgs.toArray(selectionArgs);
            }
            // The query runs only when no cursor is cached. Otherwise the rows left in the
            // existing cursor are used.
            if (cursorCache == null) {
                cacheCursor(resolver, selectionBuilder.toString(), selectionArgs);
            }

            if (cursorCache != null) {
                while (cursorCache.moveToNext()) {
                    ContactInfo info = new ContactInfo();
                    info.setId(cursorCache.getLong(0));
                    info.setDisplayName(cursorCache.getString(1));
                    info.setDefaultRawId(cursorCache.getLong(2));
                    loadInfo(resolver, info);
                    // 对比电话号码
                    if (DataUtils.isEmpty(listNumber)
                            && DataUtils.isEmpty(info.getPhoneNumbers())) {
                        // When both sides have no numbers, the contact counts as a match. When
                        // only one side has numbers, the contact is dropped.
                        listCandidate.add(info);
                    } else if (!DataUtils.isEmpty(info.getPhoneNumbers())
                            && !DataUtils.isEmpty(listNumber)) {
                        // Numbers are compared with exact string equality, so "138 0000" and
                        // "1380000" do not match.
                        for (PhoneInfo phone : info.getPhoneNumbers()) {
                            if (listNumber.contains(phone.getNumber())) {
                                listCandidate.add(info);
                                break;
                            }
                        }
                    }
                }
            }

            // Account name and type come from the candidate's raw contact. A missing row or a
            // failed query leaves both null. If the query returns a null cursor, the fields are
            // left untouched.
            Cursor cursor = null;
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

    @Override
    public List<ContactInfo> loadContact(ContentResolver resolver, String displayName,
            List<String> listNumber) {

        // Next free slot in selectionArgs. When a display name is given, it takes slot 0 and the
        // numbers follow.
        int index = 0;
        List<ContactInfo> listContact = new ArrayList<ContactInfo>();

        StringBuilder selectionBuilder = new StringBuilder();
        String[] selectionArgs;
        if (!DataUtils.isEmpty(displayName)) {
            if (!DataUtils.isEmpty(listNumber)) {
                // One slot for the name plus one per number. For example, name "Ann" and numbers
                // ["123", "456"] give the clause "display name matches and (number matches or
                // number matches)" with arguments ["Ann", "123", "456"].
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
                // With no name and no numbers, the selection has no placeholders, so the arguments
                // must be null.
                selectionArgs = null;
            }
            selectionBuilder.append(ContactsContract.Data.DISPLAY_NAME_PRIMARY).append(" is null");
        }

        if (!DataUtils.isEmpty(listNumber)) {
            selectionBuilder.append(" and (");
            int numberCount = 0;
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
                cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
                        ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Data.RAW_CONTACT_ID,

                }, selectionBuilder.toString(), selectionArgs, null);
            } else {
                // The raw-contacts path is taken when there are no numbers, and deleted raw
                // contacts are left out.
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

        // 尝试去掉名字中的空格来查询联系人
        try {
            // Second pass. Whitespace is stripped from every argument, both name and numbers,
            // before the same selection runs again. For example, "Ann Lee" becomes "AnnLee" and
            // "138 0000" becomes "1380000". With null arguments the loop does nothing.
            int paramsCount = (selectionArgs != null ? selectionArgs.length : 0);

            for (int i = 0; i < paramsCount; i++) {
                String replaced = selectionArgs[i];
                replaced = replaced.replaceAll("\\s+", "");
                selectionArgs[i] = replaced;
            }

            // Rows from this pass are appended to the results of the first pass, not merged with
            // them.
            if (!DataUtils.isEmpty(listNumber)) {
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

        // Account details are filled in for the results of both passes alike.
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
     * Works in three passes: aggregate contacts, then raw contacts, then every data row. It
     * returns one entry per raw contact, not per aggregate. Raw contacts that are not deleted and
     * not in an ignored account get their data attached. Only those that pass accountFilter are
     * returned, and a null filter lets all of them through.
     */
    @Override
    public ArrayList<ContactInfo> loadAllContact(ContentResolver resolver, String accountFilter,
            boolean collectDirtyContacts) {
        ArrayList<ContactInfo> listContact = new ArrayList<ContactInfo>();

        ArrayMap<Long, ContactInfo> contactMap = new ArrayMap<Long, ContactInfo>();
        ArrayMap<Long, ContactInfo> rawContactMap = new ArrayMap<Long, ContactInfo>();

        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_ID
            }, null, null, null);

            // A null cursor throws here. The Throwable catch absorbs it, contactMap stays empty,
            // and every raw contact then takes the branch that has no aggregate.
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
            cursor = resolver.query(RawContacts.CONTENT_URI, new String[] {
                    RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME,
                    RawContacts.ACCOUNT_TYPE, RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE,
                    RawContacts.TIMES_CONTACTED, RawContacts.LAST_TIME_CONTACTED
            }, RawContacts.DELETED + "=0", null, null);

            if (cursor != null) {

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
                // 0x0b is 11. Below that level the index is -1, so the raw contact's own display
                // name is never read.
                if (Build.VERSION.SDK_INT >= 0x0000000b) {
                    columDisplayGroup = cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
                } else {
                    columDisplayGroup = -1;
                }
                while (cursor.moveToNext()) {
                    long aggregateId = cursor.getLong(1);
                    final ContactInfo contactInfo = contactMap.get(Long.valueOf(aggregateId));
                    if (contactInfo != null) {
                        final ContactInfo rawContact = new ContactInfo();
                        rawContact.setId(contactInfo.getId());
                        rawContact.setDisplayName(contactInfo.getDisplayName());
                        // A non-empty primary name on the raw contact overrides the aggregate's
                        // display name.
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
                        // The account columns are read again by name, because the ignore check
                        // below needs the raw strings.
                        String account = cursor.getString(cursor
                                .getColumnIndex(RawContacts.ACCOUNT_NAME));
                        String accountType = cursor.getString(cursor
                                .getColumnIndex(RawContacts.ACCOUNT_TYPE));
                        // Raw contacts whose account name or type is ignored are neither returned
                        // nor put in rawContactMap, so their data rows are skipped later.
                        if (!isIgnoreStr(account) && !isIgnoreStr(accountType)) {
                            listContact.add(rawContact);

                            // The contact is added and then removed again when its account name
                            // differs from the filter. The net rule is the same as in the other
                            // branch. With a filter set, a null account name never matches. The
                            // contact still goes into rawContactMap either way.
                            if (accountFilter != null
                                    && !TextUtils.equals(accountFilter, rawContact.getAccountName())) {
                                if (TransferAppEnv.bAppdebug)
                                    Log.e("ACCOUNT", "account 为空联系人忽略");
                                listContact.remove(rawContact);
                            }
                            rawContactMap.put(rawContact.getDefaultRawId(), rawContact);
                        }
                    } else {
                        // No aggregate was found for this raw contact's id, for instance when the
                        // aggregate query failed. The entry is built from the raw row alone, so
                        // its display name comes only from the raw primary name.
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
            if (cursor != null) {
                final int columnMimeType = cursor.getColumnIndex(Data.MIMETYPE);
                final int columnRawId = cursor.getColumnIndex(Data.RAW_CONTACT_ID);
                while (cursor.moveToNext()) {
                    long rawId = cursor.getLong(columnRawId);
                    ContactInfo contact = rawContactMap.get(rawId);
                    // Rows belonging to deleted, ignored or unknown raw contacts have no entry in
                    // the map and are skipped.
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
     * Case-insensitive substring match against a fixed list of messaging and social account
     * markers. It is used for both account name and account type. A null or empty value is never
     * ignored.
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

}
