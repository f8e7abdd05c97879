/*
 * UTF-8 form-encodes text, returning "" for null or empty input and when the encoding is
 * unavailable.
 */
package cn.dorrorex.appstore.open.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtils {
	public static String urlEncode(String data) {
		String string = "";
		if (!TextUtils.isEmpty(data)) {
			try {
				string = URLEncoder.encode(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// falls back to an empty string
			}
		}
		return string;
	}
}
