/*
 * Static helpers that turn raw resources, assets, files, streams and video paths into Bitmaps, and
 * that write compressed copies of images back to disk. The file decoders share a two-pass pattern.
 * A bounds-only decode reads the dimensions, and computeSampleSize or a fixed ladder of factors
 * picks a downsampling factor. A retry loop then raises that factor whenever the private
 * decodeFile reports failure by returning null after an OutOfMemoryError. The crop helpers recycle
 * the bitmaps they replace, and recycle is the shared null-tolerant release point. The two
 * compress methods build an output name by inserting "_compress" before the extension and return
 * an empty string on failure.
 */
package com.qihoo360.filebrowser.netdisk.bitmaputil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取位图的一些Bitmap
 */
public class BitmapUtils {
    /** Constants */
    private static final String tag = "BitmapUtils";

    /** Don't constrain the image size. */
    public static final int UNCONSTRAINED = -1;

    /**
     * readBitMap 作用：读取bitmap
     * 
     * @param context
     * @param resId
     * @return Bitmap
     */
    public static Bitmap readBitMap(Context context, int resId) {
        // RGB_565 stores two bytes per pixel instead of four and has no alpha, so transparent
        // areas are lost. Purgeable and input-shareable are set together because input sharing
        // only applies to purgeable bitmaps.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        TypedValue value = new TypedValue();
        InputStream is = null;
        // Only a failure to close is caught here. An exception or OutOfMemoryError from opening or
        // decoding reaches the caller, while the finally block still closes the stream.
        try {
            is = context.getResources().openRawResource(resId);
            opt.inTargetDensity = value.density;
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * readBitMapfromAssert 作用：从assets读取bitmap
     * 
     * @param context
     * @param filename
     * @param height
     * @param width
     * @return Bitmap
     */
    public static Bitmap readBitMapfromAssert(Context context, String filename, int height, int width) {
        InputStream in = null;
        // An asset that cannot be opened is only logged, which leaves in as null for the decode
        // below.
        try {
            in = context.getAssets().open(filename);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.outHeight = height;
        opt.outWidth = width;

        Bitmap map = null;
        // Both OutOfMemoryError and other exceptions leave map null, so the caller sees null for
        // any decode failure. Once the stream was opened, it is closed in every case.
        try {
            map = BitmapFactory.decodeStream(in, null, opt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycle(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return map;
    }

    private static final int COMPRESS_TO_SIZE = 400 * 1024;

    /**
     * 位图的最大接受像素数
     */
    private static final int ACCEPT_BOUNDS = 2048;
    

    /**
     * 压缩图片时，什么情况下进行长和宽的压缩 默认当图片的宽或者高大于1280时才进行处理
     */
    private static final int COMPRESS_PIC_LENGTH = 1280;

    /**
     * Computes the sample size according to the constrained output size.
     * 
     * @param width
     *            The input image width, in pixels
     * @param height
     *            The input image height, in pixels
     * @param reqWidth
     *            The minimum side length, or UNCONSTRAINED
     * @param reqHeight
     *            The maximum number of pixels, or UNCONSTRAINED
     * @return The sample size used in bitmap decoding phase.
     */
    public static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // reqWidth acts as a minimum side length and reqHeight as a pixel budget. The raw factor
        // is then rounded up: to a power of two while it is small, otherwise to a multiple of 8.
        int initialSize = computeInitialSampleSize(width, height, reqWidth, reqHeight);

        int roundedSize;
        // Example: 3 becomes 4, 5 becomes 8 and 8 stays 8. Above 8 the factor rounds up to the
        // next multiple of 8, so 9 becomes 16 and 17 becomes 24.
        if (initialSize <= 8) {
            roundedSize = nextPowerOf2(initialSize);
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // With neither limit set, the image is decoded at full size.
        if (reqHeight == UNCONSTRAINED && reqWidth == UNCONSTRAINED) {
            return 1;
        }

        int minSize;
        if (reqHeight != UNCONSTRAINED) {
            // This is the smallest factor whose square brings the pixel count down to the budget.
            // Example with the 4194304-pixel default: 4000x3000 is 12,000,000 pixels, a ratio of
            // about 2.86, a square root of about 1.69, and a ceiling of 2.
            minSize = (int) (float) Math.ceil((float) Math.sqrt((float) (width * height) / reqHeight));
        } else {
            minSize = 1;
        }

        if (reqWidth != UNCONSTRAINED) {
            // The side rule uses the shorter-side ratio and can only raise the factor. For
            // 4000x3000 with reqWidth 2048, both ratios are 1, so the result stays 2 and
            // computeSampleSize returns 2.
            minSize = Math.max(Math.min(width / reqWidth, height / reqWidth), minSize);
        }
        return minSize;
    }

    /**
     * Returns the next power of two. Returns the input if it is already power
     * of 2. Throws IllegalArgumentException if the input is <= 0 or the answer
     * overflows.
     */
    public static int nextPowerOf2(int n) {
        // The upper bound 1<<30 is the largest power of two an int can hold, so the result cannot
        // overflow.
        if (n <= 0 || n > (1 << 30)) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        // Subtracting one first makes exact powers of two map to themselves, and the shifts then
        // copy the highest set bit into every lower bit. Example: 5 becomes 4 (100), smears to 7
        // (111), and 7+1 gives 8. For 8, the value becomes 7, stays 7, and the method returns 8.
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    public static Bitmap decodeSampledRgb565(Context context, String path) {
        // The defaults ask for a shorter side of at least 2048 per sample step and at most
        // 4*1024*1024 pixels, which is about 8 MB at two bytes per pixel.
        return decodeSampledRgb565(context, path, ACCEPT_BOUNDS, 4 * 1024 * 1024);
    }

    public static Bitmap decodeSampledRgb565(Context context, String path, int acceptSize, int compressSize) {
        Bitmap newBitmap = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels. The same
        // Options object is reused for the real decode, so inJustDecodeBounds must be cleared
        // before that decode.
        opt.inJustDecodeBounds = true;
        decodeFile(path, opt);

        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        // acceptSize feeds the minimum-side rule of computeSampleSize and compressSize feeds its
        // pixel budget.
        opt.inSampleSize = computeSampleSize(opt.outWidth, opt.outHeight, acceptSize, compressSize);
        try {
            // The private decodeFile turns an OutOfMemoryError into a null return, and that null
            // is what triggers the retry ladder below.
            newBitmap = decodeFile(path, opt);
            // 如果解码成功，返回新图，否则认为图片过大的内存不够，要重新支配新图片的大小
            if (newBitmap != null) {
                Log.e(tag, "decodeSampledRgb565"+":" + path + " " + "decodeFile with inSampleSize=" + opt.inSampleSize + ", newBitmap=="
                        + newBitmap);
                return newBitmap;
            }
            // 每次采样率增倍
            int compressMultiplier = 2;
            if (newBitmap == null) {
                // The factor doubles until it passes 16. Example: starting at 2, it tries 4, 8 and
                // 16. Starting at 16 or above, the loop body never runs and the method returns
                // null.
                for (int i = opt.inSampleSize * compressMultiplier; i <= 0x10; i *= compressMultiplier) {
                    opt.inSampleSize = i;
                    newBitmap = decodeFile(path, opt);
                    Log.e(tag, "decodeSampledRgb565"+":" + path + " " + "decodeFile with inSampleSize=" + opt.inSampleSize + ", newBitmap=="
                            + newBitmap);
                    if (newBitmap != null)
                        return newBitmap;
                }
            }
            if (newBitmap == null) {
                Log.e(tag, path + " decodeFile failed ####");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycle(newBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            recycle(newBitmap);
        }
        // This line is reached only when every attempt produced null or threw.
        return null;
    }

    /**
     * getShareThumb 作用：解码图片文件生成分享缩略图
     *
     * @param context
     * @param path
     * @return Bitmap
     */
    public static Bitmap getShareThumb(Context context, String path) {
        Bitmap bitmap = null;
        Bitmap newBitmap = null;
        try {
            // The bounds-only pass learns the full dimensions, which are copied into the second
            // Options object before each decode.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decodeFile(path, opts);
            int cropWidth = opts.outWidth;
            int cropheight = opts.outHeight;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = cropheight;
            options.outWidth = cropWidth;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The first attempt decodes at full resolution, since inSampleSize is left at its
            // default of 1.
            newBitmap = decodeFile(path, options);
            Log.e(tag, "getShareThumb"+":" + path + " " + "decodeFile with inSampleSize=1" + ", newBitmap=="
                    + newBitmap);
            if (newBitmap == null) {
                // Sample sizes 2 through 5 are then tried in order, stopping at the first non-null
                // result.
                for (int i = 2; i <= 0x5; ++i) {
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = i;
                    options.outHeight = cropheight;
                    options.outWidth = cropWidth;
                    newBitmap = decodeFile(path, options);
                    Log.e(tag, "getShareThumb"+":" + path + " " + "decodeFile with inSampleSize=" + i + ", newBitmap=="
                            + newBitmap);
                    if (newBitmap != null)
                        break;
                }
            }
            // Factor 16 is the last resort after all smaller factors failed. A null here flows
            // into getAcceptedScaledBitmap, which hands null back unchanged.
            if (newBitmap == null) {
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 0x10;
                options.outHeight = cropheight;
                options.outWidth = cropWidth;
                newBitmap = decodeFile(path, options);
                Log.e(tag, "getShareThumb"+":" + path + " " + "decodeFile with inSampleSize=16" + ", newBitmap=="
                        + newBitmap);
            }
            // Whatever decoded is capped to 2048 on each side, keeping its aspect ratio.
            bitmap = getAcceptedScaledBitmap(newBitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            recycle(newBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            recycle(newBitmap);
        }
        return bitmap;
    }

    /**
     * getResourceBimtap 作用：获取resource的bitmap
     *
     * @param context
     * @param resID
     * @return Bitmap
     */
    public static Bitmap getResourceBimtap(Context context, int resID) {
        Bitmap bitmap = null;
        try {
            TypedValue value = new TypedValue();
            // The raw stream is opened only so that value receives the resource's density, and it
            // is closed straight away.
            InputStream rawIs = context.getResources().openRawResource(resID, value);
            try {
                rawIs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Options opts = new Options();
            // Setting the target density to the resource's own density keeps decodeResource from
            // rescaling the image to the screen density. An OutOfMemoryError yields null.
            opts.inTargetDensity = value.density;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resID, opts);
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * getAcceptedScaledBitmap 作用：根据固定像素大小来对图片进行压缩处理
     *
     * 如 如果图片的分辨率大小大于2048则进行缩放处理。，否则不做处理
     *
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap getAcceptedScaledBitmap(Bitmap bitmap) {
        // The 2048 bound applies to each side separately.
        int bitmapWidth = ACCEPT_BOUNDS;
        int bitmapHeight = ACCEPT_BOUNDS;
        if (null != bitmap && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Bitmaps within 2048x2048 are returned as they are, and so are null or recycled ones.
            if (width > bitmapWidth || height > bitmapHeight) {
                // 缩放到2048
                // 如果图片的分辨率大小大于2048则进行缩放处理，否则不做处理
                if (width > bitmapWidth && height > bitmapHeight) {
                    // When both sides exceed the bound, the longer side becomes 2048 and the other
                    // side is divided by the same ratio. Example: 4096x3072 has a ratio of 2.0 and
                    // becomes 2048x1536.
                    if (width > height) {
                        bitmapWidth = (int) (bitmapWidth);
                        bitmapHeight = (int) (height / (width / (float) bitmapWidth));
                    } else {
                        bitmapHeight = (int) (bitmapHeight);
                        bitmapWidth = (int) (width / (height / (float) bitmapHeight));
                    }
                } else {
                    // When only one side exceeds the bound, that side becomes 2048. Example:
                    // 1000x3000 has a ratio of about 1.465 and gives 682x2048 after truncation.
                    if (width > bitmapWidth) {
                        bitmapWidth = (int) (bitmapWidth);
                        bitmapHeight = (int) (height / (width / (float) bitmapWidth));
                    } else if (height > bitmapHeight) {
                        bitmapHeight = (int) (bitmapHeight);
                        bitmapWidth = (int) (width / (height / (float) bitmapHeight));
                    } else {
                        bitmapWidth = width;
                        bitmapHeight = height;
                    }
                }

                try {
                    // Scaling uses filtering. On OutOfMemoryError the original unscaled bitmap is
                    // returned. The source is left for the caller to release.
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
                } catch (OutOfMemoryError e) {
                }
            }
            return bitmap;
        } else {
            return bitmap;
        }

    }

    /**
     * decodeFile 作用：位图解码
     * 
     * @param path
     * @return Bitmap
     */
    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try {
            // Default options decode at full resolution with no sampling, and any OutOfMemoryError
            // results in null.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(path, opts);
            if (null != bitmap) {
                Log.i(tag, "decode: " + bitmap);
            }
        } catch (OutOfMemoryError e) {
            recycle(bitmap);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * recycle 作用：释放bitmap
     * 
     * @param bitmap
     * @return void
     */
    public static void recycle(Bitmap bitmap) {
        try {
            // This accepts null and already-recycled bitmaps, so it can be called on any result of
            // the decoders here. Exceptions from recycle are logged, not rethrown.
            if (null != bitmap && !bitmap.isRecycled()) {
                Log.i(tag, "recycle: " + bitmap);
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This decoder is shared by the sampling decoders, and the caller's Options decide between a
     * bounds-only and a sampled decode. A null result means a bounds-only pass, an undecodable
     * file or an OutOfMemoryError.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
            if (null != bitmap) {
                Log.i(tag, "decode: " + bitmap);
            }
        } catch (OutOfMemoryError e) {
            recycle(bitmap);
        }
        return bitmap;
    }

/**
 * decodeStream 作用：通过输入流来进行位图处理
 *
 * @param stream
 * @return Bitmap
 */
    public static Bitmap decodeStream(InputStream stream) {
        Bitmap bitmap = null;
        // A null stream returns null without being touched. Otherwise the stream is closed even
        // after an OutOfMemoryError, which is swallowed and yields null.
        if (null != stream) {
            try {
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (OutOfMemoryError e) {
                }
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bitmap) {
                Log.i(tag, "decode: " + bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The matrix is applied to the newWidth by newHeight region at the bitmap's top-left corner,
     * with filtering. The method returns null on OutOfMemoryError.
     */
    private static Bitmap getScaledBitmapEx(Bitmap bitmap, int scaleX, int scaleY, int newWidth, int newHeight,
            Matrix matrix) {
        Bitmap bmp = null;

        try {
            bmp = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public static Bitmap getScaleBitmap(Context context, Bitmap bitmap) {
        Bitmap b = null;
        Bitmap tempBitmap = null;
        try {

            // context must be an Activity. Any other Context throws ClassCastException, which the
            // outer catch turns into a null return.
            WindowManager wm = ((Activity) context).getWindowManager();
            int w = wm.getDefaultDisplay().getWidth();
            int width = (bitmap == null) ? 0 : bitmap.getWidth();
            int height = (bitmap == null) ? 0 : bitmap.getHeight();
            // 先裁剪成正方形
            Bitmap cropped = bitmap;
            // The bitmap is center-cropped to its shorter side. Example: 300x500 gives l=300,
            // top=250-150=100 and left=0, keeping rows 100 to 399.
            if (width != height) {
                int l = (width < height) ? width : height;
                int top = 0;
                int left = 0;
                if (width < height) {
                    top = height / 2 - l / 2;
                } else {
                    left = width / 2 - l / 2;
                }
                if (bitmap != null) {

                    try {
                        // After a successful crop the original is recycled, so the caller must not
                        // use the bitmap it passed in. If the crop runs out of memory, cropped
                        // stays the original, which is then scaled to the square size below.
                        cropped = Bitmap.createBitmap(bitmap, left, top, l, l, null, false);

                        bitmap.recycle();
                    } catch (OutOfMemoryError e) {
                    }

                }
                width = l;
                height = l;
            }
            // The thumbnail side comes from the screen width: 120 for widths up to 540 px, 160 up
            // to 720, and 240 otherwise.
            int pixel = 240;
            if (w <= 540) {
                pixel = 120;
            } else if (w <= 720) {
                pixel = 160;
            }
            // Sides are only shrunk to the target, never enlarged, so a 100x100 crop keeps its
            // size.
            if (width >= pixel) {
                width = pixel;
            }
            if (height >= pixel) {
                height = pixel;
            }
            if (cropped == null)
                return b;
            try {
                // If scaling runs out of memory, the unscaled crop is returned instead.
                b = Bitmap.createScaledBitmap(cropped, width, height, true);
            } catch (OutOfMemoryError e) {
                return cropped;
            }
            tempBitmap = b;
            // createScaledBitmap returns the source itself when the size is unchanged
            if (b != cropped) {
                cropped.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempBitmap;
    }
    
    /**
     * getSounRecordBitmap 作用：为录音画压缩裁剪图片
     * 
     * @param context
     * @param bitmap
     * @param dsth
     * @param dstw
     * @return Bitmap
     */
    public static Bitmap getSounRecordBitmap(Context context, Bitmap bitmap, int dsth, int dstw) {
        Bitmap b = null;
        Bitmap tempBitmap = null;
        try {
            // This uses the same center crop as getScaleBitmap, recycling the input on success. It
            // then scales to exactly dstw by dsth, which changes the aspect ratio when the two
            // differ.
            int width = (bitmap == null) ? 0 : bitmap.getWidth();
            int height = (bitmap == null) ? 0 : bitmap.getHeight();
            // 先裁剪成正方形
            Bitmap cropped = bitmap;
            if (width != height) {
                int l = (width < height) ? width : height;
                int top = 0;
                int left = 0;
                if (width < height) {
                    top = height / 2 - l / 2;
                } else {
                    left = width / 2 - l / 2;
                }
                if (bitmap != null) {

                    try {
                        cropped = Bitmap.createBitmap(bitmap, left, top, l, l, null, false);

                        bitmap.recycle();
                    } catch (OutOfMemoryError e) {
                    }

                }
            }
            if (cropped == null)
                return b;
            // This early return is needed because createScaledBitmap hands back its source when
            // the size is already right, and the recycle below would then destroy the result.
            if ((cropped.getHeight()==dsth)&&(cropped.getWidth()==dstw)){
            	return cropped;
            }
            try {
                b = Bitmap.createScaledBitmap(cropped, dstw, dsth, true);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the square crop is returned unscaled.
                return cropped;
            }
            tempBitmap = b;
            cropped.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempBitmap;
    }

    /**
     * 得到视频文件的缩略图
     * @param videoPath 视频文件的路径
     * @return Bitmap 视频缩略图
     */

    public static Bitmap getThumbnailForVideo(String videoPath) { 
    	// The platform's micro-size video thumbnail is used.
    	return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

    /**
     * 压缩图片质量
     * 
     * @param srcPath
     *            图片的路径(包含图片的名字)
     * @return String 
     */
    public static String compressBitmapByQuality(String srcPath) {
        // The method returns the output path on success. It returns an empty string for an empty
        // path, an unsupported extension, an undecodable image, a failed write, or any exception
        // or OutOfMemoryError.
        if (TextUtils.isEmpty(srcPath)) {
            return "";
        }
        boolean isSupportFormat = false;
        CompressFormat format = null;
        // The extension picks the encoder. PNG stays PNG and the JPEG variants stay JPEG. A
        // lowercase .gif is re-encoded as JPEG but keeps its .gif name, and every other extension,
        // including .GIF, is rejected.
        if (srcPath.endsWith(".png") || srcPath.endsWith(".PNG")) {
            isSupportFormat = true;
            format = CompressFormat.PNG;
        } else if (srcPath.endsWith(".jpg") || srcPath.endsWith(".jpeg") || srcPath.endsWith(".JPG")
                || srcPath.endsWith(".JPEG")) {
            isSupportFormat = true;
            format = CompressFormat.JPEG;
        } else if (srcPath.endsWith(".gif")) {
            isSupportFormat = true;
            format = CompressFormat.JPEG;
        }

        if (!isSupportFormat) {
            return "";
        }
        try {
            // The output sits next to the source, with _compress before the extension. Example:
            // /a/pic.jpg becomes /a/pic_compress.jpg.
            String suffixname = srcPath.substring(srcPath.lastIndexOf('.'));
            String newfile_path = srcPath.substring(0, srcPath.lastIndexOf('.')) + "_compress";
            String compressPath = newfile_path + suffixname;
            long lenth = 0;
            int quality = 90;

            File file = new File(srcPath);
            lenth = file.length();
            // Quality falls as the file grows. Examples: 2,500,000 bytes gives 20; 1,500,000 gives
            // 100-0.75*80 = 40; 800,000 gives 100-0.4*70 = 72; 400,000 gives 100-0.2*60 = 88;
            // 200,000 or less keeps 90. PNG output ignores the quality value.
            if (lenth > 2000000) {
                quality = 20;
            } else if (lenth > 1000000) {
                double per = (double) lenth / 2000000.00;
                quality = (int) (100 - per * 80);
            } else if (lenth > 500000) {
                double per = (double) lenth / 2000000.00;
                quality = (int) (100 - per * 70);
            } else if (lenth > 200000) {
                double per = (double) lenth / 2000000.00;
                quality = (int) (100 - per * 60);
            }
            // The image is decoded at full resolution, so any size reduction comes only from the
            // encoder quality.
            Bitmap BM = BitmapFactory.decodeFile(srcPath);
            if (BM == null) {
                return "";
            }
            // An existing file at the output path is opened and overwritten rather than replaced.
            file = new File(compressPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);

            boolean compressed = BM.compress(format, quality, out);
            if (out != null)
                out.close();
            return compressed ? compressPath : "";
        } catch (OutOfMemoryError e12) {
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 压缩图片尺寸
     * 
     * @param srcPath
     *             图片的路径(包含图片的名字)
     * @param compressDirPath
     *             要保存压缩后的图片的路径
     * @return String 压缩后的图片的路径
     */
    public static String compressBitmapByPix(String srcPath, String compressDirPath) {
        // The method returns the path of the shrunk copy, the unchanged srcPath when no shrinking
        // is needed, or an empty string on any failure.
        if (TextUtils.isEmpty(srcPath))
            return "";

        CompressFormat format = CompressFormat.JPEG;
        boolean isSupportFormat = false;
        if (srcPath.endsWith(".png") || srcPath.endsWith(".PNG")) {
            isSupportFormat = true;
            format = CompressFormat.PNG;
        } else if (srcPath.endsWith(".jpg") || srcPath.endsWith(".jpeg") || srcPath.endsWith(".JPG")
                || srcPath.endsWith(".JPEG")) {
            isSupportFormat = true;
            format = CompressFormat.JPEG;
        } else if (srcPath.endsWith(".gif")) {
            isSupportFormat = true;
            format = CompressFormat.JPEG;
        }

        if (!isSupportFormat) {
            return "";
        }
        Bitmap bitmap = null;
        try {
            String suffixname = srcPath.substring(srcPath.lastIndexOf('.'));
            File srcFile = new File(srcPath);
            String fileNameTemp = srcFile.getName();
            // Only the file name is kept. compressDirPath is joined by plain concatenation, so it
            // must end with a separator. Example: /sdcard/IMG.JPG with /tmp/ gives
            // /tmp/IMG_compress.JPG.
            String newfile_path = fileNameTemp.substring(0, fileNameTemp.lastIndexOf('.')) + "_compress";
            String fileName = newfile_path + suffixname;
            String outFileName =   compressDirPath + fileName;
            /*求出图片的宽或高中较大的一边*/
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode finds the longer side without loading pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, opts);
            int broad = Math.max(opts.outWidth, opts.outHeight);

            /*不超过压缩边长时不需要压缩，直接返回原路径*/
            if (broad <= COMPRESS_PIC_LENGTH) {
                // No output file is written in this case, so callers must not assume that a
                // _compress file exists.
                return srcPath;
            }
            /*通过比例算出采样率*/
            int sampleSize = nextPowerOf2((int) Math.ceil(broad / (float) COMPRESS_PIC_LENGTH));
            /*位图解码*/
            Options opt = new Options();
            // The factor is the longer side divided by 1280, rounded up and then raised to a power
            // of two. Example: 3000 gives 2.34, ceiling 3 and factor 4, for about 750 px; 2000
            // gives 2 and about 1000 px.
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(srcPath, opt);
            // A fixed quality of 75 is used, and the copy is written through saveBitmapToFile,
            // which replaces any existing file.
            int quality = 75;
            if (bitmap != null
                    && saveBitmapToFile(bitmap, format, quality, outFileName)) {
                return outFileName;
            }
            return "";
        } catch (OutOfMemoryError e12) {
            e12.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The decoded bitmap is recycled on every path, since only the written file is
            // returned.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     *  作用：将Bitmap写入文件
     * 
     * @param bmp
     * @param format
     * @param quality
     * @param compressFilePath
     * @return boolean
     */
    public static boolean saveBitmapToFile(Bitmap bmp, CompressFormat format, int quality, String compressFilePath) throws IOException {
        // The method returns false for a null bitmap or an empty path, when the file cannot be
        // created, or when compress throws. An IOException from creating or opening the file
        // propagates to the caller.
        if (bmp == null || TextUtils.isEmpty(compressFilePath)) {
            return false;
        }
        File file = new File(compressFilePath);
        // An existing file is deleted first so that createNewFile can succeed. A false from
        // createNewFile then means the file could not be made.
        if (file.exists()) {
            file.delete();
        }

        if (!file.createNewFile()) {
            return false;
        }
        boolean retVal;
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            retVal = bmp.compress(format, quality, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is flushed and closed even after a failed compress, before the false
            // return takes effect.
            if (null != outputStream) {
                outputStream.flush();
                outputStream.close();
            }
        }
        return retVal;
    }

    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        // The method returns null for an empty path, a missing file, an undecodable image or an
        // OutOfMemoryError. Once opened, the stream is closed in every case.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    bitmap = fileInputStream != null ? BitmapFactory.decodeStream(fileInputStream) : null;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }
}
