/*
 * Sends heartbeats on idle channels of a MessageChannel and reports channels that stay idle after
 * one, checking every 9 seconds. Each pass copies the selector's key set while acceptingChanges is
 * false, then inspects the TransferState attached to each valid key. A channel is idle when its
 * lastSend is more than 15000 ms old, with no capacity condition. The first idle pass enqueues
 * command 4112 if the channel is connected and records closed and timeout. An idle pass more than
 * 10000 ms after that clears the state and calls MessageChannel.handleHeartbeatTimeout.
 */
package com.dalbemex.nio;

import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nio.dao.TransferState;
import com.dalbemex.nio.util.NioMessageUtil;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class MessageHeartbeatTask implements Runnable {
	final MessageChannel manager;

	MessageHeartbeatTask(MessageChannel messageChannelManager) {
		manager = messageChannelManager;
	}

	public final void run() {
		while (manager.running && !manager.finished && manager.selector.isOpen()) {
			Set<SelectionKey> keys;
			try {
				manager.acceptingChanges = false;
				manager.selector.wakeup();
				// The key set is copied without locking it. A ConcurrentModificationException from
				// a concurrent change restores acceptingChanges and retries at once, without
				// sleeping.
				keys = new HashSet<SelectionKey>(manager.selector.keys());
				manager.acceptingChanges = true;
			} catch (final ClosedSelectorException ex) {
				break;
			} catch (final ConcurrentModificationException ex) {
				manager.acceptingChanges = true;
				continue;
			}
			if (keys.size() > 0) {
				Iterator<SelectionKey> it = keys.iterator();
				while (it.hasNext()) {
					try {
						SelectionKey key  = it.next();
						if (key == null || !key.isValid()) {
							continue;
						}
						TransferState channelState = (TransferState) key.attachment();
						if (channelState != null) {
							if (channelState.lastSend == 0) {
								// Stamping a zero lastSend with the current time gives a new
								// channel 15000 ms before its first heartbeat.
								channelState.lastSend = System.currentTimeMillis();
							}
							if (System.currentTimeMillis() - channelState.lastSend > 15000) {
								// 空闲超时，进入心跳处理
								SDKLog.debug("消息通道已经空闲超过15000, 进入心跳处理, time: "+System.currentTimeMillis());
								// 上次已经发送心跳，检查是否超过等待时间
								if (channelState.closed) {
									if (System.currentTimeMillis()  - channelState.timeout > 10000) {
										// 这个键已经超时，准备关闭
									    SDKLog.debug("消息通道心跳超过10000时间未收到，该通道已经超时, time: "+System.currentTimeMillis());
										channelState.closed = false;
										channelState.timeout = 0;
										channelState.ready = true;
										MessageChannel.handleHeartbeatTimeout(MessageHeartbeatTask.this.manager);
									}
								} else {
								    SDKLog.debug("消息通道已经空闲超过15000, 开始发送心跳, time: "+System.currentTimeMillis());
									if (channelState.connected) {
										try {
											manager.enqueueMessage(key,
													NioMessageUtil.createCommandMessage(manager.localUser, null,
													4112));
										} catch (final CancelledKeyException ex) {
											SDKLog.debug(Log.getStackTraceString(ex));
										}
									}
									// closed stays true until a non-idle pass clears it or the
									// 10000 ms wait after timeout runs out.
									channelState.closed = true;
									channelState.timeout = System.currentTimeMillis();
								}
							} else {
								channelState.closed = false;
							}
						}
					} catch (final CancelledKeyException ex) {
						SDKLog.info("当前SelectionKey已经无效，处理下一个。");
					}
				}
				// The selector is woken here only after a pass over a non-empty snapshot.
				manager.selector.wakeup();
			}
			try {
				Thread.sleep(9000L);
			} catch (final InterruptedException ex) {
				SDKLog.debug(Log.getStackTraceString(ex));
			}
		}
	}
}
