/*
 * Builds request URLs for the store servers from fixed hosts plus device-derived query values.
 * getCachedParam computes each numbered parameter once through DeviceInfo, using the context
 * captured when the class loads, and memoizes it in a static SparseArray shared by all callers.
 * buildUpdateUrl stitches several of these cached values into one update query, while
 * getPlugInfoUrl only switches hosts on DebugLog.debug.
 */
package cn.dorrorex.appstore.open.utils;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiUrls {

	// A run may point the store SDK at another server: system property appstore.base.url.
	public static String baseUrl = System.getProperty("appstore.base.url", "http://openbox.mobilem.360.cn/");
	private static String testBaseUrl = "http://test1.baohe.mobilem.360.cn/";
	private static String recommendUrl = "http://recommend.api.sj.360.cn/";
	private static String updateUrl = "http://update.api.sj.360.cn/";
	private static String commentUrl = "http://comment.mobilem.360.cn/";
	private static String detailPath = "iservice/getAppDetail?s_stream_app=1&market_id=360market&webp=0&sort=1";
	private static String packNamesPath = "mintf/getAppsByPackNames?src=appstore&";
	private static Context context;
	/**
	 * Keyed by parameter type; once a value is stored it is never recomputed for the life of the
	 * process, even if it is an empty string.
	 */
	private static SparseArray paramCache = new SparseArray();

	static {
		// Runs during class initialization, so AppContext must already hold a context before any
		// ApiUrls method is first touched.
		setContext(AppContext.getContext());
	}

	/**
	 * Returns the query parameter for the given type, caching it once computed.
	 * Unknown types yield an empty string; null is returned if computing fails.
	 */
	public static String getCachedParam(int paramType) {
		String value = null;
		try {
			// Because misses store "" rather than null, an unrecognized type such as 13 is also
			// computed only once.
			value = (String) paramCache.get(paramType);
			if (value != null)
				return value;

			switch (paramType) {
			case 1:
				value = DeviceInfo.getParam1();
				break;
			case 2:
				value = DeviceInfo.getMid(context);
				break;
			case 3:
				value = DeviceInfo.getM2(context);
				break;
			case 4:
				value = DeviceInfo.getVersion();
				break;
			case 5:
				value = DeviceInfo.getParam5();
				break;
			case 6:
				value = DeviceInfo.getParam6(context);
				break;
			case 7:
				value = DeviceInfo.getChannel();
				break;
			case 8:
				value = DeviceInfo.getParam8(context);
				break;
			case 9:
				value = DeviceInfo.getParam9();
				break;
			case 10:
				value = DeviceInfo.getParam10();
				break;
			case 11:
				try {
					value = URLEncoder.encode(
							DeviceInfo.getParam11(context), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					DebugLog.printIfDebug(e);
				}
				break;
			case 12:
				try {
					value = URLEncoder.encode(Build.BRAND, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case 15:
				value = "";
				break;
			case 16:
				// Unlike the other cases this yields a ready query fragment, for example "&os=28"
				// on SDK level 28.
				value = "&os=" + Build.VERSION.SDK_INT;
				break;
			case 17:
				value = DeviceInfo.getParam17();
				break;
			case 18:
				value = DeviceInfo.getParam18();
				break;
			case 19:
				value = DeviceInfo.getParam19(context);
				break;
			case 20:
				value = DeviceInfo.getChannel();
				break;
			}
			// Unknown types and encoding failures in cases 11 and 12 end here with null and are
			// cached as "".
			if (value == null)
				value = "";
			paramCache.put(paramType, value);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String getPlugInfoUrl(String pnames) {
		// pnames is appended as given, without URL encoding.
		return DebugLog.debug ? testBaseUrl
				+ "channel/getPlugInfoByPnames?pnames=" + pnames : baseUrl
				+ "channel/getPlugInfoByPnames?pnames=" + pnames;
	}

	private static void setContext(Context context) {
		ApiUrls.context = context;
	}

	/**
	 * Falls back to the raw value when UTF-8 encoding is unavailable.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String buildUpdateUrl(String packageNames) {
		StringBuilder updateUrlBuilder = new StringBuilder();
		// packNamesPath already ends with "&", so the result reads like updateUrl +
		// "mintf/getAppsByPackNames?src=appstore&ver=..."; packageNames goes in unencoded, while
		// only the model name is encoded.
		updateUrlBuilder.append(updateUrl)
				.append(packNamesPath)
				.append("ver=")
				.append(packageNames)
				.append("&mid=")
				.append(ApiUrls.getCachedParam(2))
				.append("&m2=")
				.append(ApiUrls.getCachedParam(3))
				.append("&v=")
				.append(ApiUrls.getCachedParam(4))
				.append("&ch=")
				.append(ApiUrls.getCachedParam(7))
				.append("&AndroidModel=")
				.append(encodeParam(Build.MODEL)).append("&os=").append(Build.VERSION.SDK_INT);
		return updateUrlBuilder.toString();
	}
}
