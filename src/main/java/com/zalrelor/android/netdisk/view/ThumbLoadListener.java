package com.zalrelor.android.netdisk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalrelor.android.netdisk.model.FileItem;
import com.zalrelor.android.netdisk.util.IconResolver;

/**
 * f_2 callbacks for a detail-mode thumbnail. a(View) shows the file type icon, and a(String, View)
 * keeps the loaded image unless the id is empty.
 */
final class ThumbLoadListener implements com.c.a.b.f.a_2 {

    private final FileItem fileItem;
    final NetdiskFileAdapter adapter;

    ThumbLoadListener(final NetdiskFileAdapter adapter,
            final FileItem fileItem) {
        this.adapter = adapter;
        this.fileItem = fileItem;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(View view) {
        ((ImageView)view).setImageResource(IconResolver.getInstance().getIconResource(
            adapter.context, false, fileItem.getLocalPath()));
        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void a(String id, View view) {
        // An empty id falls back to the file type icon. In either case the image is
        // center-cropped.
        if (TextUtils.isEmpty(id)) {
            ((ImageView)view).setImageResource(IconResolver.getInstance()
                .getIconResource(adapter.context, false, fileItem.getLocalPath()));
        }
        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
