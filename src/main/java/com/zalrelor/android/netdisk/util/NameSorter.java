/*
 * Sorts lists of FileItem by name through NameComparator and holds the static index conversion
 * that the comparator uses. Sorting is done on a shallow copy, whose elements are then written
 * back into the caller's list, so the caller's list object stays the same.
 */
package com.zalrelor.android.netdisk.util;

import com.qihoo360.filebrowser.netdisk.utils.CharacterParser;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 名字排序
 * 
 */
public final class NameSorter {
	private static NameSorter instance = new NameSorter();

	/**
	 * 获取NameSorter实例
	 * 
	 * @return NameSorter实例
	 */
	public static NameSorter getInstance() {
		// The field is already set when the class loads, so this branch runs only if it was
		// cleared.
		if (instance == null) {
			instance = new NameSorter();
		}
		return instance;
	}

	/**
	 * 汉字/字母转化成索引
	 */
	public static String toPinyinIndex(String str) {
		String result = "";
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			String pinyin = "";
			if (TextUtils.isEmpty(str)) {
				pinyin = "#";
			} else {
				pinyin = CharacterParser.getInstance().getSelling(str).toUpperCase(Locale.getDefault());
			}
			if (pinyin != null) {
				result += pinyin;
			} else {
				result += ch;
			}
		}
		return result.toUpperCase();
	}

	/**
	 * 根据名称排序
	 * 
	 * @param data 待排序列表数据
	 */
	@SuppressWarnings("unchecked")
	public final void sortByName(ArrayList data) {
		if (data != null) {
			ArrayList sorted = (ArrayList) data.clone();
			try {
				// If the sort throws, the exception is only printed and the caller's list is still
				// refilled from the copy.
				Collections.sort(sorted, new NameComparator(this));
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			if (data != null) {
				if (!data.isEmpty()) {
					data.clear();
				}
				// The list is cleared and then refilled, so it ends up holding the same elements
				// in sorted order.
				data.addAll((ArrayList) sorted.clone());
			}
		}
	}
}
