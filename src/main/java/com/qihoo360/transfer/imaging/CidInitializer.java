/*
 * Makes sure a cid is stored in the default shared preferences, reading it from the conf asset and
 * saving it when none is stored. The parsed value is cached in a static field, so once the asset
 * has yielded a cid, later calls skip reading it.
 */
package com.qihoo360.transfer.imaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.FileUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CidInitializer {
	private static String cachedCid = null;

	public static void initCid(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TransferApplication.getInstance().getApplicationContext());

		String cid = sp.getString("cid", null);
		if (TextUtils.isEmpty(cid)){
			Context context = TransferApplication.getInstance().getApplicationContext();
			if (cachedCid == null) {
				String conf = FileUtils2.readAssetText(context, "conf");
				if (!TextUtils.isEmpty(conf)) {
					Pattern p = Pattern.compile("cid=[0-9]*");
					Matcher m = p.matcher(conf);
					// matches() needs the whole text to be "cid=" followed by digits. substring(4)
					// then drops the "cid=" prefix, e.g. "cid=1234" gives "1234", while "cid="
					// alone gives an empty cid that is not saved.
					if (m.matches()) {
						cachedCid = conf.substring(4);
					}
				}
			}
			cid = cachedCid;
			if (!TextUtils.isEmpty(cid)) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("cid", cid);
				editor.commit();
			}
		}
	}
}
