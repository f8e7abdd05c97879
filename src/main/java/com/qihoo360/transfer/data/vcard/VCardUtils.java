package com.qihoo360.transfer.data.vcard;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import java.util.Collection;

/**
 * Helpers for building a contact from vCard properties.
 */
public class VCardUtils {

    /**
     * Phone type for the TYPE parameters of a TEL property: an Integer (ContactsContract phone
     * type), or a String label for an "X-" or unknown type. PREF does not decide the type; with no
     * usable parameter the number is a home number.
     */
    public static Object getPhoneTypeFromStrings(Collection<String> types, String number) {
        int type = -1;
        String label = null;
        boolean isFax = false;
        boolean hasPager = false;
        if (types != null) {
            for (String typeString : types) {
                String upper = typeString.toUpperCase();
                if (upper.equals("PREF")) {
                    continue;
                } else if (upper.equals("HOME")) {
                    type = Phone.TYPE_HOME;
                } else if (upper.equals("WORK")) {
                    type = Phone.TYPE_WORK;
                } else if (upper.equals("CELL")) {
                    type = Phone.TYPE_MOBILE;
                } else if (upper.equals("FAX")) {
                    isFax = true;
                } else if (upper.equals("PAGER")) {
                    hasPager = true;
                } else if (upper.equals("VOICE") || upper.equals("OTHER")) {
                    if (type < 0) {
                        type = Phone.TYPE_OTHER;
                    }
                } else if (upper.equals("CAR")) {
                    type = Phone.TYPE_CAR;
                } else if (upper.equals("ISDN")) {
                    type = Phone.TYPE_ISDN;
                } else if (upper.equals("MAIN")) {
                    type = Phone.TYPE_MAIN;
                } else if (upper.equals("MSG") || upper.equals("BBS") || upper.equals("MODEM")
                        || upper.equals("VIDEO") || upper.equals("INTERNET")) {
                    // no matching phone type
                } else if (type < 0) {
                    label = upper.startsWith("X-") ? typeString.substring(2) : typeString;
                }
            }
        }
        if (hasPager) {
            return Phone.TYPE_PAGER;
        }
        if (isFax) {
            return type == Phone.TYPE_WORK ? Phone.TYPE_FAX_WORK : Phone.TYPE_FAX_HOME;
        }
        if (type >= 0) {
            return type;
        }
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        return Phone.TYPE_HOME;
    }

    /**
     * Joins the name parts into a display name: "prefix given middle family suffix" for western
     * devices, "family middle given" for Japanese ones. Empty parts are skipped.
     * The parts come as (family, middle, given[, prefix[, suffix]]).
     */
    public static String constructNameFromElements(int vcardType, String familyName, String middleName,
            String givenName, String... prefixAndSuffix) {
        String prefix = prefixAndSuffix.length > 0 ? prefixAndSuffix[0] : null;
        String suffix = prefixAndSuffix.length > 1 ? prefixAndSuffix[1] : null;
        String[] order;
        if (VCardConfig.isJapaneseDevice(vcardType)) {
            order = new String[]{prefix, familyName, middleName, givenName, suffix};
        } else {
            order = new String[]{prefix, givenName, middleName, familyName, suffix};
        }
        StringBuilder builder = new StringBuilder();
        for (String part : order) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
