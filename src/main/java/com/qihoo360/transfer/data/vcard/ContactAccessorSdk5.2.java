package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;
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
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.vcard.model.AddressInfo;
import com.qihoo360.transfer.data.vcard.model.CompanyInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.EmailInfo;
import com.qihoo360.transfer.data.vcard.model.EventInfo;
import com.qihoo360.transfer.data.vcard.model.ImInfo;
import com.qihoo360.transfer.data.vcard.model.NoteInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;
import com.qihoo360.transfer.data.vcard.model.WebsiteInfo;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactAccessorSdk5 extends ContactAccessor {
    /**
     * Builds one ContactInfo per aggregated contact and fills it from a single scan of the data
     * table instead of one query per contact. When cardName is non-null, only contacts whose
     * account name equals it are returned. Contacts whose account name or type matches the SIM,
     * Weibo, WeChat, QQ or WhatsApp patterns are dropped. Contacts come first in contacts-table
     * order, followed by raw contacts that had no contact row in the first query.
     */
    public ArrayList<ContactInfo> loadAllContactBK(ContentResolver resolver, String cardName, boolean isLoadPhoto) {
        ArrayList<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        // contactMap is keyed by contact id and rawContactMap by raw contact id. Several raw ids
        // can map to the same ContactInfo, so data from every raw contact of one contact merges
        // into one object.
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
        // DELETED=0 leaves out raw contacts that are only marked for deletion, so their data rows
        // find no entry in rawContactMap and are skipped later.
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
                    // Index 1 is CONTACT_ID in the projection above. It is read by position,
                    // unlike the other columns.
                    final long contactId = cursor.getLong(1);
                    ContactInfo cinfo = contactMap.get(contactId);
                    // A contact with several raw contacts passes through here once per raw row.
                    // Each pass overwrites the default raw id and the account, so the last raw row
                    // read decides them.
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
                        if (!TextUtils.isEmpty(accountName)) {
                            String ac = accountName.toLowerCase();
                            // Matching is done on the lowercased string. The usim0 and usim1 names
                            // must match exactly, while the other patterns match anywhere in the
                            // string. Account name and account type are checked separately, and
                            // either one matching drops the contact.
                            if (ac.contains(".sim") || ac.contains(".weibo") || ac.contains(".usim") || ac.equals("usim0") || ac.equals("usim1") || ac.contains("com.tencent.mm.account") || ac.contains("com.tencent.mobileqq.account") || ac.contains("com.whatsapp")) {
                                Log.i("ACCOUNT", "QQ WEIXIN WHATSAPP 联系人忽略");
                                // Removal affects only the returned list. The map entries stay, so
                                // later raw rows and data rows still find this object, and
                                // removing an object that is already gone does nothing.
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
                        // The comparison uses the account name just set from this raw row. Any raw
                        // row of the contact from another account removes the whole contact.
                        if (cardName != null && !TextUtils.equals(cardName, cinfo.getAccountName())) { //只读取制定账户名称的联系人
                            Log.e("ACCOUNT", "account 为空联系人忽略");
                            contactInfos.remove(cinfo);
                        }
                        rawContactMap.put(cinfo.getDefaultRawId(), cinfo);
                    } else {
                        // Raw contact whose contact id was not in the first query. Only this
                        // branch copies starred, ringtone and contact counts.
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

                        // Unlike the branch above, this one applies only the account-name filter.
                        // It does not check the SIM or messenger patterns.
                        if (cardName == null || TextUtils.equals(cardName, cinfo.getAccountName())) {//只读取制定账户名称的联系人
                            contactInfos.add(cinfo);
                        }
                        rawContactMap.put(cinfo.getDefaultRawId(), cinfo);
                        // Registering the new object under its contact id means later raw rows of
                        // the same contact take the first branch and merge into it.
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
            // A null projection returns every column, so each get* helper can find its kind's
            // columns by name. Rows whose raw id is not in rawContactMap are ignored.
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

    @Override
    public int loadAllContact(ContentResolver resolver, boolean isLoadPhoto, CallBack callBack) {
        // load all contacts
        Cursor cursor = null;

        int count = 0;
        try {
            cursor = resolver.query(Contacts.CONTENT_URI,
                    new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID}, null, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED asc");
            if (cursor != null) {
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
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID}, null, null, null);

        try {
            // An empty table makes moveToFirst false and the method returns 0. Otherwise it
            // returns the full row count.
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            cursor.close();
        }
        return 0;
    }


    /**
     * Returns the contact's phone numbers with the super-primary one first. A failure while
     * reading leaves the rows read so far in the returned list.
     */
    public ArrayList<PhoneInfo> loadPhoneByContactId(ContentResolver resolver, long contactId) {
        ArrayList<PhoneInfo> phones = new ArrayList<PhoneInfo>();
        // Phone.CONTENT_URI holds only phone rows, so filtering by contact id is enough. The
        // Data.CONTENT_URI queries below must also filter by MIME type.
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
     * Email.CONTENT_URI already limits rows to emails. As with phones, a failure while reading
     * returns the rows read so far.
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
     * Column order in the projection fixes the indexes read below: country 0, region 1, city 2,
     * street 3, postcode 4, type 5.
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
     * Only the first raw contact row is used. No sort order is given, so with several raw contacts
     * which one is used is up to the provider.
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

    private void loadInfo(ContentResolver resolver, ContactInfo cinfo) {
        loadInfo(resolver, cinfo, false);
    }

    /**
     * The get* helpers locate columns by name. A helper that reads a column missing from this
     * projection gets index -1. Every column they use must therefore stay listed here, including
     * Data._ID, IS_PRIMARY and DATA1 to DATA15.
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
                        Data.DATA_SYNC1, Data.DATA_SYNC2, Data.DATA_SYNC3,
                        Data.DATA_SYNC4}, Data.CONTACT_ID + "=?",
                new String[]{String.valueOf(cinfo.getId())}, null);
        if (data != null) {
            try {
                while (data.moveToNext()) {
                    // The index is looked up on every row, so the position of MIMETYPE in the
                    // projection does not matter.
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
        // Appends one PhoneInfo for the current data row. Rows are kept in cursor order, and
        // repeated numbers are not merged.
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

        // The list is created on the first phone and reused after that. With several raw contacts,
        // numbers from all of them end up in one list.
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
        EmailInfo email = new EmailInfo();
        final int dataidx = data.getColumnIndex(Email.ADDRESS);
        // TYPE, IS_PRIMARY and LABEL are shared data columns in the platform contract. The Phone
        // names resolve to the same columns as the Email ones, so these indexes are valid on an
        // email row.
        final int typeidx = data.getColumnIndex(Phone.TYPE);
        final int isPrimaryIdx = data.getColumnIndex(Phone.IS_PRIMARY);

        final int idIdx = data.getColumnIndex(Email._ID);
        final int labelIdx = data.getColumnIndex(Phone.LABEL);

        email.setId(data.getLong(idIdx));
        email.setAddress(data.getString(dataidx));
        email.setType(data.getInt(typeidx));
        email.setIsPrimary(data.getInt(isPrimaryIdx));
        email.setLabel(data.getString(labelIdx));

        // Like phones, emails are collected lazily in cursor order across all raw contacts of the
        // contact.
        List<EmailInfo> emails = cinfo.getEmails();
        if (emails == null) {
            emails = new ArrayList<EmailInfo>();
            emails.add(email);
            cinfo.setEmails(emails);
        } else {
            emails.add(email);
        }
    }

}
