/*
 * Posted to the UI thread by AsyncLoadImageTask. When run, it sets the thumbnail on the task's
 * view without checking again whether the view's path has changed.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;

final class SetBitmapRunnable
    implements Runnable
{

    SetBitmapRunnable(AsyncLoadImageTask loadTask, Bitmap bitmap)
    {
        super();
        task = loadTask;
        this.bitmap = bitmap;
    }

    @Override
	public void run()
    {
        task.view.setImageBitmap(bitmap);
    }

    final AsyncLoadImageTask task;
    private final Bitmap bitmap;
}
