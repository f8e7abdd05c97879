package com.qihoo360.transfer.data.vcard;

import com.qihoo360.transfer.data.vcard.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one ContactInfo per vCard entry from the parser's events and hands each finished
 * contact to the entry handlers. After end() no further contact is handed on.
 */
public class VNodeBuilder {

    private final int mVCardType;
    private final List<VCardEntryCommitter> mEntryHandlers = new ArrayList<VCardEntryCommitter>();
    private ContactInfo mCurrentContact;
    private boolean mEnded = false;

    public VNodeBuilder(int vcardType) {
        mVCardType = vcardType;
    }

    public void addEntryHandler(VCardEntryCommitter entryHandler) {
        mEntryHandlers.add(entryHandler);
    }

    public int getVCardType() {
        return mVCardType;
    }

    public void startEntry() {
        mCurrentContact = new ContactInfo(mVCardType, null, null);
    }

    public void addProperty(ContactInfo.Property property) {
        if (mCurrentContact != null) {
            mCurrentContact.addProperty(property);
        }
    }

    public void endEntry() {
        ContactInfo contact = mCurrentContact;
        mCurrentContact = null;
        if (contact == null || mEnded) {
            return;
        }
        contact.consolidateFields();
        for (VCardEntryCommitter handler : mEntryHandlers) {
            handler.onContactCreated(contact);
        }
    }

    /**
     * No contact is handed on after this; the entry being built is dropped.
     */
    public void end() {
        mEnded = true;
        mCurrentContact = null;
    }

    public boolean isEnded() {
        return mEnded;
    }
}
