/*
 * Keeps a list of id-tagged messages, each with a scheduled time in milliseconds, and arms a
 * single alarm for the earliest of them. addMessage keeps one entry per id by replacing earlier
 * ones, and scheduleUpdate adds an entry with a random delay. Neither of them sets the alarm:
 * scheduleAlarm must be called afterwards to set or move it. Readers copy the list through
 * SnapshotIterator while holding the lock on messages, then walk the copy without the lock.
 */
package com.zenlalio.message.queue;

import android.app.PendingIntent;
import android.content.Context;

import com.zenlalio.message.PushAgentController;
import com.zenlalio.message.notify.AlarmHelper;
import com.zenlalio.message.util.LogUtil;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * 网络消息队列
 * 
 */
public class NetworkQueue {

	// 消息对列
	final Vector messages;
	/**
	 * Earliest time passed to the last alarm that scheduleAlarm set.
	 */
	private Long nextScheduleTime;
	/**
	 * The alarm that scheduleAlarm currently has set, kept so the next call can cancel it before
	 * setting a new one.
	 */
	PendingIntent alarmIntent;

	public NetworkQueue() {
		messages = new Vector();
		alarmIntent = null;
		nextScheduleTime = Long.valueOf(0L);
	}

	/**
	 * 获得第一个消息
	 */
	private QueueMessage getFirstMessage() {
		// Requires a non-empty queue, because Vector.get(0) throws on an empty one.
		return (QueueMessage) messages.get(0);
	}

	/**
	 * 更新消息时间
	 * 
	 * @param msgId
	 *            消息ID
	 * @param time
	 *            消息时间
	 */
	private void setMessageTime(int msgId, long time) {
		synchronized (messages) {
			// Only the first entry with this id is changed, and its Long is replaced rather than
			// mutated.
			for (QueueMessage msg : (Vector<QueueMessage>) messages) {
				if (msgId == msg.msgId) {
					msg.scheduledTime = Long.valueOf(time);
					break;
				}
			}
		}
	}

	/**
	 * 比较时间戳越期
	 * 
	 * @param laststamp
	 *            上次时间戳
	 * @param timeout
	 *            超时时间
	 */
	private static boolean isExpired(long laststamp, long timeout) {
		boolean flag;
		try {
			// The difference is taken as an absolute value, so a stamp in the future also counts
			// as expired: a stamp of now + 5000 with a timeout of 3000 gives 5000 >= 3000, so the
			// result is true.
			if (Math.abs(System.currentTimeMillis() - laststamp) >= timeout)
				flag = true;
			else
				flag = false;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * debug
	 */
	private QueueMessage logMessages() {

		Iterator iterator;
		synchronized (messages) {
			// The list is copied under the lock and logged outside it, so adds made meanwhile
			// cannot disturb the loop.
			iterator = new SnapshotIterator(messages.iterator());
		}

		Long curMillis = Long.valueOf(System.currentTimeMillis());
		while (iterator.hasNext()) {
			QueueMessage msgtmp = (QueueMessage) iterator.next();
			LogUtil.debug(
					"MSG",
					(new StringBuilder("startMsgSchedule msg.id =")).append(
							msgtmp.msgId).append(" time=").append(
							msgtmp.scheduledTime.longValue()
									- curMillis.longValue()).toString());
		}

		return null;
	}

	/**
	 * 根据ID删除消息
	 * 
	 * @param msgId
	 */
	public final void removeById(int msgId) {
		synchronized (messages) {
			Iterator iterator = messages.iterator();
			// Removes every entry with the id, not just the first, and does it all while holding
			// the lock.
			do {
				if (!iterator.hasNext())
					break;
				if (msgId == ((QueueMessage) iterator.next()).msgId)
					iterator.remove();
			} while (true);
		}
	}

	/**
	 * 設置消息循環檢查
	 * 
	 * @param context
	 */
	public final void scheduleAlarm(Context context) {
		Long curMillis;
		LogUtil.error("MSG",
				(new StringBuilder("startMsgSchedule size is = ")).append(
						messages.size()).toString());

		Iterator iterator;
		synchronized (messages) {
			iterator = new SnapshotIterator(messages.iterator());
		}

		Long scheduleTime = Long.valueOf(Long.MAX_VALUE);
		curMillis = Long.valueOf(System.currentTimeMillis());
		LogUtil.debug(
				"MSG",
				(new StringBuilder("startMsgSchedule curMillis =")).append(
						curMillis).toString());

		// Finds the earliest scheduled time. An empty queue leaves Long.MAX_VALUE, and that value
		// skips setting the alarm below.
		while (iterator.hasNext()) {
			QueueMessage msgtmp = (QueueMessage) iterator.next();
			if (msgtmp.scheduledTime.longValue() < scheduleTime
					.longValue())
				scheduleTime = msgtmp.scheduledTime;
		}

		// A time that has already passed is moved to 10000 ms after now. For example, entries at
		// now - 500 and now + 3000 give an earliest time of now - 500, so the alarm is set for now
		// + 10000.
		if (scheduleTime.longValue() < curMillis.longValue())
			scheduleTime = Long.valueOf(curMillis.longValue() + 10000L);

		if (scheduleTime.longValue() != Long.MAX_VALUE) {
			// The previous intent is cancelled first, so at most one alarm from this queue is
			// pending.
			if (alarmIntent != null) {
				AlarmHelper.cancelAlarm(context, alarmIntent);
				alarmIntent = null;
			}
			LogUtil.debug(
					"MSG",
					(new StringBuilder("startMsgSchedule scheduletime =")).append(
					scheduleTime.longValue() - curMillis.longValue()).toString());
			alarmIntent = AlarmHelper.scheduleAlarm(context,
							scheduleTime.longValue(),
							"APPUPDATE_NETWORK_QUEUE");
			nextScheduleTime = scheduleTime;
		}
	}

	/**
	 * 更新消息时间
	 * 
	 * @param context
	 * @param msgId
	 */
	public final void scheduleUpdate(Context context, int msgId) {

		LogUtil.debug("MSG", "updateNetworkMsgSchedule ");

		Random random = new Random();
		long time;
		// Drops the ID_MSG_ALARM_CANCEL entry and cancels any pending alarm. The new entry is only
		// queued here and is not armed until scheduleAlarm runs.
		cancelAlarm(context);

		QueueMessage msg = new QueueMessage();
		msg.msgId = msgId;

		time = 36000000;

		// 测试模式下，随机延迟不超过10秒。
		if (PushAgentController.runMode) {
			time = 10000;
		}

		// The delay is drawn from [0, time): 0 to 35999999 ms normally, or 0 to 9999 ms in run
		// mode.
		msg.scheduledTime = Long.valueOf(System.currentTimeMillis()
				+ (long) random.nextInt((int) time));

		addMessage(msg);
	}

	/**
	 * 添加消息到队列
	 * 
	 * @param msg
	 */
	public final void addMessage(QueueMessage msg) {
		synchronized (messages) {

			// Old entries with the same id are removed first, so under the lock the new entry ends
			// up last and is the only one with that id.
			for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
				QueueMessage msgtmp = (QueueMessage) iterator.next();
				if (msg.msgId == msgtmp.msgId)
					iterator.remove();
			}
			messages.add(msg);
			return;
		}
	}

	/**
	 * 返回指定ID且已到期的消息。
	 * 
	 * @param msgId
	 *            Id标识
	 */
	public final QueueMessage getDueMessage(int msgId) {
		Iterator iterator;
		synchronized (messages) {
			iterator = new SnapshotIterator(messages.iterator());
		}

		Long curMillis;
		QueueMessage msg;
		curMillis = Long.valueOf(System.currentTimeMillis());
		while (iterator.hasNext()) {
			msg = (QueueMessage) iterator.next();
			// A message counts as due only when its time is strictly earlier than now. The first
			// match in list order is returned and stays in the queue; null is returned when
			// nothing matches.
			if (msg.msgId == msgId
					&& msg.scheduledTime.longValue() < curMillis.longValue()) {
				return msg;
			}
		}
		msg = null;
		return msg;
	}

	/**
	 * 取消队列消息监听事件。
	 * 
	 * @param context
	 */
	private void cancelAlarm(Context context) {
		removeById(QueueMessage.ID_MSG_ALARM_CANCEL);
		if (alarmIntent != null)
			AlarmHelper.cancelAlarm(context, alarmIntent);
	}

	/**
	 * 判断队列是否为空。
	 */
	private boolean isEmpty() {
		return messages.size() == 0;
	}

	private void removeIdleMessage() {
		// Removes every ID_MSG_CLEANUP entry.
		removeById(QueueMessage.ID_MSG_CLEANUP);
	}

	/**
	 * 测试模式入口
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Builds nine entries with ids 2011 to 2019, created 100 ms apart, and moves id 2018 (i =
		// 1008) 3000 ms earlier. Nothing is scheduled or read back.
		NetworkQueue test = new NetworkQueue();
		for (int i = 1001; i < 1010; i++) {

			QueueMessage msg = new QueueMessage();
			msg.msgId = i + 1010;

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			msg.scheduledTime = Long.valueOf(System.currentTimeMillis());

			if (i == 1008) {
				msg.scheduledTime = msg.scheduledTime - 3000;
			}

			test.addMessage(msg);
		}
	}
}
