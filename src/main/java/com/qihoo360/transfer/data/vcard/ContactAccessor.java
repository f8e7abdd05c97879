/*
 * Defines the contact-store operations the transfer code uses against an Android ContentResolver:
 * loading, counting, deleting and updating contacts, groups, accounts and photos, plus writes held
 * in a ContentProviderOperation buffer. getInstance lazily creates one shared instance, always a
 * ContactAccessorSdk5, and returns that same instance on later calls. The concrete methods forward
 * to abstract overloads with fixed arguments, and CallBack lets a loader report each contact as it
 * goes.
 */
package com.qihoo360.transfer.data.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.qihoo360.transfer.data.vcard.model.AccountInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.GroupInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ContactAccessor {

    /**
     * This is set on the first getInstance call and reused afterwards, and nothing resets it.
     */
    private static ContactAccessor sInstance;
    
    public static ContactAccessor getInstance() {
        if (sInstance == null) {
            String sdkVersion = Build.VERSION.SDK;
            Integer.parseInt(sdkVersion);
            // The SDK version does not affect which subclass is chosen here.
            sInstance = new ContactAccessorSdk5();
        }
        return sInstance;
    }
    
    
    /**
     * Passes a null account type and asks for thumbnails, leaving the subclass to decide what a
     * missing account filter means.
     */
    public ArrayList<ContactInfo> loadAllContact(ContentResolver resolver) {
        return loadAllContact(resolver, null, true);
    }

    /**
     * Always loads without thumbnails, reports contacts through callBack, and returns whatever int
     * the subclass gives.
     */
    public int loadAllContact(ContentResolver resolver,
            CallBack callBack) {
        return loadAllContact(resolver, false, callBack);
    }
    /**
     * Does nothing unless a subclass overrides it.
     */
    public void initCursorCache() {
    }
    public abstract int loadContactCount(ContentResolver resolver);
    public abstract ArrayList<ContactInfo> loadAllContact(ContentResolver resolver,
            String accountType, boolean loadContactThumbnail);
    public abstract int loadAllContact(ContentResolver resolver, boolean loadThumbnail,
            CallBack callBack);
    public abstract ContactInfo loadContactInfo(ContentResolver contentResolver, long contentId);
    public abstract GroupInfo loadGroupById(ContentResolver resolver, long groupId);
    public abstract List<GroupInfo> loadAllGroups(ContentResolver resolver,
            String accountType);
    /**
     * Returns the type unchanged by default, and a subclass may override it to map telephone type
     * codes.
     */
    public int fixTelType(int fun) {
        return fun;
    }
    public abstract List<ContactInfo> loadContact(ContentResolver resolver, String constraint,
            List<String> visibleAccounts);
    public abstract List<ContactInfo> loadContact(ContentResolver resolver, String displayName,
            String number, String email, String extensionNumber, List<String> onlyVisible);
    public abstract ContactInfo loadContact(ContentResolver resolver, Uri contactUri);
    public abstract ArrayList<ContactInfo> loadAllContacts(ContentResolver resolver, String accountType, boolean loadThumbnail);
    public abstract InputStream getContactIcon(ContentResolver resolver, long l);
    public abstract boolean addContactIcon(ContentResolver contentResolver, long l, Bitmap bitmap);
    public abstract List<AccountInfo> loadAllAccount(ContentResolver resolver);
    public abstract int deleteAllContacts(ContentResolver resolver);
    public abstract int deleteContactById(ContentResolver resolver, long id);
    public abstract int deleteContactIconById(ContentResolver resolver, long id);
    public abstract int updateContact(ContentResolver resolver, ContactInfo update);
    public abstract int deleteGroupById(ContentResolver resolver, long groupId);
    public abstract int addPersonToGroup(ContentResolver resolver, long personId, long groupId);
    public abstract int removePersonFromGroup(ContentResolver resolver, long personId, long groupId);
    public abstract void createGroups(List<GroupInfo> groups);
    public abstract int editGroup(ContentResolver resolver, GroupInfo group);
    public abstract Uri addGroup(ContentResolver resolver, GroupInfo group);
    public abstract int deleteContactByIds(ContentResolver resolver, Long[] contactIds);
    public abstract int addPersonToGroup(ContentResolver resolver, long[] personIds, long groupId);
    /**
     * Pages through contact details, and how page and pagesize map to rows is up to the subclass.
     */
    public abstract List<ContactInfo> loadAllContactsDetail(ContentResolver resolver, int page, int pagesize);
	public abstract Intent getPickContactIntent();
    public abstract void pushIntoContentResolver(ContentResolver resolver, ContactInfo info, ContactInfo update);
    public abstract void pushIntoContentResolver(ContentResolver resolver, ContactInfo info);
	public abstract void addContact(ContentResolver resolver, ContactInfo contact);
	/**
	 * These three methods share the pending-operation buffer; flushContactBuffer takes the
	 * resolver and returns a list of Integers, while discardContactBuffer takes no arguments.
	 */
	public abstract ArrayList<ContentProviderOperation> getOperationsBuffer();
	public abstract boolean hasNullAccount(ContentResolver resolver);

	public abstract void discardContactBuffer();
	public abstract ArrayList<Integer> flushContactBuffer(ContentResolver resolver);

    public interface CallBack
    {
        /**
         * index and total let the receiver report progress, such as contact 3 of 120.
         */
        public abstract void onConatactItemLoaded(ContactInfo contact, int index, int total);
    }
}
