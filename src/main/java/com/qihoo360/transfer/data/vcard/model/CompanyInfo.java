/*
 * Holds one organization entry of a contact and writes it as JSON, or as vCard ORG and TITLE
 * lines. Equality looks only at name and title, with null and empty treated alike. hashCode uses
 * only the name, so equal entries still hash alike. Values that are not plain printable ASCII are
 * written in the vCard with quoted-printable encoding. Department, id and label play no part in
 * equality.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

public class CompanyInfo extends VcardEntity {

	private String name;
	private String title;
	private String department;
	private long id;
	private int type;
	private String label;
	private int isPrimary;

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (!(o instanceof CompanyInfo)) {
			return false;
		}
		CompanyInfo sourceCompanyInfo = (CompanyInfo) o;
		// Uses the private null-or-empty comparison below, so a company named null equals one
		// named ""; type, label, id and department are ignored.
		res = equals(this.name, sourceCompanyInfo.name);
		res &= equals(this.title, sourceCompanyInfo.title);
		return res;
	}

	/**
	 * Joins name and title with ", " and skips empty parts: name "Acme" with title "CEO" gives
	 * "Acme, CEO", and a lone title gives just the title.
	 */
	public String getFormattedString() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(this.name)) {
			sb.append(this.name);
		}
		if (!TextUtils.isEmpty(this.title)) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(this.title);
		}
		return sb.toString();
	}

	public String getDepartment() {
		return department;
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

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Null and empty names both hash to 0, which matches equals treating them as equal.
		if (TextUtils.isEmpty(name)) {
			return 0;
		} else {
			return name.hashCode();
		}
	}

	public void setDepartment(String department) {
		this.department = department;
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

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toJSONString() {
		JSONObject object = new JSONObject();
		// id, type and isPrimary are always written; text fields are left out when null or empty,
		// and department is never written.
		object.put("id", id);
		object.put("type", type);
		object.put("isPrimary", isPrimary);
		if (!TextUtils.isEmpty(title)) {
			object.put("title", title);
		}
		if (!TextUtils.isEmpty(name)) {
			object.put("name", name);
		}
		if (!TextUtils.isEmpty(label)) {
			object.put("label", label);
		}
		return object.toJSONString();
	}

	@Override
	public String toString() {
		return "{" + "isPrimary:" + isPrimary + ", name:" + name + ", title:" + title + ", type:" + type + ", label:"
				+ label + ", isPrimary:" + isPrimary + "}";
	}

	@Override
	public String toVCardString() {
		StringBuilder sb = new StringBuilder();
		// The ORG line is written only for a non-empty name and TITLE only for a non-empty title,
		// so an entry with neither yields an empty string.
		if (!TextUtils.isEmpty(name)) {
			sb.append("ORG");
			// Types other than custom and work add no parameter, and so does a custom type with an
			// empty label, or one that holds CR, LF, ':' or ';'.
			// For example, TYPE_WORK with "Acme" gives "ORG;WORK:Acme\r\n".
			switch (type) {
				case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:
					if (!TextUtils.isEmpty(label) && label.indexOf('\r') < 0 && label.indexOf('\n') < 0
							&& label.indexOf(':') < 0 && label.indexOf(';') < 0) {
						// A custom label is written as an X- type
						sb.append(";X-");
						sb.append(label);
					}
					break;
				case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:
					sb.append(";WORK");
					break;
			}
			// Printable ASCII without CR or LF follows ':' as is; anything else, such as non-Latin
			// text, is declared UTF-8 and encoded by QPEncoder.
			if (QPEncoder.containsOnlyNonCrLfPrintableAscii(name)) {
				sb.append(":");
				sb.append(name);
			} else {
				sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
				sb.append(QPEncoder.qpEncoding(name));
			}
			sb.append("\r\n");
		}
		if (!TextUtils.isEmpty(title)) {
			sb.append("TITLE");
			if (QPEncoder.containsOnlyNonCrLfPrintableAscii(title)) {
				sb.append(":");
				sb.append(title);
			} else {
				sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
				sb.append(QPEncoder.qpEncoding(title));
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}

	private boolean equals(String first, String second) {
		// Null and "" count as equal in either order; other pairs fall through to
		// TextUtils.equals, which also matches two nulls.
		if (first == null && "".equals(second)) {
			return true;
		}
		if (second == null && "".equals(first)) {
			return true;
		}
		return TextUtils.equals(first, second);
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}
}
