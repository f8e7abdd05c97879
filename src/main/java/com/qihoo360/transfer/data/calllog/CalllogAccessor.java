/*
 * Reads and writes the device call log through a ContentResolver, and parses the text blocks that
 * CallLogInfo.toResponseString produces. Export goes through loadAll, which passes each row to a
 * CalllogLoadHandle. Import either inserts a list at once with insertAll, or queues one insert per
 * entry with prepareCallLogBuilder and later applies the queue with flushCallLogBuffer. Both
 * import paths skip entries whose date already exists in the log. Unless the sms iteminfoId query
 * succeeds on an SDK below KITKAT_WATCH, they also drop types 5 and 10 and store type 4 as 3.
 */
package com.qihoo360.transfer.data.calllog;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CalllogAccessor {

	private static CalllogAccessor mInstance;
	/**
	 * Static initializers run in text order, so this is set before the static block below reads
	 * it. It needs TransferApplication's instance to exist when the class loads.
	 */
	private static boolean isYulongPhone = isHasIteminfo(TransferApplication
			.getInstance().getBaseContext());

	// 判断是否要对通话记录进行筛选
	private static boolean isNormalCallLog = false;

	static {
		// isNormalCallLog stays false only when the iteminfoId query succeeded and the SDK is
		// below KITKAT_WATCH; in that case prepareCallLogBuilder queues entries without the type
		// filter.
		if (!isYulongPhone
				|| (isYulongPhone && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)) {
			isNormalCallLog = true;
		}
	}

	/**
	 * Incremented for every entry an import skips, whether as a duplicate or by type. It is static
	 * and not reset here, so it accumulates across calls.
	 */
	static int delCount = 0;

	/**
	 * Filled by prepareCallLogBuilder and emptied by flushCallLogBuffer. getInstance hands out one
	 * shared instance, so all its callers share this queue.
	 */
	private final ArrayList<ContentProviderOperation> operationsBuffer = new ArrayList<ContentProviderOperation>();

	public static CalllogAccessor getInstance() {
		if (mInstance == null) {
			mInstance = new CalllogAccessor();
		}
		return mInstance;

	}

	/**
	 * 判断短信表是否含有 iteminfoId 列（宇龙机型）
	 */
	public static boolean isHasIteminfo(Context context) {
		// The flag becomes true whenever the query returns without throwing, even if it returns
		// null; any exception, such as an unknown column, leaves it false.
		boolean isHasTable = false;

		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://sms");
			cursor = context.getContentResolver().query(uri,
					new String[] { "iteminfoId" }, null, null, null);
			isHasTable = true;
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isHasTable;
	}

	static String requery = null;
	static {
		// Duplicates are matched on call date alone; the number and other fields play no part.
		requery = CallLog.Calls.DATE + "=?";
	}

	public static void readValue(CallLogInfo info, String key, String value) {
		if (info == null) {
			return;
		}

		// Empty keys or values are ignored, so "CACHED_NAME:" leaves the name null. A null info
		// arrives when lines appear outside a BEGIN/END pair.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}

		value = value.trim();
		if ("ID".equalsIgnoreCase(key)) {
			info.id = Utils.parseInt(value);
		} else if ("CACHED_NUMBER_TYPE".equalsIgnoreCase(key)) {
			info.numbertype = Utils.parseInt(value);
		} else if ("NEW".equalsIgnoreCase(key)) {
			info.isNew = Utils.parseInt(value);
		} else if ("DURATION".equalsIgnoreCase(key)) {
			info.duration = Utils.parseIntForId(value);
		} else if ("CACHED_NUMBER_LABEL".equalsIgnoreCase(key)) {
			info.numberlabel = value;
		} else if ("CACHED_NAME".equalsIgnoreCase(key)) {
			info.name = value;
		} else if ("NUMBER".equalsIgnoreCase(key)) {
			info.number = value;
		} else if ("TYPE".equalsIgnoreCase(key)) {
			info.type = Utils.parseInt(value);
		} else if ("DATE".equalsIgnoreCase(key)) {
			info.date = Utils.parseLong(value);
		}
	}

	public int deleteAll(ContentResolver cr) {
		int count = 0;
		try {
			// The selection matches every row whose _id is not -1. A failure is swallowed and
			// reported as 0 deleted.
			count = cr.delete(CallLog.Calls.CONTENT_URI, "_id!= -1", null);
		} catch (Exception e) {
		}
		return count;
	}

	public int deleteById(ContentResolver cr, int id) {
		return cr.delete(CallLog.Calls.CONTENT_URI, "_id=?",
				new String[] { String.valueOf(id) });
	}

	public int flushCallLogBuffer(ContentResolver cr) {
		if (operationsBuffer != null && operationsBuffer.size() > 0) {
			ArrayList<Integer> resultList = new ArrayList<Integer>();
			try {
				// The whole queue is applied as one batch under the call-log authority. The result
				// is the number of results, not of successful inserts, and it is 0 if applyBatch
				// throws. The finally block empties the queue either way.
				ContentProviderResult[] results = cr.applyBatch(
						CallLog.CONTENT_URI.getAuthority(), operationsBuffer);
				for (ContentProviderResult result : results) {
					int res = result.uri != null ? 0 : -1;
					resultList.add(res);
				}
			} catch (Exception e) {
			} finally {
				operationsBuffer.clear();
			}
			return resultList.size();
		}
		return 0;
	}

	public int getCalllogCount(ContentResolver cr) {
		int count = 0;

		if (cr == null) {
			return 0;
		}
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null,
				null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
			cursor = null;
		}
		return count;
	}

	public ArrayList<ContentProviderOperation> getOperationsBuffer() {
		return operationsBuffer;
	}

	public boolean hasExistsInDb(ContentResolver cr, CallLogInfo info) {

		boolean exist = false;
		Cursor cursor = null;
		try {
			// A null number is replaced by "" on the caller's object before the query runs.
			if (info.number == null) {
				info.number = "";
			}

			String values[] = { String.valueOf(info.date) };
			cursor = cr.query(CallLog.Calls.CONTENT_URI, null, requery, values,
					null);

			if (cursor == null) {
				return false;
			}

			if (cursor.getCount() > 0) {
				exist = true;
			} else {
				exist = false;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}

	public int insertAll(ContentResolver cr, List<CallLogInfo> infos) {
		int count = 0;

		Context context = TransferApplication.getInstance().getBaseContext();

		List<CallLogInfo> listTemp = new ArrayList<CallLogInfo>();
		for (CallLogInfo info : infos) {

			// Skipped entries are added to count. For example, three entries (one whose date
			// already exists, one of type 5 and one new) give 2 skipped plus the bulkInsert
			// result, so 3 if the new row is inserted.
			boolean hasExist = hasExistsInDb(cr, info);
			if (hasExist) {
				delCount++;
				count++;
				continue;
			}

			// 宇龙平台启用自己的机制
			if (isHasIteminfo(context)
					&& (!isHasIteminfo(context)
							|| Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)) {
				// Reached only when the sms iteminfoId query succeeds and the SDK is below
				// KITKAT_WATCH. The query runs again for every entry.
				listTemp.add(info);
				continue;
			}

			// 普通的进行筛选
			// 拒接的过滤掉
			if (5 == info.type || 10 == info.type) {
				delCount++;
				count++;
				continue;
			}

			if (4 == info.type) {
				info.type = 3;
			}
			listTemp.add(info);
		}

		int size = listTemp.size();
		if (size > 0) {
			ContentValues[] datas = new ContentValues[size];
			for (int index = 0; index < size; index++) {
				CallLogInfo cli = listTemp.get(index);
				ContentValues cv = new ContentValues();
				if (cli.number == null) {
					cli.number = "";
				}
				cv.put(CallLog.Calls.NUMBER, cli.number);
				cv.put(CallLog.Calls.DATE, cli.date);
				cv.put(CallLog.Calls.DURATION, cli.duration);
				cv.put(CallLog.Calls.NEW, cli.isNew);
				cv.put(CallLog.Calls.TYPE, cli.type);
				cv.put(CallLog.Calls.CACHED_NUMBER_TYPE, cli.numbertype);
				cv.put(CallLog.Calls.CACHED_NUMBER_LABEL, cli.numberlabel);
				// A missing, empty or literal "null" name is stored as "".
				if (cli.name == null || cli.name.length() == 0) {
					cv.put(CallLog.Calls.CACHED_NAME, "");
				} else if (cli.name.equals("null")) {
					cv.put(CallLog.Calls.CACHED_NAME, "");
				} else {
					cv.put(CallLog.Calls.CACHED_NAME, cli.name);
				}
				datas[index] = cv;
			}
			count = count + (int) cr.bulkInsert(CallLog.Calls.CONTENT_URI, datas);
			return count;
		}
		return count;
	}

	public List<CallLogInfo> loadAll(ContentResolver cr) {
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null,
				CallLog.Calls.DATE + " DESC");
		List<CallLogInfo> list = new ArrayList<CallLogInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CallLogInfo info = CallLogInfo.fromCursor(cursor);
				if (info != null) {
					list.add(info);
				}
			}
			cursor.close();
		}
		return list;
	}

	public void paseInput(InputStream input, CalllogLoadHandle handle)
			throws IOException {
		// Entry ids start at 1 and increase only when an END:CALLLOG line closes an open entry.
		// The total is passed as -1.
		int idx = 1;
		CallLogInfo cli = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		String linestr = null;
		while ((linestr = reader.readLine()) != null) {
			if (TextUtils.isEmpty(linestr)) {
				continue;
			}
			linestr = linestr.trim();
			if ("BEGIN:CALLLOG".equalsIgnoreCase(linestr)) {
				cli = new CallLogInfo();
				continue;
			}

			if ("END:CALLLOG".equalsIgnoreCase(linestr)) {
				if (cli != null) {
					handle.onInfoCreated(cli, idx, -1);
					idx++;
					cli = null;
				} else {
					Log.e("REC", "VCardException The invalid VCard format");
				}
				continue;
			}

			// Splitting at the first colon keeps any later colons in the value, so "NUMBER:+1:23"
			// gives key NUMBER and value "+1:23".
			int commaIndex = linestr.indexOf(':');
			if (commaIndex >= 0) {
				String key = linestr.substring(0, commaIndex);
				String value = linestr.substring(commaIndex + 1);
				readValue(cli, key, value);
			} else {
				Log.e("REC", "VCardException The invalid VCard format");
			}
		}
		// Called once after the stream ends; an IOException from readLine propagates before this
		// call.
		handle.endParse();
	}

	/**
	 * Returns 1 when the entry is skipped and 0 when an insert is queued; nothing is written until
	 * flushCallLogBuffer runs.
	 */
	public int prepareCallLogBuilder(ContentResolver cr, CallLogInfo info) {
		boolean exist = hasExistsInDb(cr, info);
		if (exist) {
			delCount++;
			return 1;
		}

		if (isNormalCallLog) {
			// 拒接的过滤掉
			if (5 == info.type || 10 == info.type) {
				delCount++;
				return 1;
			}

			if (4 == info.type) {
				info.type = 3;
			}
		}

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(CallLog.Calls.CONTENT_URI);
		if (info.number == null) {
			info.number = "";
		}
		builder.withValue(CallLog.Calls.NUMBER, info.number);
		builder.withValue(CallLog.Calls.DATE, info.date);
		builder.withValue(CallLog.Calls.DURATION, info.duration);
		builder.withValue(CallLog.Calls.NEW, info.isNew);
		builder.withValue(CallLog.Calls.TYPE, info.type);
		builder.withValue(CallLog.Calls.CACHED_NUMBER_TYPE, info.numbertype);
		builder.withValue(CallLog.Calls.CACHED_NUMBER_LABEL, info.numberlabel);
		if (info.name == null || info.name.length() == 0) {
			builder.withValue(CallLog.Calls.CACHED_NAME, "");
		} else if (info.name.equals("null")) {
			builder.withValue(CallLog.Calls.CACHED_NAME, "");
		} else {
			builder.withValue(CallLog.Calls.CACHED_NAME, info.name);
		}
		operationsBuffer.add(builder.build());
		return 0;
	}

	public void loadAll(ContentResolver cr, CalllogLoadHandle handle) {

		Cursor cursor = null;
		try {
			String columns[] = { "_id", "numbertype", "new", "duration",
					"numberlabel", "name", "number", "type", "date" };
			cursor = cr.query(CallLog.Calls.CONTENT_URI, columns, null, null,
					CallLog.Calls.DATE + " DESC");
			if (cursor != null) {
				// The total is the row count before type filtering. With five rows, one of them
				// type 5, the handle gets ids 1 to 4 with total 5. Errors are logged, not
				// rethrown.
				int infoCount = cursor.getCount();
				int id = 1;
				while (cursor.moveToNext()) {
					CallLogInfo info = CallLogInfo.fromCursor(cursor);
					if (info.type == 1 || info.type == 2 || info.type == 3) {
						handle.onInfoCreated(info, id, infoCount);
						id++;
					}
				}
			}
		} catch (Throwable e) {
			Log.e("CalllogAccessor", "[loadAll][Throwable]" + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public interface CalllogLoadHandle {
		/**
		 * id is the 1-based sequence number among delivered entries. total is the cursor row count
		 * from loadAll, or -1 from paseInput.
		 */
		public void onInfoCreated(CallLogInfo info, int id, int total);

		public void endParse();
	}

}
