/*
 * Returns the first letter of the pinyin for a string's first non-whitespace character, or "#"
 * when the string is null, empty or only whitespace.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.text.TextUtils;

public class PinyinFirstLetter {

	/**
	 * 返回字符串首字符拼音的首字母
	 * 
	 * @param str
	 *            要转换的汉语
	 * @return 转换后结果
	 */
	public static String getInitial(final String str) {
		if (TextUtils.isEmpty(str)) {
			return "#";
		} else {
			final String trimmedStr = str.replaceAll("\\s", "");
			if (trimmedStr.trim().length() == 0) {
				return "#";
			}

			PinyinDictionary.getInstance();
			final char headChar = trimmedStr.charAt(0);
			// A character getPinyin cannot map gives "?", which is returned as the initial.
			final String pyStr = PinyinDictionary.getPinyin(headChar);
			String initialStr = null;

			final char initialChar = pyStr.charAt(0);
			initialStr = String.valueOf(initialChar);

			return initialStr;
		}
	}
}
