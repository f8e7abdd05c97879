/*
 * Loads ringtone file entries through AudioAccessor with the application context on a worker
 * thread. It then delivers a copied list to the owner RingtoneFragment through setListData on the
 * UI thread.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.mobilesafe.businesscard.contact.AudioAccessor;
import com.qihoo360.mobilesafe.businesscard.contact.model.FileItem;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RingtoneLoadTask extends AsyncTask {
    final RingtoneFragment fragment;
    private RingtoneFragment owner;

    public RingtoneLoadTask(RingtoneFragment hostFragment, RingtoneFragment ownerFragment) {
        super();
        fragment = hostFragment;
        owner = ownerFragment;
    }

    protected final Object doInBackground(Object params[]) {
        Context context = TransferApplication.getInstance().getApplicationContext();
        ArrayList ringtones = AudioAccessor.getRingtones(context);
        ArrayList copy = new ArrayList();
        FileItem fileItem;
        // Each FileItem is cast in the body and appended in the update clause, so the copy matches
        // the source order. A wrong element type fails with ClassCastException.
        for(Iterator iterator = ringtones.iterator(); iterator.hasNext(); copy.add(fileItem))
        {
            fileItem = (FileItem)iterator.next();
        }

        return copy;
    }

    protected final void onPostExecute(Object result) {
        List list = (List)result;
        super.onPostExecute(list);
        // The list goes to owner. The fragment passed first to the constructor is kept but not
        // given the data.
        owner.setListData(list);
    }
}
