/*
 * Holds one email entry of a contact and writes it as JSON or as a vCard EMAIL line. Two entries
 * are equal when their addresses match ignoring case, whatever their type, label or id. hashCode
 * folds case on the address too, so equal entries hash alike.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

public class EmailInfo extends VcardEntity {

	private String address;
	private long id;
	private int type;
	private String label;
	private int isPrimary;

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (!(o instanceof EmailInfo)) {
			return false;
		}
		EmailInfo other = (EmailInfo) o;
		if (this.address != null) {
			// equalsIgnoreCase returns false for a null argument, so a null address matches only
			// another null address.
			res = this.address.equalsIgnoreCase(other.address);
		} else {
			res = other.address == null;
		}
		return res;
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
		// Null and empty addresses both hash to 0.
		if (TextUtils.isEmpty(address)) {
			return 0;
		} else {
			int h = 0;
			for (int i = 0; i < address.length(); ) {
				int cp = address.codePointAt(i);
				// Upper- then lower-casing each code point folds case, so "A" and "a" both add 97;
				// stepping by charCount keeps a surrogate pair as one code point.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
				i += Character.charCount(cp);
			}
			return h;
		}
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
		// id, type and isPrimary are always present; address and label appear only when non-empty.
		object.put("id", id);
		object.put("type", type);
		object.put("isPrimary", isPrimary);
		if (!TextUtils.isEmpty(address)) {
			object.put("address", address);
		}
		if (!TextUtils.isEmpty(label)) {
			object.put("label", label);
		}
		return object.toJSONString();
	}

	@Override
	public String toString() {
		return "{" + "type:" + type + ", address:" + address + ", label:" + label + ", isPrimary:" + isPrimary + "}";
	}

	@Override
	public String toVCardString() {
		StringBuilder sb = new StringBuilder();
		sb.append("EMAIL");
		// Only the custom, home, work and mobile types add a parameter, and any other type gives a
		// bare EMAIL. A work address in plain ASCII becomes EMAIL;WORK:<address> followed by CRLF.
		switch (type) {
			case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
				if (!TextUtils.isEmpty(label)) {
					// A custom label is written as an X- type
					sb.append(";X-");
					sb.append(label);
				}
				break;
			case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
				sb.append(";HOME");
				break;
			case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
				sb.append(";WORK");
				break;
			case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
				sb.append(";MOBILE");
				break;
		}
		// An address with non-ASCII characters or line breaks is declared UTF-8 and written in
		// quoted-printable form instead.
		if (QPEncoder.containsOnlyNonCrLfPrintableAscii(address)) {
			sb.append(":");
			sb.append(address);
		} else {
			sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
			sb.append(QPEncoder.qpEncoding(address));
		}
		sb.append("\r\n");
		return sb.toString();
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}
}
