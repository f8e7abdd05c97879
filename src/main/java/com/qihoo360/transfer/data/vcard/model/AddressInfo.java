package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.data.vcard.VCardConfig;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

/**
 * A postal address in ADR order: post office box, extended address, street, city, region, postal
 * code, country. Equality uses the formatted address.
 */
public class AddressInfo extends VcardEntity {

	private String pobox;
	private String extendedAddress;
	private String street;
	private String city;
	private String region;
	private String postCode;
	private String country;
	private long id;
	private int type;
	private String label;
	private int isPrimary;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AddressInfo)) {
			return false;
		}
		return TextUtils.equals(getFormattedAddress(0), ((AddressInfo) o).getFormattedAddress(0));
	}

	@Override
	public int hashCode() {
		return getFormattedAddress(0).hashCode();
	}

	/**
	 * The non-empty parts joined with spaces: street first for western devices, country first for
	 * Japanese ones.
	 */
	public String getFormattedAddress(int vcardType) {
		String[] parts = {pobox, extendedAddress, street, city, region, postCode, country};
		StringBuilder sb = new StringBuilder();
		boolean japanese = VCardConfig.isJapaneseDevice(vcardType);
		for (int i = 0; i < parts.length; i++) {
			String part = parts[japanese ? parts.length - 1 - i : i];
			if (!TextUtils.isEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.toString().trim();
	}

	public String getPobox() {
		return pobox;
	}

	public void setPobox(String pobox) {
		this.pobox = pobox;
	}

	public String getExtendedAddress() {
		return extendedAddress;
	}

	public void setExtendedAddress(String extendedAddress) {
		this.extendedAddress = extendedAddress;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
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
		String[] keys = {"pobox", "extendedAddress", "street", "city", "region", "postCode", "country", "label"};
		String[] values = {pobox, extendedAddress, street, city, region, postCode, country, label};
		for (int i = 0; i < keys.length; i++) {
			if (!TextUtils.isEmpty(values[i])) {
				object.put(keys[i], values[i]);
			}
		}
		return object;
	}

	@Override
	public String toString() {
		return "{" + "type:" + type + ", address:" + getFormattedAddress(0) + ", label:" + label + "}";
	}

	@Override
	public String toVCardString() {
		String[] parts = {pobox, extendedAddress, street, city, region, postCode, country};
		boolean empty = true;
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				empty = false;
			}
		}
		if (empty) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("ADR");
		switch (type) {
			case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
				if (!TextUtils.isEmpty(label)) {
					sb.append(";X-");
					sb.append(label);
				}
				break;
			case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
				sb.append(";HOME");
				break;
			case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
				sb.append(";WORK");
				break;
		}
		if (isPrimary != 0) {
			sb.append(";PREF");
		}
		// Like N: the parts are separated by a plain ';' and each part is encoded on its own.
		boolean plain = QPEncoder.containsOnlyNonCrLfPrintableAscii(parts);
		sb.append(plain ? ":" : ";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(';');
			}
			if (!TextUtils.isEmpty(parts[i])) {
				sb.append(plain ? parts[i].replace(";", "\\;") : QPEncoder.qpEncoding(parts[i]));
			}
		}
		sb.append("\r\n");
		return sb.toString();
	}
}
