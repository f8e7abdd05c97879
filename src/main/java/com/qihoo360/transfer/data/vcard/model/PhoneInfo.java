package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

/**
 * A phone number entry. Equality uses only the number with spaces, dashes and brackets removed;
 * type, label, isPrimary and id do not take part.
 */
public class PhoneInfo extends VcardEntity {

	private String number;
	private long id;
	private int type;
	private String label;
	private int isPrimary;

	private static String digits(String number) {
		return number == null ? null : number.replaceAll("[\\s\\-()]", "");
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PhoneInfo)) {
			return false;
		}
		PhoneInfo other = (PhoneInfo) o;
		return TextUtils.equals(digits(this.number), digits(other.number));
	}

	@Override
	public int hashCode() {
		String d = digits(number);
		return TextUtils.isEmpty(d) ? 0 : d.hashCode();
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(int isPrimary) {
		this.isPrimary = isPrimary;
	}

	@Override
	public String toJSONString() {
		return toJSONObject().toJSONString();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		object.put("id", id);
		object.put("type", type);
		object.put("isPrimary", isPrimary);
		if (!TextUtils.isEmpty(number)) {
			object.put("number", number);
		}
		if (!TextUtils.isEmpty(label)) {
			object.put("label", label);
		}
		return object;
	}

	@Override
	public String toString() {
		return "{" + "type:" + type + ", number:" + number + ", label:" + label + ", isPrimary:" + isPrimary + "}";
	}

	@Override
	public String toVCardString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TEL");
		switch (type) {
			case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
				if (!TextUtils.isEmpty(label)) {
					sb.append(";X-");
					sb.append(label);
				}
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				sb.append(";HOME");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
				sb.append(";CELL");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				sb.append(";WORK");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
				sb.append(";WORK;FAX");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
				sb.append(";HOME;FAX");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
				sb.append(";PAGER");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
				sb.append(";VOICE");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
				sb.append(";CAR");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
				sb.append(";ISDN");
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
				sb.append(";MAIN");
				break;
		}
		if (isPrimary != 0) {
			sb.append(";PREF");
		}
		sb.append(":");
		sb.append(number == null ? "" : number);
		sb.append("\r\n");
		return sb.toString();
	}
}
