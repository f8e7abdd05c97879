/*
 * Fetches MediaStore mini thumbnails and their file paths for images and videos by row id, and
 * corrects image thumbnails by the EXIF rotation of the source file. It also rotates bitmaps,
 * saves a bitmap as a JPEG thumbnail file, and wraps the BitmapFactory decode calls so that
 * exceptions and out-of-memory errors become a null result. Lookups that fail return null or an
 * empty string rather than throwing.
 */
package com.qihoo360.feichuan.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.qihoo360.feichuan.business.media.model.cache.ImageCache;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    private static final String TAG = "ImageUtils";

    /**
     * An id of -1 skips the lookup and yields null without reading the path. Otherwise the
     * rotation comes from the file at imgFilePath, and rotate passes a null thumbnail straight
     * through.
     */
    public static Bitmap getImageThumbnail(Context mContext, long id, String imgFilePath) {
        Bitmap bitmap = null;
        if (id != -1) {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    mContext.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
            int degree = getDegree(imgFilePath);
            bitmap = rotate(bitmap, degree);
        }
        return bitmap;
    }

    /**
     * Same MediaStore lookup as for images, but video thumbnails are returned without any
     * rotation.
     */
    public static Bitmap getVideoThumbnail(Context mContext, long video_id) {
        Bitmap bitmap = null;
        if (video_id != -1) {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext
                    .getContentResolver(), video_id,
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
        }
        return bitmap;
    }

    /**
     * 读取图片属性：旋转的角度
     * 
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int getDegree(String path) {
        // A missing file, a missing tag or an EXIF read error all leave the result at 0.
        int degree = 0;
        try {
            if (new File(path).exists()) {
                // 从指定路径下读取图片，并获取其EXIF信息
                ExifInterface exifInterface = new ExifInterface(path);
                // 获取图片的旋转信息
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                // Mirrored and transposed orientation values match no case, so they also give 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }
    
    /**
     * Returns an empty string when no thumbnail row exists or the query throws; the cursor is
     * closed in every case.
     */
    public static String getImageThumbnailPath(Context mContext, long image_id) {
        String path = "";
        Cursor c = null;
        try
        {
            String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA };
            c = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                mContext.getContentResolver(), image_id,
                MediaStore.Images.Thumbnails.MINI_KIND, thumbColumns);
            // On a fresh cursor moveToNext lands on the first row, so only the first match is
            // used.
            if (c != null && c.moveToNext())
            {
                path = c.getString(0);
            }
        }catch(Exception e)
        {

        }finally
        {
            DBUtil.close(c);
        }
        return path;
    }

    /**
     * The video id is bound as a selection argument against VIDEO_ID in the external thumbnails
     * table; an empty string is returned when nothing matches or the query fails.
     */
    public static String getVideoThumbnailPath(Context mContext, long video_id) {
        Cursor c = null;
        String path = "";
        try
        {
            String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };
            String[] selectionArgs = { String.valueOf(video_id) };
            c = mContext.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    selectionArgs, null);
            if (c != null && c.moveToNext()) {
                path = c.getString(0);
            }
        } catch (Exception e)
        {
        }
        finally
        {
            DBUtil.close(c);
        }
        return path;
    }

    /**
     * 创建旋转后的图片
     * 
     * @param bitmap :原始图片
     * @param degrees :需要旋转的角度
     * @return Bitmap :创建的新位图
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Rotates about the bitmap's centre, so a 90 degree turn of a 400x300 bitmap produces a
        // new 300x400 bitmap. Zero degrees or a null bitmap returns the argument unchanged.
        if (degrees == 0 || null == bitmap) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, (float) bitmap.getWidth() / 2,
                (float) bitmap.getHeight() / 2);
        try {
            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            // createBitmap can return the same instance, so the input is recycled only when a new
            // bitmap was made; after a successful rotation the caller must not touch the bitmap it
            // passed in.
            if (bitmap != bm) {
                bitmap.recycle();
                bitmap = bm;
            }
        } catch (OutOfMemoryError ex) {
            // 内存不足时返回原图
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG to thumbfile and returns its absolute path. The bitmap is
     * recycled only after a successful write; on an IOException, a null argument or a zero-size
     * bitmap it stays usable and null is returned.
     */
    public static String saveThumbnailFileFromMiniCache(File thumbfile, Bitmap bitmap) {
        String path = null;
        if (null != bitmap && null != thumbfile
                && ImageCache.getBitmapSize(bitmap) > 0) {
            try {
                com.qihoo360.feichuan.business.media.model.cache.Utils
                        .saveJPGBitampToFile(bitmap,
                                thumbfile);
                path = thumbfile.getAbsolutePath();
                recycleBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return path;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check lets this be called repeatedly on the same bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                bitmap.recycle();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each decodeBitmap overload catches both Exception and OutOfMemoryError and returns null for
     * either, logging only in debug builds, so callers need only a null check.
     */
    public static Bitmap decodeBitmap(String pathName,
            BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (Exception e) {
            if (AppEnv.bAppdebug)
                Log.e(TAG, "decodeBitmap error:" + e);
        } catch (OutOfMemoryError e) {
            if (AppEnv.bAppdebug)
                Log.e(TAG, "decodeBitmap oom error:" + e);
        }
        return bitmap;
    }

    /**
     * Decodes a drawable resource by id; density scaling follows whatever opts requests.
     */
    public static Bitmap decodeBitmap(Resources res, int id,
            BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id, opts);
        } catch (Exception e) {
            if (AppEnv.bAppdebug)
                Log.e(TAG, "decodeBitmap error:" + e);
        } catch (OutOfMemoryError e) {
            if (AppEnv.bAppdebug)
                Log.e(TAG, "decodeBitmap oom error:" + e);
        }
        return bitmap;
    }

    /**
     * rect receives the image's nine-patch padding when the stream carries it and may be null.
     */
    public static Bitmap decodeBitmap(InputStream is, Rect rect,
            BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, rect, opt);
        } catch (Exception e) {
            if (AppEnv.bAppdebug)
                Log.e(TAG, "decodeBitmap error:" + e);
        } catch (OutOfMemoryError e) {
            if (AppEnv.bAppdebug)
                Log.e(TAG, "decodeBitmap oom error:" + e);
        }
        return bitmap;
    }

    /**
     * Only the bytes from offset to offset+length of data are decoded.
     */
    public static Bitmap decodeBitmap(byte[] data, int offset, int length,
            BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, offset, length, opt);
        } catch (Exception e) {
            if (AppEnv.bAppdebug)
                Log.e(TAG, "decodeBitmap error:" + e);
        } catch (OutOfMemoryError e) {
            if (AppEnv.bAppdebug)
                Log.e(TAG, "decodeBitmap oom error:" + e);
        }
        return bitmap;
    }

}
