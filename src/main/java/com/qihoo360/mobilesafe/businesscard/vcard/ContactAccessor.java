/*
 * Gives abstract access to the device contact store: reading contacts, raw contact ids and
 * accounts, counting, and inserting, updating and deleting entries. getInstance lazily creates one
 * shared instance and picks the subclass from the platform SDK level. mapId passes ids through
 * unchanged and onRelease does nothing unless a subclass overrides them.
 */
package com.qihoo360.mobilesafe.businesscard.vcard;

import android.content.ContentResolver;
import android.os.Build;

import com.qihoo360.mobilesafe.businesscard.vcard.entry.VCardEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人存取器
 */
public abstract class ContactAccessor {

    /**
     * 分析rs的联系人，转换成VCardEntry
     * 
     * @return 返回联系人VCardEntry集合
     */
    public abstract ArrayList getAllContacts(ContentResolver resolver);

    public abstract ArrayList getAccounts();

    public abstract int getContactCount(ContentResolver resolver);

    public abstract void insertContact(ContentResolver resolver, VCardEntry contact);

    public abstract void updateContact(ContentResolver resolver, VCardEntry newContactEntry, VCardEntry oldContact);

    public abstract void deleteContacts(List contactIds);

    public int mapId(int dataId) {
        return dataId;
    };

    public abstract ArrayList getRawContactIds(ContentResolver resolver);

    public abstract void reset();

    public abstract List getRawContacts(ContentResolver resolver);

    public void onRelease() {
    }

    private static ContactAccessor instance;

    /**
     * The first call fixes the subclass for the life of the process and is not synchronized. An
     * SDK level below 5, such as 4, gets ContactAccessorSdk3_4; level 5 and above gets
     * ContactAccessorSdk5.
     */
    public static ContactAccessor getInstance() {
        if (instance == null) {
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVersion < 5)
                instance = new ContactAccessorSdk3_4();
            else {
                instance = new ContactAccessorSdk5();
            }
        }
        return instance;
    }
}
