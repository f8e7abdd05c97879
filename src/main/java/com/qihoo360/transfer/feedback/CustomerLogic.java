/*
 * Builds a feedback report and uploads it as an HTTP multipart POST. feedback(Context, Intent)
 * parses a JSON "msg" extra into a bizName/bizContent pair and reads report fields from the first
 * element of bizContent. It then collects log files from the transfer Log folder and sends two
 * reports through the synchronized feedback overload: a "pushRecv" note without attachments, then
 * a "feedback" note with the logs. That overload calls postForm, which adds network details, zips
 * the attachments into a temporary file, posts the form and returns the HTTP status, which is
 * mapped to 0 for 200 and -1 otherwise.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.StorageUtils;
import com.dalrira.http.HttpClientFactory;
import com.dalrira.http.util.HostConfig;
import com.dalrira.util.SystemUtils;
import com.dalrira.util.ZipUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLogic {
	private static final String TAG = "CustomerLogic";

	/**
	 * Returns {bizName, bizContent}, or null when msg is not a JSON object or lacks either key;
	 * the error is logged, not thrown.
	 */
	private String[] getContentInfo(String msg) {

		String[] infos = null;
		try {
			JSONObject msgobj = new JSONObject(msg);
			String bizName = msgobj.getString("bizName");
			String bizContent = msgobj.getString("bizContent");
			infos = new String[] { bizName, bizContent };
		} catch (Exception e) {
			Log.error(TAG, "getContentInfo Exception : " + msg, e);
		}
		return infos;
	}

	/**
	 * <b>方法描述：获取Log文件夹下log</b>
	 * <p>
	 * 方法详细描述：获取Log文件夹下log
	 * </p>
	 */
	private List getFiles(Context ctx, String path, String logtype) {

		// Collects the paths of files in the transfer directory's Log folder whose names contain
		// "ransferLog", and returns an empty list when the folder is missing or empty.
		List logs = new ArrayList();

		File star = new File(StorageUtils.getTransferDir() + File.separator
				+ "Log");
		// listFiles gives null for a missing folder, so the null check also covers that case.
		File[] configs = star.listFiles();
		if (star.exists() && configs != null && configs.length > 0) {

			for (File file : configs) {
				if (file.getName().contains("ransferLog")) {
					logs.add(file.getPath());
				}
			}

		}
		return logs;
	}

	private ArrayMap json2Map(String bizContent) {
		// Gives an empty map for null, empty or invalid input and for an empty array. Only the
		// first array element is read, and a missing key stops parsing with the keys put so far.
		ArrayMap map = new ArrayMap();

		if (bizContent != null && !bizContent.equals("")) {
			try {
				JSONArray array = new JSONArray(bizContent);

				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					map.put("rid", obj.getString("rid"));
					map.put("filename", obj.getString("filename"));
					map.put("logtype", obj.getString("logtype"));
					// The type code is derived from logtype, e.g. "autosync" gives "11".
					map.put("type", logTypeToType(obj.getString("logtype")));
					map.put("file", obj.getString("file"));
					map.put("msgid", obj.getString("msgid"));
				}

			} catch (JSONException e) {
				Log.error(TAG, "json2Map JSONException: ", e);
			}
		}
		return map;
	}

	private String logTypeToType(String type) {
		// Keywords are checked in order: sync 11, share 12, push 13, listen 14, and anything else,
		// including null or empty, gives 15. A value containing both "sync" and "push" gets 11.
		String result = "15";
		if (type != null && !type.equals("")) {
			if (type.contains("sync")) {
				result = "11";
			} else if (type.contains("share")) {
				result = "12";
			} else if (type.contains("push")) {
				result = "13";
			} else if (type.contains("listen")) {
				result = "14";
			}
		}
		return result;
	}

	private int postForm(String feedMsg, String feedbackType, String subject,
			String passiveId, Context context, List attachments,
			String filename) {

		// Stays -1 unless a response arrives, and then holds the HTTP status code.
		int result = -1;
		Log.info(
				TAG,
				"postForm: feedMsg " + feedMsg + " feedbackType: "
						+ feedbackType + " subject: " + subject
						+ " passiveId " + passiveId + " filename: " + filename
						+ " attachments size: "
						+ (attachments != null ? attachments.size() : 0));
		// On Wi-Fi the SSID and link speed are appended to the message; otherwise the network type
		// is appended only when passiveId is empty.
		if (SystemUtils.isWifiConnected(context)) {

			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			String wifidata = wifiInfo.getSSID() + " ;" + "LinkSpeed: "
					+ wifiInfo.getLinkSpeed();
			feedMsg = feedMsg + ",wifiinfo:" + wifidata;

		} else {
			if (TextUtils.isEmpty(passiveId)) {
				String msg = SystemUtils.getNetworkType(context);
				feedMsg = feedMsg + ",netinfo:" + msg;
			}

		}

		HttpClientFactory accountLogic = new HttpClientFactory(context,
				CustomerLogic.class);
		StringBuffer urlbuf = null;
		urlbuf = new StringBuffer();
		// The query carries the version, a fixed uid, the type and the rid, with both values
		// appended as they are, without URL encoding.
		urlbuf.append("http://" + HostConfig.hosts.get("analytics")).append("/fankui/").append("/feedback?method=")
				.append("report").append("&ver=")
				.append(SystemUtils.getAppVersion(context)).append("&uid=")
				.append("transfer_support_uid").append("&type=")
				.append(feedbackType).append("&rid=").append(passiveId);

		HttpPost post = new HttpPost(urlbuf.toString());
		DefaultHttpClient httpClient = null;

		String dirPath = StorageUtils.getTransferDir().getAbsolutePath()
				+ File.separator;

		// Only the last path component is kept, so the zip always lands directly in the transfer
		// directory: "/a/b/log.txt" becomes "log.txt.zip", and an empty name becomes
		// "feedback.zip".
		if (!TextUtils.isEmpty(filename)) {
			filename = new File(filename).getName();
		}

		if (TextUtils.isEmpty(filename)) {
			filename = "feedback.zip";
		} else if (!filename.endsWith(".zip")) {
			filename = filename + ".zip";
		}

		File zipfile = new File(dirPath + filename);

		try {
			httpClient = accountLogic.createHttpClient();
			// This is a JVM-wide system property, so it affects other connections in the process
			// too.
			System.setProperty("http.keepAlive", "false");
			accountLogic.applyDefaultHeaders(httpClient);
			MultipartEntity mulEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			JSONObject feedbackinfo = new JSONObject();

			feedbackinfo.put("uid", "360");
			feedbackinfo.put("telnum", "");
			feedbackinfo.put("email", "");
			// unixtime is in milliseconds.
			feedbackinfo.put("unixtime", System.currentTimeMillis());

			StringBody sbody = new StringBody(feedbackinfo.toString().trim());

			mulEntity.addPart("feedbackinfo", sbody);

			JSONObject json = new JSONObject();
			json.put("subject", subject);
			json.put("descmsg", feedMsg);

			// descinfo is encoded as UTF-8, while feedbackinfo above uses StringBody's default
			// charset.
			mulEntity.addPart(
					"descinfo",
					new StringBody(json.toString().trim(), Charset
							.forName("UTF-8")));

			if (attachments != null && attachments.size() > 0) {
				// 添加各种log文件
				ZipUtils mzip = new ZipUtils();
				List files = new ArrayList();
				// Attachment entries must be path strings, and files that do not exist are skipped
				// without notice.
				for (int i = 0; i < attachments.size(); i++) {
					File logfile = new File((String) attachments.get(i));
					if (logfile.exists()) {
						files.add(logfile);
					}
				}

				mzip.compress(
						files,
						dirPath + filename);

				boolean sizetobig = false;
				// Over 10 MB (10485760 bytes) the zip is built once more. If it is still too large
				// it is deleted and the raw files are sent instead.
				if (zipfile.length() > 10*1024*1024) {
					Log.error(TAG, "temp File large than 10*1024*1024....amazing! fileName is: "
							+ zipfile.getAbsolutePath());
					zipfile.delete();
					mzip.compress(files,  dirPath + filename);
					if (zipfile.length() > 10*1024*1024) {
						Log.error(TAG, "temp File large than 10*1024*1024 twice!....amazing! fileName is: "
								+ zipfile.getAbsolutePath());
						zipfile.delete();
						sizetobig = true;
					}
				}

				if (sizetobig) {
					// 把原始文件添加进去
					// 如果原始文件大于2M就删掉
					for (int index = 0; index < files.size(); index++) {
						File tempfile = (File) files.get(index);
						if (tempfile.length() > 2*1024*1024) {
							Log.error(TAG, "temp File large than 2*1024*1024 !....amazing! fileName is: "
											+ tempfile.getAbsolutePath());
							tempfile.delete();
						} else {
							FileBody log = new FileBody(
									(File) files.get(index));
							mulEntity.addPart("file" + index, log);
						}
					}
				} else {
					FileBody zip = new FileBody(zipfile);
					// The single zip is always sent as part "file1".
					mulEntity.addPart("file1", zip);
				}
			}

			post.setEntity(mulEntity);

			HttpResponse resp = httpClient.execute(post);

			int resultCode = resp.getStatusLine().getStatusCode();
			result = resultCode;
		} catch (Exception e) {

			Log.error(TAG, "postNewForm", e);
		} finally {
			// Runs on every path, so the temporary zip does not outlast the call, and the client
			// built for this call is shut down.
			zipfile.delete();
			if (httpClient != null
					&& httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return result;
	}

	public int feedback(Context context, Intent intent) {

		// result stays -1 for a null intent or invalid biz content; do/while(false) lets each
		// break jump straight to the return.
		int result = -1;
		do {

			if (intent == null) {
				Log.error(TAG, "feedback intent == null");
				break;
			}

			Bundle extras = intent.getExtras();
			// A missing extras bundle or "msg" key throws out of this method instead of giving -1.
			String msg = new String(extras.getString("msg"));
			String[] contentInfo = getContentInfo(msg);
			// bizName must contain "FEEDBACK" and must not equal it in any case. "PUSH_FEEDBACK"
			// passes; "feedback" fails because contains is case-sensitive.
			if (contentInfo == null || contentInfo.length != 2
					|| (!contentInfo[0].contains("FEEDBACK"))
					|| (contentInfo[0].equalsIgnoreCase("FEEDBACK"))) {
				Log.error(TAG, "biz content is invalide ! " + msg);
				break;
			}

			ArrayMap param = json2Map(contentInfo[1]);

			String msgid = (String) param.get("msgid");
			List list = getFiles(context, (String) param.get("file"),
					(String) param.get("logtype"));

			// Without a rid both reports use id "0" and type "00". With one they use the map's
			// rid, derived type and filename, and the status note gets subject "statusreport".
			if (TextUtils.isEmpty((CharSequence) param.get("rid"))) {

				feedback(context, "0", "00", "",
						"pushRecv--" + msgid, null, "");

				// Only the second report's outcome is returned.
				result = feedback(context, "0", "00", "",
						"feedback--" + msgid, list, "");

			} else {
				feedback(context, (String) param.get("rid"),
						(String) param.get("type"), "statusreport",
						"pushRecv--" + msgid, null, (String) param.get("filename"));

				result = feedback(context, (String) param.get("rid"),
						(String) param.get("type"), "", "feedback--" + msgid,
						list, (String) param.get("filename"));
			}

		} while (false);

		return result;
	}

	/**
	 * @return -1 失败
	 */
	public synchronized int feedback(Context context, String passiveId,
			String feedbackType, String subject, String feedMsg,
			List attachments, String filename) {

		int retErrorCode = -1;
		int retCode = -1;
		String id = "0";

		// Type "00" forces id "0"; any other type sends passiveId as the rid, e.g. type "12" with
		// passiveId "abc" gives rid=abc.
		if (!"00".equals(feedbackType)) {
			id = passiveId;
		}
		// The class lock serializes uploads across all instances, while the method lock covers
		// only this instance; this matters because callers create a fresh CustomerLogic each time.
		synchronized (CustomerLogic.class) {
			retCode = postForm(feedMsg, feedbackType, subject, id, context,
					attachments, filename);
		}

		// Only exactly 200 counts as success. Other statuses, and the -1 from a failed request,
		// give -1.
		if (retCode == 200) {
			retErrorCode = 0;
		} else {
			retErrorCode = -1;
		}

		return retErrorCode;
	}
}
