/*
 * Stores and reads single values in a private SharedPreferences file, with put and get fixed to
 * the "share_data" file. Writes pick the editor method by the runtime type of the value, and reads
 * pick the getter by the type of the default.
 */
package cn.dorrorex.appstore.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {
	public static void put(Context context, String key, Object value) {
		putToPrefs("share_data", context, key, value);
	}

	public static void putToPrefs(String fname, Context context, String key,
			Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fname,
				Context.MODE_PRIVATE).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type is saved as its toString text; a null value throws
			// NullPointerException here.
			editor.putString(key, value.toString());
		}

		// apply commits in memory at once and writes to disk asynchronously.
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		return getFromPrefs("share_data", context, key, defaultValue);
	}

	public static Object getFromPrefs(String fname, Context context,
			String key, Object defaultValue) {
		Object obj = null;
		SharedPreferences sp = context.getSharedPreferences(fname,
				Context.MODE_PRIVATE);
		// The default's type decides how the key is read, so get(ctx, "k", 0) reads an int; a null
		// default reads a string, and any other default type, such as a Double, returns null.
		if (defaultValue instanceof String) {
			obj = sp.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			obj = sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			obj = sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			obj = sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			obj = sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue == null) {
			obj = sp.getString(key, null);
		}
		return obj;
	}

}
