/*
 * Gets the video list from the media provider on a worker thread and passes a copied list of
 * VideoCard entries to the owner VideoFragment through setListData once the task completes.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.mobilesafe.businesscard.contact.model.VideoCard;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class VideoLoadTask extends AsyncTask {
    final VideoFragment fragment;
    private VideoFragment owner;

    public VideoLoadTask(VideoFragment hostFragment, VideoFragment ownerFragment) {
        super();
        fragment = hostFragment;
        owner = ownerFragment;
    }

    protected final Object doInBackground(Object params[]) {
        Context context = TransferApplication.getInstance().getApplicationContext();
        ArrayList videos = AppInit.getInstance().getMediaProvider().getVideoList(context);
        ArrayList copy = new ArrayList();
        VideoCard videoCard;
        // The copy is a new ArrayList holding the same VideoCard references, appended in source
        // order by the update clause.
        for(Iterator iterator = videos.iterator(); iterator.hasNext(); copy.add(videoCard))
            videoCard = (VideoCard)iterator.next();

        return copy;
    }

    protected final void onPostExecute(Object result) {
        List list = (List)result;
        super.onPostExecute(list);
        // Runs on the UI thread, so setListData may update views directly.
        owner.setListData(list);
    }
}
