/*
 * Loads files for the upload selection list off the main thread. doInBackground shows the loading
 * view through the UI thread, then loads either by file type or by path. onPostExecute copies
 * displayItems into fileItems, empties displayItems and redraws the list.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

final class UploadSelectLoadTask extends AsyncTask {

    final NetDiskUploadSelectListActivity activity;
    String queryText = "";
    int mode = 0;

    Context context = null;

    public UploadSelectLoadTask(NetDiskUploadSelectListActivity activity, Context context, String query, int mode) {
        super();
        this.activity = activity;
        this.queryText = query;
        this.mode = mode;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // View changes must happen on the UI thread, so the loading state is posted there rather
        // than set from this background thread.
        this.activity.runOnUiThread(new UploadSelectLoadingTask(this));

        // An empty query means loading by mode; otherwise queryText is used as a folder path.
        if (TextUtils.isEmpty(this.queryText)) {
            this.activity.loadFilesByType(context, mode);
        } else {
            this.activity.loadFilesInPath(queryText);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        if (this.activity.fileItems != null) {
            this.activity.fileItems.clear();
            this.activity.fileItems.addAll(this.activity.displayItems);
        }

        // displayItems is emptied after the copy so the next load starts from an empty list.
        if (this.activity.displayItems != null) {
            this.activity.displayItems.clear();
        }

        this.activity.refreshList();
    }
}
