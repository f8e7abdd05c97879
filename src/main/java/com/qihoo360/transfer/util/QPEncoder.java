/*
 * Converts text to and from "=XX" hex escape form and checks whether strings hold only printable
 * ASCII without CR or LF. Encoding escapes every character: printable ASCII, space, tab, LF and CR
 * by their own code, and other characters by their UTF-8 bytes. Decoding reverses this by dropping
 * "=\n" breaks, turning '_' into spaces, expanding each "=XX" into one byte and reading the bytes
 * as UTF-8. All methods are static and share no state.
 */
package com.qihoo360.transfer.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;

public class QPEncoder {

	public static final int MAX_LINE_LENGTH = 69;

	public static String qpEncoding(String pass_word) {
		return qpEncoding(pass_word, false);
	}
	
	static private String format(String str) {
		return str;
	}
	
	/**
	 * A null array counts as passing; otherwise the check runs on the array viewed as a list.
	 */
	public static boolean containsOnlyNonCrLfPrintableAscii(String... message) {
		return message == null ? true : containsOnlyNonCrLfPrintableAscii(Arrays.asList(message));
    }
	
    public static boolean containsOnlyNonCrLfPrintableAscii(Collection<String> message) {
        if (message == null) {
            return true;
        }
        for (String s : message) {
        	// Null or empty entries cannot fail the check, so they are skipped.
        	if(TextUtils.isEmpty(s)) {
        		continue;
        	}
        	// \x20 - \x7E, space - ~
        	for (int i = 0, len = s.length(); i < len; i = s.offsetByCodePoints(i, 1)) {
                final int c = s.codePointAt(i);
                // Any code point below space or above '~' fails, including tab, CR, LF and all
                // non-ASCII.
                if ((' ' > c) || ('~' < c)) return false;
            }
        }
        return true;
	}
	
	/**
	 * Only ASCII letters are raised, which is enough for hex digits: "=3d" becomes "=3D".
	 */
	private static char caseUp(char c) {
		return (c >= 'a' && c <= 'z') ? (char)(c - 'a' + 'A') : c;
	}
	
	/**
	 * Encodes every character as "=XX" hex sequences. Characters outside the
	 * handled ranges whose UTF-8 form is not 3 bytes long are dropped.
	 */
	public static String qpEncoding(String pass_word, boolean sMode) {
		String qpCodePass = "";
		
		if (TextUtils.isEmpty(pass_word))
			return qpCodePass;
		
		char[] unicodeMessage = pass_word.toCharArray();
		StringBuffer qpEncode = new StringBuffer();

		for (int i = 0; i < unicodeMessage.length; i++) {
			// This range is 0x21 to 0x7E, so the hex form always has two digits, e.g. 'A' gives
			// "41" and then "=41".
			if (unicodeMessage[i]>= '!' && unicodeMessage[i] <= '~') {
				String b = String.valueOf(Integer.toHexString(unicodeMessage[i]));
				qpEncode.append("="+caseUp(b.charAt(0))+caseUp(b.charAt(1)));
				continue;
			}
			if (unicodeMessage[i]== ' ') {
				qpEncode.append("=20");
				continue;
			}
			if (unicodeMessage[i]== '	') { // '	'=9
				qpEncode.append("=09");
				continue;
			}
			if (unicodeMessage[i]== '\n') { // '\n'=A
				qpEncode.append("=0A");
				continue;
			}
			if (unicodeMessage[i]== '\r') { // '\r'=D
				qpEncode.append("=0D");
				continue;
			}
			// unicode should be converted to QP.
			byte[] by = null;
			try {
				by = ((new StringBuffer())
						.append(unicodeMessage[i])).toString()
						.getBytes("utf-8");
				
				// A 3-byte UTF-8 sequence has every byte at 0x80 or above, so each byte is
				// negative in Java and prints as eight hex digits, as the loop below expects.
				if (by == null || by.length != 3)
					continue;
				
				for (int j = 0; j < 3; j++) {
					// negative bytes give 8 hex digits; the last two are the byte value
					String b = String.valueOf(Integer.toHexString(by[j]));
					// Example: '中' encodes to E4 B8 AD, and the byte 0xE4 prints as "ffffffe4",
					// giving "=E4".
					qpEncode.append("="+caseUp(b.charAt(6))+caseUp(b.charAt(7)));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		qpCodePass = format(qpEncode.toString());
		return qpCodePass;
	}
	
	public static String qpDecoding(String qp) {
		if (qp == null)
			return "";
		try {
			// Only LF soft breaks are removed; "=\r\n" is left in place.
			qp = qp.replaceAll("=\n", "");
			byte[] qpbyte = qp.getBytes("US-ASCII");

			for (int i = 0; i < qpbyte.length; i++) {
				if (qpbyte[i] == '_') {
					qpbyte[i] = 0x20;
				}
			}
			int count = 0;

			if (qpbyte == null)
				return "";

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (count < qpbyte.length) {
				switch (qpbyte[count]) {
				case '=':
					try {
						// Both digits after '=' are consumed even when invalid, and then nothing
						// is written. If '=' is near the end, the read overruns the array and the
						// catch below ends the loop.
						int high = Character.digit((char) qpbyte[++count], 16);
						int low = Character.digit((char) qpbyte[++count], 16);
						if (high != -1 && low != -1) {
							out.write((char) ((high << 4) | low));
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					count++;
					break;
				default:
					out.write(qpbyte[count]);
					count++;
					break;
				}

			}

			// The bytes are read as UTF-8, so "=E4=B8=AD" decodes back to "中".
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
