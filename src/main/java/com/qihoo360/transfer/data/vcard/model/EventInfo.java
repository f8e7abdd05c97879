/*
 * Holds one dated event of a contact, such as a birthday, and writes it as JSON or as a vCard
 * X-EVENT line. Two events are equal when they have the same type and their label and start date
 * match ignoring case. hashCode uses only the start date, folded the same way, so equal events
 * hash alike.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

public class EventInfo extends VcardEntity {

	private String startDate;
	private long id;
	private int type;
	private String label;

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (!(o instanceof EventInfo)) {
			return false;
		}
		EventInfo other = (EventInfo) o;
		// A type mismatch leaves res false. The label is checked first, and the date only if the
		// labels match.
		if (this.type == other.type) {
			if (this.label != null) {
				res = this.label.equalsIgnoreCase(other.label);
			} else {
				res = other.label == null;
			}
			if (res) {
				if (this.startDate != null) {
					res = this.startDate.equalsIgnoreCase(other.startDate);
				} else {
					res = other.startDate == null;
				}
			}
		}
		return res;
	}

	public long getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getStartDate() {
		return startDate;
	}

	public int getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Null and empty dates both hash to 0. Events that differ only in label or type share a
		// hash but are not equal.
		if (TextUtils.isEmpty(startDate)) {
			return 0;
		} else {
			return ignoreCaseHash(startDate);
		}
	}

	private static int ignoreCaseHash(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			// Works char by char, folding each to upper and then lower case, so "x" and "X" both
			// add 120.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toJSONString() {
		JSONObject object = new JSONObject();
		// id and type are always written; startDate and label only when non-empty.
		object.put("id", id);
		object.put("type", type);
		if (!TextUtils.isEmpty(startDate)) {
			object.put("startDate", startDate);
		}
		if (!TextUtils.isEmpty(label)) {
			object.put("label", label);
		}
		return object.toJSONString();
	}

	@Override
	public String toString() {
		return "{" + "label:" + label + ", startDate:" + startDate + ", type:" + type + "}";
	}

	@Override
	public String toVCardString() {
		StringBuilder sb = new StringBuilder();
		sb.append("X-EVENT");
		// Types other than custom, birthday and anniversary add no parameter. A birthday with an
		// ASCII start date becomes X-EVENT;BIRTHDAY:<startDate> followed by CRLF.
		switch (type) {
			case ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM:
				if (!TextUtils.isEmpty(label)) {
					// A custom label is written as an X- type
					sb.append(";X-");
					sb.append(label);
				}
				break;
			case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
				sb.append(";BIRTHDAY");
				break;
			case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
				sb.append(";ANNIVERSARY");
				break;
		}
		if (QPEncoder.containsOnlyNonCrLfPrintableAscii(startDate)) {
			sb.append(":");
			sb.append(startDate);
		} else {
			sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
			sb.append(QPEncoder.qpEncoding(startDate));
		}
		sb.append("\r\n");
		return sb.toString();
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}
}
