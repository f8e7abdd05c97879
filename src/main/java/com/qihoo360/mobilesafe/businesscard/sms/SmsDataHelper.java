package com.qihoo360.mobilesafe.businesscard.sms;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.sms2.SmsMessage;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.GzipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class SmsDataHelper {
	private volatile boolean aborted = false;
	private boolean flushFailed = false;
	private int messageCount = 0;
	private ByteArrayOutputStream buffer = null;
	private File tempFile = null;
	private OutputStream tempOut = null;
	private Context context = null;

	public SmsDataHelper(Context context) {
		this.context = context;
	}

	// 实用方法
	/**
	 * 将8位byte数组转成long
	 * 
	 * @param in
	 */
	private static long readLong(BufferedInputStream in) {
		byte[] buf = new byte[8];
		try {
			in.read(buf, 0, 8);
		} catch (IOException e) {
			e.printStackTrace();

			return 0;
		}

		// Big-endian: the bytes 00 00 00 00 00 00 01 00 give 256. On IOException the result is 0.
		return ((long) buf[0] & 0xff) << 56 | ((long) buf[1] & 0xff) << 48
				| ((long) buf[2] & 0xff) << 40 | ((long) buf[3] & 0xff) << 32
				| ((long) buf[4] & 0xff) << 24 | ((long) buf[5] & 0xff) << 16
				| ((long) buf[6] & 0xff) << 8 | ((long) buf[7] & 0xff)
				| (long) 0x00000000;
	}

	private static String readString(BufferedInputStream in, int len) {
		byte[] s;

		try {
			// A negative length, or one larger than in.available() reports, yields null instead of
			// a string.
			if (len < 0 || len > in.available())
				return null;

			s = new byte[len];
			in.read(s, 0, len);
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		}

		return new String(s);
	}

	private static int readInt(BufferedInputStream in) {
		int i = 0;
		byte[] buf = new byte[4];
		try {
			in.read(buf, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();

			return i;
		}

		// Big-endian: the bytes 00 00 00 C4 give 196. On IOException the result is 0.
		i = (buf[0] & 0xff) << 24 | (buf[1] & 0xff) << 16 | (buf[2] & 0xff) << 8
				| buf[3] & 0xff;

		return i;
	}

	private static byte[] intToBytes(int i) {
		byte[] buf = new byte[4];
		// Most significant byte first: 196 becomes 00 00 00 C4, the inverse of readInt.
		buf[0] = (byte) (i >> 24);
		buf[1] = (byte) (i >> 16);
		buf[2] = (byte) (i >> 8);
		buf[3] = (byte) i;
		return buf;
	}

	/**
	 * 将ArrayOutputStream的内容刷新保存到文件
	 */
	private void flushBuffer() {
		if (buffer != null) {
			try {
				// The temp file is opened on the first flush and truncated, not appended. Parsing
				// uses the same cache path and deletes it afterwards.
				if (tempFile == null || tempOut == null) {
					tempFile = new File(AppUtils.getCacheDir(context),
							"sms_temp_file");
					tempOut = new BufferedOutputStream(new FileOutputStream(
							tempFile, false), 8192);
				}

				buffer.flush();
				tempOut.write(buffer.toByteArray());
				tempOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
				flushFailed = true;
			}

			// The buffer is cleared even if the write failed, so those messages are not written
			// again.
			buffer.reset();
		}
	}

	private static void checkIntLength(int len) {
		// This only logs. Parsing goes on with the stream wherever the 4-byte read left it.
		if (len != 4)
			Log.e("SmsDataHelper", "Integer item length is incorrect!!!");
	}

	/**
	 * This method will parse the zipped bytes back to SMSs.
	 * 
	 * @param bytes
	 *            the zipped serialized data
	 * @param skip
	 *            number of leading messages to skip
	 * @param callback
	 *            receives every parsed message and the final progress
	 * @return number of messages read, or -1 on invalid input
	 */
	public final int parseSmsFromZippedBytes(byte[] bytes, int skip, SmsParseListener callback) {
		int result = 0;
		int totalCount = 0;
		int index = 0;
		// With null bytes or a null callback, -1 is returned and onProgress is not called.
		if (bytes != null && callback != null) {
			
			File file = new File(AppUtils.getCacheDir(context),
					"sms_temp_file");
			
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				// This will create a decompressed file containing the
				// concatenated messages.
				boolean success = GzipUtils.gunzipToFile(bais, file);
				bais.close();

				if (!success)
					return -1;

				BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(file), 8192);
				int metaDataSize = readInt(in);
				// The header must match what start() writes: 196, then version 0 or 1, then a
				// positive count.
				if (metaDataSize != 196) {
					in.close();
					return -1;
				}

				int version = readInt(in);
				// 兼容是0的版本
				if (version != 0 && version != 1) {
					in.close();
					return -1;
				}

				totalCount = readInt(in);

				if (totalCount <= 0) {
					in.close();
					return -1;
				}

				// Read and parse every sms in the temporary file
				for (index = 0; index < totalCount && !aborted; index++) {
					int smsItemCount = readInt(in);

					// A message with zero or a negative item count is not counted and not
					// reported, but index still advances past it.
					if (smsItemCount > 0) {
						SmsMessage sm = new SmsMessage();
						for (int j = 0; j < smsItemCount; j++) {
							// The item type is one byte, 0 to 255.
							int itemType = in.read();
							int itemLength = readInt(in);
							// While skip is positive every item of the current message is passed
							// over by its stored length and nothing is decoded. The message still
							// counts toward result, and skip drops by one after it.
							if (skip>0) {
								long nSkip= in.skip(itemLength);
								if (DebugConfig.enabled)
									Log.e("[parseSmsFromZippedBytes]", "[skip]"
											+ nSkip);

								continue;
							}

							switch (itemType) {
							case 2: // TYPE
								int smsType = readInt(in);
								switch (smsType) {
								case 0: // ALL
								case 1: // INBOX
								case 2: // SENT
								case 3: // DRAFTS
								case 5: // FAILED
								case 6: // QUEUED
								case 7:
								case 8:
									sm.type = smsType;
									break;
								// A stored type of 9 is read back as 4. Any type not listed
								// becomes 0.
								case 9:
									sm.type = 4;
									break;
								
								default:
									sm.type = 0;
								}
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 3: // ID
								sm.id = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 4: // ADDRESS
								sm.address = readString(in, itemLength);
								break;
							case 5: // DATE
								sm.date = readLong(in);
								break;
							case 6: // READ
								sm.read = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 7: // BODY
								sm.body = readString(in, itemLength);
								break;
							case 11: // THREAD_ID
								sm.threadId = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 12:
								sm.person = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 13:
								sm.protocol = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 14: // STATUS
								sm.status = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 15:
								sm.replyPathPresent = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 16: // subject
								sm.subject = readString(in, itemLength);
								break;
							case 17: // serviceCenter
								sm.serviceCenter = readString(in, itemLength);
								break;
							case 18: // lock
								sm.locked = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 19: // error code
								sm.errorCode = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							case 20: // seen
								sm.seen = readInt(in);
								if (DebugConfig.enabled)
									checkIntLength(itemLength);
								break;
							default:
								long nSkip = in.skip(itemLength);
								if (DebugConfig.enabled)
									Log.e("[default]", "[skip]" + nSkip);
								break;
							}
						}

						result++;

						if (skip > 0) {
							skip --;
							continue;
						}

						// index is the position among all messages in the file, skipped ones
						// included.
						callback.onSmsParsed(sm, index, totalCount);
					}
				}

				in.close();

				return result;
			} catch (IOException e) {
				e.printStackTrace();
				
				return result;
			} finally {
				// This runs on every return inside try, including the -1 returns for a bad header,
				// so onProgress fires once per call that got past the null check, and the
				// decompressed file is always removed. If gunzip fails, it reports (0, 0).
				callback.onProgress(index, totalCount);
				file.delete();
			}
		}

		return -1;
	}

	/**
	 * Abort a parsing process.
	 */
	public final void abort() {
		// Nothing resets this flag. After abort, any later parse with this instance reads the
		// header and then leaves the loop at once.
		aborted = true;
	}

	/**
	 * Call this method to start a serialization process. It creates a new
	 * cache and writes the metadata into it.
	 * 
	 * @param count
	 *            the total message count written to the metadata
	 */
	public final void start(int count) {
		// The count in the header is the caller's value, not messageCount, and the parser rejects
		// it unless it is positive.
		buffer = new ByteArrayOutputStream();
		flushFailed = false;

		// write out the metadata here
		try {

			// 4B-meta length
			buffer.write(intToBytes(196));

			// 4B-version
			buffer.write(intToBytes(1));

			// 4B-message count
			buffer.write(intToBytes(count));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every time this method gets called, it will serialize the message to a
	 * cache. If the cache size is over 50 KB, it will flush the cache to a
	 * temporary file.
	 * 
	 * @param message
	 * @return false if the message could not be serialized
	 */
	public final boolean addSms(SmsMessage message) {
		boolean result = true;

		if (context != null && buffer != null && message != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int itemCount = 0;

				// Address
				if (!TextUtils.isEmpty(message.address)) {
					bos.write(4);
					// 4B is for length, then the value
					byte[] ba = message.address.getBytes();
					bos.write(intToBytes(ba.length));
					bos.write(ba);

					itemCount++;
				}

				// Date
				bos.write(5);
				bos.write(intToBytes(8));
				long date = message.date;
				byte[] ba = new byte[8];
				ba[0] = (byte) (date >> 56);
				ba[1] = (byte) (date >> 48);
				ba[2] = (byte) (date >> 40);
				ba[3] = (byte) (date >> 32);
				ba[4] = (byte) (date >> 24);
				ba[5] = (byte) (date >> 16);
				ba[6] = (byte) (date >> 8);
				ba[7] = (byte) (date);
				bos.write(ba);

				itemCount++;

				// Read status
				if (message.read == 0) {
					bos.write(6);
					// We already coded out the length of the value part, it is
					// 4B
					bos.write(intToBytes(4));
					bos.write(intToBytes(message.read));

					itemCount++;
				}

				// Status
				if (message.status != -1) {
					bos.write(14);
					// We already coded out the length of the value part, it is
					// 4B
					bos.write(intToBytes(4));
					bos.write(intToBytes(message.status));

					itemCount++;
				}

				// Type
				bos.write(2);
				// We already coded out the length of the value part, it is 4B
				bos.write(intToBytes(4));
				bos.write(intToBytes(message.type));

				itemCount++;

				// subject
				if (!TextUtils.isEmpty(message.subject)) {
					bos.write(16);
					// 4B is for length, then the value
					byte[] b = message.subject.getBytes();
					bos.write(intToBytes(b.length));
					bos.write(b);

					itemCount++;
				}

				// Body
				if (!TextUtils.isEmpty(message.body)) {
					bos.write(7);
					// 4B is for length, then the value
					byte[] b = message.body.getBytes();
					bos.write(intToBytes(b.length));
					bos.write(b);

					itemCount++;
				}

				// serviceCenter
				if (!TextUtils.isEmpty(message.serviceCenter)) {
					bos.write(17);
					// 4B is for length, then the value
					byte[] b = message.serviceCenter.getBytes();

					bos.write(intToBytes(b.length));
					bos.write(b);

					itemCount++;
				}

				// lock
				if (message.locked > 0) {
					bos.write(18);
					bos.write(intToBytes(4));
					bos.write(intToBytes(message.locked));

					itemCount++;
				}

				// errorCode
				if (message.errorCode > 0) {
					bos.write(19);
					bos.write(intToBytes(4));
					bos.write(intToBytes(message.errorCode));

					itemCount++;
				}

				// seen
				if (message.seen == 0) {
					bos.write(20);
					bos.write(intToBytes(4));
					bos.write(intToBytes(message.seen));

					itemCount++;
				}

				bos.flush();

				// The item count must come before the items, so each message is built in its own
				// stream first and then copied in behind its count.
				buffer.write(intToBytes(itemCount));
				bos.writeTo(buffer);
				bos.close();
				
				messageCount++;

				// Past 50000 bytes the buffer moves to the temp file, which caps memory use for
				// large exports.
				if (buffer.size() > 50000) {
					flushBuffer();
					if (flushFailed)
						result = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Call this method to end the serialization process.
	 * 
	 * @param complete
	 *            : true means to end up the process, otherwise nothing is
	 *            done and null is returned.
	 * @return the zipped serialized data, or null
	 */
	public final byte[] getSerializedData(boolean complete) {
		byte[] bytes = null;

		// Null comes back when complete is false or no message was added since the last completed
		// call.
		if (messageCount != 0 && complete) {
			if (buffer != null && buffer.size() > 0)
				flushBuffer();

			if (tempOut != null)
				try {
					// Closing first pushes the buffered bytes into the file before it is zipped.
					tempOut.close();
				} catch (Exception e) {
					Log.e("SmsDataHelper", "[getSerializedData][Exception]"
							+ e);
				}

			bytes = GzipUtils.gzipFileToBytes(tempFile);

			Log.e("SmsDataHelper", "Message count: " + messageCount);
			Log.e("SmsDataHelper", "Original file size: " + tempFile.length());
			Log.e("SmsDataHelper", "Zipped byte array size: " + bytes.length);
			
			// After this reset a new start() can begin a fresh export with the same helper.
			messageCount = 0;

			try {
				if (buffer != null) {
					buffer.close();
					buffer = null;
				}

				if (tempFile != null) {
					tempFile.delete();
				}

				if (tempOut != null) {
					tempOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			tempFile = null;
			tempOut = null;
		}

		return bytes;
	}

	public final int getMessageCount() {

		return messageCount;
	}

}
