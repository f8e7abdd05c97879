package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.mobilesafe.businesscard.contact.model.VideoCard;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads video cards in the background and passes them to owner through setListData.
 */
final class VideoLoadTask extends AsyncTask {
    final VideoFragment fragment;
    private VideoFragment owner;

    public VideoLoadTask(VideoFragment videofragment, VideoFragment videofragment1) {
        super();
        fragment = videofragment;
        owner = videofragment1;
    }

    protected final Object doInBackground(Object aobj[]) {
        Context context = TransferApplication.getInstance().getApplicationContext();
        ArrayList arraylist = AppInit.getInstance().getMediaProvider().getVideoList(context);
        ArrayList arraylist1 = new ArrayList();
        VideoCard videocard;
        // Shallow copy. Each element must be a VideoCard, or the cast throws.
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); arraylist1.add(videocard))
            videocard = (VideoCard)iterator.next();

        return arraylist1;
    }

    protected final void onPostExecute(Object obj) {
        List list = (List)obj;
        super.onPostExecute(list);
        owner.setListData(list);
    }
}
