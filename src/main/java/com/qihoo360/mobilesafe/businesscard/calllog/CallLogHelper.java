/*
 * Reads call-log records either from the system call-log provider or from a text stream of
 * BEGIN:CALLLOG/END:CALLLOG blocks, and hands each parsed CallLogEntry to a CallLogListener.
 * Restoring takes two steps on the single instance: addCallLog is called for each entry, and it
 * either skips the entry or queues an insert in pendingOperations. applyPending then sends the
 * whole queue as one batch. The static legacyMode flag, set once at class load by probing the SMS
 * provider, decides which call types addCallLog filters out or rewrites. The static skippedCount
 * counts the entries that addCallLog did not queue.
 */
package com.qihoo360.mobilesafe.businesscard.calllog;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class CallLogHelper {
    /**
     * getInstance creates this on its first call, and the pending queue belongs to that one
     * object, so entries must be added and applied through the same instance.
     */
    private static CallLogHelper instance = null;

    /**
     * True when querying the sms provider for the iteminfoId column did not throw.
     */
    private static boolean smsSupported = false;

    /**
     * The check below leaves this false only when the probe succeeded and SDK_INT is below
     * KITKAT_WATCH (20). For example, a successful probe on API 19 gives false, a successful probe
     * on API 21 gives true, and a failed probe gives true.
     */
    private static boolean legacyMode = false;

    private final ArrayList pendingOperations = new ArrayList();

    /**
     * Nothing in this class resets it after class initialization, so it keeps adding up across
     * restores in the same process.
     */
    static int skippedCount = 0;

    // SQL Where Clause String
    static String dateSelection = null;

    static {
        // Runs at class load and queries through TransferApplication's base context, so that
        // application instance must already exist before this class is first touched.
        smsSupported = isSmsAvailable(TransferApplication.getInstance().getBaseContext());
        if (!smsSupported || smsSupported && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            legacyMode = true;
        }
        skippedCount = 0;
    }

    static {
        dateSelection = null;
        // Matches rows whose date equals the given millisecond value exactly; isDuplicate uses it
        // as its selection.
        dateSelection = "date" + "=?";
    }

    public static CallLogHelper getInstance() {
        if (instance == null) {
            instance = new CallLogHelper();
        }
        return instance;
    }

    public ArrayList getPendingOperations() {
        return pendingOperations;
    }

    /**
     * Queries every call in the provider's default sort order. A field is copied only when its
     * column exists, because getColumnIndex returns -1 otherwise and the field keeps its default.
     * onCallLog runs once per row, but onFinished is never called here, unlike in readVCard. A
     * null cursor produces no callbacks, and the cursor is closed even if the listener throws.
     */
    public static final void readCallLog(ContentResolver contentresolver, CallLogListener calllogsyncproxy) {
        String[] arr = new String[]{android.provider.CallLog.Calls._ID, "numbertype", "new",
                android.provider.CallLog.Calls.DURATION, "numberlabel", android.provider.CallLog.Calls.CACHED_NAME,
                android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.DATE};

        Cursor cursor = null;
        try {
            cursor = contentresolver.query(android.provider.CallLog.Calls.CONTENT_URI, arr, null, null,
                    android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                cursor.getCount();
                while (cursor.moveToNext()) {
                    CallLogEntry entry = new CallLogEntry();
                    int index = cursor.getColumnIndex(android.provider.CallLog.Calls._ID);
                    if (index >= 0) {
                        entry.rowId = cursor.getInt(index);
                    }
                    index = cursor.getColumnIndex("numbertype");
                    if (index >= 0) {
                        entry.numberType = cursor.getInt(index);
                    }
                    index = cursor.getColumnIndex("new");
                    if (index >= 0) {
                        entry.isNew = cursor.getInt(index);
                    }
                    index = cursor.getColumnIndex(android.provider.CallLog.Calls.DURATION);
                    if (index >= 0) {
                        entry.duration = cursor.getLong(index);
                    }
                    index = cursor.getColumnIndex("numberlabel");
                    if (index >= 0) {
                        entry.numberLabel = cursor.getString(index);
                    }
                    index = cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
                    if (index >= 0) {
                        entry.cachedName = cursor.getString(index);
                    }
                    index = cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
                    if (index >= 0) {
                        entry.number = cursor.getString(index);
                    }
                    index = cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);
                    if (index >= 0) {
                        entry.type = cursor.getInt(index);
                    }
                    index = cursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
                    if (index >= 0) {
                        entry.date = cursor.getLong(index);
                    }
                    calllogsyncproxy.onCallLog(entry);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return;
    }

    /**
     * The stream is decoded with the platform default charset and each line is trimmed. A
     * name:value line is split at its first colon, so "NUMBER:+1:2" yields the value "+1:2".
     * Unknown names are ignored, and so are fields outside a BEGIN/END block.
     */
    public static final void readVCard(InputStream is, CallLogListener calllogsyncproxy) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        String line = null;
        CallLogEntry entry = null;
        while ((line = reader.readLine()) != null) {
            // The emptiness test runs before trimming, so a whitespace-only line trims to "" and
            // is then logged as invalid because it has no colon.
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            line = line.trim();

            // A BEGIN while a block is still open replaces the entry, and the fields read so far
            // are dropped without any callback.
            if ("BEGIN:CALLLOG".equalsIgnoreCase(line)) {
                entry = new CallLogEntry();
                continue;
            }

            if ("END:CALLLOG".equalsIgnoreCase(line)) {
                if (entry == null) {
                    Log.e("REC", "VCardException The invalid VCard format");
                } else {
                    calllogsyncproxy.onCallLog(entry);
                    entry = null;
                }
                continue;
            }

            int pos = line.indexOf(':');
            if (pos >= 0) {
                String name = line.substring(0, pos);
                String value = line.substring(pos + 1);

                // The value is tested before trimming, so "CACHED_NAME: " passes the test and
                // stores an empty string.
                if (entry == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                    continue;
                }
                value = value.trim();
                if ("ID".equalsIgnoreCase(name)) {
                    entry.rowId = AppUtils.parseIntSafe(value);
                } else if ("CACHED_NUMBER_TYPE".equalsIgnoreCase(name)) {
                    entry.numberType = AppUtils.parseIntSafe(value);
                } else if ("NEW".equalsIgnoreCase(name)) {
                    entry.isNew = AppUtils.parseIntSafe(value);
                } else if ("DURATION".equalsIgnoreCase(name)) {
                    entry.duration = AppUtils.parseLongSafe(value);
                } else if ("CACHED_NUMBER_LABEL".equalsIgnoreCase(name)) {
                    entry.numberLabel = value;
                } else if ("CACHED_NAME".equalsIgnoreCase(name)) {
                    entry.cachedName = value;
                } else if ("NUMBER".equalsIgnoreCase(name)) {
                    entry.number = value;
                } else if ("TYPE".equalsIgnoreCase(name)) {
                    entry.type = AppUtils.parseIntSafe(value);
                } else if ("DATE".equalsIgnoreCase(name)) {
                    entry.date = AppUtils.parseLongTrimmed(value);
                }
            } else {
                Log.e("REC", "VCardException The invalid VCard format");
            }
        }
        // Runs after the stream ends, even when the last block had no END:CALLLOG; that unfinished
        // entry never reaches the listener. It is not reached if readLine throws.
        calllogsyncproxy.onFinished();
    }

    /**
     * 检查sms provider能否查询iteminfoId列
     */
    private static boolean isSmsAvailable(Context appcontext) {
        // Only an exception from query counts as unsupported; a null cursor still returns true.
        Uri uri;
        uri = Uri.parse("content://sms");
        Cursor cursor = null;
        try {
            cursor = appcontext.getContentResolver().query(uri, new String[] { "iteminfoId" }, null, null, null);
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return true;
    }

    /**
     * 删除所有通话记录
     */
    public static int deleteAllCallLogs(ContentResolver resolver) {
        int result = 0;
        try {
            // The selection matches every row whose id is not -1. Any exception returns 0, which
            // looks the same as deleting nothing.
            result = resolver.delete(Calls.CONTENT_URI, "_id!= -1", null);
        } catch (Exception e) {
            return 0;
        }
        return result;
    }

    /**
     * 是否重复CL
     * 
     * @return <ul>
     *         <li>true</li> 重复
     *         <li>false</li> 不重复
     *         </ul>
     */
    private static boolean isDuplicate(ContentResolver resutlte, CallLogEntry callogentry) {
        // Any existing row with the same date counts as a duplicate, whatever its number or type.
        // As a side effect, a null number on the entry is set to "". A null cursor counts as not
        // duplicate.
        Cursor c = null;
        boolean isDuplicate = false;
        try {
            if (callogentry.number == null) {
                callogentry.number = "";
            }
            // Check for duplicate records
            String[] args = new String[] { String.valueOf(callogentry.date) };
            c = resutlte.query(Calls.CONTENT_URI, null, dateSelection, args, null);
            if (c == null) {
                return false;
            }
            isDuplicate = c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return isDuplicate;
    }

    /**
     * 执行pending
     */
    public int applyPending(ContentResolver resolver) {
        int result = 0;
        if (pendingOperations != null && pendingOperations.size() > 0) {
            ArrayList newList = new ArrayList();
            try {
                // All queued inserts run as one batch under the call-log authority.
                ContentProviderResult[] array = resolver.applyBatch(CallLog.CONTENT_URI.getAuthority(),
                        pendingOperations);
                for (ContentProviderResult r : array) {
                    // Both successful (0) and failed (-1) inserts are recorded, so the count
                    // returned below includes inserts that produced no uri.
                    newList.add(r.uri != null ? 0 : -1);
                }

            } catch (Exception e) {
                Log.e("REC", "applyBatch failed for " + pendingOperations.size() + " call logs: " + e);
            } finally {
                // The queue is cleared even when applyBatch throws, so those operations are
                // dropped, not retried. In that case newList is empty and the method returns 0;
                // five queued inserts that succeed return 5.
                pendingOperations.clear();
            }
            result = newList.size();
        }
        return result;
    }

    /**
     * 添加通话记录到待执行列表，重复或跳过时返回1
     */
    public int addCallLog(ContentResolver resutlte, CallLogEntry callogentry) {
        // Check for duplicate records
        if (isDuplicate(resutlte, callogentry)) {
            skippedCount++;
            return 1;
        } else {
            if (legacyMode) {
                // In legacy mode, REJECTED_TYPE and type 10 entries are counted as skipped and not
                // queued, and voicemail entries are stored as missed calls.
                if (Calls.REJECTED_TYPE == callogentry.type || 10 == callogentry.type) {
                    skippedCount++;
                    return 1;
                }

                if (Calls.VOICEMAIL_TYPE == callogentry.type) {
                    callogentry.type = Calls.MISSED_TYPE;
                }
            }

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Calls.CONTENT_URI);
            if (callogentry.number == null) {
                callogentry.number = "";
            }
            builder.withValue(Calls.NUMBER, callogentry.number);
            builder.withValue(Calls.DATE, callogentry.date);
            builder.withValue(Calls.DURATION, callogentry.duration);
            builder.withValue("new", callogentry.isNew);
            builder.withValue(Calls.TYPE, callogentry.type);
            builder.withValue("numbertype", callogentry.numberType);
            // A null numberLabel is passed through as null, unlike the number and the cached name.
            builder.withValue("numberlabel", callogentry.numberLabel);

            // The literal text "null", which toVCard writes for a null name, is treated as missing
            // and stored as an empty name.
            if (callogentry.cachedName != null && callogentry.cachedName.length() != 0
                    && !callogentry.cachedName.equals("null")) {
                builder.withValue(Calls.CACHED_NAME, callogentry.cachedName);
            } else {
                builder.withValue(Calls.CACHED_NAME, "");
            }

            pendingOperations.add(builder.build());
        }
        return 0;
    }
}
