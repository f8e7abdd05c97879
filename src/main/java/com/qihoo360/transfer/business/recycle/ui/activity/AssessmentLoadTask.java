/*
 * Looks up the phone model's id off the UI thread and applies the outcome to an
 * AssessmentStep1Fragment. doInBackground sends the model code and image URL held in the
 * RecycleSession singleton to RecycleApi.queryModelId. onPostExecute then runs on the UI thread
 * and updates the fragment's hint view, status views and state field. A null or unsuccessful
 * result runs startModelQuery again and sets state to -1. A successful result stores the model id
 * in the session and sets state to 0.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ModelResult;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.view.LoadState;

// 评估价格
final class AssessmentLoadTask extends AsyncTask {
    /**
     * The fragment whose activity, views and state field this task reads and writes.
     */
    final AssessmentStep1Fragment fragment;

    public AssessmentLoadTask(AssessmentStep1Fragment asyssmentStep1Fragment) {
        fragment = asyssmentStep1Fragment;
    }

    /**
     * Any exception from the lookup is printed and turned into null, so onPostExecute handles a
     * thrown error the same way as an empty response.
     */
    private ModelResult loadAssessment() {
        ModelResult modelresult;
        try {
            ServiceLocator.getRecycleApi();
            modelresult = RecycleApi.queryModelId(fragment.activity,
                    RecycleSession.getInstance().getModelCode(), RecycleSession
                            .getInstance().getImageUrl());
        } catch (Exception e) {
            e.printStackTrace();
            modelresult = null;
        }
        return modelresult;
    }

    // 默认运行的线程
    @Override
    protected final Object doInBackground(Object... arg0) {
        return loadAssessment();
    }

    // UI的执行线程
    @Override
    protected final void onPostExecute(Object obj) {
        // The cast holds because doInBackground only ever returns a ModelResult or null.
        ModelResult result = (ModelResult) obj;
        if (result != null) {
            // A failed result shows the data-error state and returns early, so state keeps
            // its old value and updateStatus is not called.
            if (result.isFailed()) {
                fragment.hintView.showState(LoadState.DATA_ERROR);
                return;
            }
            fragment.hintView.showState(LoadState.HINDDEN);
            fragment.statusLayout.setVisibility(View.VISIBLE);
            fragment.statusText.setVisibility(View.VISIBLE);
            // A result that is neither failed nor successful falls back to startModelQuery with
            // the session's model code and image URL, with state -1.
            if (!result.isSuccess()) {
                AssessmentStep1Fragment.startModelQuery(fragment, RecycleSession.getInstance()
                        .getModelCode(), RecycleSession.getInstance()
                        .getImageUrl());
                fragment.state = -1;

            } else {
                // On success the model id becomes the session's model type and the status text is
                // cleared.
                RecycleSession.getInstance().setModelType(result.getModelId());
                fragment.statusText.setText("");
                fragment.state = 0;
            }
        } else {
            // A null result, including one produced by a caught exception, gets the same retry and
            // state -1 as a non-successful result.
            AssessmentStep1Fragment.startModelQuery(fragment, RecycleSession.getInstance()
                    .getModelCode(), RecycleSession.getInstance()
                    .getImageUrl());
            fragment.state = -1;
        }
        // Reached on every path except the failed-result early return, so updateStatus always sees
        // the value just set above.
        fragment.updateStatus(fragment.state);
    }

}
