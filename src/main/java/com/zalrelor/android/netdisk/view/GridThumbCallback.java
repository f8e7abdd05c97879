/*
 * Delivers a loaded bitmap to the ImageView of one adapter row, which it finds by tag in the
 * adapter's list view. The adapter passes it to BitmapCache.loadFileBitmap for folder cells in
 * grid style 2.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalrelor.android.netdisk.cache.LoadCallback;
import com.zalrelor.android.netdisk.model.FileItem;

final class GridThumbCallback implements LoadCallback {

    final NetdiskFileAdapter adapter;

    GridThumbCallback(final NetdiskFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(final Bitmap result, 
            final String viewTag, final int itemPosition) {
        // Drops results for positions past the end of the current items and for items whose
        // category is not 0.
        if (adapter.items != null && itemPosition < adapter.items.size() && 0 == ((FileItem)adapter.items.get(itemPosition)).getCategory()) {
            // The lookup succeeds only while some view still carries the tag viewTag +
            // itemPosition. A view rebound to another row carries a different tag and is not
            // found.
            ImageView imageView = (ImageView)adapter.listView.findViewWithTag(viewTag + itemPosition);
            // A recycled bitmap is never applied, because drawing one fails.
            if (imageView != null && result != null && !result.isRecycled()) {
                imageView.setBackgroundDrawable(new BitmapDrawable(result));
            }
        }
    }
}
