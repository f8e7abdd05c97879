/*
 * Builds thumbnail bitmaps for image files, drawables and videos. Each builder first asks
 * FileCacheManagerImpl for a cached thumbnail under a cache id and saves any bitmap it newly makes
 * under that id. createFromFile reads the file's bounds, derives a sample size from them, then
 * decodes under a six-second cancel timer. createThumnailsFromMiniCache takes a video mini
 * thumbnail and shrinks it with resizeBitmap when it is larger than wanted. Thumbnail paths under
 * the SD card root and a bitmap-to-stream conversion are also provided.
 */
package com.qihoo360.feichuan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.qihoo360.feichuan.business.media.model.CommonInfo.Category;
import com.qihoo360.feichuan.ui.engine.FileCacheManagerImpl;
import com.qihoo360.qikulog.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {


    private static int computeSampleSize(BitmapFactory.Options options,
                                         int width, int height) {
        // Small factors are rounded up to a power of two, larger ones up to a multiple of 8. For
        // example an initial 30 becomes (30+7)/8*8 = 32, and an initial 3 becomes 4.
        final int initialSize = computeInitialSampleSize(options, width,
                height);

        final int roundedSize;
        if (initialSize <= 8) {
            // sample size must be a power of 2
            int currentSampleSize = 1;
            while (currentSampleSize < initialSize) {
                currentSampleSize <<= 1;
            }
            roundedSize = currentSampleSize;
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int width, int height) {
        // options must already hold outWidth and outHeight from a bounds-only decode.
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that keeps the decoded pixel count within height;
        // upperBound is the largest factor that still keeps both sides at or above width. A value
        // of -1 disables that limit.
        int lowerBound = (height == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / (double) height));
        int upperBound = (width == -1) ? 128 : (int) Math.min(Math.floor(w
                        / (double) width),
                Math.floor(h / (double) width));

        // Example: an 800x600 image with width 200 and height 40000 gives lowerBound
        // ceil(sqrt(12)) = 4 and upperBound min(4, 3) = 3, so 4 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((height == -1) && (width == -1)) {
            return 1;
        } else if (width != -1) {
            return upperBound;
        }

        return lowerBound;
    }

    /**
     * Consumes the stream for a bounds-only decode, so the caller must reopen the file before
     * decoding pixels. The smaller requested side becomes the minimum side and width*height the
     * pixel budget: 4000x3000 with 200x100 gives bounds 25 and 30, returning 30 and then 32.
     */
    private static int computeSampleSize(InputStream in_1, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in_1, null, opts);
        return computeSampleSize(opts, width > height ? height : width, width
                * height);
    }


    //调整bitmap的大小
    public static final Bitmap resizeBitmap(Context context, Bitmap photo,
                                            int maxDimension) {

        final int w = photo.getWidth();
        final int h = photo.getHeight();

        int newWidth;
        int newHeight;
        // Only images whose longer side exceeds maxDimension are scaled; in every other case photo
        // is returned unchanged.
        boolean resize = false;
        if (w > h) {
            if (w > maxDimension) {
                newWidth = maxDimension;
                // Keeps the aspect ratio with integer division: 2000x1000 with maxDimension 500
                // gives 500x250.
                newHeight = h * maxDimension / w;
                resize = true;
            } else {
                newWidth = maxDimension;
                newHeight = maxDimension;
            }
        } else {
            if (h > maxDimension) {
                newHeight = maxDimension;
                newWidth = w * maxDimension / h;
                resize = true;
            } else {
                newWidth = maxDimension;
                newHeight = maxDimension;
            }
        }


        if (resize && context != null) {
            Bitmap result = null;
            Matrix matrix = new Matrix();
            matrix.setScale(((float) newWidth) / ((float) w),
                    ((float) newHeight) / ((float) h));
            Rect src = new Rect(0, 0, w, h);
            // dst is the full source size; the scale matrix concatenated on the canvas maps it
            // down to the target size, and the translate puts its top-left corner at the bitmap
            // origin.
            RectF dst = new RectF(0, 0, w, h);
            Bitmap.Config config = photo.getConfig();
            // Default to ARGB_8888 to be able to cover transparency
            if (config == null)
                config = Bitmap.Config.ARGB_8888;
            Canvas canvas = new Canvas();
            Paint paint = null;
            if ((matrix == null || matrix.isIdentity())) {
                result = Bitmap.createBitmap(newWidth, newHeight, config);
            } else {
                RectF deviceRect = new RectF();
                matrix.mapRect(deviceRect, dst);
                result = Bitmap.createBitmap(Math.round(deviceRect.width()),
                        Math.round(deviceRect.height()), config);
                // Clears the new bitmap to transparent before drawing, and the filtering paint
                // smooths the downscale.
                result.eraseColor(0);
                canvas.translate(-deviceRect.left, -deviceRect.top);
                canvas.concat(matrix);
                paint = new Paint();
                paint.setFilterBitmap(true);
            }

            result.setDensity(photo.getDensity());
            canvas.setBitmap(result);
            canvas.drawBitmap(photo, src, dst, paint);

            return result;
        } else if (resize) {
            // Without a context the scaled copy comes from createScaledBitmap instead. In both
            // scaling paths photo is not recycled; the caller owns both bitmaps.
            return Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);
        }

        return photo;
    }

    /**
     * 压缩缩略图的路径
     */
    public static File getFileFromThumb(String image_name) {
        File dir = SDCardUtils.getSDCardRootDir();
        // The hidden directory name is fixed, so both path helpers resolve the same location for a
        // given image_name.
        File dirNew = new File(dir, ".dir_com.qihoo360.transfer" + File.separator + "dir_thumbnail");
        return new File(dirNew, image_name);
    }

    public static String getFileFromThumbPath(String image_name) {
        File dir = SDCardUtils.getSDCardRootDir();
        File dirNew = new File(dir, ".dir_com.qihoo360.transfer" + File.separator + "dir_thumbnail");
        // Same location as getFileFromThumb, returned as a string built from the directory's path.
        return dirNew + File.separator + image_name;
    }

    public static InputStream bitmap2InputStream(Bitmap bm, int quality) {
        // The whole image is compressed into memory as PNG, so the returned stream holds a full
        // encoded copy.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }



    public static Bitmap drawable2Bitmap(String cacheId, Drawable drawable) {
        Bitmap realMiniBitmap = FileCacheManagerImpl.getInstance().readThumbnailBitmap(cacheId);
        if (realMiniBitmap != null) {
            return realMiniBitmap;
        }
        // ARGB_8888 is used for any drawable that is not fully opaque so transparency survives. A
        // drawable without an intrinsic size reports -1, which createBitmap rejects with an
        // exception.
        realMiniBitmap = Bitmap
                .createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(realMiniBitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        if (realMiniBitmap != null) {
            FileCacheManagerImpl.getInstance().saveThumbnailToFile(cacheId, realMiniBitmap);
        }
        return realMiniBitmap;
    }

    public static Bitmap createVideoBitmap(String video_path, String cacheId) {
        Bitmap realMiniBitmap = FileCacheManagerImpl.getInstance().readThumbnailBitmap(cacheId);
        if (realMiniBitmap != null) {
            return realMiniBitmap;
        }

        // Any exception from thumbnail creation leaves null, and null results are never written to
        // the cache.
        try {
            realMiniBitmap = android.media.ThumbnailUtils.createVideoThumbnail(video_path,
                    MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
        }

        if (realMiniBitmap != null) {
            FileCacheManagerImpl.getInstance().saveThumbnailToFile(cacheId, realMiniBitmap);
        }

        return realMiniBitmap;
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    public static final Bitmap createFromFile(Context ctx, String filename, String cacheId, int expW, int expH)
            throws FileNotFoundException {
        Bitmap realMiniBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the decoded size independent of screen density.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;

        realMiniBitmap = FileCacheManagerImpl.getInstance().readThumbnailBitmap(cacheId);

        if (null == realMiniBitmap) {
            InputStream bufferedInput;
            // The first stream is used only to measure bounds and pick inSampleSize; a missing
            // file throws FileNotFoundException here.
            bufferedInput = new BufferedInputStream(new FileInputStream(filename), 16 * 1024);
            if (bufferedInput != null) {
                options.inSampleSize = ImageUtils.computeSampleSize(bufferedInput, expW,
                        expH);
                Log.e("createFromFile", "bufferedInput != null");
                closeQuietly(bufferedInput);
            }

            // A fresh stream is opened because the bounds pass has already read past the image
            // header.
            bufferedInput = new BufferedInputStream(new FileInputStream(filename), 16 * 1024);
            if (bufferedInput != null) {
                options.inDither = false;
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;

                // 超时后取消解码，防止卡住
                DecodeTimeoutThread timeoutThread = new DecodeTimeoutThread("BitmapTimeoutThread", options);
                // If decoding still runs after six seconds the thread cancels it and decodeStream
                // returns null, so nothing is cached.
                timeoutThread.start();

                realMiniBitmap = BitmapFactory.decodeStream(bufferedInput, null, options);
                closeQuietly(bufferedInput);
            }
            if (realMiniBitmap != null) {
                FileCacheManagerImpl.getInstance().saveThumbnailToFile(cacheId, realMiniBitmap);
            }

        }
        return realMiniBitmap;
    }

    public static Bitmap createThumnailsFromMiniCache(Activity ctx, String filename, String fileid, int w, int h, Category category) {
        Bitmap minicachebitmap = FileCacheManagerImpl.getInstance().readThumbnailBitmap(fileid);

        if (minicachebitmap == null) {
            Bitmap bigminicachebitmap = getMiniThumbnail(filename, category);

            minicachebitmap = null;
            if (bigminicachebitmap == null) {
                minicachebitmap = null;
            } else if (bigminicachebitmap.getWidth() >= w && bigminicachebitmap.getHeight() >= h) {
                if (bigminicachebitmap != null) {
                    minicachebitmap = ImageUtils.resizeBitmap(ctx, bigminicachebitmap, w > h ? w : h);
                }

                FileCacheManagerImpl.getInstance().saveThumbnailToFile(fileid, minicachebitmap);
            } else {
                minicachebitmap = bigminicachebitmap;
            }
        }

        return minicachebitmap;
    }

    // 这个函数根据文件类型去生成压缩bitmap
    public static Bitmap getMiniThumbnail(String fileUrl, Category cat) {
        Bitmap bigminicachebitmap = null;
        // Only the VIDEO category produces a bitmap; every other category returns null.
        if (cat == Category.VIDEO) {
            bigminicachebitmap = android.media.ThumbnailUtils.createVideoThumbnail(fileUrl,
                    MediaStore.Video.Thumbnails.MINI_KIND);
        }
        return bigminicachebitmap;
    }
}
