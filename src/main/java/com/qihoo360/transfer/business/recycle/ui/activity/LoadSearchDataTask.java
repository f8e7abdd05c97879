/*
 * Loads the brand and model data for the search screen on a background thread. Back on the UI
 * thread, it either hides the activity's hint view and calls onDataLoaded, or shows the data-error
 * state. An exception during loading counts as failure.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;

import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.view.LoadState;

/**
 * @ClassName: LoadSearchDataTask
 * @Description: 加载回收搜索数据异步任务
 */
final class LoadSearchDataTask extends AsyncTask {

    private Boolean loadData() {

        // error holds ensureCategoriesLoaded's result. onPostExecute treats true as loaded and false as a data
        // error.
        Boolean error = false;
        try {
            // 加载搜索数据
            ServiceLocator.getRecycleApi();
            // The returned flag is passed straight through: true means the data is ready.
            error = RecycleApi.ensureCategoriesLoaded(activity);

        } catch (Exception e) {
            // Any exception becomes false, so onPostExecute shows the error state instead of
            // crashing the task.
            return false;
        }

        return error;
    }

    /**
     * 
     * @param params
     * @return
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Object doInBackground(Object... params) {
        return loadData();
    }

    /**
     * 
     * @param result
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {

        Boolean error = (Boolean) result;
        // true leads to hiding the hint and notifying the activity, in that order. false shows
        // DATA_ERROR and does not call onDataLoaded.
        if (error) {
            activity.hintView.showState(LoadState.HINDDEN);
            activity.onDataLoaded();
        } else {
            activity.hintView.showState(LoadState.DATA_ERROR);
        }

    }

    final AssessmentSearchActivity activity;

    public LoadSearchDataTask(AssessmentSearchActivity target) {
        super();
        activity = target;
    }
}
