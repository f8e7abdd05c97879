/*
 * Downloads a text document from a fixed HTTP address on a new thread and hands it to a listener
 * through a Handler bound to the calling thread's looper. itDoInternet builds the handler and
 * starts MyThread, which calls connFromQK and posts one message: the body with code "0", or no
 * body with code "2". A failed request and an empty body both take the error path.
 */
package com.qihoo360.feichuan.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PrizeListRequest {
	private static final String TAG = "PrizeListRequest";
	private static final int MSG_GOTO_ERROR_CON = 10003;

	private static final int MSG_GOTO_GET_UPDATE = 10004;
	public static final String UPDATE_URL = "http://files.example/Object.getFile/qkfile/T1NTMy5BOS5CTEFOSy5Qcml6ZUxpc3QueG1s";

	/**
	 * Returns the response body, or an empty string on any non-200 status or exception; the 5
	 * second connect and 10 second read timeouts bound how long a worker waits.
	 */
	public static String connFromQK() {
		String jSonString = "";
		InputStreamReader isr = null;
		try {
			URL url = new URL(UPDATE_URL);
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
				isr = new InputStreamReader(conn.getInputStream(), "utf-8");
				BufferedReader in = new BufferedReader(isr);
				String line;
				StringBuilder resultBuffer = new StringBuilder("");
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while ((line = in.readLine()) != null) {
					resultBuffer.append(line);
				}
				jSonString = resultBuffer.toString();

				isr.close();

			} else {
				conn.disconnect();
			}

		} catch (Exception e) {
			Log.e(TAG, "[connFromQK][Exception]" + e);
			// The empty string is what MyThread treats as a failed request.
			jSonString = "";
			if (isr != null) {
				try {
					isr.close(); // 释放资源
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return jSonString;
	}

	private static void DoInternet(String query, String countryCode, int versionCode, IHandlePrizeResultListener listener) {
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one, and the listener runs on that thread.
		MyHandler myHandler = new MyHandler(listener, countryCode);

		MyThread myThread = new MyThread(myHandler, versionCode);// 打开异步线程download

		// Each call starts its own thread, and nothing limits how many run at once.
		new Thread(myThread).start();
	}

	public static void itDoInternet(IHandlePrizeResultListener listener) {

		DoInternet(null, null, 0, listener);
	}

	public interface IHandlePrizeResultListener {
		/**
		 * methodString is "0" with the downloaded text, or "2" with null data.
		 */
		void onResult(String methodString, String jSonDataString);
	}

	static class MyHandler extends Handler {
		public IHandlePrizeResultListener listener = null;

		private String methodString = null;

		public MyHandler(IHandlePrizeResultListener listener, String methodString) {
			this.listener = listener;
			this.methodString = methodString;
		}

		@Override
		public void handleMessage(Message msg) {
			// Reset on every message, so an unrecognised what leaves "-1" and no callback is made.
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
					// The error message comes from sendEmptyMessage, so msg.obj, and thus the data
					// passed here, is null.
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
			// Runs on the worker thread, which keeps the blocking network call off the looper
			// thread.
			String jSonDataString = connFromQK();

			// An empty body from a 200 response takes this error path too.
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
