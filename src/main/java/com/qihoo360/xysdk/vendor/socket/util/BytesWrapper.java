/*
 * Wraps a non-null byte array so it can act as a value key. Both equals and hashCode work on the
 * array's contents through Arrays, so wrappers of equal bytes match in hash maps and sets. The
 * array is held by reference, not copied.
 */
package com.qihoo360.xysdk.vendor.socket.util;

import java.util.Arrays;

/**
 * 数组包装
 */
public class BytesWrapper {
	private final byte[] bytes;

	/**
	 * 构造函数
	 * @param bytes 数组
	 */
	public BytesWrapper(byte[] bytes) {
		if (bytes == null) {
			throw new NullPointerException();
		}
		this.bytes = bytes;
	}

	/**
	 * 数组比较
	 * @param other 数组
	 * @return 相同则返回true；否则，返回false
	 */
	public boolean equalsBytes(byte[] other) {
		return Arrays.equals(getBytes(), other);
	}

	/**
	 * 获取数组
	 * @return 数组
	 */
	public byte[] getBytes() {
		return bytes;
	}

	@Override
    public boolean equals(Object other) {
		// Null or any other type gives false.
		if (!(other instanceof BytesWrapper)) {
			return false;
		}
		BytesWrapper otherBytes = (BytesWrapper) other;
		return equalsBytes(otherBytes.getBytes());
    }

	@Override
    public int hashCode() {
	    return Arrays.hashCode(getBytes());
    }
}
