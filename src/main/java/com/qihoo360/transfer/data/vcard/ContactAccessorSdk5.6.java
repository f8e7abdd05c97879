package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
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
 * Turns a ContactInfo into a sequence of ContentProviderOperation inserts queued in
 * operationsBuffer. addContact only queues operations. Nothing reaches the contacts provider until
 * the buffer is applied as one batch, in the same order.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactAccessorSdk5 extends ContactAccessor {
    /**
     * When true, only DISPLAY_NAME is written to the structured name row. The given, family,
     * middle, prefix, suffix and phonetic parts are skipped.
     */
    private boolean mDisplayNameOnly = false;
    /**
     * Operations from every added contact, in order. Back references hold positions in this list,
     * so entries must never be removed, reordered or split across batches between one raw contact
     * insert and its data rows.
     */
    private final ArrayList<ContentProviderOperation> operationsBuffer =
            new ArrayList<ContentProviderOperation>();
    /**
     * Buffer position of each contact's RawContacts insert, one entry per addContact call. For
     * example, a first contact that queues 5 operations gives entries 0 and 5 after the second
     * call.
     */
    private final ArrayList<Integer> contactOperationIndexs = new ArrayList<Integer>();

    @Override
    public void addContact(ContentResolver mContentResolver, ContactInfo contactInfo) {
        String defaultGroupSourceId = null;
        // Read before the RawContacts insert is added, so it is exactly that insert's position in
        // the buffer. Every withValueBackReference below depends on this.
        int insertIndex = operationsBuffer.size();
        contactOperationIndexs.add(insertIndex);
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI);

        // If either the account name or the account type is missing, both are stored as null and
        // the contact is created without an account.
        if (DataUtils.isEmpty(contactInfo.getAccountName())
                || DataUtils.isEmpty(contactInfo.getAccountType())) {

            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
            // Aggregation is disabled in both branches, so each imported contact stays a separate
            // raw contact and is not merged with an existing one.
            builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                    ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

        } else {

            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
                    contactInfo.getAccountName());
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
                    contactInfo.getAccountType());
            builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                    ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

            // Only Google accounts look up the default group. Its source id is used further down
            // only when the contact brings no group memberships of its own.
            if ("com.google".equals(contactInfo.getAccountType())) {
                Cursor cursor = null;
                try {
                    // Matches the group by its exact title. If no group has that title,
                    // defaultGroupSourceId stays null and no default membership is added.
                    cursor = mContentResolver.query(ContactsContract.Groups.CONTENT_URI,
                            new String[] {
                                ContactsContract.Groups.SOURCE_ID
                            }, ContactsContract.Groups.TITLE + "=?", new String[] {
                                "System Group: My Contacts"
                            }, null);
                    // If several groups share the title, only the first row is used.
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

        // Must be the first operation added for this contact, at position insertIndex.
        operationsBuffer.add(builder.build());
        // The structured name row is built before we know whether any name field is present. It is
        // only queued if needNameInsert becomes true.
        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                insertIndex);
        builder.withValue(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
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

            // Separate phonetic parts take precedence. The phonetic full name is used only when
            // all three parts are empty, and it is then stored whole in PHONETIC_GIVEN_NAME.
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

        // Written even when mDisplayNameOnly is true. A contact whose only name is a display name
        // still gets a name row.
        if (!DataUtils.isEmpty(contactInfo.getDisplayName())) {
            // 设置全称
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    contactInfo.getDisplayName());
            needNameInsert = true;
        }

        // No empty structured name row is inserted when every name field is empty.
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
                    // LABEL is only meaningful for TYPE_CUSTOM. A custom type with an empty label
                    // is stored without a label. The same rule applies to every typed kind below.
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
                    // The primary flag is copied as given. Nothing here ensures that only one
                    // phone number is marked primary.
                    builder.withValue(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
                            phoneInfo.getIsPrimary());
                    operationsBuffer.add(builder.build());
                }
            }
        }

        if (!DataUtils.isEmpty(contactInfo.getCompanies())) {
            for (CompanyInfo organizationInfo : contactInfo.getCompanies()) {
                // A company row needs either a company name or a title. Either one alone is
                // enough.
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
                // Unlike the other kinds, addresses are not filtered for emptiness here. Every
                // AddressInfo is handed to insertStructuredPostalDataUsingContactsStruct together
                // with insertIndex, the position of this contact's raw contact insert.
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                insertStructuredPostalDataUsingContactsStruct(contactInfo.getVCardType(), builder,
                        addressInfo, -1L, insertIndex);
                operationsBuffer.add(builder.build());
            }
        }
        if (!DataUtils.isEmpty(contactInfo.getIms())) {
            for (ImInfo imInfo : contactInfo.getIms()) {
                // An IM entry without data is dropped, even if it has a protocol or a label.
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
                    // The protocol is stored as a string, so the custom check below compares it
                    // against the string form of PROTOCOL_CUSTOM. For example, PROTOCOL_CUSTOM is
                    // -1, so it compares against "-1".
                    if (!DataUtils.isEmpty(imInfo.getProtocol())) {
                        builder.withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                                imInfo.getProtocol());
                    }
                    // CUSTOM_PROTOCOL is only set when the protocol is the custom one and a custom
                    // name is present.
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
                // Only a null photo is skipped. A zero-length byte array is still inserted.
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
                // An event without a start date is dropped, regardless of its type or label.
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
                    // These are the generic data columns that SipAddress maps to TYPE (DATA2),
                    // LABEL (DATA3) and SIP_ADDRESS (DATA1).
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
        // Explicit memberships replace the default group entirely. If the list is non-empty but no
        // entry has a positive group id, the contact gets no group membership at all.
        if (!DataUtils.isEmpty(contactInfo.getGroupMemberShipInfos())) {
            for (GroupMemberShipInfo groupMemberShipInfo : contactInfo
                    .getGroupMemberShipInfos()) {
                // Only positive group ids are written. Zero or negative ids cannot refer to an
                // existing group row.
                if (0L < groupMemberShipInfo.getGroupId()) {
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
                            insertIndex);
                    builder.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                    // DATA1 of a GroupMembership row is the group's row id in the groups table.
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
            // Reached only for Google accounts whose "System Group: My Contacts" lookup returned a
            // source id, and only when the contact has no memberships.
            builder = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
                    insertIndex);
            builder.withValue(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            // GROUP_SOURCE_ID is given instead of a row id. The provider resolves it to the group
            // with that source id in the raw contact's account.
            builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_SOURCE_ID,
                    defaultGroupSourceId);
            operationsBuffer.add(builder.build());
        }
    }
}
