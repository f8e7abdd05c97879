/*
 * Builds the NOTE line of a vCard and a JSON form of one contact note. Two notes count as equal
 * when their text matches, whatever their ids.
 */
package com.qihoo360.mobilesafe.businesscard.vcard.contact;

import android.text.TextUtils;

import b.a.a.d;

import com.qihoo360.mobilesafe.businesscard.model.VCardProperty;
import com.qihoo360.mobilesafe.businesscard.codec.VCardEncoder;

public final class NoteProperty extends VCardProperty
{
	private long   id;
	private String note;
	
	public void setId(long id)
	{
		this.id = id;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getNote()
	{
		return note;
	}
	
	/**
	 * 转化成Vcard字符串
	 */
	public String toVcardString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("NOTE");
		// ASCII text is written as it stands, so "Hi" gives "NOTE:Hi\r\n". Any other text gets
		// UTF-8 quoted-printable parameters and is encoded.
		if (VCardEncoder.isPlainAscii(new String[] {note}))
		{
			sb.append(":").append(note);
		}
		else
		{
			sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:");
			sb.append(VCardEncoder.encodeQuotedPrintable(note));
		}
		sb.append("\r\n");
		return sb.toString();
	}
	
	/**
	 * 判断内容是否相同即可
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		if (object instanceof NoteProperty)
		{
			NoteProperty temp = (NoteProperty)object;
			result = TextUtils.equals(note, temp.note);
		}
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// Null and empty text both hash to 0, which keeps this in line with equals, since
		// TextUtils.equals treats equal strings as equal.
		return TextUtils.isEmpty(note) ? 0 : note.hashCode();
	}
	
	@Override
	public String toJson()
	{
		d json = new d();
		json.put("id", id);
		// A null note is stored as an empty string so the key is always present.
		json.put("note", (note == null) ? "" : note);
		return json.a();
	}
	
	@Override
	public String toString()
	{
		return "{note:\"" + note + "\"}";
	}
}
