/*
 * Links a contact to a group by their ids, with an optional ringtone. It writes that link as JSON,
 * or as a one-line vCard X-GROUP entry that holds only the group id.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

public class GroupMemberShipInfo extends VcardEntity {

	private Long id;
	private Long personId;
	private String customRingtone;
	private Long groupId;

	public String getCustomRingtone() {
		return customRingtone;
	}

	public Long getGroupId() {
		return groupId;
	}

	public Long getId() {
		return id;
	}

	public Long getPersonId() {
		return personId;
	}

	public void setCustomRingtone(String customRingtone) {
		this.customRingtone = customRingtone;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	@Override
	public String toJSONString() {
		JSONObject object = new JSONObject();
		// The three ids are always put, even when a Long is null, and then they appear as JSON
		// null; customRingtone is put only when non-empty.
		object.put("id", id);
		object.put("personId", personId);
		object.put("groupId", groupId);
		if (!TextUtils.isEmpty(customRingtone)) {
			object.put("customRingtone", customRingtone);
		}
		return object.toJSONString();
	}

	@Override
	public String toVCardString() {
		StringBuilder sb = new StringBuilder();
		sb.append("X-GROUP");
		// groupId + "" gives the decimal text of the id, or the text "null" when it is unset,
		// before the ASCII check.
		if (QPEncoder.containsOnlyNonCrLfPrintableAscii(groupId + "")) {
			sb.append(":");
			sb.append(groupId);
		} else {
			sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
			sb.append(QPEncoder.qpEncoding(groupId + ""));
		}
		sb.append("\r\n");
		return sb.toString();
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}
}
