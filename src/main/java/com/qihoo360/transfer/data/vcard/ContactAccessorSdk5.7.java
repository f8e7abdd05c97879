package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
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

/**
 * Writes contact edits back to the platform contacts provider as a single batch of
 * ContentProviderOperations.
 */
@TargetApi(11)
public class ContactAccessorSdk5 extends ContactAccessor {

    private boolean mDisplayNameOnly = false;

    /**
     * Applies the fields of the contact to its default raw contact and its data rows. Returns 0 on
     * success and -1 when the input is rejected or the raw-contact update changed no row.
     */
    @Override
    public int updateContact(ContentResolver resolver, ContactInfo contact) {
        // Both the contact id and the default raw contact id must be positive. Every operation
        // below addresses rows through the raw id, so without it nothing could be targeted.
        if (contact == null || (contact != null && contact.getId() <= 0)
                || (contact != null && contact.getDefaultRawId() <= 0)) {
            return -1;
        }

        int ret = 0;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        int refIndex = 0;
        // The list is empty here, so refIndex is 0, the position the raw-contact update takes. It
        // is passed on to the postal-address helper.
        refIndex = ops.size();

        Builder builder = ContentProviderOperation
                .newUpdate(ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                        contact.getDefaultRawId()));
        // Account name and type are written only as a pair. If either is empty, the raw contact's
        // account is left unchanged.
        if (!DataUtils.isEmpty(contact.getAccountName())
                && !DataUtils.isEmpty(contact.getAccountType())) {
            builder.withValue(RawContacts.ACCOUNT_NAME, contact
                    .getAccountName());
            builder.withValue(RawContacts.ACCOUNT_TYPE, contact
                    .getAccountType());
        }
        // Starred is written on every update, so the contact's value always overwrites the stored
        // flag.
        builder.withValue(Contacts.STARRED, contact.getStarred());
        // The ringtone is only ever set here, never cleared. An empty value keeps the stored
        // ringtone.
        if (!DataUtils.isEmpty(contact.getCustomRingtone())) {
            builder.withValue(Contacts.CUSTOM_RINGTONE, contact
                    .getCustomRingtone());
        }
        ops.add(builder.build());

        // The same selection arguments serve the existence query and the update. This keeps both
        // aimed at the structured-name rows of this raw contact only.
        String[] whereArgs = new String[] {
                String.valueOf(contact.getDefaultRawId()), CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        };
        boolean existDate = false;
        // Checks whether the raw contact already has a structured-name row. That decides between
        // update and insert below. A null cursor counts as "no row" and leads to an insert.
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
            // The update matches by raw contact id and mimetype, not by row id. If several
            // structured-name rows exist, all of them receive the same values.
            btilder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
            btilder.withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?",
                    whereArgs);
        } else {
            btilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            btilder.withValue(Data.RAW_CONTACT_ID, contact.getDefaultRawId());
            btilder.withValue(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        boolean containName = false;
        // When the flag is set, only the display-name branch below can fill the structured-name
        // row.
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
            // The split phonetic parts take priority. Once any of them is non-empty, the phonetic
            // full name is ignored.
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
                // A phonetic full name is used only when no split phonetic part is present. It is
                // stored whole in the phonetic given-name column.
                if (!DataUtils.isEmpty(contact.getPhoneticFullName())) {
                    containName = true;
                    btilder.withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, contact
                            .getPhoneticFullName());
                }
            }
        }
        // A non-empty display name always writes given, family and middle name from the contact,
        // even in display-name-only mode. Null parts are written as null, which replaces anything
        // set above and clears those columns.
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
        // The name operation is queued only if at least one name field was set. With no name data,
        // an existing name row is left alone and no empty row is inserted.
        if (containName) {
            ops.add(btilder.build());
        }

        // nickname
        if (!DataUtils.isEmpty(contact.getNicknames())) {
            for (NicknameInfo info : contact.getNicknames()) {
                long id = info.getId();
                // Item ids carry the action. A negative id deletes the data row whose id is its
                // absolute value. A positive id updates that row in place. Zero inserts a new row
                // under the default raw contact. Example: -42 deletes row 42, 42 updates row 42.
                // Every section below follows the same convention.
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // Updates with an empty name are skipped entirely, so clearing a nickname
                    // needs a negative id, not an empty name.
                    if (!DataUtils.isEmpty(info.getName())) {
                        Builder builder2 =  ContentProviderOperation
                                .newUpdate(ContentUris.withAppendedId(
                                        Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder2.withValue(CommonDataKinds.Nickname.TYPE,
                                info.getType());
                        // A label is stored only for type 0, the custom type in the contacts data
                        // kinds. For other types any label is dropped.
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
                if (id < 0) {
                    ops.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id))).build());
                } else if (id > 0) {
                    // An empty number skips the update, and the stored row keeps its old number.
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
                        // The update also rewrites the mimetype, so the targeted row becomes a
                        // phone row whatever kind it was before.
                        builder2.withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        builder2.withValue(CommonDataKinds.Phone.NUMBER,
                                info.getNumber());
                        // The primary flag is written on every phone update and insert, so the
                        // contact's value always replaces the stored one.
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
                    // A company row is written only when it has a name or a title. Type and label
                    // alone are not enough to queue an update.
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
                    // The primary flag is added only together with name or title, after canUpdate
                    // has been decided.
                    if (canUpdate) {
                        builder2.withValue(Data.IS_PRIMARY, company.getIsPrimary());
                        ops.add(builder2.build());
                    }

                } else {
                    // Same rule as the update branch: no row is inserted for a company with
                    // neither name nor title.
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
                    // Emails with an empty address are skipped for both update and insert.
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
                    // Addresses have no emptiness check. An update or insert is always queued,
                    // with the column values filled in by the helper.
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
                    // Only IM entries with non-empty data are written.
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
                        // The protocol is stored as given. An empty protocol leaves the column
                        // unset on insert and unchanged on update.
                        if (!DataUtils.isEmpty(info.getProtocol())) {
                            builder1.withValue(CommonDataKinds.Im.PROTOCOL,
                                    info.getProtocol());
                        }
                        // Protocol "-1" is the custom protocol. Only then is the custom protocol
                        // name stored, and only if non-empty.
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
                    // Notes with empty text are skipped, so an existing note can only be removed
                    // with a negative id.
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
                    // Photo updates have no null check. Null binary data is written as-is and
                    // clears the stored photo.
                    Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                            .withAppendedId(Data.CONTENT_URI,
                                    Math.abs(id)));
                    builder1.withValue(CommonDataKinds.Photo.PHOTO,
                            info.getBinaryData());
                    builder1.withValue(CommonDataKinds.Photo.IS_PRIMARY, info.getIsPrimary());
                    ops.add(builder1.build());

                } else {
                    // Unlike updates, a photo is inserted only when binary data is present.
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
                    // Websites with an empty URL are skipped for both update and insert.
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
                    // Events need a start date. Entries without one are skipped.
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
                        // Both calls set the same key, and the later withValue replaces the
                        // earlier one, so the inserted row's mimetype ends up as Event.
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
                    if (!DataUtils.isEmpty(info.getAddress())) {
                        Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                                .withAppendedId(Data.CONTENT_URI,
                                        Math.abs(id)));
                        // SIP columns are addressed by generic name. In the SipAddress kind, DATA1
                        // is the address, DATA2 the type and DATA3 the label.
                        builder1.withValue("DATA1", info
                                .getAddress());
                        builder1.withValue("DATA2", info.getType());
                        // As elsewhere, the SIP label is stored only for the custom type 0.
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
                    // A membership is written only for a positive group id. Zero or negative group
                    // ids are ignored.
                    if (0L < info.getGroupId()) {
                        Builder builder1 =  ContentProviderOperation.newUpdate(ContentUris
                                .withAppendedId(Data.CONTENT_URI,
                                        Math.abs(id)));
                        builder1.withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, info
                                .getGroupId());
                        String customRingtone = info.getCustomRingtone();
                        // A group membership ringtone is written only when non-empty, so an empty
                        // value keeps the stored one.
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

        // Every queued operation goes to the contacts provider in one applyBatch call. An
        // exception from any of them is logged and swallowed, leaving ret at 0, so the method
        // returns -1 instead of throwing.
        try {
            ContentProviderResult[] results = resolver.applyBatch(
                    ContactsContract.AUTHORITY, ops);
            if (results != null && results.length != 0
                    && results[0] != null) {
                // results[0] belongs to the raw-contact update, which is always queued first
                // (refIndex is 0). Its count is the number of raw-contact rows updated.
                ret = results[0].count.intValue();
            }
        } catch (Exception e) {
            Log.e("ContactAccessorSdk5", "updateContact error. ", e);
        }

        // Success is judged only by the first operation, the raw-contact update. Failures or zero
        // counts from the data-row operations do not change the result. Returns 0 when that update
        // touched at least one row, otherwise -1.
        return ret > 0 ? 0 : -1;
    }
        
}
