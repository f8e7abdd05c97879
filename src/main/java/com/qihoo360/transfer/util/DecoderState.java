package com.qihoo360.transfer.util;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base64 解码状态：process 把输入解码进 output，outputLength 为实际字节数；
 * 换行等非 Base64 字符被跳过，长度不合法或 output 不够大时返回 false
 */
final class DecoderState {
	final byte[] output;
	int outputLength;

	DecoderState(byte[] output) {
		this.output = output;
	}

	boolean process(byte[] src, int length) {
		byte[] decoded;
		try {
			decoded = Base64.getMimeDecoder().decode(Arrays.copyOf(src, length));
		} catch (IllegalArgumentException e) {
			return false;
		}
		if (decoded.length > output.length) {
			return false;
		}
		System.arraycopy(decoded, 0, output, 0, decoded.length);
		outputLength = decoded.length;
		return true;
	}
}
