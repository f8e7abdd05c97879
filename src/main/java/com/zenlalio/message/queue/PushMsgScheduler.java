/*
 * Decides which push messages are due and sets one alarm for the next one that is still in the
 * future. Each message's processtime is a millisecond timestamp held as a string. preProcessMsg
 * fills a missing processtime with a random near-future time, getPendingMessages returns messages
 * whose time has passed, and scheduleNextProcess sets the alarm for the earliest later time. Each
 * method reads a snapshot of the caller's Vector, taken under that Vector's lock.
 */
package com.zenlalio.message.queue;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.message.bean.DmpPushMsg;
import com.zenlalio.message.notify.AlarmHelper;
import com.zenlalio.message.util.LogUtil;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public final class PushMsgScheduler {

	/**
	 * The last alarm set by scheduleNextProcess, which is cancelled before a new one is set.
	 */
	PendingIntent pushIntent;

	public PushMsgScheduler() {
		pushIntent = null;
	}

	/**
	 * 获取要处理的消息
	 * @param pushMessages
	 */
	public static Vector getPendingMessages(Vector pushMessages) {

		Vector msgs = new Vector();
		try {

			Iterator iterator;
			synchronized (pushMessages) {
				iterator = new SnapshotIterator(pushMessages.iterator());
			}

			Long processTime = Long.valueOf(System.currentTimeMillis());
			while (iterator.hasNext()) {
				DmpPushMsg temp = (DmpPushMsg) iterator.next();
				Long time = Long.valueOf(0L);
				// An empty processtime counts as 0, so that message is always due.
				if (!TextUtils.isEmpty(temp.getProcesstime()))
					time = Long.valueOf(temp.getProcesstime());
				if (time.longValue() < processTime.longValue())
					msgs.add(temp);
			}
		} catch (NumberFormatException e) {
			// A non-numeric processtime stops the loop: messages collected before it are still
			// returned, but later ones are not.
			e.printStackTrace();
			LogUtil.debug("MSG", "getPendingPushMsg() Exception");
		}
		return msgs;
	}

	/**
	 * 预处理消息。
	 * @param pushMsg
	 */
	private static void preProcessMsg(DmpPushMsg pushMsg) {
		Random ran = new Random();
		int processTime = -1;

		// Only a missing time is filled in, using now plus a random 0 to 19999 ms. An existing
		// time is kept.
		if (TextUtils.isEmpty(pushMsg.getProcesstime())) {
			processTime = ran.nextInt(20000);
			pushMsg.setProcesstime((new StringBuilder(String.valueOf(System
					.currentTimeMillis() + (long) processTime))).toString());
			LogUtil.debug(
					"MSG",
					(new StringBuilder("preProcessPushMsg()="))
							.append(pushMsg.getProcesstime()).toString());
		}
	}

	/**
	 * 设置下次消息提醒。
	 * @param context
	 * @param pushMessages
	 */
	public final void scheduleNextProcess(Context context,
			Vector pushMessages) {
		Long scheduleTime;
		Long curMillis;
		Iterator iterator;
		synchronized (pushMessages) {
			iterator = new SnapshotIterator(pushMessages.iterator());
		}

		scheduleTime = Long.valueOf(Long.MAX_VALUE);
		curMillis = Long.valueOf(System.currentTimeMillis());
		LogUtil.debug(
				"MSG",
				(new StringBuilder("startMsgSchedule curMillis ="))
						.append(curMillis).toString());

		while (iterator.hasNext()) {
			DmpPushMsg msgtmp = (DmpPushMsg) iterator.next();
			Long pushTime = Long.valueOf(0L);
			// Unlike in getPendingMessages, a non-numeric time here throws NumberFormatException
			// out of this method.
			if (!TextUtils.isEmpty(msgtmp.getProcesstime()))
				pushTime = Long.valueOf(msgtmp.getProcesstime());
			// Only times strictly after now are considered. With now = 1000 and times of empty,
			// 900, 1500 and 1200, the result is 1200; past times are left to getPendingMessages.
			if (pushTime.longValue() < scheduleTime.longValue()
					&& pushTime.longValue() > curMillis.longValue())
				scheduleTime = pushTime;
		}

		// When no future time exists, the previous alarm, if any, stays set.
		if (scheduleTime.longValue() != Long.MAX_VALUE) {
			if (pushIntent != null)
				AlarmHelper.cancelAlarm(context, pushIntent);

			Long scheduletime = Long.valueOf(scheduleTime.longValue()
					- curMillis.longValue());
			
			LogUtil.debug(
					"MSG",
					(new StringBuilder("scheduleNextPushProcess scheduletime ="))
							.append(scheduletime).toString());
			pushIntent = AlarmHelper.scheduleAlarm(context,
					scheduleTime.longValue(), "APPUPDATE_MESSAGE_PROCESS");
		}
	}
}
