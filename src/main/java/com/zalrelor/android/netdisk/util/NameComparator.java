/*
 * Orders FileItem objects by the first character of their names, comparing the index strings that
 * NameSorter.toPinyinIndex produces. Null items sort first, then items with empty names, and only
 * after that are names compared. NameSorter.sortByName supplies the owner reference.
 */
package com.zalrelor.android.netdisk.util;

import android.text.TextUtils;

import com.zalrelor.android.netdisk.model.FileItem;

import java.util.Comparator;

//名称比较器
final class NameComparator implements Comparator {
	final NameSorter owner;

	NameComparator(NameSorter nameSorter) {
		super();
		this.owner = nameSorter;
	}

	@Override
	public final int compare(Object left, Object right) {
		int result = 0;
		FileItem f1 = (FileItem) left;
		FileItem f2 = (FileItem) right;
		if (f1 == null || f2 == null) {
			// Two nulls are equal, and a single null sorts before any item.
			return f1 == f2 ? result : (f1 == null ? -1 : 1);
		}
		boolean empty1 = TextUtils.isEmpty(f1.getName());
		boolean empty2 = TextUtils.isEmpty(f2.getName());
		if (empty1 || empty2) {
			// Empty or null names sort before non-empty names, and two empty names count as equal.
			return empty1 == empty2 ? result : (empty1 ? -1 : 1);
		}

		String leftText = "";
		String rightText = "";
		if (f1.getName().length() > 0) {
			leftText = f1.getName().substring(0, 1);
		}
		if (f2.getName().length() > 0) {
			rightText = f2.getName().substring(0, 1);
		}
		// Only the first character is compared, so names such as apple and avocado compare equal
		// and keep their relative order under a stable sort.
		result = NameSorter.toPinyinIndex(leftText).compareTo(NameSorter.toPinyinIndex(rightText));
		return result;
	}
}
