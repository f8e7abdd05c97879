/*
 * Holds one call-log row and converts it between a content-provider cursor, JSON and a line-based
 * text block. fromCursor fills the fields by column name. toResponseString writes a
 * BEGIN:CALLLOG/END:CALLLOG block of KEY:value lines, and CalllogAccessor.paseInput and readValue
 * read that block back. The SelectableItem methods return fixed values, so an instance never
 * reports itself as selected and has no size or path.
 */
package com.qihoo360.transfer.data.calllog;

import android.database.Cursor;

import com.qihoo360.transfer.data.ResponseItemInfo;
import com.qihoo360.transfer.data.SelectableItem;

import net.minidev.json.JSONObject;

public class CallLogInfo extends ResponseItemInfo implements SelectableItem {
	public int id;
	public int numbertype;
	public int isNew;
	public long duration;
	public String numberlabel;
	public String name;
	public String number;
	public int type;
	public long date;

	/**
	 * Each column is looked up by name and read only when getColumnIndex returns a non-negative
	 * index. A cursor that lacks a column leaves that field at 0 or null instead of failing. The
	 * cursor must already be positioned on a row.
	 */
	public static CallLogInfo fromCursor(Cursor cursor) {
		CallLogInfo info = new CallLogInfo();
		int idx = cursor.getColumnIndex("_id");
		if (idx >= 0) {
			info.id = cursor.getInt(idx);
		}
		idx = cursor.getColumnIndex("numbertype");
		if (idx >= 0) {
			info.numbertype = cursor.getInt(idx);
		}

		idx = cursor.getColumnIndex("new");
		if (idx >= 0) {
			info.isNew = cursor.getInt(idx);
		}

		idx = cursor.getColumnIndex("duration");
		if (idx >= 0) {
			info.duration = cursor.getLong(idx);
		}

		idx = cursor.getColumnIndex("numberlabel");
		if (idx >= 0) {
			info.numberlabel = cursor.getString(idx);
		}

		idx = cursor.getColumnIndex("name");
		if (idx >= 0) {
			info.name = cursor.getString(idx);
		}

		idx = cursor.getColumnIndex("number");
		if (idx >= 0) {
			info.number = cursor.getString(idx);
		}

		idx = cursor.getColumnIndex("type");
		if (idx >= 0) {
			info.type = cursor.getInt(idx);
		}

		idx = cursor.getColumnIndex("date");
		if (idx >= 0) {
			info.date = cursor.getLong(idx);
		}

		return info;
	}

	public String toString() {
		return "CallLog [_id=" + id + ",numbertype=" + numbertype + ",new="
				+ isNew + ",duration=" + duration + ",numberlabel="
				+ numberlabel + ",name=" + name + ",number=" + number
				+ ",type=" + type + ",date=" + date + "]";
	}

	@SuppressWarnings("unchecked")
	public JSONObject toJSONObject() {
		// Null strings are written as "" so that all nine keys always carry a value; toJSONString
		// builds the same keys.
		JSONObject obj = new JSONObject();
		obj.put("id", id);
		obj.put("numbertype", numbertype);
		obj.put("isNew", isNew);
		obj.put("duration", duration);
		obj.put("numberlabel", numberlabel != null ? numberlabel : "");
		obj.put("name", name != null ? name : "");
		obj.put("number", number != null ? number : "");
		obj.put("type", type);
		obj.put("date", date);

		return obj;
	}

	@SuppressWarnings("unchecked")
	public String toJSONString() {

		JSONObject obj = new JSONObject();
		obj.put("id", id);
		obj.put("numbertype", numbertype);
		obj.put("isNew", isNew);
		obj.put("duration", duration);
		obj.put("numberlabel", numberlabel != null ? numberlabel : "");
		obj.put("name", name != null ? name : "");
		obj.put("number", number != null ? number : "");
		obj.put("type", type);
		obj.put("date", date);

		return obj.toJSONString();
	}

	public String toResponseString() {
		StringBuffer sb = new StringBuffer();
		sb.append("BEGIN:CALLLOG\r\n");
		sb.append("ID:").append(id).append("\r\n");
		sb.append("CACHED_NUMBER_TYPE:").append(numbertype).append("\r\n");
		sb.append("NEW:").append(isNew).append("\r\n");
		sb.append("DURATION:").append(duration).append("\r\n");
		sb.append("CACHED_NUMBER_LABEL:").append(numberlabel != null ? numberlabel : "").append("\r\n");
		// Unlike the label, name and number are appended without a null check, so a null field is
		// written as the text "null". The insert paths in CalllogAccessor turn a name of "null"
		// back into an empty name.
		sb.append("CACHED_NAME:").append(name).append("\r\n");
		sb.append("NUMBER:").append(number).append("\r\n");
		sb.append("TYPE:").append(type).append("\r\n");
		sb.append("DATE:").append(date).append("\r\n");
		sb.append("END:CALLLOG\r\n");
		return sb.toString();
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	/**
	 * The argument is ignored, so isSelected keeps returning false.
	 */
	@Override
	public void setSelected(boolean selected) {
	}
	
	@Override
	public long getSize() {
	    return 0;
	}
	
	@Override
	public String getPath() {
	    return null;
	}

}
