package com.qihoo360.transfer.ui.activity.fragment;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qihoo360.mobilesafe.businesscard.contact.DocumentAccessor;
import com.qihoo360.mobilesafe.businesscard.contact.model.DocumentItem;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads document items in the background. The spinner is shown on fragment, while the result goes
 * to owner.
 */
final class BookLoadTask extends AsyncTask {
    final BookFragment fragment;
    private BookFragment owner;

    public BookLoadTask(BookFragment bookfragment, BookFragment bookfragment1) {
        super();
        fragment = bookfragment;
        owner = bookfragment1;
    }

    protected final Object doInBackground(Object aobj[]) {
        ContentResolver contentresolver = TransferApplication.getInstance().getApplicationContext().getContentResolver();
        ArrayList arraylist = DocumentAccessor.getDocuments(contentresolver);
        ArrayList arraylist1 = new ArrayList();
        // Shallow copy. An element that is not a DocumentItem throws ClassCastException.
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); arraylist1.add((DocumentItem)iterator.next()));
        return arraylist1;
    }

    protected final void onPostExecute(Object obj) {
        List list = (List)obj;
        super.onPostExecute(list);
        owner.setItems(list);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // Without a loadingView the load still runs, just with no spinner.
        if(fragment.loadingView != null)
        {
            // Centred pivot, 1000 ms per turn, repeating (-1) until the animation is cleared.
            RotateAnimation rotateanimation = new RotateAnimation(0.0F, 360F, 1, 0.5F, 1, 0.5F);
            rotateanimation.setDuration(1000L);
            rotateanimation.setRepeatMode(1);
            rotateanimation.setRepeatCount(-1);
            rotateanimation.setInterpolator(new LinearInterpolator());
            fragment.loadingView.startAnimation(rotateanimation);
            fragment.loadingView.setVisibility(0);
        }
    }
}
