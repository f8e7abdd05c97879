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
	private static SparseArray paramCache = new SparseArray();

	static {
		setContext(AppContext.getContext());
	}

	/**
	 * Returns the query parameter for the given type, caching it once computed.
	 * Unknown types yield an empty string; null is returned if computing fails.
	 */
	public static String getCachedParam(int paramType) {
		String paramString = null;
		try {
			paramString = (String) paramCache.get(paramType);
			if (paramString != null)
				return paramString;

			switch (paramType) {
			case 1:
				paramString = DeviceInfo.getParam1();
				break;
			case 2:
				paramString = DeviceInfo.getMid(context);
				break;
			case 3:
				paramString = DeviceInfo.getM2(context);
				break;
			case 4:
				paramString = DeviceInfo.getVersion();
				break;
			case 5:
				paramString = DeviceInfo.getParam5();
				break;
			case 6:
				paramString = DeviceInfo.getParam6(context);
				break;
			case 7:
				paramString = DeviceInfo.getChannel();
				break;
			case 8:
				paramString = DeviceInfo.getParam8(context);
				break;
			case 9:
				paramString = DeviceInfo.getParam9();
				break;
			case 10:
				paramString = DeviceInfo.getParam10();
				break;
			case 11:
				try {
					paramString = URLEncoder.encode(
							DeviceInfo.getParam11(context), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					DebugLog.printIfDebug(e);
				}
				break;
			case 12:
				try {
					paramString = URLEncoder.encode(Build.BRAND, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case 15:
				paramString = "";
				break;
			case 16:
				paramString = "&os=" + Build.VERSION.SDK_INT;
				break;
			case 17:
				paramString = DeviceInfo.getParam17();
				break;
			case 18:
				paramString = DeviceInfo.getParam18();
				break;
			case 19:
				paramString = DeviceInfo.getParam19(context);
				break;
			case 20:
				paramString = DeviceInfo.getChannel();
				break;
			}
			if (paramString == null)
				paramString = "";
			paramCache.put(paramType, paramString);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return paramString;
	}

	public static String getPlugInfoUrl(String pnames) {
		return DebugLog.debug ? testBaseUrl
				+ "channel/getPlugInfoByPnames?pnames=" + pnames : baseUrl
				+ "channel/getPlugInfoByPnames?pnames=" + pnames;
	}

	private static void setContext(Context context) {
		ApiUrls.context = context;
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String buildUpdateUrl(String packageNames) {
		StringBuilder updateUrlBuilder = new StringBuilder();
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
