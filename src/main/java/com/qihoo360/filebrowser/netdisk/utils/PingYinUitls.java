/*
 * Static string helpers: a case-insensitive substring test, an uppercase spelling of a string
 * taken from CharacterParser with "#" for empty input, and a character-type check also delegated
 * to CharacterParser.
 */
package com.qihoo360.filebrowser.netdisk.utils;

import android.text.TextUtils;

import java.util.Locale;

public class PingYinUitls {
	public static boolean containsIgnoreCase(String str1, String str2) {
		if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
			return false;
		}
		return str1.toLowerCase().contains(str2.toLowerCase());
	}
	
	/**
	 * 取得字符串的拼音（大写），空字符串返回"#"
	 * 
	 * @param str
	 *            输入字符串
	 * @return 返回字符串
	 */
	public static String getPYChar(String str) {
		if (TextUtils.isEmpty(str)) {
			return "#";
		}
		String string = CharacterParser.getInstance().getSelling(str);
		return string.toUpperCase(Locale.getDefault());
	}
	
	public static boolean isHanzi(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Only type code 2 from CharacterParser counts; null or empty input gives false.
		if (CharacterParser.getInstance().getCharType(str) == 2) {
			return true;
		}
		return false;
	}
}
