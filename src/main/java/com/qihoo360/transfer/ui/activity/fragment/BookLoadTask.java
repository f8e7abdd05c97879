/*
 * Loads document entries through DocumentAccessor on a worker thread, using the application
 * content resolver, and gives them to a BookFragment. onPreExecute spins the host fragment's
 * loadingView if it exists. onPostExecute passes the copied list to owner through setItems.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qihoo360.mobilesafe.businesscard.contact.DocumentAccessor;
import com.qihoo360.mobilesafe.businesscard.contact.model.DocumentItem;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class BookLoadTask extends AsyncTask {
    final BookFragment fragment;
    private BookFragment owner;

    public BookLoadTask(BookFragment hostFragment, BookFragment ownerFragment) {
        super();
        fragment = hostFragment;
        owner = ownerFragment;
    }

    protected final Object doInBackground(Object params[]) {
        // The application context supplies the resolver, so the query does not depend on the
        // fragment still being attached.
        ContentResolver resolver = TransferApplication.getInstance().getApplicationContext().getContentResolver();
        ArrayList documents = DocumentAccessor.getDocuments(resolver);
        ArrayList copy = new ArrayList();
        // The loop body is empty: each iteration's update casts the next element to DocumentItem
        // and appends it. A non-DocumentItem element would throw ClassCastException on the worker
        // thread.
        for(Iterator iterator = documents.iterator(); iterator.hasNext(); copy.add((DocumentItem)iterator.next()));
        return copy;
    }

    protected final void onPostExecute(Object result) {
        List list = (List)result;
        super.onPostExecute(list);
        // The spinner started in onPreExecute is not stopped here. owner.setItems receives the
        // list, which may be empty.
        owner.setItems(list);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if(fragment.loadingView != null)
        {
            // Rotates about the view's centre once per 1000 ms, linearly and without end.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(1000L);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            fragment.loadingView.startAnimation(rotateAnimation);
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
