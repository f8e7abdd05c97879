/*
 * Maps one character to a pinyin syllable for grouping contacts. ASCII letters come back
 * lowercased and digits unchanged, while characters from U+4E00 to U+9FA5 are looked up in a
 * one-line-per-character table read from a classpath resource; anything else gives "?". The table
 * is held only through a SoftReference, so getPinyin reloads it after the cache is cleared.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class PinyinDictionary {
	private static SoftReference cacheRef = null;
	private static PinyinDictionary instance = null;

	private PinyinDictionary() {
		loadPinyinTable();
	}

	/**
	 * Building the instance loads the table once and fills cacheRef; getPinyin is static and
	 * reloads on demand.
	 */
	public synchronized static PinyinDictionary getInstance() {
		if (instance == null) {
			instance = new PinyinDictionary();
		}
		return instance;
	}

	static String getPinyin(final char ch) {
		byte[] bytes = new byte[0];

		try {
			bytes = String.valueOf(ch).getBytes("utf8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// A single UTF-8 byte means ASCII: 65 to 90 are 'A' to 'Z' and get lowercased, 97 to 122
		// and 48 to 57 pass through, and other ASCII falls through to "?".
		if (bytes.length == 1) {
			if (bytes[0] >= 65 && bytes[0] <= 90) {
				return String.valueOf(ch).toLowerCase();
			}
			if (bytes[0] >= 97 && bytes[0] <= 122) {
				return String.valueOf(ch);
			}
			if (bytes[0] >= 48 && bytes[0] <= 57) {
				return String.valueOf(ch);
			}
		} else if (bytes.length > 1) {
			if (ch >= 0x4e00 && ch <= 0x9FA5) {
				ArrayList pinyinTable = null;
				if (cacheRef != null) {
					pinyinTable = (ArrayList)cacheRef.get();
				}
				if (pinyinTable == null) {
					pinyinTable = loadPinyinTable();
				}
				final int index = ch - 0x4e00;
				if (index < pinyinTable.size()) {
					String pinyin = (String)pinyinTable.get(index);
					// Only the text before the first comma is kept, so a line "a,b" returns "a".
					final int end = pinyin.indexOf(',');
					if (end != -1) {
						pinyin = pinyin.substring(0, end);
					}
					return pinyin;
				}
			}
		}
		return "?";
	}

	private static ArrayList loadPinyinTable() {
		final ArrayList pinyinTable = new ArrayList();
		cacheRef = new SoftReference(pinyinTable);
		InputStream ins;
		BufferedReader bufReader = null;
		try {
			ins = PinyinFirstLetter.class.getResourceAsStream("/pinyindb/pinyin.txt");
			bufReader = new BufferedReader(new InputStreamReader(ins));
			String line = bufReader.readLine();
			while (line != null) {
				pinyinTable.add(line);
				line = bufReader.readLine();
			}
			bufReader.close();
		} catch (final Throwable exception) {
			exception.printStackTrace();
		}
		return pinyinTable;
	}
}
