package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads image folders in the background and passes them to owner through setListData.
 */
final class GalleryLoadTask extends AsyncTask {
    final GalleryFragment fragment;
    private GalleryFragment owner;

    public GalleryLoadTask(GalleryFragment galleryfragment, GalleryFragment galleryfragment1) {
        super();
        fragment = galleryfragment;
        owner = galleryfragment1;
    }

    protected final Object doInBackground(Object aobj[]) {
        Context context = TransferApplication.getInstance().getApplicationContext();
        List list = AppInit.getInstance().getMediaProvider().getImageFolders(context);
        ArrayList arraylist = new ArrayList();
        MediaFolder mediafolder;
        // Shallow copy. Each element must be a MediaFolder, or the cast throws.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(mediafolder))
            mediafolder = (MediaFolder)iterator.next();

        return arraylist;
    }

    protected final void onPostExecute(Object obj) {
        List list = (List)obj;
        super.onPostExecute(list);
        owner.setListData(list);
    }
}
