/*
 * Reads and changes device audio through the MediaStore content provider: it lists music files for
 * sending, lists ringtone, notification and alarm sounds, reports the current default sound of a
 * type, deletes music, and installs a received file as the default ringtone or notification sound.
 * The listing methods query a MediaStore table, map rows to AudioItem or FileItem, and drop rows
 * that fail size, duplicate-path or file-existence checks. getAudioList also reports progress
 * through LoadStateTracker and counts oversized rows in the shared static skippedCount.
 * setRingtone first rewrites the path into the Settings folder, then inserts or updates an
 * internal MediaStore row and registers its URI as the system default.
 */
package com.qihoo360.mobilesafe.businesscard.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.contact.model.AudioItem;
import com.qihoo360.mobilesafe.businesscard.contact.model.FileItem;
import com.qihoo360.mobilesafe.businesscard.util.RingtoneHelper;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.SdCardUtil;
import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.FileValidator;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.LoadStateTracker;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class AudioAccessor {

    private static long dayMillis = 86400000L;
    /**
     * Shared static count of rows that getAudioList dropped for being 2 GB or larger; it is reset
     * to zero at the start of every getAudioList call, so it reflects only the most recent call.
     */
    public static int skippedCount = 0;

    /**
     * SD card root, read once at class load; setRingtoneFile and setNotificationFile compare file
     * paths against it, and a null value skips that comparison.
     */
    private static String externalPath = SdCardUtil.getSdCardPath();

    /**
     * Same column layout as externalProjection, except that column 2 is a quoted string literal,
     * so every row returns the text of the internal audio content URI rather than a table column.
     */
    private static final String[] internalProjection = new String[] {
        android.provider.MediaStore.Audio.Media._ID,
        android.provider.MediaStore.Audio.Media.TITLE,
        "\"" + android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"",
        android.provider.MediaStore.Audio.Media.SIZE,
        android.provider.MediaStore.Audio.Media.IS_RINGTONE,
        android.provider.MediaStore.Audio.Media.IS_NOTIFICATION,
        android.provider.MediaStore.Audio.Media.IS_ALARM,
        android.provider.MediaStore.Audio.Media.DATA,
        android.provider.MediaStore.Audio.Media.DURATION,
        android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
        android.provider.MediaStore.Audio.Media.DATE_ADDED,
    };

    /**
     * Read by index in collectRingtones, so reordering entries changes which field each index maps
     * to; column 2 is a quoted literal, so each row carries the external audio content URI text,
     * which collectRingtones joins with the row id.
     */
    private static final String[] externalProjection = new String[] {
        android.provider.MediaStore.Audio.Media._ID,
        android.provider.MediaStore.Audio.Media.TITLE,
        "\"" + android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"",
        android.provider.MediaStore.Audio.Media.SIZE,
        android.provider.MediaStore.Audio.Media.IS_RINGTONE,
        android.provider.MediaStore.Audio.Media.IS_NOTIFICATION,
        android.provider.MediaStore.Audio.Media.IS_ALARM,
        android.provider.MediaStore.Audio.Media.DATA,
        android.provider.MediaStore.Audio.Media.DURATION,
        android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
        android.provider.MediaStore.Audio.Media.DATE_ADDED,
    };

    /**
     * Looks up the current default sound of the given RingtoneManager type and marks the result by
     * type: alarm sets locked, notification sets favorite and ringtone sets hidden. Returns null
     * when no URI is set or when neither the provider nor the file system yields a match.
     */
    public static AudioItem getRingtoneInfo(Context context, int type) {
        AudioItem ringtoneItem = null;
        Uri uri = getRingtoneUri(context, type);

        if (uri != null) {
            // A null projection returns all columns, and AudioItem.fromCursor reads from the first
            // row.
            Cursor cursor = queryUri(context, uri, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ringtoneItem = AudioItem.fromCursor(cursor);
                if (type == RingtoneManager.TYPE_ALARM) {
                    ringtoneItem.locked = true;
                } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
                    ringtoneItem.favorite = true;
                } else if (type == RingtoneManager.TYPE_RINGTONE) {
                    ringtoneItem.hidden = true;
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                String path = uri.getPath();
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        ringtoneItem = AudioItem.fromFile(file);
                        if (type == RingtoneManager.TYPE_ALARM) {
                            ringtoneItem.locked = true;
                        } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
                            ringtoneItem.favorite = true;
                        } else if (type == RingtoneManager.TYPE_RINGTONE) {
                            ringtoneItem.hidden = true;
                        }
                    }
                }
            }
        }

        return ringtoneItem;
    }

    /**
     * Lists every external MediaStore row flagged IS_MUSIC in TITLE_KEY order, keeping only rows
     * under 2 GB whose path is new (compared case-insensitively) and whose file passes
     * FileValidator. Any exception stops the scan and returns the items gathered so far, and
     * finishLoading runs in the finally block in every case.
     */
    public static ArrayList getAudioList(ContentResolver contentResolver) {
        skippedCount = 0;
        ArrayList audioList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, android.provider.MediaStore.Audio.Media.IS_MUSIC + "=1", null,
                    android.provider.MediaStore.Audio.Media.TITLE_KEY);
            if (cursor != null) {
                LoadStateTracker.startLoading(TransferCategory.Audio);
                while (cursor.moveToNext()) {
                    AudioItem item = AudioItem.fromCursor(cursor);
                    // skip files of 2GB or more
                    if ((item.getSize() / 1024) >= (2 * 1024 * 1024)) {
                        skippedCount++;
                        continue;
                    }
                    // The duplicate check scans the whole list built so far, so the loop grows
                    // quadratically with the number of rows.
                    if (!containsSamePath(audioList, item)) {
                        if (FileValidator.isValidFile(new File(item.getPath()))) {
                            audioList.add(item);
                            LoadStateTracker.incrementCount(TransferCategory.Audio);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e("AudioAccessor", "[getAudioes(1)]" + ex);
        } finally {
            if (cursor != null)
                cursor.close();
            LoadStateTracker.finishLoading(TransferCategory.Audio);
        }
        return audioList;
    }

    /**
     * Deletes every item that getAudioList returns, so only music rows that pass its size,
     * duplicate and validity checks are removed. For each item the file and its MediaStore row go
     * first, then a scan broadcast for the same path asks the media scanner to refresh its record.
     */
    public static void deleteAllAudio(Context context) {
        ArrayList audios = getAudioList(context.getContentResolver());
        for (int i = 0; i < audios.size(); i++) {
            deleteAudioById(context.getContentResolver(), ((AudioItem) audios.get(i)).getId());

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // A failure building or sending the broadcast is logged and the loop moves on to the
            // next item, since the file and the row are already gone by then.
            try {
                intent.setData(Uri.fromFile(new File(((AudioItem) audios.get(i)).getPath())));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                Log.e("AudioAccessor", "[deleteAllAudio][Exception]" + e);
            }
        }
    }

    /**
     * Deletes the file behind the given external audio id and then its MediaStore row, returning
     * the number of rows the provider removed: normally 1, or 0 when the id is unknown.
     */
    private static int deleteAudioById(ContentResolver contentResolver, long id) {
        /** Delete the actual music file **/
        Uri uri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        String[] projection = new String[] {
                android.provider.MediaStore.Audio.Media._ID,
                android.provider.MediaStore.Audio.Media.DATA,
        };
        Cursor cur = null;
        try {
            // The row is read before it is deleted below because its DATA column is the only
            // source of the file path.
            cur = contentResolver.query(uri, projection, null, null, null);

            if (cur != null) {
                while (cur.moveToNext()) {

                    // Index 1 is DATA because of the projection order above.
                    String filename = cur.getString(1);

                    // delete the file
                    File todelete = new File(filename);
                    todelete.delete();
                }
            }
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                }
            }
        }

        /** Delete the entry from the media database. **/
        return contentResolver.delete(uri, null, null);
    }

    /**
     * Thin wrapper over ContentResolver.query with no selection arguments, so any selection passed
     * in must be complete SQL text.
     */
    private static Cursor queryUri(Context context, Uri uri, String[] projection, String selection,
            String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection, null, sortOrder);
    }

    /**
     * Resolves the URI of the default sound for a type. For ringtones on devices where
     * AppUtils.isOwnBrandDevice() is true, it calls a per-SIM getActualRingtoneUriBySubId method
     * found by reflection and returns the result for sub id 0. If that method does not exist, it
     * falls back to RingtoneManager.getActualDefaultRingtoneUri, which every other type also uses.
     */
    private static Uri getRingtoneUri(Context context, int type) {
        Uri uri = null;
        if (type == RingtoneManager.TYPE_RINGTONE && AppUtils.isOwnBrandDevice()) {
            RingtoneManager manager = new RingtoneManager(context);
            try {
                Class clazz = manager.getClass();
                Method getActualRingtoneUriBySubId = clazz.getMethod(
                        "getActualRingtoneUriBySubId", Context.class, int.class);
                getActualRingtoneUriBySubId.setAccessible(true);
                int subId = 0; // 卡1
                uri = invokeRingtoneUri(context, subId, getActualRingtoneUriBySubId, manager);
                subId = 1;// 卡2
                // The sub id 1 URI is only written to the log; the method returns the sub id 0
                // result, which is null if that reflective call failed.
                Uri uri2 = invokeRingtoneUri(context, subId, getActualRingtoneUriBySubId, manager);
                Log.e("", "" + uri + uri2);
                return uri;
            } catch (NoSuchMethodException e) {
                Log.w("[getRingtoneUri]", "[getMethod failed(NoClassDefFoundError)]: " + e.getMessage());
            }
        }
        uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        return uri;
    }

    /**
     * Calls the reflected per-SIM method and, when the returned URI's path matches a DATA value in
     * the internal audio table, swaps in that row's internal content URI. Any error, including a
     * null result that makes uri.getPath throw, is logged and yields null.
     */
    private static Uri invokeRingtoneUri(Context context, int subId, Method method,
            RingtoneManager manager) {
        Uri uri;
        try {
            uri = (Uri) method.invoke(manager, context, subId);
            Uri internalUri = findInternalUriByPath(context, uri.getPath());
            Log.e("[getActualRingtoneUriBySubId]", "" + uri + internalUri);
            if (internalUri != null) {
                uri = internalUri;
            }
            return uri;
        } catch (java.lang.NoClassDefFoundError e) {
            Log.w("[getActualRingtoneUriBySubId]", "invoke failed(NoClassDefFoundError): " + e.getMessage());
        } catch (Throwable e) {
            Log.w("[getActualRingtoneUriBySubId]", "invoke failed(Throwable): " + e.getMessage());
        }
        return null;
    }

    private static Uri findInternalUriByPath(Context context, String path) {
        Uri internalUri = null;
        int id = 0;
        Cursor c = context.getContentResolver().query(
                android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] {
                    MediaStore.Audio.Media._ID
                }, android.provider.MediaStore.Audio.Media.DATA + "=? ", new String[] {
                    path
                }, null);
        try {
            if (c != null) {
                c.moveToFirst();
            }
            if (c != null && c.moveToFirst()) {
                id = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
            }
            // The base URI is set even when no row matched; the return below decides by id alone.
            internalUri = Uri.parse("content://media/internal/audio/media");
        } catch (Exception e) {
            Log.e("getInternalRingContentUri", "[id]=" + id);
        } finally {
            if (c != null)
                c.close();
        }
        return id != 0 ? Uri.withAppendedPath(internalUri, id + "") : null;
    }

    /**
     * Appends a FileItem, in TITLE_KEY order, for every external audio row flagged as ringtone,
     * notification or alarm whose DATA file exists. Nothing is added unless external storage is
     * mounted, read-only mounts included.
     */
    private static void collectRingtones(Context context, List ringtones) {
        String state = Environment.getExternalStorageState();
        Cursor cursor = null;
        if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            cursor = queryUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, externalProjection,
                    MediaStore.Audio.Media.IS_RINGTONE + "=1 or " + MediaStore.Audio.Media.IS_NOTIFICATION + "=1 or "
                            + MediaStore.Audio.Media.IS_ALARM + "=1",
                    MediaStore.Audio.Media.TITLE_KEY);
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        FileItem file = new FileItem();
                        file.id = cursor.getLong(0);
                        file.title = cursor.getString(1);
                        file.path = cursor.getString(2) + "/" + file.id;
                        file.size = cursor.getLong(3);
                        int isRingtone = cursor.getInt(4);
                        int isNotification = cursor.getInt(5);
                        int isAlarm = cursor.getInt(6);
                        // A row with several flags gets the first match in the order ringtone,
                        // notification, alarm; the selection requires at least one flag to equal
                        // 1, so a type is always set.
                        if (isRingtone == 1) {
                            file.type = "RINGTONE";
                        } else if (isNotification == 1) {
                            file.type = "NOTIFICATION";
                        } else if (isAlarm == 1) {
                            file.type = "ALARM_ALERT";
                        }
                        file.location = "SDCARD";
                        file.data = cursor.getString(7);
                        file.duration = cursor.getString(8);
                        file.displayName = cursor.getString(9);
                        file.addedDate = cursor.getString(10);
                        // Rows whose DATA file is missing at query time are dropped.
                        if (new File(file.data).exists()) {
                            ringtones.add(file);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

    }

    /**
     * Builds a new list on each call; collectRingtones does all the filtering.
     */
    public static ArrayList getRingtones(Context context) {
        ArrayList ringtones = new ArrayList();
        collectRingtones(context, ringtones);
        return ringtones;
    }

    /**
     * Maps a received file path into the Settings folder and installs it as the default ringtone
     * or notification sound; any other type only logs an error. The time of the call is stored
     * under last_set_ringtone_time in the default shared preferences, and true is returned
     * whatever the outcome.
     */
    public static boolean setRingtone(Context context, int type, String filePath)
    {
        // Replaces every /Music/ segment with /Settings/, so /sdcard/x/Music/a.mp3 becomes
        // /sdcard/x/Settings/a.mp3 and a path without /Music/ is unchanged; a null filePath throws
        // NullPointerException here.
        filePath = filePath.replace(File.separator + "Music" + File.separator, File.separator
                + "Settings" + File.separator);

        switch (type)
        {
            case RingtoneManager.TYPE_RINGTONE:
                setRingtoneFile(context, filePath);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                setNotificationFile(context, filePath);
                break;
            default:
                Log.e("setRingtone", "setRingtone error");
                break;
        }

        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = setting.edit();
        editor.putLong("last_set_ringtone_time", System.currentTimeMillis());
        // commit writes synchronously, so the timestamp is stored before the method returns.
        editor.commit();

        return true;
    }

    /**
     * Case-insensitive path match against every item so far; a null path on either side never
     * counts as a match.
     */
    private static boolean containsSamePath(ArrayList Audioes, AudioItem audio) {
        for (AudioItem item : (ArrayList<AudioItem>) Audioes) {
            if (audio.getPath() != null && item.getPath() != null) {
                if (audio.getPath().equalsIgnoreCase(item.getPath()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Makes filePath the default ringtone through the internal audio table, choosing a branch by
     * how many rows share its file name: none inserts a new row, one updates that row, and several
     * update only the first row whose DATA contains ringPath. In the update branches the row's
     * flags are rewritten to ringtone only before its URI is registered.
     */
    private static void setRingtoneFile(Context ctx, String filePath)
    {
        if (TextUtils.isEmpty(filePath))
        {
            Log.e("setMyRing", "[setMyRing]path is Empty!");
            return;
        }
        File f = new File(filePath);
        if (!f.exists())
        {
            Log.e("setMyRing", "filePath is not exists!" + filePath);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, f.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // Relative suffix made of the Settings folder and the file name; it picks one row when
        // several share the same display name.
        String ringPath = "360Transfer" + File.separator + "Settings" + File.separator + FileUtils2.getFileName(filePath);
        Uri newUri;
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        // Matches on display name only, so rows with the same name in other folders are returned
        // too.
        String condition = "(" + MediaStore.Files.FileColumns.DISPLAY_NAME + " == ?)";
        Cursor c = ctx.getContentResolver().query(uri, null, condition,
                new String[] { FileUtils2.getFileName(filePath) }, null);
        if (c == null)
        {
            Log.e("Settings error", "Cursor is null" + uri);
        }
        if (c != null)
        {
            if (c.getCount() == 0) {
                // Removes any internal row that already points at the same absolute path before
                // inserting, so the new row does not sit beside an older record of that file.
                ctx.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "==?",
                        new String[] { f.getAbsolutePath() });
                newUri = ctx.getContentResolver().insert(uri, values);
                if (newUri == null) {
                    Log.e("Settings error", "newUri is null.  c.getCount() == 0  uri "+ uri.toString() + "  path " + f.getAbsolutePath().toString());
                } else {
                    // The default ringtone is set only when insert returned a URI; a null result
                    // leaves the current default unchanged.
                    RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, newUri);
                }
                Log.e("setMyRing", "getRingCount is 0 [filePath]" + filePath);

            } else if (!c.moveToFirst()
                    || c.getCount() != 1) {
                // 当歌曲数量为多个同名的时候
                Log.e("setMyRing", "get more[filePath]" + filePath);
                // This branch runs when there is more than one row. If no row's DATA contains
                // ringPath, the loop ends without updating anything or changing the default.
                c.moveToFirst();
                do {
                    String filedata = c.getString(c.getColumnIndex("_data"));
                    String fileid = c.getString(c.getColumnIndex("_id"));
                    if (filedata.contains(ringPath)) {

                        String id = c.getString(c.getColumnIndex("_id"));
                        newUri = Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                                + File.separator + id);
                        // The id comes from the internal table, so a file under the SD card path
                        // is also addressed through the internal table URI.
                        if (externalPath != null && f.getAbsolutePath().startsWith(externalPath)) {
                            newUri = Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                                    + File.separator + id);
                        }
                        // Repeats the id from newUri as a selection, so the update touches only
                        // that row.
                        condition = "(_id=='" + fileid + "')";
                        ctx.getContentResolver().update(newUri, values, condition, null);

                        // 加入特定机型特定版本特定属性的判断
                        if (AppUtils.isOwnBrandDevice()) {
                            // On devices where AppUtils.isOwnBrandDevice() is true, the URI is
                            // registered through RingtoneHelper.setRingtone instead of
                            // RingtoneManager.
                            RingtoneHelper.setRingtone(ctx, newUri);
                        } else {
                            RingtoneManager.setActualDefaultRingtoneUri(ctx,
                                    RingtoneManager.TYPE_RINGTONE, newUri);
                        }
                        break;
                    }
                } while (c.moveToNext());
            }else { // 当歌曲数量为1个
                String id = c.getString(c.getColumnIndex("_id"));
                newUri = Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + File.separator
                        + id);
                if (externalPath != null && f.getAbsolutePath().startsWith(externalPath)) {
                    newUri = Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + File.separator
                            + id);
                }
                condition = "(_id=='" + id + "')";
                ctx.getContentResolver().update(newUri, values, condition, null);
                // 加入特定机型特定版本特定属性的判断
                if (AppUtils.isOwnBrandDevice()) {
                    RingtoneHelper.setRingtone(ctx, newUri);
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, newUri);
                }

            }
            
            c.close();
        }else{
            Log.e("setMyRing", "error else[filePath]" + filePath);
        }
    }

    /**
     * Same flow as setRingtoneFile for the notification sound, but without the empty-path check
     * and without the brand-specific branch: every chosen URI goes to RingtoneManager with
     * TYPE_NOTIFICATION, and the row's flags are rewritten to notification only.
     */
    private static void setNotificationFile(Context ctx, String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            Log.e("setMyRing", "[setMyMsgRing]filePath is not exists!" + filePath);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, f.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri newUri;
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        String ringPath = "360Transfer" + File.separator + "Settings" + File.separator + FileUtils2.getFileName(filePath);
        String condition = "(" + MediaStore.Files.FileColumns.DISPLAY_NAME + " == ?)";
        Cursor c = ctx.getContentResolver().query(uri, null, condition,
                new String[] { FileUtils2.getFileName(filePath) }, null);
        // A null cursor is only logged; nothing is inserted or updated.
        if (c == null) {
            Log.e("Settings2 error", "Cursor is null" + uri);
        } else if (c != null) {
            
            if( c.getCount() == 0) {
                // 删除数据库中已经存在的同路径文件，以覆盖已有记录
                ctx.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "==?",
                        new String[] { f.getAbsolutePath() });
                newUri = ctx.getContentResolver().insert(uri, values);
                if (newUri == null) {
                    Log.e("Settings error", "newUri is null.  c.getCount() == 0  uri "+ uri.toString() + "  path " + f.getAbsolutePath().toString());
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION, newUri);
                }
                Log.e("setMyRing", "getRingCount is 0 [filePath]" + filePath);

            } else if (!c.moveToFirst()
                    || c.getCount() != 1) {
                // 当歌曲数量为多个同名的时候
                Log.e("setMyRing", "get more[filePath]" + filePath);
                // As in setRingtoneFile, when no row's DATA contains ringPath the default
                // notification sound is left unchanged.
                c.moveToFirst();
                do {
                    String filedata = c.getString(c.getColumnIndex("_data"));
                    String fileid = c.getString(c.getColumnIndex("_id"));
                    if (filedata.contains(ringPath)) {
                        
                        String id = c.getString(c.getColumnIndex("_id"));
                        newUri = Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                                + File.separator + id);
                        if (externalPath != null && f.getAbsolutePath().startsWith(externalPath)) {
                            newUri = Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                                    + File.separator + id);
                        }
                        condition = "(_id=='" + fileid + "')";
                        ctx.getContentResolver().update(newUri, values, condition, null);
                        
                        RingtoneManager.setActualDefaultRingtoneUri(ctx,
                                RingtoneManager.TYPE_NOTIFICATION, newUri);
                        break;
                    }
                } while (c.moveToNext());
            } else {                    // 当歌曲数量为1个
                String id = c.getString(c.getColumnIndex("_id"));
                newUri = Uri.parse( MediaStore.Audio.Media.INTERNAL_CONTENT_URI + File.separator + id);
                // The id comes from the internal table, so its URI is used, as in the multi-row branch.
                if(externalPath != null){
                    if(f.getAbsolutePath().startsWith(externalPath)){
                        newUri = Uri.parse( MediaStore.Audio.Media.INTERNAL_CONTENT_URI + File.separator + id);
                    }
                }
              condition ="(_id=='" + id + "')";
              ctx.getContentResolver().update(newUri, values, condition, null);
              RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION,newUri);
            }
            c.close();
        }
        
        }

}
