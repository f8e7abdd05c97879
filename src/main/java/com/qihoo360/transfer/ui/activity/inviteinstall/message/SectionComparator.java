/*
 * Orders section names with "#" before every other name and the rest by String.compareTo, so the
 * order runs "#", "A", "B".
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import java.util.Comparator;

final class SectionComparator implements Comparator {
	@Override
	public final int compare(final Object o1, final Object o2) {
		final String first = (String)o1;
		final String second = (String)o2;
		if (first.equals("#") && !second.equals("#")) {
			return -1;
		} else if (second.equals("#") && !first.equals("#")) {
			return 1;
		}
		return first.compareTo(second);
	}
}
