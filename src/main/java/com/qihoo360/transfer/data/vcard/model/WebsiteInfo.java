package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;

import net.minidev.json.JSONObject;

/**
 * A website entry. Equality uses only the url, ignoring case.
 */
public class WebsiteInfo extends VcardEntity {

	private String url;
	private long id;
	private int type;
	private String label;
	private int isPrimary;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WebsiteInfo)) {
			return false;
		}
		WebsiteInfo other = (WebsiteInfo) o;
		return url == null ? other.url == null : url.equalsIgnoreCase(other.url);
	}

	@Override
	public int hashCode() {
		return TextUtils.isEmpty(url) ? 0 : url.toLowerCase().hashCode();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
		if (!TextUtils.isEmpty(url)) {
			object.put("url", url);
		}
		if (!TextUtils.isEmpty(label)) {
			object.put("label", label);
		}
		return object;
	}

	@Override
	public String toString() {
		return "{" + "type:" + type + ", url:" + url + ", label:" + label + "}";
	}

	@Override
	public String toVCardString() {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("URL");
		switch (type) {
			case ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM:
				if (!TextUtils.isEmpty(label)) {
					sb.append(";X-");
					sb.append(label);
				}
				break;
			case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE:
				sb.append(";HOMEPAGE");
				break;
			case ContactsContract.CommonDataKinds.Website.TYPE_BLOG:
				sb.append(";BLOG");
				break;
			case ContactsContract.CommonDataKinds.Website.TYPE_PROFILE:
				sb.append(";PROFILE");
				break;
			case ContactsContract.CommonDataKinds.Website.TYPE_HOME:
				sb.append(";HOME");
				break;
			case ContactsContract.CommonDataKinds.Website.TYPE_WORK:
				sb.append(";WORK");
				break;
			case ContactsContract.CommonDataKinds.Website.TYPE_FTP:
				sb.append(";FTP");
				break;
		}
		sb.append(":");
		sb.append(url);
		sb.append("\r\n");
		return sb.toString();
	}
}
