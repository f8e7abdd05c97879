/*
 * Holds one screenshot cell. bindImage loads the given URL into the cell's image view with Glide,
 * using the adapter's context and showing an empty-image color until the load completes.
 */
package com.norrinix.activities.details.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrinix.loader.R;

/**
 * 截屏页中ViewHolder
 *
 */
class ScreenShotViewHolder extends RecyclerView.ViewHolder {
    final AppScreenShotAdapter adapter;

    public ScreenShotViewHolder(AppScreenShotAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * The image view is looked up on every bind, and each call starts a fresh Glide load into it.
     */
    void bindImage(String url) {
        ImageView screenShotView = itemView.findViewById(R.id.app_screen_short);
        RequestOptions options = new RequestOptions();
        options.placeholder(ContextCompat.getDrawable(adapter.context, R.color.image_empty));
        Glide.with(adapter.context)
                .load(url)
                .apply(options)
                .into(screenShotView);
    }
}
