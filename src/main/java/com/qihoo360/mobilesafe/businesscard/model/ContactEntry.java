/*
 * Builds a selectable entry from an AudioItem record, or returns null for a null record. The
 * record's path becomes the label, its size the date and its display name the number, and getSize
 * and getPath then return the date and the label.
 */
package com.qihoo360.mobilesafe.businesscard.model;

import com.qihoo360.mobilesafe.businesscard.contact.model.AudioItem;

public final class ContactEntry extends BaseItem {
	private long date;
	private String label;
	private String number;
	private int kind;

	public ContactEntry() {
		date = 0;
	}
	
	public static ContactEntry fromRecord(AudioItem record) {
		ContactEntry ret;
		if (record == null) {
			ret = null;
		} else{
			ret = new ContactEntry();
			ret.label = record.getPath();
			ret.date = record.getSize();
			ret.number = record.getDisplayName();
			// Locked outranks favorite, so a record that is both gets kind 4; a record that is
			// neither gets 1.
			if (record.locked) {
				ret.kind = 4;
			} else if (record.favorite) {
				ret.kind = 2; 
			} else {
				ret.kind = 1; 
			}
		}
		return ret;
	}
	
	public final int getKind() {
		return this.kind;
	}

	@Override
	public final long getSize() {
		return date;
	}

	@Override
	public final String getPath() {
		return this.label;
	}
}
