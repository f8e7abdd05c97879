/*
 * Reads and deletes videos in the external MediaStore and builds scaled video thumbnails.
 * getVideoes turns each row with a non-null path and positive size into a VideoInfo, and keeps it
 * only if the file still exists on disk with nonzero length. Thumbnails come either from the
 * MediaStore MINI_KIND thumbnail for a row id or from a frame of a file path, then are cropped to
 * the requested size. deleteVideo reads the path with getVideoFileById first, deletes the row,
 * then deletes the file.
 */
package com.qihoo360.feichuan.business.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.feichuan.business.media.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;

public class VideoAccessor {

    public static ArrayList<VideoInfo> getVideoes(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        ArrayList<VideoInfo> lstVideoInfo = new ArrayList<VideoInfo>();
        // The selection already drops null paths and zero sizes in the database; rows come back
        // sorted by title.
        cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data is not null and _size > 0", null, MediaStore.Video.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row is checked again against the disk, so an entry whose file is gone or
                // empty is dropped even though it passed the selection.
                VideoInfo _videoInfo = VideoInfo.fromCursor(cursor, resolver, true);
                if (TextUtils.isEmpty(_videoInfo.filePath) || !isVideoFileExist(_videoInfo)) {
                    continue;
                }

                lstVideoInfo.add(_videoInfo);
            }
            cursor.close();
        }

        return lstVideoInfo;
    }
    
    public static void getVideosByFile(ArrayList<VideoInfo> infos){
        
    }

    /**
     * True only for a non-null info whose path names an existing file longer than 0 bytes.
     */
    private static boolean isVideoFileExist(VideoInfo info) {
        if(info != null && info.filePath != null){
            File file = new File(info.filePath);
            if(file.exists() && file.length() > 0){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Compares ai's path case-insensitively with each entry's path; a null path on either side
     * never matches.
     */
    private static boolean infoExists(ArrayList<VideoInfo> lstInfo, VideoInfo ai){
        boolean isInfoExists = false;
        for (VideoInfo cai : lstInfo) {
            if (ai.filePath !=null && cai.filePath !=null && ai.filePath.equalsIgnoreCase(cai.filePath)) {
                isInfoExists = true;
                break;
            }
        }
        return isInfoExists;
    }

    /**
     * 
     * @category 获取缩略图
     * @param resolver
     * @param origId
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getThumbnails(ContentResolver resolver, long origId, int width, int height) {
        // Returns null when MediaStore has no thumbnail for the id. Otherwise the bitmap is
        // center-cropped to width by height and the source is recycled.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, origId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        if (bitmap != null) {
            Bitmap result = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            return result;
        }
        return null;
    }

    /**
     * 
     * @category 获取缩略图
     * @param path
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getThumbnails(String path, int width, int height) {
        // Returns null for an empty path or when no frame can be extracted from the file.
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                Bitmap result = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                return result;
            }
        }
        return null;
    }

    public static int deleteVideo(ContentResolver resolver, long videoId) {

        // The path is read before the row is deleted, because after the delete the _data column
        // can no longer be queried.
        Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
        String videoFileName = getVideoFileById(resolver, videoId);
        int rst = resolver.delete(videoUri, null, null);
        // Returns the row count from delete even if removing the file fails. A null or empty path
        // simply skips the file step.
        if (!TextUtils.isEmpty(videoFileName)) {
            File file = new File(videoFileName);
            file.delete();
        }
        return rst;
    }

    /**
     * Returns the _data path of the video row. It returns null when the row is absent or the query
     * yields no cursor, and the cursor is closed in finally.
     */
    public static String getVideoFileById(ContentResolver resolver, long videoId) {
        String ret = null;
        Cursor cursor = resolver.query(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId),
                new String[] {
                    MediaStore.Video.Media.DATA
                }, null, null, null);
        if (null != cursor) {
            try {
                if(cursor.moveToFirst()){
                    ret = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }

        return ret;
    }

}
