package com.qihoo360.transfer.data.vcard.model;

import android.text.TextUtils;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.QPEncoder;

import net.minidev.json.JSONObject;

/**
 * A note entry. Equality uses only the note text.
 */
public class NoteInfo extends VcardEntity {

	private String note;
	private long id;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NoteInfo)) {
			return false;
		}
		return TextUtils.equals(note, ((NoteInfo) o).note);
	}

	@Override
	public int hashCode() {
		return TextUtils.isEmpty(note) ? 0 : note.hashCode();
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toJSONString() {
		return toJSONObject().toJSONString();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		object.put("id", id);
		if (!TextUtils.isEmpty(note)) {
			object.put("note", note);
		}
		return object;
	}

	@Override
	public String toString() {
		return "{" + "note:" + note + "}";
	}

	@Override
	public String toVCardString() {
		if (TextUtils.isEmpty(note)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("NOTE");
		if (QPEncoder.containsOnlyNonCrLfPrintableAscii(note)) {
			sb.append(":");
			sb.append(note);
		} else {
			sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
			sb.append(QPEncoder.qpEncoding(note));
		}
		sb.append("\r\n");
		return sb.toString();
	}
}
