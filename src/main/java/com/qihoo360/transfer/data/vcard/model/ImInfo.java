package com.qihoo360.transfer.data.vcard.model;

import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

/**
 * An instant-messaging entry. protocol holds the ContactsContract protocol number as text ("-1"
 * for a custom protocol named by customProtocol). Equality uses protocol and data.
 */
public class ImInfo extends VcardEntity {

	/** Protocol names as the X-IM TYPE parameters spell them, by protocol number 0..8. */
	private static final String[] PROTOCOL_NAMES = {"AIM", "MSN", "YAHOO", "SKYPE", "QQ", "GOOGLE_TALK", "ICQ", "JABBER", "NETMEETING"};

	private String protocol;
	private String customProtocol;
	private String data;
	private long id;
	private int type;
	private String label;
	private int isPrimary;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImInfo)) {
			return false;
		}
		ImInfo other = (ImInfo) o;
		return TextUtils.equals(protocol, other.protocol) && TextUtils.equals(data, other.data);
	}

	@Override
	public int hashCode() {
		return TextUtils.isEmpty(data) ? 0 : data.hashCode();
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getCustomProtocol() {
		return customProtocol;
	}

	public void setCustomProtocol(String customProtocol) {
		this.customProtocol = customProtocol;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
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
		if (!TextUtils.isEmpty(protocol)) {
			object.put("protocol", protocol);
		}
		if (!TextUtils.isEmpty(customProtocol)) {
			object.put("customProtocol", customProtocol);
		}
		if (!TextUtils.isEmpty(data)) {
			object.put("data", data);
		}
		if (!TextUtils.isEmpty(label)) {
			object.put("label", label);
		}
		return object;
	}

	@Override
	public String toString() {
		return "{" + "type:" + type + ", protocol:" + protocol + ", customProtocol:" + customProtocol + ", data:" + data
				+ ", label:" + label + "}";
	}

	@Override
	public String toVCardString() {
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("X-IM");
		if (type == 0 && !TextUtils.isEmpty(label)) {
			sb.append(";X-").append(label);
		} else if (type == 1) {
			sb.append(";HOME");
		} else if (type == 2) {
			sb.append(";WORK");
		}
		int p = -1;
		try {
			p = Integer.parseInt(protocol);
		} catch (Exception e) {
			// no protocol number: custom
		}
		if (p >= 0 && p < PROTOCOL_NAMES.length) {
			sb.append(";").append(PROTOCOL_NAMES[p]);
		} else if (!TextUtils.isEmpty(customProtocol)) {
			sb.append(";").append(customProtocol.toUpperCase());
		}
		if (isPrimary != 0) {
			sb.append(";PREF");
		}
		if (QPEncoder.containsOnlyNonCrLfPrintableAscii(data)) {
			sb.append(":");
			sb.append(data);
		} else {
			sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
			sb.append(QPEncoder.qpEncoding(data));
		}
		sb.append("\r\n");
		return sb.toString();
	}
}
