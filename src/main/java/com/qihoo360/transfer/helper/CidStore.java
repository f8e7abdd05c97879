/*
 * Reads a cid from the "conf" asset, whose whole text must be "cid=" followed by digits, and
 * caches it in a static field. saveCidToPrefs copies it into the default shared preferences under
 * "cid" when no value is stored there yet.
 */
package com.qihoo360.transfer.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.FileUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CidStore {

	private static String cachedCid = null;

	public static String getCid() {

		Context context = TransferApplication.getInstance()
				.getApplicationContext();

		// Only successful reads are cached, so a missing or malformed asset is read again on every
		// call.
		if (cachedCid != null) {
			return cachedCid;
		}
		String cid = FileUtils2.readAssetText(context, "conf");

		if (!TextUtils.isEmpty(cid)) {

			String regex = "cid=[0-9]*";
			Pattern pattern = Pattern.compile(regex);

			Matcher matcher = pattern.matcher(cid);

			// matches() needs the whole text to fit, so a trailing newline or space gives null.
			// "cid=" with no digits passes and yields an empty string.
			if (matcher.matches()) {

				// Drops the 4-character "cid=" prefix: "cid=1024" gives "1024".
				cid = cid.substring(4);

				cachedCid = cid;
				return cachedCid;
			}
		}

		return null;

	}

	public static void saveCidToPrefs() {

		Context context = TransferApplication.getInstance()
				.getApplicationContext();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		String old = sp.getString("cid", null);

		// A non-empty stored value is never overwritten.
		if (TextUtils.isEmpty(old)) {
			String cid = getCid();

			if (!TextUtils.isEmpty(cid)) {
				SharedPreferences.Editor editor = sp.edit();

				editor.putString("cid", cid);
				editor.commit();

			}
		}
	}
}
