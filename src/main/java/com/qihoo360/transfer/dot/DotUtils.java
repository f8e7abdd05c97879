/*
 * Builds and sends usage reports about downloaded or installed apps. Each public post method moves
 * its work onto a background executor and maps its input to one or more NewAppInfo entries. It
 * wraps them in a QkDotingInfo envelope with device, time, version and channel data, turns that
 * into JSON with Gson and POSTs it to one fixed report endpoint. The two main converters share one
 * source-type mapping. Every failure is caught and logged, never thrown to the caller.
 */
package com.qihoo360.transfer.dot;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.dalbemex.nearfield.util.GlobalThread;
import com.zalrelor.android.netdisk.util.FormatUtils;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.AppDownloadInfo;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.AppVersionInfo;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * OPENAPI 内部开放接口统计功能
 */

public class DotUtils {
	
	private static final String TAG = "DotUtils";
	
	/**
	 * Values for NewAppInfo.isbusiness; in every converter here only source type 6 is marked as
	 * business.
	 */
	private static final int BUSINESS_YES = 1;
	private static final int BUSINESS_NO =0;

	/**
	 * Values for NewAppInfo.source in convertAppDownInfoToQK and convertDownLoadModelToQK: source
	 * type 1 gives SOURCE_ZHUSHOU, 6 gives SOURCE_QK and anything else SOURCE_OTHER.
	 */
	private static final int SOURCE_ZHUSHOU = 0;
	private static final int SOURCE_QK = 1;
	private static final int SOURCE_OTHER = 2;
	
	/**
	 * Both envelope builders set QkDotingInfo.from to this value.
	 */
	private static final int FROM_TRANSFER = 0;
	
	
	/**
	 * The single endpoint doPostInternet sends every report to.
	 */
	private static final String REQUEST_URL = "http://api.report.example/cms/openapi/report/reportCountInfo.action";
	
	

	/**
	 * 正常条目
	 * 
	 * 单条发送
	 * @param downloadInfo
	 * @param state
	 */
	public static void postNormalDotInfo(final DownloadTaskInfo downloadInfo,
			final int state) {

		// Runs on the shared executor so the caller returns at once; catching Throwable keeps any
		// conversion or network error from escaping the task.
		GlobalThread.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A null downloadInfo makes convertDownLoadModelToQK return null, so the
					// envelope then carries a one-element list holding null.
					QkDotingInfo info = convertNewAppInfoToQK(
							convertDownLoadModelToQK(downloadInfo, state),
							TransferApplication.getInstance());
					String str = objectToJson(info);
					Log.e(TAG, "postNormalDotInfo : " + str);
					doPostInternet(str);
				} catch (Throwable t) {
					Log.e(TAG, "postNormalDotInfo : Throwable " + t.toString());
				}
			}
		});
	}

	/**
	 * 空文件条目
	 * 
	 * 单条发送
	 * @param appInfo
	 * @param state
	 */
	public static void postEmptyDotInfo(final AppDownloadInfo appInfo,
			final int state) {

		GlobalThread.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// convertAppDownInfoToQK reads appInfo's fields directly, so a null appInfo
					// throws there and ends in the catch below with nothing posted.
					QkDotingInfo info = convertNewAppInfoToQK(
							convertAppDownInfoToQK(appInfo, state),
							TransferApplication.getInstance());
					String str = objectToJson(info);
					Log.e(TAG, "postEmptyDotInfo : " + str);
					doPostInternet(str);
				} catch (Throwable t) {
					Log.e(TAG, "postEmptyDotInfo : Throwable " + t.toString());
				}
			}
		});

	}

	
	/**
	 * 安装成功条目
	 * 
	 * 单条发送
	 * @param pkgname
	 * @param state
	 */
	public static void postInstallDotInfo(final String pkgname,
			final int state) {

		GlobalThread.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					DownloadTaskDb db = DownloadTaskDb.getInstance(TransferApplication.getInstance());
					// The installed package name is matched against the task's other-name, the
					// same field convertDownLoadModelToQK reports as pkgName.
					DownloadTaskInfo info = db.findTaskByOtherName(pkgname);

					// With no stored task there is nothing to report, so the install event is
					// dropped after logging.
					if (info == null) {
						Log.e(TAG, "postInstallDotInfo : " + "[  DownLoadManagerModel = Null " + pkgname + "] ");
						return;
					}
					QkDotingInfo dotInfo = convertNewAppInfoToQK(
							convertDownLoadModelToQK(info, state),
							TransferApplication.getInstance());
					String str = objectToJson(dotInfo);
					Log.e(TAG, "postInstallDotInfo : " + str);
					doPostInternet(str);
				} catch (Throwable t) {
					Log.e(TAG, "postInstallDotInfo  Throwable : "
							+ t.toString());
				}
			}
		});

	}

	
	/**
	 * 遍历所有数据上报的条目
	 * 
	 * 多条发送
	 * @param models
	 * @param state
	 */
	public static void postAllDotInfo(final List models, final int state) {
		GlobalThread.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Each element of models must be a DownloadTaskInfo; any other type throws
					// ClassCastException in convertNewAppInfoList, which the catch turns into a
					// log line and no post. An empty list still sends an envelope with an empty
					// appInfos.
					QkDotingInfo info = convertListToQK(convertNewAppInfoList(
							models, state), TransferApplication.getInstance());
					String str = objectToJson(info);
					Log.e(TAG, "postAllDotInfo : " + str);
					doPostInternet(str);
				} catch (Throwable t) {
					Log.e(TAG, "postAllDotInfo : Throwable " + t.toString());
				}
			}
		});
	}

	
	/**
	 * Sends the JSON as a UTF-8 body in one POST and reads the reply into result, which is only
	 * logged. Nothing is returned or retried, and every exception is logged and swallowed, so the
	 * caller gets no signal of success or failure.
	 */
	static void doPostInternet(String json) {
		
		String result = "";
		HttpURLConnection httpConn = null;
		BufferedReader bufReader = null;

		try {
			
			Log.e(TAG, "requestUrl   " + REQUEST_URL);
			
			//建立连接
			URL url = new URL(REQUEST_URL);
			httpConn = (HttpURLConnection) url.openConnection();
			
			//设置连接属性
			httpConn.setDoOutput(true);//使用 URL 连接进行输出
			httpConn.setDoInput(true);//使用 URL 连接进行输入
			httpConn.setRequestMethod("POST");//使用POST方式
			httpConn.setRequestProperty("Content-Type", "application/octet-stream");
			httpConn.setUseCaches(false);//忽略缓存
			
			// Bounds how long one executor thread can be held by a stalled server.
			httpConn.setConnectTimeout(5000);//连接超时Timeout
			httpConn.setReadTimeout(10000);//读取数据超时Timeout
			
			httpConn.connect();
			
			
			// 写入请求数据
			OutputStream dos = httpConn.getOutputStream();
			// The body must be fully written and the stream closed before getResponseCode, because
			// reading the status completes the request.
			dos.write(json.getBytes("UTF-8"));
			dos.flush();
			dos.close();
			
			// 获得服务器返回数据
			int responseCode = httpConn.getResponseCode();
			if (responseCode != 200) {
				// 服务器出错
				Log.e(TAG, "responseCode   " + responseCode);
			}

			// 将返回的输入流转换成字符串
			InputStream in = responseCode != 200 ? httpConn.getErrorStream() : httpConn.getInputStream();
			if (in != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				bufReader = new BufferedReader(inputStreamReader);
				StringBuilder stringBuider = new StringBuilder("");
				String line = "";
				// Lines are joined without separators, so line breaks in the reply are lost in the
				// logged text.
				while ((line = bufReader.readLine()) != null) {
					stringBuider.append(line);
				}
				result = stringBuider.toString();
			}

		} catch ( Exception e ) {
			Log.e(TAG, "DotUtils [Exception]   " + e);
		} finally {
			// Closing the reader also closes the response stream; disconnect then releases the
			// connection even after an exception.
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					Log.e(TAG, "DotUtils [Exception]   " + e);
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		
		Log.e(TAG, "responseCode   " + result);
	}


	
	/**
	 * 获取渠道号
	 */
	private static String getChannelCode(Context context) {
		String channelCode = "300116";
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					channelCode = appInfo.metaData.getString("DOWNLOADER_CHANNEL");
				}
			}
			if (TextUtils.isEmpty(channelCode))
				;
			else if ("QIKURW".equals(channelCode)) {
				;
			}
		} catch (Exception e) {
			Log.e(TAG, "[getChannelCode] " + e);
		}
		return channelCode;
	}

	/**
	 * Maps the integer sourceType like convertDownLoadModelToQK: for example 6 gives isbusiness 1
	 * and source 1, while 3 gives isbusiness 0 and source 2.
	 */
	static NewAppInfo convertAppDownInfoToQK(AppDownloadInfo appInfo, int state) {
		NewAppInfo object = new NewAppInfo();
		object.setPkgName(appInfo.pkgName);
		switch (appInfo.sourceType) {
			case 1 :
				object.setIsbusiness(BUSINESS_NO);
				object.setSource(SOURCE_ZHUSHOU);
				break;

			case 6 :
				object.setIsbusiness(BUSINESS_YES);
				object.setSource(SOURCE_QK);
				break;
				
			default :
				object.setIsbusiness(BUSINESS_NO);
				object.setSource(SOURCE_OTHER);

		}
		object.setState(state);
		
		return object;
	}

	/**
	 * A new Gson is built per call; the field names of QkDotingInfo and NewAppInfo become the JSON
	 * keys, and by default Gson leaves out fields whose value is null.
	 */
	static String objectToJson(QkDotingInfo info) {
		return new GsonBuilder().create().toJson(info);
	}

	static NewAppInfo convertDownLoadModelToQK(DownloadTaskInfo downloadInfo, int state) {
		
		// Returns null for a null input rather than throwing; callers pass that null on into the
		// envelope list.
		if(downloadInfo == null){
			Log.e(TAG, "[convertDownLoadModelToQK]  Model Null");
			return null;
		}
		
		NewAppInfo object = new NewAppInfo();
		
		object.setPkgName(downloadInfo.getOtherName());
		
		// sourceType is stored as a string: a null or non-numeric value leaves 0 and falls to the
		// default branch. For example "6" gives isbusiness 1 and source 1, while "abc" is logged
		// and reported as source 2.
		int sourceType = 0;
		try {
			if (downloadInfo.getSourceType() != null)
				sourceType = Integer.parseInt(downloadInfo.getSourceType());
		} catch (Exception e) {
			Log.e(TAG, "[sourceType]" + e);
		}
		switch (sourceType) {
			case 1 :
				object.setIsbusiness(BUSINESS_NO);
				object.setSource(SOURCE_ZHUSHOU);
				break;
			
			case 6 :
				object.setIsbusiness(BUSINESS_YES);
				object.setSource(SOURCE_QK);
				break;
				
			default :
				object.setIsbusiness(BUSINESS_NO);
				object.setSource(SOURCE_OTHER);
		}
		object.setState(state);
		
		return object;
	}

	/**
	 * Builds the same envelope as convertNewAppInfoToQK but from an already built list, for batch
	 * reports; a change to any envelope field has to be made in both builders.
	 */
	static QkDotingInfo convertListToQK(List list, Context context) {
		QkDotingInfo object = new QkDotingInfo();
		object.setImei(AppUtils.getDeviceId(context));
		object.setTime(FormatUtils.formatDateTimeMillis(System.currentTimeMillis()));
		object.setModel(Build.MODEL);
		
		AppVersionInfo info = AppUtils.getAppVersionInfo(context);
		// A missing version info gives an empty string, not null, so the versionCode key still
		// appears in the JSON.
		String code = info != null ? info.versionCode + "" : "";
		object.setVersionCode(code);
		
		String channel = getChannelCode(context);
		// Falls back to 300116 when getChannelCode yields null or an empty string.
		object.setChannel(TextUtils.isEmpty(channel) ? "300116" : channel);
		object.setFrom(FROM_TRANSFER);
		
		object.setAppInfos(list);
		return object;
	}

	/**
	 * Wraps a single entry in a one-element list so single and batch reports share one JSON shape.
	 */
	static QkDotingInfo convertNewAppInfoToQK(NewAppInfo appInfo, Context context){
		List list = new ArrayList<>();
		list.add(appInfo);
		
		QkDotingInfo object = new QkDotingInfo();
		object.setImei(AppUtils.getDeviceId(context));
		object.setTime(FormatUtils.formatDateTimeMillis(System.currentTimeMillis()));
		object.setModel(Build.MODEL);
		
		AppVersionInfo info = AppUtils.getAppVersionInfo(context);
		String code = info != null ? info.versionCode + "" : "";
		object.setVersionCode(code);
		
		String channel = getChannelCode(context);
		object.setChannel(TextUtils.isEmpty(channel) ? "300116" : channel);
		object.setFrom(FROM_TRANSFER);
		
		object.setAppInfos(list);
		return object;
	}

	/**
	 * Converts in iteration order; a null element passes the cast and yields a null entry, while
	 * an element of another type throws ClassCastException.
	 */
	static List convertNewAppInfoList(List models, int state) {
		List list = new ArrayList<>();
		Iterator iterator = models.iterator();
		while (iterator.hasNext()) {
			DownloadTaskInfo info = (DownloadTaskInfo) iterator.next();
			list.add(convertDownLoadModelToQK(info, state));
		}

		return list;
	}

	private static NewAppInfo convertSoftItemToDotInfo(SoftItem softItem, int sourceType, int state) {
		NewAppInfo object = new NewAppInfo();
		object.setPkgName(softItem.pkgName);
		switch (sourceType){
			case 1 :
				object.setIsbusiness(BUSINESS_NO);
				object.setSource(SOURCE_QK);
				break;
			case 6 :
				object.setIsbusiness(BUSINESS_YES);
				object.setSource(6);
				break;
			default :
				object.setIsbusiness(BUSINESS_NO);
				object.setSource(SOURCE_OTHER);
		}
		object.setState(state);
		
		return object;
	}
	
}
