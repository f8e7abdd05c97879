/*
 * Provides two text helpers: a quoted-printable style encoder that escapes every character as =XX,
 * and a check that strings contain only printable ASCII.
 */
package com.qihoo360.mobilesafe.businesscard.text;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * 文本编码类
 * 
 */
public final class TextCodec {

    /**
     * Every character is escaped, printable ones included, and no soft line breaks are inserted.
     */
    public static String encodeQuotedPrintable(String data) {
        if (!TextUtils.isEmpty(data)) {
            char[] ch_array = data.toCharArray();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ch_array.length; ++i) {
                // Codes 33 to 126 always give a two-digit hex string. For example 'A' (65) gives
                // "41" and becomes "=41", while 'm' (109) gives "6d" and becomes "=6D".
                if (ch_array[i] >= 33 && ch_array[i] <= 126) {
                    String s = String.valueOf(Integer.toHexString(ch_array[i]));
                    char a = 0;
                    char b = 0;
                    // Lower-case hex letters a to f are shifted to upper case by subtracting 97
                    // and adding 65. Digits pass through unchanged.
                    if (s.charAt(0) >= 97 && s.charAt(0) <= 122) {
                        a = (char) ((s.charAt(0) - 97) + 65);
                    } else {
                        a = s.charAt(0);
                    }
                    if (s.charAt(1) >= 97 && s.charAt(1) <= 122) {
                        b = (char) ((s.charAt(1) - 97) + 65);
                    } else {
                        b = s.charAt(1);
                    }

                    String s_temp = "=" + a + b;
                    sb.append(s_temp);
                } else if (ch_array[i] == ' ') {
                    sb.append("=20");
                } else if (ch_array[i] == '\t') {
                    sb.append("=09");
                } else if (ch_array[i] == '\n') {
                    sb.append("=0A");
                } else if (ch_array[i] == '\r') {
                    sb.append("=0D");
                } else {
                    // A high surrogate followed by a low surrogate is joined into one code point,
                    // so it encodes to its four UTF-8 bytes instead of two separately encoded
                    // halves.
                    StringBuffer temp_str = new StringBuffer();

                    temp_str.append(ch_array[i]);
                    if (Character.isHighSurrogate(ch_array[i]) && i + 1 < ch_array.length
                            && Character.isLowSurrogate(ch_array[i + 1])) {
                        temp_str.append(ch_array[++i]);
                    }
                    byte[] b_array = null;
                    try {
                        b_array = temp_str.toString().getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // If getBytes throws, b_array stays null and nothing is appended for this
                        // character.
                        e.printStackTrace();
                    }
                    // 编码该字符的全部 UTF-8 字节，十六进制串取末两位
                    if (b_array != null) {
                        for (int k = 0; k < b_array.length; ++k) {
                            // Each byte is widened with its upper 24 bits set, so 0xE4 gives
                            // "ffffffe4" and 0x01 gives "ffffff01"; positions 6 and 7 yield the
                            // two hex digits, e.g. "=E4".
                            String s = String.valueOf(Integer.toHexString(b_array[k] | 0xFFFFFF00));
                            char a = 0;
                            char b = 0;
                            if (s.charAt(6) >= 97 && s.charAt(6) <= 122) {
                                a = (char) ((s.charAt(6) - 97) + 65);
                            } else {
                                a = s.charAt(6);
                            }
                            if (s.charAt(7) >= 97 && s.charAt(7) <= 122) {
                                b = (char) ((s.charAt(7) - 97) + 65);
                            } else {
                                b = s.charAt(7);
                            }

                            String s_temp = "=" + a + b;
                            sb.append(s_temp);
                        }
                    }

                }
            }
            return sb.toString();
        }
        // A null or empty input yields "", because TextUtils.isEmpty treats both as empty.
        return "";
    }

    /**
     * Returns true unless some non-empty argument holds a code point below 32 or above 126. A null
     * array, no arguments, or only null/empty strings all give true. For example "a\tb" fails at
     * the tab (9).
     */
    public static boolean isPrintableAscii(String... s) {
        boolean result = true;
        if (s == null)
            return result;

        Collection<String> ss = Arrays.asList(s);
        if (ss != null) {
            Iterator<String> it = ss.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                int end = item.length();
                // Steps by code point, so a surrogate pair is read as one value above 126 and
                // fails. The break leaves only the inner loop, but result can no longer turn back
                // to true.
                for (int i = 0; i < end; i += Character.charCount(item.codePointAt(i))) {
                    int c = item.codePointAt(i);
                    if (c < 32 || c > 126) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

}
