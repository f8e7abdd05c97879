/*
 * Provides one lazily created shared helper that loads an ad image with Glide and calls
 * AdInfo.onAdShow with the view once an image has loaded, plus a toast helper. loadImage picks the
 * source: a local file when one is given, otherwise a URL. Each source then branches on a ".gif"
 * suffix, either into a GIF request that Glide draws into the view itself, or into a bitmap
 * request whose own target sets the bitmap by hand. Both toast methods share one static Toast, so
 * a new message replaces the current text instead of queueing another toast.
 */
package com.qihoo360.xysdk;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norrinix.loader.AdInfo;

import java.io.File;

public class Utils {
    private final String TAG = "Utils";
    private static Utils mInstance;
    private static Toast toast;

    private Utils() {
    }

    /**
     * Creates the instance on the first call; later calls return the stored object.
     */
    public static Utils getInstance() {
        if (mInstance == null) {
            mInstance = new Utils();
        }
        return mInstance;
    }

    /**
     * A non-null adImageFile wins even when imageUrl is also set; with a null file and an empty
     * URL, nothing is loaded.
     */
    public void loadImage(Context context,
                          AdInfo adInfo,
                          File adImageFile,
                          String imageUrl,
                          ImageView adImageView) {
        if (adImageFile == null) {
            loadImageFormUrl(context, adInfo, imageUrl, adImageView);

        } else {
            loadImageFormFile(context, adInfo, adImageFile, adImageView);

        }
    }

    private void loadImageFormFile(Context context, AdInfo adInfo, File adImageFile, ImageView adImageView) {
        // The suffix test is case-sensitive, so "banner.gif" takes the GIF branch while
        // "banner.GIF" is decoded as a still bitmap.
        if (adImageFile.getName().endsWith(".gif")) {
            // RESOURCE makes Glide's disk cache keep the decoded result rather than the source
            // data.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context)
                    .asGif()
                    .load(adImageFile)
                    .apply(requestOptions)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable gifDrawable,
                                                       Object o,
                                                       Target<GifDrawable> target,
                                                       DataSource dataSource,
                                                       boolean b) {
                            // The view is made visible and onAdShow fires only when the view, the
                            // drawable and adInfo are all non-null.
                            if (adImageView != null
                                    && gifDrawable != null
                                    && adInfo != null) {
                                adImageView.setVisibility(View.VISIBLE);
                                adInfo.onAdShow(adImageView);
                            }
                            // Returning false lets Glide go on to put the GIF into the ImageView
                            // target and animate it.
                            return false;
                        }
                    })
                    .into(adImageView);
        } else {
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // A SimpleTarget sized SIZE_ORIGINAL decodes at the full source size and leaves
            // display to onResourceReady, so nothing is shown if the load fails.
            Glide.with(context)
                    .asBitmap()
                    .load(adImageFile)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,
                            Target.SIZE_ORIGINAL) {

                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    Transition<? super Bitmap> transition) {
                            // Unlike the GIF branch, a null adInfo still lets the bitmap appear
                            // here; only the onAdShow call is skipped.
                            if (adImageView != null
                                    && resource != null) {
                                adImageView.setImageBitmap(resource);
                                adImageView.setVisibility(View.VISIBLE);
                                if (adInfo != null) {
                                    adInfo.onAdShow(adImageView);
                                }
                            }
                        }
                    });
        }
    }

    private void loadImageFormUrl(Context context, AdInfo adInfo, String imageUrl, ImageView adImageView) {
        // TextUtils.isEmpty treats null and "" alike, so for either no request starts and the view
        // is untouched.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (adImageView != null) {
                // For URLs the view is shown before the load starts, whereas the file path shows
                // it only after a successful load.
                adImageView.setVisibility(View.VISIBLE);
            }
            if (imageUrl.endsWith(".gif")) {
                Log.d(TAG, "imageUrl = " + imageUrl);
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(context)
                        .asGif()
                        .load(imageUrl)
                        .apply(requestOptions)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable gifDrawable,
                                                           Object o,
                                                           Target<GifDrawable> target,
                                                           DataSource dataSource,
                                                           boolean b) {
                                if (adImageView != null
                                        && gifDrawable != null
                                        && adInfo != null) {
                                    adImageView.setVisibility(View.VISIBLE);
                                    adInfo.onAdShow(adImageView);
                                }
                                return false;
                            }
                        })
                        .into(adImageView);
            } else {

                // No RequestOptions are applied here, so this load uses Glide's default disk cache
                // strategy instead of RESOURCE.
                Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        Transition<? super Bitmap> transition) {
                                if (adImageView != null
                                        && resource != null) {
                                    adImageView.setImageBitmap(resource);
                                    adImageView.setVisibility(View.VISIBLE);
                                    if (adInfo != null) {
                                        adInfo.onAdShow(adImageView);
                                    }
                                }
                            }

                        });
            }
        }
    }


    /********************************
     * 显示Toast,避免重复显示
     ********************************
     */
    public void showToast(Context context, String str) {
        // The first call builds the Toast with that call's context; later calls only swap the text
        // and show it again, so rapid calls replace the message.
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

    /**
     * Works like the String overload but takes a string resource id; both overloads share the same
     * Toast.
     */
    public void showToast(Context context, int strId) {
        if (toast == null) {
            toast = Toast.makeText(context, strId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(strId);
        }
        toast.show();
    }
}
