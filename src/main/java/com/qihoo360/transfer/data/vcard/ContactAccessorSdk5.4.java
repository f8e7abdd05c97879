package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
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
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.vcard.model.AccountInfo;
import com.qihoo360.transfer.data.vcard.model.AddressInfo;
import com.qihoo360.transfer.data.vcard.model.CompanyInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.EmailInfo;
import com.qihoo360.transfer.data.vcard.model.EventInfo;
import com.qihoo360.transfer.data.vcard.model.GroupMemberShipInfo;
import com.qihoo360.transfer.data.vcard.model.ImInfo;
import com.qihoo360.transfer.data.vcard.model.NicknameInfo;
import com.qihoo360.transfer.data.vcard.model.NoteInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;
import com.qihoo360.transfer.data.vcard.model.PhotoInfo;
import com.qihoo360.transfer.data.vcard.model.SipInfo;
import com.qihoo360.transfer.data.vcard.model.WebsiteInfo;
import com.qihoo360.transfer.util.DataUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactAccessorSdk5 extends ContactAccessor {
    private final ArrayList<ContentProviderOperation> operationsBuffer = new ArrayList<>();
    private final ArrayList<Integer> contactOperationIndexs = new ArrayList<>();
    private final Set<Integer> knownContactIdIndexSet = new HashSet<>();

    @Override
    public void pushIntoContentResolver(ContentResolver resolver, ContactInfo srcPerson, ContactInfo bindContactRawId) {
        // With no bound contact, or a bound default raw id of 0, the two-argument overload handles
        // the whole person. Otherwise only data rows are added to that existing raw contact.
        if (bindContactRawId == null || bindContactRawId.getDefaultRawId() == 0) {
            pushIntoContentResolver(resolver, srcPerson);
        } else {
            long rawContactId = bindContactRawId.getDefaultRawId();
            Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);

            // Nicknames
            if (!DataUtils.isEmpty(srcPerson.getNicknames())) {
                // Each added nickname is also appended to the bound contact's list. A repeat of it
                // later in the source list, or in a later call with the same bound object, is
                // therefore skipped. Matching uses NicknameInfo equality.
                for (NicknameInfo nickname : srcPerson.getNicknames()) {
                    if (!DataUtils.isEmpty(nickname.getName()) &&
                            (DataUtils.isEmpty(bindContactRawId.getNicknames()) || !bindContactRawId.getNicknames().contains(nickname))) {
                        Log.e("ContactAccessorSdk5", "nickname not found; " + nickname);

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(Nickname.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
                        builder.withValue(Nickname.TYPE, nickname.getType());
                        // A label is written only for a custom type with a non-empty label. Every
                        // other type relies on TYPE alone.
                        if (nickname.getType() == Nickname.TYPE_CUSTOM
                                && !DataUtils.isEmpty(nickname.getLabel())) {
                            builder.withValue(Nickname.LABEL, nickname.getLabel());
                        }
                        builder.withValue(Nickname.NAME, nickname.getName());
                        // Operations are only buffered here and are not applied by this method.
                        // operationsBuffer keeps growing across calls.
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
                    // Phones with an empty number are never inserted. Duplicates are detected by
                    // PhoneInfo equality against the bound contact's list, which is extended as
                    // numbers are added.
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

                    // A company is skipped only when both name and title are empty, or when it
                    // already appears in the bound contact's list. Either field alone is enough to
                    // insert it.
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

                        // Only non-empty name and title are written, so a company with just a
                        // title stores no COMPANY value.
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
                    // Emails need a non-empty address. The address goes into Email.DATA.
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
                    // No field of the address is checked for emptiness here. Any AddressInfo not
                    // already in the bound list is inserted.
                    if (DataUtils.isEmpty(bindContactRawId.getAddresses()) || !bindContactRawId.getAddresses().contains(address)) {
                        Log.e("ContactAccessorSdk5", "address not found; " + address);

                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        // The raw contact id passed here is the bound default raw id, and the
                        // back-reference index of 0 goes with it.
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
                    // IMs are filtered only by presence in the bound list. Protocol and data are
                    // written only when non-empty.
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
                    // Notes with empty text are skipped.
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
                for (PhotoInfo photo : srcPerson.getPhotoes()) {
                    // A photo needs non-null binary data to be inserted. Duplicates are found by
                    // PhotoInfo equality.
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
                    // Websites need a non-empty URL.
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
                    // Events need a non-empty start date.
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
                    // SIP rows are written under the generic column names DATA1, DATA2 and DATA3.
                    // These hold the SIP address, its type and its label.
                    if (!DataUtils.isEmpty(sip.getAddress()) &&
                            (DataUtils.isEmpty(bindContactRawId.getSips()) || !bindContactRawId.getSips().contains(sip))) {
                        Log.e("ContactAccessorSdk5", "sip not found;" + sip);
                        builder = ContentProviderOperation
                                .newInsert(Data.CONTENT_URI);
                        builder.withValue(SipAddress.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE);
                        builder.withValue("DATA2", sip.getType());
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

            // This row is buffered once per call whatever was added above. It is the last
            // operation this method appends for the contact.
            builder = ContentProviderOperation
                    .newInsert(Data.CONTENT_URI);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, 5L);

            operationsBuffer.add(builder.build());

            // The size is read before the add, so the stored value is the position the raw id is
            // about to occupy in contactOperationIndexs.
            knownContactIdIndexSet.add(contactOperationIndexs.size());
            contactOperationIndexs.add((int) rawContactId);
        }
    }

    /**
     * Returns true only when all ten name and phonetic name fields are empty. One non-empty field
     * makes it false.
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
     * A positive rawContactId is written as a literal id. Otherwise the raw contact id is taken by
     * back-reference from the result at backReferenceIndex in the same batch, so that index must
     * point at an earlier raw contact insert.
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
        if (address.getType() == StructuredPostal.TYPE_CUSTOM
                && !DataUtils.isEmpty(address.getLabel())) {
            builder.withValue(StructuredPostal.LABEL, address.getLabel());
        }
        // Street and extended address are joined with one space. For example, "12 Main St" and
        // "Apt 4" give "12 Main St Apt 4". If only one is set it is used alone, and if neither is
        // set null is written.
        String streetString;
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
        // The formatted address depends on vCardType, so the same AddressInfo can produce
        // different text for different vCard types.
        builder.withValue(StructuredPostal.FORMATTED_ADDRESS, address.getFormattedAddress(vCardType));

        builder.withValue(Data.IS_PRIMARY, address.getIsPrimary());
    }

    // photos are loaded only when load is true
    private void loadInfo2(ContentResolver resolver, ContactInfo ret, boolean load) {
        // The cursor is closed in finally on every path. A null cursor returns early and leaves
        // ret unchanged.
        Cursor cursor2 = null;
        String[] projection = {Contacts._ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.RAW_CONTACT_ID
                , ContactsContract.Data.IS_PRIMARY, ContactsContract.Data.IS_SUPER_PRIMARY, ContactsContract.Data.DATA_VERSION, Data.DATA1, Data.DATA2, Data.DATA3,
                Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14,
                Data.DATA15, Data.SYNC1, Data.SYNC2, Data.SYNC3, Data.SYNC4};
        try {
            // Rows are selected by CONTACT_ID, not RAW_CONTACT_ID, so data from every raw contact
            // of the aggregate lands in ret.
            cursor2 = resolver.query(Data.CONTENT_URI, projection, Data.CONTACT_ID + "=?", new String[]{String.valueOf(ret.getId())}, null);
            if (cursor2 == null) {
                return;
            }

            // Each row is routed by MIME type. Rows of any other type are ignored, as are photo
            // rows when load is false.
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
     * The membership id comes from the data row's _id, and the group id from GROUP_ROW_ID. The
     * list on ret is created on first use.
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
     * Accounts are gathered from three sources in order: contact settings, non-deleted raw
     * contacts, then non-deleted groups. Settings rows are taken as they are, even with an empty
     * name or type, or when repeated. The later two sources add an account only if both fields are
     * non-empty and it is not already listed, which relies on AccountInfo equality.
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
                    // Columns 0 and 1 follow the projection order: account name, then account
                    // type.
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
        // Any exception from this query or the next one is swallowed, so the list returned may
        // hold only what was read so far. An exception from the settings query is not caught and
        // propagates.
        try {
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

}
