package com.qihoo360.transfer.ui.activity.fragment;

import android.os.AsyncTask;

import com.qihoo360.mobilesafe.businesscard.contact.model.AudioItem;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads audio items in the background and delivers them to owner, not to fragment.
 */
final class AudioLoadTask extends AsyncTask {
    final AudioFragment fragment;
    private AudioFragment owner;

    public AudioLoadTask(AudioFragment audiofragment, AudioFragment audiofragment1) {
        super();
        fragment = audiofragment;
        owner = audiofragment1;
    }

    protected final Object doInBackground(Object aobj[]) {
        ArrayList arraylist = AppInit.getInstance().getMediaProvider().getAudioList(TransferApplication.getInstance().getApplicationContext());
        ArrayList arraylist1 = new ArrayList();
        AudioItem audioitem;
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); arraylist1.add(audioitem))
        {
            audioitem = (AudioItem)iterator.next();
            // Selection is cleared on the provider's own objects, so every delivered item starts
            // unselected.
            audioitem.setSelected(false);
        }

        return arraylist1;
    }

    protected final void onPostExecute(Object obj) {
        List list = (List)obj;
        super.onPostExecute(list);
        owner.setItems(list);
    }
}
