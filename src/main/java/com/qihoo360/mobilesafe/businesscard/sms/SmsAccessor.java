/*
 * Reads, fingerprints, inserts and deletes text messages through the Android SMS content provider.
 * A static initializer looks up the hidden getOrCreateThreadId method by reflection and probes
 * whether the SMS provider answers queries. Both results decide how inserts pick a thread id and
 * whether completion broadcasts are sent. loadFingerprints and isNew let a caller skip messages
 * whose date and address hash already exists before calling insertBatch, which turns each message
 * into one provider insert via buildInsertOp and applies them in a single batch. forEachSms walks
 * every stored row with readFromCursor and hands each message to an SmsListener.
 */
package com.qihoo360.mobilesafe.businesscard.sms;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.sms2.SmsMessage;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.RecoverUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

//短信处理
public class SmsAccessor {
	private static final boolean debugEnabled = DebugConfig.enabled;
	private SmsCache cache;
	private static SmsAccessor instance;// 短信工具类
	/**
	 * Set once by the static block, and stays null if the lookup fails; buildInsertOp then skips
	 * its reflective fallback.
	 */
	private static Method threadIdMethod;

	public SmsAccessor() {
		cache = null;
	}

	// 判断是不是新信息
	public static Boolean isNew(final SmsMessage smsMessage,
			final LinkedHashSet<String> fingerprints) {
		// A message is new when the MD5 of its date concatenated with its address is absent.
		// loadFingerprints builds keys the same way, so date 1000 and address 555 both hash the
		// string 1000555. The body is not part of the key, so two texts with the same date and
		// address count as one.
		return fingerprints.contains(AppUtils.md5Hex(smsMessage.date
				+ smsMessage.address)) ? false : true;
	}

	// 短信是否可用
	public static boolean smsAvailable = false;
	/**
	 * Availability is true whenever the query returns without throwing, even with a null cursor;
	 * only the exception path leaves it false.
	 */
	private static boolean canQuerySms(Context context) {
		boolean isAvailable = false;
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://sms");
			cursor = context.getContentResolver()
					.query(uri, new String[] { "iteminfoId" }, null, null,
							null);
			isAvailable = true;

		} catch (Exception e) {
			Log.e("SmsDataAccessor", "query sms iteminfoid error: ");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return isAvailable;
	}

	/**
	 * Creates the shared accessor on first use, and synchronized keeps concurrent first calls from
	 * building two. API levels below 5 get the base class, and 5 and up get SmsAccessorSdk5.
	 */
	public static synchronized SmsAccessor getInstance() {
		if (instance == null) {
			if (Integer.parseInt(Build.VERSION.SDK) < 5) {
				instance = new SmsAccessor();
			} else {
				instance = new SmsAccessorSdk5();
			}
		}
		return instance;
	}

	// 构建短信
	private static void buildInsertOp(SmsMessage message, Context context,
			List<ContentProviderOperation> list) {

		long threadId = 0;
		String[] thread = { "", Integer.toString(0) };
		if (thread.length != 0) {
			StringBuffer sb = new StringBuffer();
			if (thread[0] != null) {
				sb.append(thread[0].toString());
			}

			for (int i = 1; i < thread.length; i++) {
				if (thread[i] != null) {
					sb.append("-").append(thread[i].toString());
				}
			}

			sb.toString();
		}

		// The batchGetThreadId lookup runs only when the static probe found SMS querying possible;
		// otherwise threadId stays 0 for the reflective fallback below.
		if (smsAvailable) {
			// 查询会话ID
			Cursor cursor = null;
			try {
				Uri.Builder uriBuilder = Uri.parse(
						"content://mms-sms/batchGetThreadId").buildUpon();
				// Each address becomes a recipient parameter. An empty address gives Unknown, and
				// commas are turned into semicolons before splitting, so 123,456;789 yields the
				// three recipients 123, 456 and 789.
				if (TextUtils.isEmpty(message.address)) {
					uriBuilder.appendQueryParameter("recipient", "Unknown");
				} else if (message.address.contains(",")
						|| message.address.contains(";")) {
					String phones = message.address.replaceAll(",", ";");
					String[] phoneArray = phones.split(";");
					for (int j = 0; j < phoneArray.length; j++) {
						uriBuilder
								.appendQueryParameter("recipient", phoneArray[j]);
					}
				} else {
					uriBuilder.appendQueryParameter("recipient", message.address);
				}

				Uri uri = uriBuilder.build();
				cursor = context.getContentResolver().query(uri,
						new String[] { "_id" }, null, null, null);
				if (cursor != null) {
					// Every row overwrites threadId, so the last returned _id wins; failures are
					// only printed and leave threadId 0.
					while (cursor.moveToNext()) {
						threadId = cursor.getLong(0);
						
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		
		// 构建插入操作
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(Telephony.Sms.CONTENT_URI);
		// Only the first operation added to the list is marked yield-allowed.
		if (list.size() == 0) {
			builder = builder.withYieldAllowed(true);
		}

		// A null or empty address, subject or body is stored as an empty string rather than left
		// unset.
		String address = message.address;
		if (!TextUtils.isEmpty(address)) {
			builder = builder.withValue(Telephony.Sms.ADDRESS, address);
		} else {
			builder = builder.withValue(Telephony.Sms.ADDRESS, "");
		}
		builder = builder.withValue(Telephony.Sms.DATE, message.date);
		builder = builder
				.withValue(Telephony.Sms.PROTOCOL, message.protocol);
		builder = builder.withValue(Telephony.Sms.READ, message.read);
		builder = builder.withValue(Telephony.Sms.STATUS, message.status);
		builder = builder.withValue(Telephony.Sms.TYPE, message.type);
		String subject = message.subject;
		if (!TextUtils.isEmpty(subject))
			builder = builder.withValue(Telephony.Sms.SUBJECT, subject);
		else
			builder = builder.withValue(Telephony.Sms.SUBJECT, "");
		String body = message.body;
		if (!TextUtils.isEmpty(body))
			builder = builder.withValue(Telephony.Sms.BODY, body);
		else
			builder = builder.withValue(Telephony.Sms.BODY, "");
		// Falls back to the reflected getOrCreateThreadId only when no id was found and the method
		// was resolved; an empty address still passes the null check. The static argument array is
		// reused by every call. Access and argument errors are swallowed and leave threadId 0.
		if (threadId == 0 && address != null && threadIdMethod != null) {
			threadIdMethodArgs[0] = context;
			threadIdMethodArgs[1] = address;
			try {
				threadId = (Long) threadIdMethod.invoke(null,
						threadIdMethodArgs); // 调用隐藏方法，获取threadId
			} catch (IllegalAccessException ie) {

			} catch (IllegalArgumentException ae) {

			} catch (InvocationTargetException te) {
				te.printStackTrace();
			}

		}

		// thread_id is always written, and it is 0 when neither lookup produced an id.
		builder = builder.withValue(Telephony.Sms.THREAD_ID, threadId);
		list.add(builder.build());
	}

	/**
	 * Two-slot argument array holding the context and the address for the reflective thread id
	 * call.
	 */
	private static Object[] threadIdMethodArgs = new Object[2];
	// 反射获取 Telephony.Threads.getOrCreateThreadId，并检查短信是否可用
	static {
		Method method = null;
		Class[] parameters = { Context.class, String.class };
		try {
			Class threadClass = null;
			// Scans Telephony's public nested classes for Threads; if none matches, threadIdMethod
			// stays null and the fallback is never used.
			Class<?>[] classes = Class.forName("android.provider.Telephony").getClasses();
			for (Class<?> cls : classes) {
				if (cls.equals(Telephony.Threads.class)) {
					threadClass = cls;
					break;
				}
			}

			if (threadClass != null) {
				method = threadClass.getMethod("getOrCreateThreadId",
						parameters);
				method.setAccessible(true);
				threadIdMethod = method;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// smsAvailable's false initializer comes earlier in the class, so this assignment runs
		// after it and the probe result is kept. The probe uses the application's base context, so
		// TransferApplication must already exist when this class loads.
		smsAvailable = canQuerySms(TransferApplication.getInstance().getBaseContext());
	}

	/**
	 * Inserts the SmsMessage list in one applyBatch call and returns one status per operation in
	 * input order: 0 when the provider returned a row uri, -1 otherwise. An empty input yields an
	 * empty list, and any exception yields null.
	 */
	public static ArrayList insertBatch(Context context, List list) {
		ArrayList<Integer> ret = null;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		Iterator<SmsMessage> localIterator = list.iterator();
		
		// 所有的数据已剪切到operations 数组里
		while (localIterator.hasNext()) {
			SmsMessage msg = localIterator.next();
			buildInsertOp(msg, context, operations);
		}

		try {
			ret = new ArrayList<Integer>();
			if (operations.size() > 0) {
				// 进行短信恢复操作
				ContentProviderResult[] list2 = context.getContentResolver()
						.applyBatch(
								Telephony.Sms.CONTENT_URI.getAuthority(),
								operations);

				ContentProviderResult[] arrayOfContentProviderResult = list2;
				int j = arrayOfContentProviderResult.length;
				for (int i = 0; i < j; i++) {
					ContentProviderResult result = arrayOfContentProviderResult[i];
					if (result.uri != null) {
						ret.add(Integer.valueOf(0));
					} else {
						ret.add(Integer.valueOf(-1));
					}
				}
			}
		} catch (Exception e) {
			Log.e("SMS permission", "  " + e);
			String msg = e.toString();
			// An exception whose text contains not allow sets RecoverUtils.permissionDenied.
			if (msg.contains("not allow")) {
				RecoverUtils.permissionDenied = true;
			}
			ret = null;
		} finally {
			try {
				// The 1 ms pause, the clearing and the broadcasts run on success and failure
				// alike. Both broadcasts carry application=sms and are sent only when the static
				// probe succeeded.
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			operations.clear();
			if (smsAvailable) {
				Intent localIntent1 = new Intent(
								"com.zenlalio.android.backup.recovercomplete");
						localIntent1.putExtra("application", "sms");
						Intent localIntent2 = new Intent(
								"com.zenlalio.android.backup.SMSMMS_recovercomplete");
						localIntent2.putExtra("application", "sms");
						Context localContext = TransferApplication
								.getInstance().getBaseContext();

						localContext.sendBroadcast(localIntent1);
						localContext.sendBroadcast(localIntent2);
			}
		}
		return ret;
	}

	// 生成指纹
	public static LinkedHashSet loadFingerprints(ContentResolver resolver) {
		// Returns null for a null resolver; otherwise a set of MD5 hashes of date followed by
		// address for each stored message, which is empty if the query fails. Duplicate keys
		// collapse, and the order follows the cursor.
		LinkedHashSet localHashSet = null;
		if (resolver != null) {
			localHashSet = new LinkedHashSet();
			Cursor cursor = null;
			try {
				cursor = resolver.query(
						Telephony.Sms.CONTENT_URI, new String[]{
                                        Telephony.Sms.DATE,
                                        Telephony.Sms.ADDRESS,
                                        Telephony.Sms.BODY
                                },
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							localHashSet.add(AppUtils
									.md5Hex(Long.valueOf(cursor.getLong(0))
											+ cursor.getString(1)));
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Exception e1){
				Log.e("sms permission", "  " + e1.getMessage());
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return localHashSet;
	}

	/**
	 * Finds a message's address from its thread in two steps: thread id to recipient_ids in the
	 * simple threads view, then recipient id to canonical-address. It changes and returns the same
	 * message, and leaves the address unchanged when any step finds nothing.
	 */
	private static SmsMessage fillAddress(SmsMessage message,
			ContentResolver resolver) {
		if (message != null && message.threadId > 0) {
			Cursor cursor1 = resolver.query(Telephony.Threads.CONTENT_URI
					.buildUpon()
					.appendQueryParameter("simple", "true")
					.build(),
					new String[] { Telephony.Threads.RECIPIENT_IDS },
					(new StringBuilder("_id=")).append(message.threadId)
							.toString(), null, null);
			long recipientId = 0;
			if (cursor1 != null) {
				if (cursor1.moveToFirst()) {
					String s = cursor1.getString(0);
					try {
						// recipient_ids must parse as one number. A value such as 12 34 throws, is
						// logged and leaves recipientId 0, so no address lookup follows.
						recipientId = Long.parseLong(s);
					} catch (NumberFormatException nfe) {
						AppUtils.logLevel("SmsDataAccessor",
								(new StringBuilder("Bad recipient ID = "))
										.append(s).toString(), 0);
						recipientId = 0;
					}
				}
				cursor1.close();
				cursor1 = null;
			}
			if (recipientId > 0) {
				cursor1 = resolver
						.query(Telephony.MmsSms.CONTENT_URI
								.buildUpon().appendPath("canonical-address")
								.appendPath(Long.toString(recipientId)).build(),
								new String[] { "address" }, null,
								null, null);
				if (cursor1 != null) {
					if (cursor1.moveToFirst())
						message.address = cursor1.getString(0);
					cursor1.close();
					cursor1 = null;
				}
			}
		}
		return message;

	}

	// 读取短信
	public SmsMessage readFromCursor(ContentResolver resolver,
			SmsMessage message, Cursor cursor, boolean flag) {

		// Each column is copied only when the cursor has it, so missing columns leave the
		// message's existing values. The thread id is read before the draft check because
		// fillAddress needs it.
		int index = cursor.getColumnIndex(Telephony.Sms._ID);
		if (index >= 0) {
			message.id = cursor.getInt(index);
		}
		index = cursor.getColumnIndex(Telephony.Sms.THREAD_ID);
		if (index >= 0) {
			message.threadId = cursor.getInt(index);
		}
		index = cursor.getColumnIndex(Telephony.Sms.ADDRESS);
		if (index >= 0) {
			message.address = cursor.getString(index);
		}
		index = cursor.getColumnIndex(Telephony.Sms.DATE);
		if (index >= 0) {
			message.date = cursor.getLong(index);
		}
		index = cursor.getColumnIndex(Telephony.Sms.READ);
		if (index >= 0) {
			message.read = cursor.getInt(index);
		}
		index = cursor.getColumnIndex(Telephony.Sms.TYPE);
		if (index >= 0) {
			message.type = cursor.getInt(index);
		}
		index = cursor.getColumnIndex(Telephony.Sms.BODY);
		if (index >= 0) {
			message.body = cursor.getString(index);
		}
		index = cursor.getColumnIndex("mode");
		if (index >= 0) {
			message.from = cursor.getString(index);
		}
		// Drafts with no address get one from their thread.
		if ((message.type == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_DRAFT)
				&& TextUtils.isEmpty(message.address)) {
			fillAddress(message, resolver);
		}
		// flag adds person, protocol, status, reply path, subject and service center;
		// buildInsertOp writes protocol, status and subject back on insert.
		if (flag) {
			index = cursor.getColumnIndex(Telephony.Sms.PERSON);
			if (index >= 0)
				message.person = cursor.getInt(index);
			index = cursor.getColumnIndex(Telephony.Sms.PROTOCOL);
			if (index >= 0)
				message.protocol = cursor.getInt(index);
			index = cursor.getColumnIndex(Telephony.Sms.STATUS);
			if (index >= 0)
				message.status = cursor.getInt(index);
			index = cursor.getColumnIndex(Telephony.Sms.REPLY_PATH_PRESENT);
			if (index >= 0)
				message.replyPathPresent = cursor.getInt(index);
			index = cursor.getColumnIndex(Telephony.Sms.SUBJECT);
			if (index >= 0)
				message.subject = cursor.getString(index);
			index = cursor.getColumnIndex(Telephony.Sms.SERVICE_CENTER);
			if (index >= 0)
				message.serviceCenter = cursor.getString(index);
		}
		return message;
	}

	// 清除所有短信和彩信
	public static int deleteAll(ContentResolver contentResolver) {
		// Deletes every SMS row and then every MMS row, since the _id!=-1 selection matches all
		// rows. Exceptions are swallowed: if the MMS delete fails the SMS count alone is returned,
		// and 0 if the first delete fails.
		int smsCount = 0;
		int mmsCount = 0;
		try {
			smsCount = contentResolver.delete(Telephony.Sms.CONTENT_URI,
					"_id!=-1", null);
			mmsCount = contentResolver
					.delete(
							Telephony.Mms.CONTENT_URI,
							"_id!=-1", null);
		} catch (Exception e) {

		}

		return smsCount + mmsCount;
	}

	/**
	 * Queries all SMS ordered by thread id, reports the row count once via onCount, then reads
	 * each row with every optional column and passes a new message to onMessage. A null resolver
	 * does nothing, and a null listener still walks the rows. Query exceptions are not caught
	 * here, but the cursor is always closed.
	 */
	public final void forEachSms(SmsListener listener,
			ContentResolver contentResovler) {
		Cursor smsCursor = null;
		int smsCount = 0;

		if (contentResovler != null) {
			try {
				smsCursor = contentResovler.query(Telephony.Sms.CONTENT_URI,
						null, null, null, Telephony.Sms.THREAD_ID + " ASC");

				if (smsCursor != null) {

					smsCount = smsCursor.getCount();
					if (listener != null) {
						listener.onCount(smsCount);
					}

					SmsMessage smsMsg;
					while (smsCursor.moveToNext()) {
						smsMsg = new SmsMessage();
						readFromCursor(contentResovler, smsMsg, smsCursor, true);
						if (listener != null)
							listener.onMessage(smsMsg);
						smsMsg = null;
					}
				}
			} finally {
				if (smsCursor != null) {
					smsCursor.close();
				}
			}

		}
	}

}
