/*
 * Fetches image folders from the media provider on a worker thread and hands a copied list to a
 * GalleryFragment. The owner argument, not fragment, receives the list through setListData on the
 * UI thread.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class GalleryLoadTask extends AsyncTask {
    final GalleryFragment fragment;
    private GalleryFragment owner;

    public GalleryLoadTask(GalleryFragment hostFragment, GalleryFragment ownerFragment) {
        super();
        fragment = hostFragment;
        owner = ownerFragment;
    }

    protected final Object doInBackground(Object params[]) {
        Context context = TransferApplication.getInstance().getApplicationContext();
        List list = AppInit.getInstance().getMediaProvider().getImageFolders(context);
        ArrayList copy = new ArrayList();
        MediaFolder mediaFolder;
        // Appending in the update clause copies every MediaFolder in order into a new list. The
        // folder objects themselves are shared.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); copy.add(mediaFolder))
            mediaFolder = (MediaFolder)iterator.next();

        return copy;
    }

    protected final void onPostExecute(Object result) {
        List list = (List)result;
        super.onPostExecute(list);
        // An empty list is still passed on, so the owner always receives a result once the task
        // completes.
        owner.setListData(list);
    }
}
