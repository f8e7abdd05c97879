/*
 * Reads video rows from the MediaStore external video table into VideoCard objects, makes scaled
 * video thumbnails, and deletes every listed video. queryVideos filters rows by size and by file
 * checks, reports progress to LoadStateTracker under the Video category, and leaves the number of
 * oversized rows in the static skippedCount. deleteAllVideos is built on queryVideos, so it
 * removes only the videos that query keeps, and it also resets skippedCount. getVideoPath serves
 * deleteAllVideos, fetching a row's file path by id before that row is removed.
 */
package com.qihoo360.mobilesafe.businesscard.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.contact.model.VideoCard;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.FileValidator;
import com.qihoo360.transfer.util.LoadStateTracker;

import java.io.File;
import java.util.ArrayList;

public final class VideoAccessor {
    /**
     * Shared static counter, reset to 0 at the start of every queryVideos call, so it holds only
     * the count from the latest query and is not a running total across calls.
     */
    public static int skippedCount = 0; // 大小超过2048M文件统计

    /**
     * Returns null when the path is empty or no frame can be taken from the video; otherwise the
     * frame is fitted into a bitmap i pixels wide and j pixels high.
     */
    public static Bitmap createThumbnail(String path, int i, int j) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            // 1 为 MINI_KIND，2 为 OPTIONS_RECYCLE_INPUT
            Bitmap frame = android.media.ThumbnailUtils.createVideoThumbnail(path, 1);
            bitmap = null;
            if (frame != null)
                bitmap = android.media.ThumbnailUtils.extractThumbnail(frame, i, j, 2);
        }
        return bitmap;
    }

    /**
     * Looks up the file path of one video row by its MediaStore id l, returning null when the
     * cursor is null or no row matches; the cursor is closed in finally even if reading fails.
     */
    private static String getVideoPath(ContentResolver contentResolver, long l) {
        String path = null;
        Uri uri = ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                             l);
        Cursor cursor = contentResolver.query(uri,
                                              new String[] {
                                              "_data"
                                              }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    path = cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Keeps only rows whose path is non-null and size above zero (the selection), whose size is
     * under the limit below, and whose file exists and passes FileValidator.isValidFile. Progress
     * goes through LoadStateTracker: start before the loop, one increment per kept row, finish
     * after it. When the query gives a null cursor, an empty list comes back and no loading state
     * is started.
     */
    public static ArrayList queryVideos(ContentResolver contentResolver) {
        skippedCount = 0;
        ArrayList arraylist = new ArrayList();
        Cursor cursor = contentResolver.query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                              null, "_data is not null and _size > " + 0, null,
                                              android.provider.MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            LoadStateTracker.startLoading(TransferCategory.Video);
            while (cursor.moveToNext()) {
                VideoCard videocard = new VideoCard();
                // Each column is looked up by name and read only when present; getColumnIndex
                // gives -1 for a missing column, and the field then keeps its VideoCard default.
                int idIndex = cursor.getColumnIndex("_id");
                if (idIndex >= 0)
                    videocard.id = cursor.getInt(idIndex);
                int dataIndex = cursor.getColumnIndex("_data");
                if (dataIndex >= 0)
                    videocard.path = cursor.getString(dataIndex);
                int displayNameIndex = cursor.getColumnIndex("_display_name");
                if (displayNameIndex >= 0)
                    videocard.displayName = cursor.getString(displayNameIndex);
                int sizeIndex = cursor.getColumnIndex("_size");
                if (sizeIndex >= 0)
                    videocard.size = cursor.getLong(sizeIndex);
                int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                if (mimeTypeIndex >= 0)
                    videocard.mimeType = cursor.getString(mimeTypeIndex);
                int dateAddedIndex = cursor.getColumnIndex("date_added");
                if (dateAddedIndex >= 0)
                    videocard.dateAdded = cursor.getLong(dateAddedIndex);
                int dateModifiedIndex = cursor.getColumnIndex("date_modified");
                if (dateModifiedIndex >= 0)
                    videocard.dateModified = cursor.getLong(dateModifiedIndex);
                int titleIndex = cursor.getColumnIndex("title");
                if (titleIndex >= 0)
                    videocard.title = cursor.getString(titleIndex);
                int durationIndex = cursor.getColumnIndex("duration");
                if (durationIndex >= 0)
                    videocard.duration = cursor.getLong(durationIndex);
                int artistIndex = cursor.getColumnIndex("artist");
                if (artistIndex >= 0)
                    videocard.artist = cursor.getString(artistIndex);
                int albumIndex = cursor.getColumnIndex("album");
                if (albumIndex >= 0)
                    videocard.album = cursor.getString(albumIndex);
                int resolutionIndex = cursor.getColumnIndex("resolution");
                if (resolutionIndex >= 0)
                    videocard.resolution = cursor.getString(resolutionIndex);
                int descriptionIndex = cursor.getColumnIndex("description");
                if (descriptionIndex >= 0)
                    videocard.description = cursor.getString(descriptionIndex);
                int privateIndex = cursor.getColumnIndex("isprivate");
                if (privateIndex >= 0)
                    videocard.isPrivate = cursor.getString(privateIndex);
                int tagsIndex = cursor.getColumnIndex("tags");
                if (tagsIndex >= 0)
                    videocard.tags = cursor.getString(tagsIndex);
                int categoryIndex = cursor.getColumnIndex("category");
                if (categoryIndex >= 0)
                    videocard.category = cursor.getString(categoryIndex);
                int languageIndex = cursor.getColumnIndex("language");
                if (languageIndex >= 0)
                    videocard.language = cursor.getString(languageIndex);
                int bookmarkIndex = cursor.getColumnIndex("bookmark");
                if (bookmarkIndex >= 0)
                    videocard.bookmark = cursor.getString(bookmarkIndex);
                // Size is compared in KiB after integer division: 2147483648 bytes gives 2097152
                // and is skipped, while 2147483647 bytes gives 2097151 and is kept.
                if (videocard.getSize() / 1024L >= 2097152L) // 文件大小大于2048M，过滤
                    skippedCount++;
                else if (!TextUtils.isEmpty(videocard.getPath()) && videocard.path != null && new File(videocard.path).exists() && FileValidator.isValidFile(new File(videocard.getPath()))) {
                    arraylist.add(videocard);
                    LoadStateTracker.incrementCount(TransferCategory.Video);
                }
            }
            LoadStateTracker.finishLoading(TransferCategory.Video);
            cursor.close();
        }
        return arraylist;
    }

    /**
     * For each video queryVideos keeps, deletes the MediaStore row and the file itself, then asks
     * the media scanner to rescan that path; oversized videos and ones with missing files are not
     * in the list and so are left alone.
     */
    public static void deleteAllVideos(Context context) {
        ArrayList arraylist = queryVideos(context.getContentResolver());
        for (int i = 0; i < arraylist.size(); i++) {
            ContentResolver contentresolver = context.getContentResolver();
            long l = ((VideoCard) arraylist.get(i)).id;
            Uri uri = ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                 l);
            // The path must be read before the delete on the next line, because once the row is
            // gone this lookup returns null and the file would stay on disk.
            String path = getVideoPath(contentresolver, l);
            contentresolver.delete(uri, null, null);
            if (!TextUtils.isEmpty(path))
                (new File(path)).delete();
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            try {
                // Uses the path captured by queryVideos, not the one just looked up; any exception
                // from building the URI or sending the broadcast is logged and the loop moves on
                // to the next video.
                intent.setData(Uri.fromFile(new File(((VideoCard) arraylist.get(i)).path)));
                context.sendBroadcast(intent);
            } catch (Exception exception) {
                Log.e("VideoAccessor", "[deleteAllVideo]" + exception);
            }
        }

    }
}
