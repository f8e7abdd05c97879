package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.mobilesafe.businesscard.contact.AudioAccessor;
import com.qihoo360.mobilesafe.businesscard.contact.model.FileItem;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads ringtone file items in the background and passes them to owner through setListData.
 */
final class RingtoneLoadTask extends AsyncTask {
    final RingtoneFragment fragment;
    private RingtoneFragment owner;

    public RingtoneLoadTask(RingtoneFragment ringtonefragment, RingtoneFragment ringtonefragment1) {
        super();
        fragment = ringtonefragment;
        owner = ringtonefragment1;
    }

    protected final Object doInBackground(Object aobj[]) {
        Context context = TransferApplication.getInstance().getApplicationContext();
        ArrayList arraylist = AudioAccessor.getRingtones(context);
        ArrayList arraylist1 = new ArrayList();
        FileItem fileitem;
        // Shallow copy. Each element must be a FileItem, or the cast throws.
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); arraylist1.add(fileitem))
        {
            fileitem = (FileItem)iterator.next();
        }

        return arraylist1;
    }

    protected final void onPostExecute(Object obj) {
        List list = (List)obj;
        super.onPostExecute(list);
        owner.setListData(list);
    }
}
