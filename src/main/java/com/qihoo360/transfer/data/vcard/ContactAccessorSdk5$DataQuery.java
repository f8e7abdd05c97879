package com.qihoo360.transfer.data.vcard;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Column set for ContactsContract.Data queries. Each *_INDEX is a position in PROJECTION, so
 * reordering or inserting columns shifts them all.
 */
final class ContactAccessorSdk5$DataQuery
{

    /**
     * Both bounds are inclusive. Ascending raw_contact_id keeps all data rows of one raw contact
     * together.
     */
    private static final String SELECTION = "raw_contact_id>=? AND raw_contact_id<=?";
    private static final String ORDER_BY = "raw_contact_id ASC";
    static final Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;
    /**
     * Positions: 0 raw_contact_id, 1–10 data1–data10, 11 mimetype, 12 _id, 13 is_primary, 14
     * photo_id. So PHONE_NUMBER_INDEX 1 reads data1 and POSTAL_COUNTRY_INDEX 10 reads data10.
     */
    static final String PROJECTION[] = {
        "raw_contact_id", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", 
        "data10", "mimetype", "_id", "is_primary", "photo_id"
    };
    private static final int RAW_CONTACT_ID_INDEX = 0;
    /**
     * Many constants share an index because what a data column holds depends on the row's
     * mimetype. Check MIMETYPE_INDEX before picking a constant.
     */
    private static final int PHONE_NUMBER_INDEX = 1;
    private static final int EMAIL_ADDRESS_INDEX = 1;
    private static final int POSTAL_POBOX_INDEX = 5;
    private static final int POSTAL_STREET_INDEX = 4;
    private static final int POSTAL_NEIGHBORHOOD = 6;
    private static final int POSTAL_CITY_INDEX = 7;
    private static final int POSTAL_REGION_INDEX = 8;
    private static final int POSTAL_POSTCODE_INDEX = 9;
    private static final int POSTAL_COUNTRY_INDEX = 10;
    private static final int IM_INDEX = 1;
    private static final int NICKENAME_INDEX = 1;
    private static final int ORG_COMPANY_INDEX = 1;
    private static final int PHONETIC_GIVEN_NAME = 7;
    private static final int PHONETIC_MIDDLE_NAME = 8;
    private static final int PHONETIC_FAMILY_NAME = 9;
    private static final int GROUP_ROW_ID_INDEX = 1;
    private static final int NOTE_INDEX = 1;
    private static final int WEBSITE_URL_INDEX = 1;
    private static final int SIP_ADDRESS_INDEX = 1;
    private static final int PHONE_TYPE_INDEX = 2;
    private static final int EMAIL_TYPE_INDEX = 2;
    private static final int IM_TYPE_INDEX = 2;
    private static final int IM_PROTOCOL_INDEX = 5;
    private static final int IM_CUSTOM_PROTOCOL_INDEX = 6;
    private static final int ORG_TYPE_INDEX = 2;
    private static final int WEBSITE_TYPE_INDEX = 2;
    private static final int NICKENAME_TYPE_INDEX = 2;
    private static final int SIP_TYPE_INDEX = 2;
    private static final int EVENT_TYPE_INDEX = 2;
    private static final int POSTAL_TYPE_INDEX = 2;
    private static final int GIVEN_NAME_INDEX = 2;
    private static final int PREFIX_INDEX = 4;
    private static final int MIDDLE_NAME_INDEX = 5;
    private static final int FAMILY_NAME_INDEX = 3;
    private static final int SUFFIX_INDEX = 6;
    private static final int PHONE_LABEL_INDEX = 3;
    private static final int EMAIL_LABEL_INDEX = 3;
    private static final int POSTAL_LABEL_INDEX = 3;
    private static final int IM_LABEL_INDEX = 3;
    private static final int NICKENAME_LABEL_INDEX = 3;
    private static final int ORG_LABEL_INDEX = 3;
    private static final int ORG_TITLE_INDEX = 4;
    private static final int SIP_LABEL_INDEX = 3;
    private static final int EVENT_START_DATE_INDEX = 1;
    private static final int EVENT_LABEL_INDEX = 3;
    private static final int WEBSITE_LABEL_INDEX = 3;
    private static final int DISPLAY_NAME_INDEX = 1;
    private static final int MIMETYPE_INDEX = 11;
    private static final int DATA_ID_INDEX = 12;
    private static final int IS_PRIMARY_INDEX = 13;

    private ContactAccessorSdk5$DataQuery()
    {
    }

}
