/*
 * Runnable that, when run, puts the bitmap it was built with into the view field of the
 * LoadImageTask it holds; it keeps no other state.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;

final class AsyncImageSetter implements Runnable
{

    AsyncImageSetter(LoadImageTask loadImageTask, Bitmap bitmap)
    {
        super();
        owner = loadImageTask;
        this.bitmap = bitmap;
    }

    public void run()
    {
        owner.view.setImageBitmap(bitmap);
    }

    final LoadImageTask owner;
    private final Bitmap bitmap;
}
