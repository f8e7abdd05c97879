/*
 * Holds one SIP address entry from a contact and renders it as JSON or as a vCard X-SIP line.
 * Equality compares only the address, ignoring case, and hashCode case-folds each character so
 * that equal entries hash alike. The JSON leaves out an empty label or address. The vCard line
 * carries a type parameter chosen from the Android SIP type constants, then the address, either
 * plain or quoted-printable.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

/**
 * Vcard SIP address
 */
public class SipInfo extends VcardEntity {
    private long id;
    private String address;
    private String label;
    private int type;
    private int isPrimary;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SipInfo)) {
            return false;
        }

        SipInfo another = (SipInfo) obj;
        if (address == null) {
            // A null address equals only another null address. A non-null address compared with a
            // null one goes to equalsIgnoreCase, which returns false.
            return another.address == null;
        }
        return address.equalsIgnoreCase(another.address);
    }

    public String getAddress() {
        return address;
    }

    public long getId() {
        return id;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Null and empty addresses both hash to 0. They are not equal to each other, but sharing a
        // hash still keeps the equals contract.
        if (TextUtils.isEmpty(address)) {
            return 0;
        }

        // Hash the case-folded characters so that addresses equal ignoring case hash alike.
        int h = 0;
        for (int i = 0; i < address.length(); i++) {
            // Example: "Ab" and "aB" both give 31*97+98 = 3105, matching their case-insensitive
            // equality.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(address.charAt(i)));
        }
        return h;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toJSONString() {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("type", type);
        object.put("isPrimary", isPrimary);

        // An empty or null label or address is left out of the JSON instead of being written as an
        // empty value.
        if (!TextUtils.isEmpty(label)) {
            object.put("label", label);
        }

        if (!TextUtils.isEmpty(address)) {
            object.put("address", address);
        }

        return object.toJSONString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{type:").append(type).append(", address:").append(address).append(", label:")
                .append(label).append(", isPrimary:").append(isPrimary).append("}");

        return builder.toString();
    }

    @Override
    public String toVCardString() {

        // Map the SIP address type constants to vCard type parameters
        StringBuilder builder = new StringBuilder();
        builder.append("X-SIP");

        // Any type other than these three cases adds no parameter, which leaves a bare X-SIP name.
        switch (type) {
            case CommonDataKinds.SipAddress.TYPE_WORK:
                builder.append(";WORK");
                break;
            case CommonDataKinds.SipAddress.TYPE_HOME:
                builder.append(";HOME");
                break;
            case CommonDataKinds.SipAddress.TYPE_CUSTOM:
                // A custom type with no label adds nothing, so it is written like an untyped
                // entry.
                if (!TextUtils.isEmpty(label)) {
                    builder.append(";X-").append(label);
                }
                break;
        }

        // An address made only of printable ASCII with no CR or LF is written as-is after a colon.
        // Anything else is quoted-printable encoded and labelled UTF-8.
        if (QPEncoder.containsOnlyNonCrLfPrintableAscii(address)) {
            builder.append(":").append(address);
        } else {
            builder.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:")
                    .append(QPEncoder.qpEncoding(address));
        }

        builder.append("\r\n");

        return builder.toString();
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

}
