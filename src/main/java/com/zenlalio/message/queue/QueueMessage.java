/*
 * Holds a queue entry's id and its scheduled wall-clock time in milliseconds.
 */
package com.zenlalio.message.queue;

/**
 * 消息对象模型
 *
 */
public final class QueueMessage {
	public int msgId;
	public Long scheduledTime;
	public static final int ID_MSG_ALARM_CANCEL = 4;
	public static final int ID_MSG_CLEANUP = 5;
	public static final int ID_MSG_NETWORK_SCHEDULE = 3;
}
