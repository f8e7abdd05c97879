/*
 * Computes two content fingerprints of an in-memory byte array. getHash splits the data into 512
 * KiB blocks and hashes each block with SHA1Util.SHA1EncodeHex. It then concatenates those strings
 * and hashes the concatenation the same way. getByteCorrectMD5 takes the MD5 of the whole array
 * when it is at most 61440 bytes, and otherwise of four 10240-byte samples. It returns the digest
 * as uppercase hex.
 */
package com.ixnenor.s3.cfs.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
	private static final int MAX_UPLOAD_SLICE_SIZE= 60 * 1024;
	private static final int PART_SLICE_SIZE = 10 * 1024 ;
	private static final int MAX_SLICE_SIZE = PART_SLICE_SIZE * 4 ;
	private static final int BLOCKSIZE = 512 * 1024;
	
	public static String getHash(byte[] fdata) {
		long fsize = fdata.length;

		String fhash = "";
		ByteArrayInputStream bais = new ByteArrayInputStream(fdata);
		StringBuffer sb = new StringBuffer();
		byte[] blockData = new byte[BLOCKSIZE];
		try {
			long rsize = fsize;
			int readSize = 0;
			int i = 0;

			while (rsize > 0) {
				// 整块复用缓冲区，最后不足一块时按剩余大小分配
				if (rsize <= BLOCKSIZE) {
					// The final buffer must match the remaining size because the whole buffer is
					// hashed; for 600000 bytes the blocks are 524288 and 75712 bytes.
					blockData = new byte[(int) rsize];
				}
				readSize = bais.read(blockData);
				if(readSize <= 0){
					break;
				}
				BlockInfo bi = new BlockInfo();
				bi.bidx = String.valueOf(i + 1);
				bi.boffset = i * (long) BLOCKSIZE;
				bi.bsize = readSize;
				bi.bhash = SHA1Util.SHA1EncodeHex(blockData);
				sb.append(bi.bhash);
				rsize = rsize - readSize;
				i++;
				if (rsize <= 0) {
					break;
				}
			}
			// Empty input, or a read that stops before all bytes are consumed, leaves fhash as the
			// empty string.
			if(rsize == 0 && fsize > 0) {//有读到文件数据，并且最后一块读完了
				fhash = SHA1Util.SHA1EncodeHex(sb.toString().getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fhash;
	}
	
	
	public static String getByteCorrectMD5(byte[] buff) {
		String digestStr = null;
			try {
				// 创建一个提供信息摘要算法的对象，初始化为md5算法对象
				MessageDigest md = MessageDigest.getInstance("MD5");

				// 如果当前需要摘要的文件大小大于60K则进行切片计算，否则直接字节数组计算
				if (buff.length > MAX_UPLOAD_SLICE_SIZE) {
					// 这里对文件一部分字节进行摘要
					byte[] cutFile = new byte[MAX_SLICE_SIZE];
					// 文件大小的0.3 0.7位置及末尾
					int a = (int) Math.floor((buff.length * 3) / 10);
					// For a 100000-byte buffer, a is 30000, b is 70000 and c is 90000, so the
					// slices start at 0, 30000, 70000 and 90000. Just above 61440 bytes the slices
					// can overlap: at 61441 bytes, b is 43008 and c is 51201.
					int b = (int) Math.floor((buff.length * 7) / 10);
					int c = buff.length - PART_SLICE_SIZE;
					//抽取文件的第0位置10k的数据
					System.arraycopy(buff, 0, cutFile, 0, PART_SLICE_SIZE);
					//抽取文件的第a位置的10k数据
					System.arraycopy(buff, a, cutFile, PART_SLICE_SIZE, PART_SLICE_SIZE);
					//抽取文件的第b位置的10k的数据
					System.arraycopy(buff, b, cutFile, PART_SLICE_SIZE*2, PART_SLICE_SIZE);
					//抽取文件的第c位置的10k的数据
					System.arraycopy(buff, c, cutFile, PART_SLICE_SIZE*3, PART_SLICE_SIZE);
					// 使用指定的字节更新摘要
					md.update(cutFile);
				} else {
					// 使用指定的字节数组更新摘要
					md.update(buff);
				}

				// 通过执行诸如填充之类的最终操作完成哈希计算，摘要计算后 MessageDigest
				// 对象被重新设置成其初始状态，
				byte[] b = md.digest();

				// 返回字节数组的十六进制表示
				digestStr = toHexString(b);
			} catch (NoSuchAlgorithmException ne) {
			}

		// Null when MD5 is unavailable.
		return digestStr;
	}

	private static final char[] hexChar = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 返回字节数组的十六进制表示
	 */
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// High nibble first, then low, so byte 0xA7 becomes A7.
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0xf]);
		}
		return sb.toString();
	}
	
	public static void main(String[] arg){
	}
}
