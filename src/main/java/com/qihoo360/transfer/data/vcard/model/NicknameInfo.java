package com.qihoo360.transfer.data.vcard.model;

import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

/**
 * A nickname entry. Equality uses only the name.
 */
public class NicknameInfo extends VcardEntity {

	private String name;
	private long id;
	private int type;
	private String label;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NicknameInfo)) {
			return false;
		}
		return TextUtils.equals(name, ((NicknameInfo) o).name);
	}

	@Override
	public int hashCode() {
		return TextUtils.isEmpty(name) ? 0 : name.hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	@Override
	public String toJSONString() {
		return toJSONObject().toJSONString();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		object.put("id", id);
		object.put("type", type);
		if (!TextUtils.isEmpty(name)) {
			object.put("name", name);
		}
		if (!TextUtils.isEmpty(label)) {
			object.put("label", label);
		}
		return object;
	}

	@Override
	public String toString() {
		return "{" + "type:" + type + ", name:" + name + ", label:" + label + "}";
	}

	@Override
	public String toVCardString() {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("X-NICKNAME");
		if (QPEncoder.containsOnlyNonCrLfPrintableAscii(name)) {
			sb.append(":");
			sb.append(name);
		} else {
			sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
			sb.append(QPEncoder.qpEncoding(name));
		}
		sb.append("\r\n");
		return sb.toString();
	}
}
