/*
 * Downloads the update description from an HTTP address, which a system property can replace, on a
 * new thread and delivers it to a listener through a Handler bound to the caller's looper.
 * itDoInternet builds the handler and starts MyThread, which calls connFromQK and posts one
 * message: the body with code "0", or no body with code "2". An empty body is handled the same as
 * a failed request.
 */
package com.qihoo360.feichuan.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateRequest {
	private static final String TAG = "UpdateRequest";
	private static final int MSG_GOTO_ERROR_CON = 10003;

	private static final int MSG_GOTO_GET_UPDATE = 10004;
	public static final String UPDATE_URL = "http://files.example/Object.getFile/qkfile/T1NTMy5BOS5CTEFOSy50cmFuc2ZlcnVwLnhtbA==";
	/** 升级地址可由系统属性 transfer.update.url 改写（例如指向本机的升级服务） */
	public static final String UPDATE_URL_PROPERTY = "transfer.update.url";

	/**
	 * Returns the body with line breaks removed, or an empty string on a non-200 status or any
	 * exception; the connect and read timeouts are 5 and 10 seconds.
	 */
	public static String connFromQK() {
		String jSonString = "";
		try {
			// The property is read on every call, so a change applies to the next request; a
			// malformed value throws, is caught below and yields an empty string.
			URL url = new URL(System.getProperty(UPDATE_URL_PROPERTY, UPDATE_URL));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/octet-stream");

			conn.setUseCaches(false);
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);

			conn.connect();

			int nRCode = conn.getResponseCode();

			if (nRCode == 200) {
				InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "utf-8");
				BufferedReader in = new BufferedReader(isr);
				try {
					String line;
					StringBuilder resultBuffer = new StringBuilder("");
					while ((line = in.readLine()) != null) {
						resultBuffer.append(line);
					}
					jSonString = resultBuffer.toString();
				} finally {
					in.close();
					conn.disconnect();
				}

			} else {
				conn.disconnect();
			}

		} catch (Exception e) {
			Log.e(TAG, "[ConnFromQK][Exception]" + e);
			jSonString = "";
		}
		return jSonString;
	}

	private static void DoInternet(String query, String countryCode, int versionCode, IHandleUpdateResultListener listener) {
		// The Handler binds to the calling thread's Looper, so the caller needs one, and the
		// listener runs on that thread.
		MyHandler myHandler = new MyHandler(listener, countryCode);

		MyThread myThread = new MyThread(myHandler, versionCode);// 打开异步线程download

		// Each call starts a separate thread, with no limit on how many run at the same time.
		new Thread(myThread).start();
	}

	public static void itDoInternet(IHandleUpdateResultListener listener) {

		DoInternet(null, null, 0, listener);
	}

	public interface IHandleUpdateResultListener {
		/**
		 * methodString is "0" with the downloaded text, or "2" with null data.
		 */
		void onResult(String methodString, String jSonDataString);
	}

	static class MyHandler extends Handler {
		public IHandleUpdateResultListener listener = null;

		private String methodString = null;

		public MyHandler(IHandleUpdateResultListener listener, String methodString) {
			this.listener = listener;
			this.methodString = methodString;
		}

		@Override
		public void handleMessage(Message msg) {
			// Reset before each message, so a message with any other what leaves "-1" and triggers
			// no callback.
			methodString = "-1";
			switch (msg.what) {
			case MSG_GOTO_GET_UPDATE: {
				methodString = "0";
				if (listener != null) {
					listener.onResult(methodString, (String) msg.obj);// 回调返回数据的方法
				}
				break;
			}
			case MSG_GOTO_ERROR_CON: {
				methodString = "2";
				if (listener != null) {
					// Error messages are sent empty, so the data argument is null here.
					listener.onResult(methodString, (String) msg.obj);// 回调返回数据的方法
				}
			}
				break;
			}

			super.handleMessage(msg);
		}
	}

	static class MyThread implements Runnable {
		private MyHandler mHandler = null;

		public MyThread(MyHandler handler, int versionCode) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			// Blocking network call made on the worker thread, never on the looper thread.
			String jSonDataString = connFromQK();

			// Covers both a failed request and a 200 response with an empty body.
			if (TextUtils.isEmpty(jSonDataString)) {
				Log.e(TAG, "[run error]jSonDataString 空");
				mHandler.sendEmptyMessage(MSG_GOTO_ERROR_CON);
			} else {
				Message message = mHandler.obtainMessage();
				message.what = MSG_GOTO_GET_UPDATE;
				message.obj = jSonDataString;
				mHandler.sendMessage(message);
			}
		}
	}
}
