/*
 * Runs a TrimTask on AsyncTask's background thread while holding it only weakly; if the trimmer
 * has been collected before the task runs, nothing happens.
 */
package com.qihoo360.transfer.ui.image;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class TrimAsyncTask extends AsyncTask {
    
    private WeakReference trimmerRef;
    
    public TrimAsyncTask(final WeakReference ref) {
        trimmerRef = ref;
    }
    
    @Override
    protected final Object doInBackground(final Object... params) {
        final TrimTask trimCallback = (TrimTask) trimmerRef.get();
        return trimCallback != null ? trimCallback.trim() : null;
    }
}
