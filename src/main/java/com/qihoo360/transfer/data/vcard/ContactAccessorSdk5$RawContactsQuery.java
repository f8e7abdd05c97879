package com.qihoo360.transfer.data.vcard;

import android.net.Uri;
import android.provider.ContactsContract;

final class ContactAccessorSdk5$RawContactsQuery
{

    /**
     * These follow the PROJECTION order below.
     */
    private static final int RAW_ID_INDEX = 0;
    private static final int CONTACT_ID_INDEX = 1;
    private static final int ACCOUNT_NAME_INDEX = 2;
    private static final int ACCOUNT_TYPE_INDEX = 3;
    private static final int STARRED_INDEX = 4;
    private static final int CUSTOM_RINGTONE_INDEX = 5;
    private static final int TIMES_CONTACTED_INDEX = 6;
    private static final int LAST_TIME_CONTACTED_INDEX = 7;
    /**
     * Meant for String.format to fill limit and offset. For example, 50 and 100 give "_id ASC
     * LIMIT 50 OFFSET 100", which is rows 101–150.
     */
    private static final String ORDER_BY = "_id ASC LIMIT %d OFFSET %d";
    /**
     * Skips raw contacts the provider has marked deleted but not yet removed.
     */
    private static final String SELECTION = "deleted=0";
    static final Uri CONTENT_URI = ContactsContract.RawContacts.CONTENT_URI;
    static final String PROJECTION[] = {
        "_id", "contact_id", "account_name", "account_type", "starred", "custom_ringtone", "times_contacted", "last_time_contacted"
    };

    private ContactAccessorSdk5$RawContactsQuery()
    {
    }

}
