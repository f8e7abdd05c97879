/*
 * Serializable contact record ordered only by sortIndex, so a TreeSet treats two items with equal
 * sortIndex as the same contact.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import java.io.Serializable;

public final class ContactItem implements Serializable, Comparable {
	public int sortIndex = -1;
	public int contactId = -1;
	public String name = "";
	public String number = "";
	public String pinyin = "";

	@Override
	public final int compareTo(final Object o) {
		final ContactItem item = (ContactItem)o;
		return sortIndex - item.sortIndex;
	}
}
