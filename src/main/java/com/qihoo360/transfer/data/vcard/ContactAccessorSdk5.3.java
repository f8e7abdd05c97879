package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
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
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.util.ArrayMap;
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
import java.util.Iterator;
import java.util.List;

/**
 * Reads individual contact fields (SIP, address, company, website, IM, event, nickname,
 * note, photo) from cursors and converts contacts into content provider operations.
 */
@TargetApi(11)
public class ContactAccessorSdk5 extends ContactAccessor {

    /**
     * Maps a membership id string to the group row id to use on this device. The group membership
     * step below reads it, and only entries found here become membership rows.
     */
    private ArrayMap<String, String> groupMap = new ArrayMap<String, String>();

    /**
     * When true, name rows carry only the display name.
     */
    private boolean mDisplayNameOnly = false;

    /**
     * Operations from every pushed contact build up here, and nothing in this class applies them.
     * Back references are absolute indexes into this list, so the list has to be applied as one
     * batch in this order.
     */
    private final ArrayList<ContentProviderOperation> operationsBuffer = new ArrayList<ContentProviderOperation>();

    /**
     * Holds the buffer index of each contact's raw contact insert, so contact n's operations start
     * at the n-th entry.
     */
    private final ArrayList<Integer> contactOperationIndexs = new ArrayList<Integer>();

    /**
     * Reads one SIP row from the cursor's current position. The cursor must hold the DATA1 to
     * DATA3, IS_PRIMARY and _ID columns, because a missing column gives index -1 and the get call
     * then fails.
     */
    private void getSip(Cursor c, ContactInfo contactInfo) {

        SipInfo sipInfo = new SipInfo();

        int address = c.getColumnIndex(Data.DATA1);
        int type = c.getColumnIndex(Data.DATA2);
        int isPrimary = c.getColumnIndex(Data.IS_PRIMARY);
        int contactId = c.getColumnIndex(Data._ID);
        int label = c.getColumnIndex(Data.DATA3);

        // The id kept is the data row's _ID, not the contact's id. The same holds in every reader
        // below.
        sipInfo.setId(c.getLong(contactId));
        sipInfo.setAddress(c.getString(address));
        sipInfo.setType(c.getInt(type));
        sipInfo.setIsPrimary(c.getInt(isPrimary));
        sipInfo.setLabel(c.getString(label));

        List<SipInfo> listSip = contactInfo.getSips();

        // The contact's lists stay null until their first row arrives. The same pattern appears in
        // every reader below.
        if (listSip == null) {
            listSip = new ArrayList<SipInfo>();
            listSip.add(sipInfo);
            contactInfo.setSips(listSip);
        } else {
            listSip.add(sipInfo);
        }
    }

    /**
     * Reads one postal address from the current row. The neighborhood column is stored as the
     * extended address.
     */
    private void getAddress(Cursor c, ContactInfo contactInfo) {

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

    /**
     * Reads one organization row. The name comes from the COMPANY column.
     */
    private void getCompany(Cursor c, ContactInfo contactInfo) {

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

    /**
     * Reads one website row. No primary flag is read, so websites carry none.
     */
    private void getWebsite(Cursor c, ContactInfo contactInfo) {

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

    /**
     * Reads one IM row. The protocol is read with getString, so an integer protocol comes back as
     * its decimal text.
     */
    private void getIm(Cursor c, ContactInfo contactInfo) {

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

    /**
     * Reads one event row. The start date is kept as the provider's raw string, with no parsing.
     */
    private void getEvent(Cursor c, ContactInfo contactInfo) {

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

    /**
     * Reads one nickname row from the current cursor position.
     */
    private void getNickname(Cursor c, ContactInfo contactInfo) {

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

    /**
     * Reads one note row. Only the note text and row id are kept.
     */
    private void getNote(Cursor c, ContactInfo contactInfo) {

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
     * Reads one photo row. A null photo column adds nothing, so the contact's photo list may stay
     * null. The primary flag is not read here.
     */
    private void getPhoto(Cursor c, ContactInfo contactInfo) {
        int photo = c.getColumnIndex(Photo.PHOTO);

        int contactId = c.getColumnIndex(Data._ID);

        // isNull is checked first, so a row without a photo never reaches getBlob.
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

    @Override
    public void pushIntoContentResolver(ContentResolver resolver, ContactInfo contactInfo) {
        // The raw contact insert is about to land at this index, so every data row below refers
        // back to it by position. With 7 operations already buffered, backReference is 7, the raw
        // contact goes to index 7 and its first data row to index 8. The buffer must not be
        // reordered or trimmed between contacts, or these references will point at the wrong row.
        int backReference = operationsBuffer.size();

        // This records where each contact's operations begin in the shared buffer, one entry per
        // call, in call order.
        contactOperationIndexs.add(backReference);

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI);

        // An account is used only when both name and type are non-empty. If either is missing, the
        // contact is created with a null account.
        if (!DataUtils.isEmpty(contactInfo.getAccountName())
                && !DataUtils.isEmpty(contactInfo.getAccountType())) {
            builder.withValue(RawContacts.ACCOUNT_NAME, contactInfo.getAccountName());
            builder.withValue(RawContacts.ACCOUNT_TYPE, contactInfo.getAccountType());

            // Aggregation is disabled in both branches, so imported raw contacts are not merged
            // with existing contacts.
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
            builder.withValue(RawContacts.ACCOUNT_NAME, null);
            builder.withValue(RawContacts.ACCOUNT_TYPE, null);
            builder.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);

        }

        // This must be added before any data row, because the data rows' back references assume it
        // sits at backReference.
        operationsBuffer.add(builder.build());

        // No name row is written when all name fields are empty. The raw contact is still
        // inserted.
        if (!nameFieldsAreEmpty(contactInfo)) {
            builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);

            builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, backReference);
            builder.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);

            // When display-name-only is set, only the display name below is written, and
            // structured and phonetic parts are ignored.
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

                // Separate phonetic parts take precedence. The phonetic full name is used only
                // when all three parts are empty, and it is then stored whole as the phonetic
                // given name.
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

        // Each kind below is written only when its list is non-empty. Entries missing their key
        // value are skipped one by one, while the rest of the contact is still written.
        if (!DataUtils.isEmpty(contactInfo.getNicknames())) {
            for (Iterator<NicknameInfo> iterator = contactInfo.getNicknames().iterator(); iterator
                    .hasNext();) {
                NicknameInfo nicknameInfo = iterator.next();

                if (!DataUtils.isEmpty(nicknameInfo.getName())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(Nickname.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);

                    builder.withValue(Nickname.TYPE, nicknameInfo.getType());

                    // Type 0 is the contacts provider's custom type, and only then is the
                    // free-text label written. The same rule applies to the other kinds below.
                    if (nicknameInfo.getType() == 0
                            && !DataUtils.isEmpty(nicknameInfo.getLabel())) {
                        builder.withValue(Nickname.LABEL, nicknameInfo.getLabel());
                    }
                    builder.withValue(Nickname.NAME, nicknameInfo.getName());

                    operationsBuffer.add(builder.build());
                }
            }
        }

        // Numbers are written exactly as given, with no normalization or duplicate check, so
        // repeated numbers produce repeated rows.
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
                    // The primary flag is copied as is, so several rows of one kind can each be
                    // marked primary if the source data says so.
                    builder.withValue(Data.IS_PRIMARY, phoneInfo.getIsPrimary());

                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getCompanies())) {
            for (Iterator<CompanyInfo> iterator = contactInfo.getCompanies().iterator(); iterator
                    .hasNext();) {
                CompanyInfo companyInfo = iterator.next();

                // A company row is skipped only when both name and title are empty. Either one
                // alone is enough to write it.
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

                builder.withValue(Data.IS_PRIMARY, companyInfo.getIsPrimary());

                operationsBuffer.add(builder.build());
            }
        }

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

        // Unlike most kinds, addresses are not filtered for emptiness here, so every AddressInfo
        // yields one operation.
        if (!DataUtils.isEmpty(contactInfo.getAddresses())) {
            for (Iterator<AddressInfo> iterator = contactInfo.getAddresses().iterator(); iterator
                    .hasNext();) {
                AddressInfo addressInfo = iterator.next();
                builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                // Passing backReference links the address row to this contact's raw contact
                // insert.
                insertStructuredPostalDataUsingContactsStruct(contactInfo.getVCardType(), builder,
                        addressInfo, -1L, backReference);
                operationsBuffer.add(builder.build());
            }
        }

        // IM entries are never skipped. Empty data or protocol just leaves those columns unset.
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

                // A protocol of "-1" is the provider's custom protocol, and the custom protocol
                // name is written only in that case. getIm reads the protocol with getString, so a
                // stored -1 arrives here as "-1".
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

        if (!DataUtils.isEmpty(contactInfo.getPhotoes())) {
            for (Iterator<PhotoInfo> iterator = contactInfo.getPhotoes().iterator(); iterator
                    .hasNext();) {
                PhotoInfo photoInfo = iterator.next();

                // Only a null byte array is skipped. An empty array is still inserted.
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

        if (!DataUtils.isEmpty(contactInfo.getWebsites())) {
            for (Iterator<WebsiteInfo> iterator = contactInfo.getWebsites().iterator(); iterator
                    .hasNext();) {
                WebsiteInfo websiteInfo = iterator.next();

                // Websites carry no primary flag, because getWebsite never reads one.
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

        if (!DataUtils.isEmpty(contactInfo.getSips())) {
            for (Iterator<SipInfo> iterator = contactInfo.getSips().iterator(); iterator.hasNext();) {
                SipInfo sipInfo = iterator.next();

                if (!DataUtils.isEmpty(sipInfo.getAddress())) {
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(SipAddress.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE);

                    // SipAddress keeps type, label and address in data2, data3 and data1. These
                    // literal names match the Data.DATA1 to DATA3 columns that getSip reads.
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

        if (!DataUtils.isEmpty(contactInfo.getGroupMemberShipInfos())) {
            // With an empty or null group map, all group memberships of the contact are dropped.
            if (groupMap != null && groupMap.size() > 0) {
                for (Iterator<GroupMemberShipInfo> iterator = contactInfo.getGroupMemberShipInfos()
                        .iterator(); iterator.hasNext();) {
                    GroupMemberShipInfo groupMemberShipInfo = iterator.next();
                    builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, backReference);
                    builder.withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                    // A membership is written only when its id, as a string, is a key in groupMap.
                    // The stored group row id is the mapped value, not the id itself. Ids with no
                    // mapping are skipped without notice.
                    if (groupMap.containsKey(groupMemberShipInfo.getId().toString())) {
                        builder.withValue(GroupMembership.GROUP_ROW_ID,
                                groupMap.get(groupMemberShipInfo.getId().toString()));
                        operationsBuffer.add(builder.build());
                    }

                }
            }
        }

    }

}
