/*
 * Holds the name and type of a contact's account and compares and hashes accounts on both fields.
 * Its JSON text leaves out empty values, and it builds no vCard text or JSON object form.
 */
package com.qihoo360.transfer.data.vcard.model;

import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;

import net.minidev.json.JSONObject;

public class AccountInfo extends VcardEntity {

	private String name;
	private String type;
	
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (!(o instanceof AccountInfo)) {
			return false;
		}
		AccountInfo sourceAccountInfo = (AccountInfo) o;
		// TextUtils.equals treats two nulls as equal but keeps null and "" apart, so an account
		// named null does not equal one named "".
		res = TextUtils.equals(this.name, sourceAccountInfo.name);
		res &= TextUtils.equals(this.type, sourceAccountInfo.type);
		return res;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	@Override
	public int hashCode() {
		int result = name == null ? 0 : name.hashCode();
		// Mixes both fields the same way equals compares them, so equal accounts hash alike; a
		// null field adds 0.
		result = 31 * result + (type == null ? 0 : type.hashCode());
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toJSONString() {
		JSONObject object = new JSONObject();
		if(!TextUtils.isEmpty(name)){
			object.put("name", name);
		}
		if(!TextUtils.isEmpty(type)){
			object.put("type", type == null ? "":type);
		}
		return object.toJSONString();
	}

	@Override
	public String toString() {
		return "AccountInfo[name:" + name + ",type=" + type + "]";
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	@Override
	public String toVCardString() {
		return null;
	}
}
