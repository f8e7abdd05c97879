/*
 * Sends a text message synchronously to the first of several addresses that accepts it, through
 * one application-wide helper instance. For each address it creates a BlockSendTask, starts it and
 * waits up to the given time for its result, stopping at the first OK. sendSync is synchronized,
 * so sends through the helper run one at a time.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 提供同步发送短信的功能
 */
public class SMSHelper {
	private static final String TAG = "SMSHelper";

	public static final int OK = 0;
	public static final int FAILED = 1;
	public static final int TIMEOUT = 2;
	public static final int CANCELED = 3;
	public static final int EXCEPTION = 4;

	/**
	 * Shared with BlockSendTask to give each send a distinct id, starting at 1.
	 */
	static AtomicLong counter = new AtomicLong(1);

	private static SMSHelper helper = null;

	private Context context = null;

	private SMSHelper(Context context) {
		this.context = context;
	}

	public synchronized static SMSHelper get(Context context) {
		if (helper == null) {
			// Only the application context is kept, so the singleton does not hold on to the
			// caller's Activity.
			context = context.getApplicationContext();
			helper = new SMSHelper(context);
		}
		return helper;
	}

	/**
	 * 同步发送短信(注意调用超时时间不宜过长以免UI阻塞)
	 * 
	 * @param addrs
	 *            多个接收短信的地址
	 * @param content
	 *            短信内容
	 * @param wait4Result
	 *            发送结果的超时(MS)
	 * @return 返回发送结果(成功将立即返回)
	 *         {@link #OK}
	 *         {@link #FAILED}
	 *         {@link #TIMEOUT}
	 *         {@link #CANCELED}
	 *         {@link #EXCEPTION}
	 */
	public synchronized int sendSync(String[] addrs, String content, long wait4Result) {
		// An empty addrs array leaves FAILED; after a loop with no OK, the result is the last
		// address's. The wait applies per address, so three failing addresses can block for about
		// three times wait4Result. A null array, or a call from the main thread where getResult
		// throws, ends in EXCEPTION.
		int result = FAILED;
		HttpLOG.d(TAG, "[" + toText(addrs) + "][" + content + "][" + wait4Result + "] send sync ...");
		try {
			for (int i = 0; i < addrs.length; i++) {
				result = doSendOnSync4Addr(addrs[i], content, wait4Result);
				if (result == OK) {
					break;
				}
			}
		} catch (Throwable tw) {
			result = EXCEPTION;
			HttpLOG.e(TAG,
					"[" + toText(addrs) + "][" + content + "][" + wait4Result + "] send sync failed(Throwable):"
							+ tw.getMessage());
		}
		return result;
	}

	/**
	 * Skips null entries, so {"a", null, "b"} gives "a,b".
	 */
	private String toText(String[] addrs) {
		if (addrs == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < addrs.length; i++) {
			if (addrs[i] == null) {
				continue;
			}
			if (first) {
				first = false;
			} else {
				sb.append(',');
			}
			sb.append(addrs[i]);
		}
		return sb.toString();
	}

	private int doSendOnSync4Addr(String addr, String content, long wait4Result) {
		long startTime = System.currentTimeMillis();

		BlockSendTask task = new BlockSendTask(this, context, addr, content);
		String taskId = task.execute();
		int result = task.getResult(wait4Result, TimeUnit.MILLISECONDS);

		HttpLOG.i(TAG, "[" + addr + "][" + content + "][" + wait4Result + "] send on sync for addr done(" + taskId + ","
				+ result + "," + (System.currentTimeMillis() - startTime) + "MS)");
		return result;
	}
}
