package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import java.util.Comparator;

/**
 * "#" sorts before every other section, and the rest follow String.compareTo, so "#" < "A" < "B".
 */
final class SectionComparator implements Comparator {
	@Override
	public final int compare(final Object o1, final Object o2) {
		final String str1 = (String)o1;
		final String str2 = (String)o2;
		if (str1.equals("#") && !str2.equals("#")) {
			return -1;
		} else if (str2.equals("#") && !str1.equals("#")) {
			return 1;
		}
		return str1.compareTo(str2);
	}
}
