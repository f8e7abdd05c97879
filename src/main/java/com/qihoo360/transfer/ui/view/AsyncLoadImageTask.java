/*
 * Background job that makes a thumbnail for a path with VideoAccessor.createThumbnail, stores it
 * in the GalleryRefresher cache under the given key, then posts a SetBitmapRunnable to the
 * activity's UI thread to show it. Between steps it checks that the view's url is still this
 * task's path. Once the url differs, the task stops quietly.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.qihoo360.mobilesafe.businesscard.contact.VideoAccessor;
import com.qihoo360.transfer.ui.image.GalleryRefresher;

final class AsyncLoadImageTask
    implements Runnable
{


    AsyncLoadImageTask(AsynLoadImageView imageView, String path, int width, int height, String cacheKey, Activity activity)
    {
        super();
        view = imageView;
        this.url = path;
        this.width = width;
        this.height = height;
        this.cacheKey = cacheKey;
        this.activity = activity;
    }

    // Stops the task once the view has been given another path.
    private void checkCanceled()
        throws Exception
    {
        // Compares references, not text, so a different String object holding the same path also
        // counts as a change.
        if((url == view.url))
            return;
        else
            throw new Exception("canceled");
    }

    @Override
	public void run()
    {
        // Any exception, including the cancel signal thrown by checkCanceled, ends the task
        // silently and shows nothing.
        try
        {
            checkCanceled();
            checkCanceled();
            Bitmap thumbnail = VideoAccessor.createThumbnail(url, width, height);
            // A null thumbnail leaves both the cache and the view untouched.
            if(thumbnail != null)
            {
                // The bitmap goes into the cache before the last cancel check, so it stays cached
                // even when that check then stops the task.
                GalleryRefresher.getCache().put(cacheKey, thumbnail);
                checkCanceled();
                activity.runOnUiThread(new SetBitmapRunnable(this, thumbnail));
            }
        }
        catch(Exception exception) { }
    }

    final AsynLoadImageView view;
    private final Activity activity;
    private final String cacheKey;
    private final int height;
    private final String url;
    private final int width;
}
