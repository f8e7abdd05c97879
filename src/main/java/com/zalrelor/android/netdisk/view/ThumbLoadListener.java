/*
 * Adjusts an ImageView while ImageLoader loads a local thumbnail for filterMode 3 list rows. On
 * start it keeps the loading placeholder unless the URI is empty, in which case it shows the
 * item's type icon. On failure it shows that icon. Both paths set the view to crop its image to
 * fill. Completion falls to the base class, whose methods do nothing.
 */
package com.zalrelor.android.netdisk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalrelor.android.netdisk.model.FileItem;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ThumbLoadListener extends SimpleImageLoadingListener {

    private final FileItem fileItem;
    final NetdiskFileAdapter adapter;

    ThumbLoadListener(final NetdiskFileAdapter adapter,
            final FileItem fileItem) {
        this.adapter = adapter;
        this.fileItem = fileItem;
    }

    /**
     * A cancelled load leaves whatever the view already shows.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Always picks the non-folder drawable for the item's local path.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView)view).setImageResource(FileType.getInstance().getDefalutFileDrawableId(
            adapter.context, false, fileItem.getLocalPath()));
        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingStarted(String id, View view) {
        // An empty URI gets the type icon in place of the loading placeholder.
        if (TextUtils.isEmpty(id)) {
            ((ImageView)view).setImageResource(FileType.getInstance()
                .getDefalutFileDrawableId(adapter.context, false, fileItem.getLocalPath()));
        }
        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
