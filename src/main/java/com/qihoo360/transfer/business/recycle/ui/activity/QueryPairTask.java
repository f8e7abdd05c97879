/*
 * Posts a hardware string and a pair code to RecycleApi.postAssessment on a background thread.
 * execute must be given the hardware string at index 0 and the pair code at index 1, both as
 * Strings, or the casts in doInBackground fail. onPostExecute is empty, so the returned object is
 * dropped.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

// 配对
final class QueryPairTask extends AsyncTask {
    final AssessmentStep1Fragment fragment;

    public QueryPairTask(AssessmentStep1Fragment asyssmentStep1Fragment) {
        fragment = asyssmentStep1Fragment;
    }

    // UI的执行线程
    @Override
    protected final void onPostExecute(Object obj) {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Object object = null;
        String hardware = "";
        String pairCode = "";

        hardware = (String) params[0];
        pairCode = (String) params[1];

        ServiceLocator.getRecycleApi();
        Activity activity = fragment.activity;
        object = RecycleApi.postAssessment(hardware, pairCode);
        return object;
    }

}
