/*
 * Sends one text message and lets the caller block until the platform reports whether sending
 * succeeded. The task is a FutureTask whose callable is never run. execute registers a per-task
 * receiver and hands its intent to the SMS manager, and the receiver's callback completes the
 * future through set. getResult then waits with a timeout and unregisters the receiver afterwards,
 * so execute must come first.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class BlockSendTask extends FutureTask<Integer> {

	final SMSHelper helper;

	/**
	 * Taken from the shared SMSHelper counter, so each task's receiver listens on its own action
	 * and does not pick up another send's result.
	 */
	private String taskId = null;

	private Context context = null;
	private String addr = null;
	private String content = null;
	private SmsSentReceiver receiver = null;

	public BlockSendTask(SMSHelper helper, Context context, String addr, String content) {
		// The result is only ever supplied through set() by the sent receiver
		super(new Callable<Integer>() {

			@Override
			public Integer call() {
				throw new IllegalStateException("this should never be called");
			}
		});

		this.helper = helper;

		taskId = "" + SMSHelper.counter.getAndIncrement();

		this.context = context;
		this.addr = addr;
		this.content = content;
		receiver = new SmsSentReceiver(helper, taskId) {

			@Override
			protected void onResult(int result) {
				BlockSendTask.this.set(result);
			}
		};
	}

	public String execute() {
		try {
			// The receiver is registered before sendTextMessage so the sent broadcast cannot
			// arrive unheard. On any failure the future is completed with FAILED, so a later
			// getResult returns at once.
			PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, receiver.getIntent(), PendingIntent.FLAG_IMMUTABLE);

			Intent sentIntent2 = new Intent().setPackage(context.getPackageName());
			PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, 0, sentIntent2, PendingIntent.FLAG_IMMUTABLE);
			receiver.register(context);

			SmsManager smsm = SmsManager.getDefault();
			smsm.sendTextMessage(addr, null, content, sentIntent, deliveryIntent);
		} catch (Throwable tw) {
			HttpLOG.e("SMSHelper", "[" + taskId + "][" + addr + "][" + content
					+ "] send message failed(Throwable)", tw);
			receiver.unregister(context);
			set(SMSHelper.FAILED);
		}
		return taskId;
	}

	public int getResult(long timeOut, TimeUnit unit) {
		// The main-thread check is skipped when the result is already set, because get then
		// returns without blocking.
		if (!isDone()) ensureNotOnMainThread();

		int result = SMSHelper.FAILED;

		try {
			result = get(timeOut, unit);
		} catch (InterruptedException ie) {
			result = SMSHelper.CANCELED;
			HttpLOG.e("SMSHelper", "[taskId:" + taskId + "] wait future result failed(InterruptedException)", ie);
		} catch (TimeoutException te) {
			result = SMSHelper.TIMEOUT;
			HttpLOG.e("SMSHelper", "[taskId:" + taskId + "] wait future result failed(TimeoutException)", te);
		} catch (ExecutionException ee) {
			result = SMSHelper.FAILED;
			HttpLOG.e("SMSHelper", "[taskId:" + taskId + "] wait future result failed(ExecutionException)", ee);
		} finally {
			// Runs on every outcome. A second unregister after the one in execute's failure path
			// does nothing, because the receiver tracks whether it is registered.
			receiver.unregister(context);
		}
		return result;

	}

	private void ensureNotOnMainThread() {
		Looper looper = Looper.myLooper();
		if ((looper != null) && (looper == Looper.getMainLooper())) {
			throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
		}
	}

}
