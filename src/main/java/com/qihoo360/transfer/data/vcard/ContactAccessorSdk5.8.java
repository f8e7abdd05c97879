package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import com.qihoo360.transfer.data.LoadBusinesscardTask.BusinessException;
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
import com.qihoo360.transfer.data.vcard.model.SipInfo;
import com.qihoo360.transfer.data.vcard.model.WebsiteInfo;
import com.qihoo360.transfer.util.ContactsUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes contacts, groups, memberships and photos through ContactsContract. Data rows
 * are matched to raw contacts by RAW_CONTACT_ID.
 */
@SuppressWarnings("unused")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactAccessorSdk5 extends ContactAccessor {

    /**
     * Mimetypes are kept as String.hashCode values so the data loop can compare one int per row
     * instead of strings. Two different mimetype strings with the same hash would be read as the
     * same kind. A row whose mimetype column is null cannot be hashed at all.
     */
    private final static int MIMETYPE_STRUCTURED_NAME = StructuredName.CONTENT_ITEM_TYPE.hashCode();

    private final static int MIMETYPE_ORGANIZATION = Organization.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_PHONE = Phone.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_EMAIL = Email.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_STRUCTURED_POSTAL = StructuredPostal.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_GROUP_MEMBER_SHIP = GroupMembership.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_WEBSITE = Website.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_NOTE = Note.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_IM = android.provider.ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_NICKNAME = android.provider.ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_SIP = android.provider.ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE.hashCode();
    private final static int MIMETYPE_EVENT = android.provider.ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.hashCode();

    @Override
    public InputStream getContactIcon(ContentResolver contentResolver, long rawcontactid) {
        // The id is appended to the aggregate Contacts URI, so it is used as a contact id. The
        // stream is null when the contact has no photo.
        return Contacts.openContactPhotoInputStream(contentResolver, ContentUris.withAppendedId(Contacts.CONTENT_URI, rawcontactid));
    }

    @Override
    public boolean addContactIcon(ContentResolver contentResolver, long rawcontactid, Bitmap bitmap) {
        try {
            // 存储联系人头像
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
            Builder builder;
            // Photo data rows belong to a raw contact, so the contact id passed in is mapped to
            // its raw contact id first.
            long catch_rawContactId = ContactsUtils.queryForRawContactId(contentResolver, rawcontactid);
            // Any existing photo rows are deleted in the same batch before the insert, so the
            // contact is left with the new photo as its only one.
            builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
            builder.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? and " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(catch_rawContactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
            operations.add(builder.build());
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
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
            // Success needs both results, and the insert in results[1] must have returned a uri.
            // Any exception, including a null bitmap, ends in false.
            if (results != null && results.length == 2 && results[0] != null && results[1].uri != null) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    public Uri addGroup(ContentResolver contentResolver, GroupInfo groupInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Groups.TITLE, groupInfo.getName());
        contentValues.put(ContactsContract.Groups.NOTES, groupInfo.getNote());
        contentValues.put(ContactsContract.Groups.ACCOUNT_NAME, groupInfo.getAccount());
        contentValues.put(ContactsContract.Groups.ACCOUNT_TYPE, groupInfo.getAccountType());
        // New groups are made visible so they show in contact apps. The return is the new group's
        // uri, or null if the insert failed.
        contentValues.put(ContactsContract.Groups.GROUP_VISIBLE, true);
        return contentResolver.insert(ContactsContract.Groups.CONTENT_URI, contentValues);
    }

    @Override
    public int editGroup(ContentResolver contentResolver, GroupInfo groupInfo) {
        Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupInfo.getId());
        ContentValues groupValues = new ContentValues();
        groupValues.put(ContactsContract.Groups.TITLE, groupInfo.getName());
        groupValues.put(ContactsContract.Groups.NOTES, groupInfo.getNote());
        groupValues.put(ContactsContract.Groups.ACCOUNT_NAME, groupInfo.getAccount());
        groupValues.put(ContactsContract.Groups.ACCOUNT_TYPE, groupInfo.getAccountType());
        // All four columns are overwritten, including with null where groupInfo has no value. The
        // return is the number of rows updated.
        return contentResolver.update(groupUri, groupValues, null, null);
    }

    @Override
    public List<GroupInfo> loadAllGroups(ContentResolver contentResolver, String account) {
        List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
        Cursor cursor = null;
        // An empty or null account lists non-deleted groups of every account. A null cursor gives
        // an empty list.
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
        long catch_rawContactId = ContactsUtils.queryForRawContactId(contentResolver, personId);
        int delete = contentResolver.delete(ContactsContract.Data.CONTENT_URI,
                ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.Data.RAW_CONTACT_ID + "=? and " + GroupMembership.GROUP_ROW_ID + "=? ",
                new String[]{GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(catch_rawContactId), String.valueOf(groupId)});
        // The row count is passed through, and any negative count becomes -1.
        return delete < 0 ? -1 : delete;
    }

    @Override
    public int addPersonToGroup(ContentResolver contentResolver, long personId, long groupId) {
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
        // The new data row id is narrowed to int. A failed insert gives -1.
        return uri != null ? (int) ContentUris.parseId(uri) : -1;
    }

    /**
     * Entries in personId go into RAW_CONTACT_ID unchanged, so callers must pass raw contact ids.
     * A delete and an insert are queued for each entry.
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
            // Only insert results carry a uri, because delete results carry a count. The total is
            // therefore the number of membership rows inserted, and an empty array gives 0.
            // Provider failures are rethrown as BusinessException.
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
        // Returns the number of group rows removed.
        return contentResolver.delete(ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id), null, null);
    }

    @Override
    public GroupInfo loadGroupById(ContentResolver contentResolver, long id) {
        GroupInfo groupInfo = null;
        // Returns null when the id does not exist or the group is marked deleted.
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
        // The selection uses CONTACT_ID, so photo rows of every raw contact joined into this
        // contact are removed. Since id is a long, concatenating it into the SQL cannot inject
        // text.
        final String where = Data.CONTACT_ID + " = " + id + " AND " + Data.MIMETYPE + " == '" + Photo.CONTENT_ITEM_TYPE + "'";// delete icon
        try {
            int result = contentResolver.delete(ContactsContract.Data.CONTENT_URI, where, null);
            return result;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public List<ContactInfo> loadAllContactsDetail(ContentResolver contentResolver, int limit, int offset) {
        // A negative offset starts from the first row, and a limit of zero or less falls back to
        // pages of 1000.
        if (offset < 0) offset = 0;
        if (limit <= 0) limit = 1000;
        List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        Map<Long, ContactInfo> contactsMap = new ArrayMap<Long, ContactInfo>();
        Cursor contactCursor = contentResolver.query(RawContactsQuery.CONTENT_URI, RawContactsQuery.PROJECTION,
                ContactsContract.RawContacts.DELETED + "=0", null, String.format("_id ASC LIMIT %d OFFSET %d", limit, offset));
        // minId and maxId track the lowest and highest raw contact id on this page. All data rows
        // are then fetched with one RAW_CONTACT_ID range query instead of one query per contact.
        // The range can also cover raw contacts left out of the page, such as deleted ones; their
        // rows find no entry in contactsMap and are skipped.
        long minId = Long.MAX_VALUE;
        long maxId = 0;
        try {
            // The first row is handled before the loop in exactly the same way as every later row.
            if (contactCursor != null && contactCursor.moveToFirst()) {
                ContactInfo contactInfo = new ContactInfo();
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

        // If the page is empty, minId is still Long.MAX_VALUE and maxId is 0, so the data query is
        // skipped.
        if (contactInfos.size() > 0) {
            final String selection = Data.RAW_CONTACT_ID + ">=? AND " + Data.RAW_CONTACT_ID + "<=?";
            final String[] selectionArgs = {String.valueOf(minId), String.valueOf(maxId)};
            final String sortOrder = Data.RAW_CONTACT_ID + " ASC";

            Cursor dataCursor = contentResolver.query(DataQuery.CONTENT_URI, DataQuery.PROJECTION,
                    selection, selectionArgs, sortOrder);
            try {
                while (null != dataCursor && dataCursor.moveToNext()) {
                    // Column 0 of the data cursor is the raw contact id, which is why contactsMap
                    // is keyed by getDefaultRawId.
                    ContactInfo ci = contactsMap.get((dataCursor.getLong(0)));
                    if (null != ci) {
                        // The data projection is read by position. Column 11 is the mimetype, 12
                        // the data row id and 13 the primary flag. Columns 1 to 10 change meaning
                        // with each mimetype, as the branches below show.
                        int hash = dataCursor.getString(11).hashCode();
                        if (MIMETYPE_PHONE == hash) {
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
                            // Each name row overwrites these fields, so if a raw contact has
                            // several StructuredName rows, the last one in cursor order wins.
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
                            GroupMemberShipInfo gmsi = new GroupMemberShipInfo();
                            gmsi.setId(dataCursor.getLong(12));
                            // For group membership rows, column 1 holds the group row id.
                            gmsi.setGroupId(dataCursor.getLong(1));
                            // The person id is the aggregate contact id from column 1 of the raw
                            // contact cursor, not the raw id.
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
     * Copies one raw contact row into contactInfo. It returns the raw id so the caller can widen
     * the id range. Columns run 0 raw id, 1 contact id, 2 and 3 account name and type, 4 starred,
     * 5 ringtone, 6 and 7 contact counters.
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
            // The selection matches every raw contact with a provider-assigned id, so all raw
            // contacts are deleted. Any exception is swallowed and 0 is returned.
            result = contentResolver.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID + "!=-1", null);
        } catch (Exception e) {
        }
        return result;
    }


}
