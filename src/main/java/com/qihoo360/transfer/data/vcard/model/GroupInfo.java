/*
 * Holds a contact group with its owning account for transfer as JSON text. It keeps Object's
 * identity-based equality and hash. Both the vCard form and the JSON object form return null.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;

import net.minidev.json.JSONObject;

public class GroupInfo extends VcardEntity {

	private String account;
	private String accountType;
	private long id;
	private String name;
	private String note;
	private String ringtone;

	public String getAccount() {
		return account;
	}

	public String getAccountType() {
		return accountType;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getRingtone() {
		return ringtone;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	@Override
	public String toJSONString() {
		JSONObject object = new JSONObject();
		// Only id is always written; each text field is added just when non-empty, so a group with
		// only an id gives a one-key object.
		object.put("id", id);
		if (!TextUtils.isEmpty(name)) {
			object.put("name", name);
		}
		if (!TextUtils.isEmpty(note)) {
			object.put("note", note);
		}
		if (!TextUtils.isEmpty(ringtone)) {
			object.put("ringtone", ringtone);
		}
		if (!TextUtils.isEmpty(account)) {
			object.put("account", account);
		}
		if (!TextUtils.isEmpty(accountType)) {
			object.put("accountType", accountType);
		}
		return object.toJSONString();
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	@Override
	public String toVCardString() {
		// Returns null, so a group contributes no vCard text of its own.
		return null;
	}
}
