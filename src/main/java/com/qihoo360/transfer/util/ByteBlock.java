/*
 * Abstract base that pairs a public byte array with an int length.
 */
package com.qihoo360.transfer.util;

abstract class ByteBlock
{
	public byte[] data;
	public int length;
}
