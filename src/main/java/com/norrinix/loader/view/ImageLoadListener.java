/*
 * Reacts to the outcome of a Glide image load for the splash ad. On failure it logs and reports a
 * failure with an empty message to the owner's listener, if any. On success it reports the show to
 * the listener, records the impression for the image view, and hands the prepared skip message to
 * the owner's material-load step.
 */
package com.norrinix.loader.view;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.AdInfo;

class ImageLoadListener implements RequestListener<Drawable> {
    final SplashView owner;
    final AdInfo info;
    final ImageView imageView;
    final Message skipMsg;

    ImageLoadListener(SplashView owner, AdInfo info, ImageView imageView, Message skipMsg) {
        this.owner = owner;
        this.info = info;
        this.imageView = imageView;
        this.skipMsg = skipMsg;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
        Logger.log("SplashView", "load image failed when show image view.");
        if (owner.mListener != null) {
            owner.mListener.onSplashAdFailed("");
        }
        // Returning false lets Glide go on with its default failure handling, such as showing any
        // error placeholder set on the request.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model,
                                   Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Logger.log("SplashView", "load image success when show image view.");
        if (owner.mListener != null) {
            owner.mListener.onSplashAdShow();
        }
        // 图片广告报展
        info.onAdShow(imageView);
        owner.onMaterialLoad(skipMsg);
        // Returning false lets Glide still set the drawable on the target itself.
        return false;
    }
}
