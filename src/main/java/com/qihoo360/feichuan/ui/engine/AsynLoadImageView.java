/*
 * Image view that shows a quick preview and then loads the full image on a background queue. It
 * replaces the preview only if the view still wants that path. setImageInfo records the latest
 * path and cancels the task it posted before. It shows a mini thumbnail or placeholder, then posts
 * a task to ImageInfoModel that decodes off the UI thread and hands the bitmap back through the
 * activity's UI thread. The caller's thread and the task share the last path and last task, and
 * each stage of the task rechecks the path so a reused view drops stale results.
 */
package com.qihoo360.feichuan.ui.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.feichuan.business.media.model.CommonInfo.Category;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;

import java.io.File;

public class AsynLoadImageView extends ImageView {
    final static String TAG = "PCImageView";
    
    /**
     * Path from the most recent setImageInfo call; tasks compare against it by reference to tell
     * whether they are stale.
     */
    String mLastImagePath;
    
    /**
     * Task posted by the most recent setImageInfo call, kept so the next call can cancel it.
     */
    Runnable mLastRunnable;


    public AsynLoadImageView(Context context) {
        super(context);
    }

    public AsynLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsynLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null when the file is null, missing or cannot be decoded even after one retry. The
     * first decode only fills the bounds in opts; the second decodes at full size as RGB_565, two
     * bytes per pixel.
     */
    public Bitmap getBitmapFromFile(File file) {
        Bitmap btp = null;

        if (file != null && file.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);

            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            opts.inInputShareable = true;
            opts.inPurgeable = true;
            opts.inDither= true;
            opts.inPreferredConfig= Bitmap.Config.RGB_565;

            try {
                btp = BitmapFactory.decodeFile(file.getPath(),
                        opts);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError, asks for a collection and tries once more with the same
                // options; a second failure leaves btp null.
                try {
                    System.gc();
                    opts.inSampleSize = 1;
                    btp = BitmapFactory.decodeFile(file.getPath(),
                            opts);
                } catch (OutOfMemoryError e1) {

                }
            }
        }

        return btp;
    }

    public void setImageInfo(final String imagePath, final Activity activity, final Category category, final int width,
                             final int height, final boolean bThumbnail, final int placeHolder) {

        if (imagePath == null) {
            return;
        }

        mLastImagePath = imagePath;
        // Same key that AsyncImageLoader.loadDrawableCustomSize builds, e.g. "a.jpg", 100, 200
        // hashes "a.jpg_100X200".
        final String cacheKey = Md5Util.md5(imagePath + "_" + width + "X" + height);

        Bitmap bitmap = null;
        if (bitmap != null) {
            setImageBitmap(null);
        } else {

            // The earlier request is canceled before a new one is posted, so it does not compete
            // with this one for the queue.
            if (mLastRunnable != null) {
                ImageInfoModel.getInstance().cancelRunnable(mLastRunnable);
                mLastRunnable = null;
            }

            // A full load shows the cached mini thumbnail meanwhile; a thumbnail load shows the
            // placeholder resource, where -1 means clear the image.
            if (!bThumbnail) {
                try {
                    Bitmap miniBitmap = ImageUtils.getMiniThumbnail(cacheKey, category);
                    if (miniBitmap != null) {
                        setImageBitmap(miniBitmap);
                    }
                } catch (OutOfMemoryError e) {
                }
            } else {
                if (placeHolder == -1) {
                    setImageDrawable(null);
                } else {
                    setImageResource(placeHolder);
                }
            }

            mLastRunnable = new Runnable() {
                // Reference comparison: a later call with a different String object, even with
                // equal text, marks this task canceled. Throwing unwinds to the outer catch and
                // ends the task silently.
                private void checkCanceled() throws Exception {
                    if (imagePath != mLastImagePath) {
                        throw new Exception("canceled");
                    }
                }
                @Override
                public void run() {
                    try {
                        checkCanceled();

                        Bitmap result = null;
                        if (bThumbnail) {
                            try {
                                result = ImageUtils.createThumnailsFromMiniCache(activity, imagePath, cacheKey, width, height, category);
                            } catch (Throwable e) {
                            }
                        }

                        checkCanceled();

                        // Falls back to decoding from the file when the thumbnail attempt gives
                        // null or throws; non-thumbnail requests go straight here.
                        if ((result == null && bThumbnail) || !bThumbnail) {
                            try {
                                result = ImageUtils.createFromFile(activity, imagePath, cacheKey, width, height);
                            } catch (Throwable e) {
                            }
                        }

                        if (result != null) {
                            checkCanceled();

                            final Bitmap finalBitmap = result;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because another setImageInfo
                                    // call may have run between posting and running.
                                    if (imagePath == mLastImagePath) {
                                        setImageBitmap(finalBitmap);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                    }
                }
            };

            ImageInfoModel.getInstance().postRunnable(mLastRunnable);
        }
    }
}
