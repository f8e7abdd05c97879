/*
 * Holds a timestamp, a raw message list and a label, tied to the MessageChannel given at
 * construction.
 */
package com.dalbemex.nio;

import java.util.List;

/**
 *
 * 通道信息
 */
public final class ChannelInfo {
	public long timestamp;
	public List messages;
	public String label;
	final MessageChannel owner;

	public ChannelInfo(final MessageChannel channelManager) {
		super();
		owner = channelManager;
	}
}
