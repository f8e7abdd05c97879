/*
 * Reads the device audio list from the media provider on a worker thread and delivers it to an
 * AudioFragment. The first constructor argument is stored in fragment. The second, owner, is the
 * fragment that receives the list through setItems on the UI thread.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.os.AsyncTask;

import com.qihoo360.mobilesafe.businesscard.contact.model.AudioItem;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AudioLoadTask extends AsyncTask {
    final AudioFragment fragment;
    private AudioFragment owner;

    public AudioLoadTask(AudioFragment hostFragment, AudioFragment ownerFragment) {
        super();
        fragment = hostFragment;
        owner = ownerFragment;
    }

    protected final Object doInBackground(Object params[]) {
        ArrayList audioList = AppInit.getInstance().getMediaProvider().getAudioList(TransferApplication.getInstance().getApplicationContext());
        ArrayList copy = new ArrayList();
        AudioItem audioItem;
        for(Iterator iterator = audioList.iterator(); iterator.hasNext(); copy.add(audioItem))
        {
            audioItem = (AudioItem)iterator.next();
            // Each item's selected flag is reset, so the list always reaches the fragment with
            // nothing selected.
            audioItem.setSelected(false);
        }

        return copy;
    }

    protected final void onPostExecute(Object result) {
        List list = (List)result;
        super.onPostExecute(list);
        // Results go to owner, not to fragment, although both may refer to the same instance.
        owner.setItems(list);
    }
}
