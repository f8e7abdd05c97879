/*
 * Fetches a JSON object of configuration values over HTTP for this app's key and mirrors it
 * locally. loadConfig and refreshConfig build the URL, open the private SharedPreferences file,
 * download the body and pass the parsed object to saveConfig. saveConfig records every value in
 * configValues and writes new or changed values to preferences and to changedValues, and getPref
 * then reads the stored strings. Every member is static, so the instance from ConfigLoaderHolder
 * carries no state.
 */
package com.zenlalio.middleware.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlalio.appdata.util.AppInfoHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 加载配置管理类。
 *
 *
 */
public final class ConfigLoader {

	/**
	 * Rebuilt from the app key on every load, refresh or update call.
	 */
	private static String configUrl;

	/**
	 * Null until loadConfig or refreshConfig runs. saveConfig needs it set, and getPref returns ""
	 * while it is null.
	 */
	private static SharedPreferences prefs = null;
	private static String prefsName = "middleware.config";

	/**
	 * 存放所有配置参数
	 */
	private static Map configValues = new HashMap();

	/**
	 * 存放所有刷新的配置参数
	 */
	private static Map changedValues = new HashMap();

	/**
	 * Gets the single instance of ConfigLoader.
	 *
	 * @return single instance of ConfigLoader
	 */
	private static ConfigLoader getInstance() {
		// Returns the holder's instance, which is created when ConfigLoaderHolder is first
		// initialised.
		return ConfigLoaderHolder.instance;
	}

	/**
	 * Gets the pref.
	 *
	 * @param key the key
	 * @return the pref
	 */
	private static String getPref(String key) {
		// Returns "" both before any load and for a missing key, so a caller cannot tell these
		// cases apart.
		if (prefs == null)
			return "";
		else
			return prefs.getString(key, "");
	}

	private static void loadConfig(Context context) {

		// The context is checked first, because it is needed both for the app key and for the
		// preferences file.
		if (context == null) {
			throw new IllegalArgumentException("请传入正确的Context对象");
		}
		configUrl = "http://config.example/configPara/?appkey=" + AppInfoHelper.getAppKey(context);

		prefs = context.getSharedPreferences(prefsName,  Context.MODE_PRIVATE);

		SharedPreferences.Editor editor;
		HttpResponse response;
		try {
			editor = prefs.edit();
			String resultJSON = "";
			DefaultHttpClient httpClient;
			HttpGet httpGet;
			int statusCode;
			if (!configUrl.equals("") && configUrl != null) {
				httpClient = new DefaultHttpClient();
				try {
					httpGet = new HttpGet(configUrl);
					response = httpClient.execute(httpGet);
					statusCode = response.getStatusLine().getStatusCode();
					// Any status other than 200 leaves resultJSON empty. new JSONObject("") then
					// throws, the catch below handles it, and no preference changes.
					if (statusCode == 200) {
						resultJSON = EntityUtils.toString(response.getEntity());
					}
				} finally {
					// The finally block releases the client's connections whether execute returns
					// or throws.
					httpClient.getConnectionManager().shutdown();
				}
			}
			// Network and parse errors are printed and swallowed, so the caller gets no signal
			// that loading failed.
			JSONObject jsonObject = new JSONObject(resultJSON);
			saveConfig(jsonObject);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void saveConfig(JSONObject configs) {
		// For example, with {"a":"1"} stored and a response of {"a":"1","b":"2"}, configValues
		// gets both keys, but only b is written and added to changedValues.
		Iterator iter = configs.keys();
		SharedPreferences.Editor editor = prefs.edit();
		for (; iter.hasNext(); ) {
			String key = (String) iter.next();
			String vb = configs.optString(key);
			configValues.put(key, configs.optString(key));
			if (!prefs.contains(key) || !prefs.getString(key, "").equals(vb)) {
				editor.putString(key, configs.optString(key));
				changedValues.put(key, vb);
			}
		}
		// A single commit writes every changed key together.
		editor.commit();
	}

	/**
	 * Returns the body on status 200 and "" for any other status, while an IOException from
	 * execute propagates to the caller.
	 */
	private static String fetchUrl(String url) throws IOException {

		String resultVal = "";
		int statusCode;
		HttpGet httpGet = null;
		HttpResponse response;
		if (!url.equals("") && url != null) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpGet = new HttpGet(url);
			response = httpClient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				resultVal = EntityUtils.toString(response.getEntity());
			}
		}
		return resultVal;
	}

	/**
	 * Follows the same steps as loadConfig and swallows errors in the same way.
	 */
	private static void refreshConfig(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException("请传入正确的Context对象");
		}
		configUrl = "http://config.example/configPara/?appkey=" + AppInfoHelper.getAppKey(context);

		prefs = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);

		try {
			SharedPreferences.Editor editor = prefs.edit();
			String resultJSON = "";
			if (!configUrl.equals("") && configUrl != null) {
				// 获取云端配置信息。
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(configUrl);
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					resultJSON = EntityUtils.toString(response.getEntity());
				}
			}
			JSONObject jsonObject = new JSONObject(resultJSON);
			saveConfig(jsonObject);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only rebuilds the URL, without fetching anything or touching preferences.
	 */
	private static void updateConfigUrl(final Context context) {
		configUrl = "http://config.example/configPara/?appkey=" + AppInfoHelper.getAppKey(context);
	}


}
