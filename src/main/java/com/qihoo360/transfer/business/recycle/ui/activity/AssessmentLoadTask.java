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
    final AssessmentStep1Fragment fragment;

    public AssessmentLoadTask(AssessmentStep1Fragment asyssmentStep1Fragment) {
        fragment = asyssmentStep1Fragment;
    }

    /**
     * Runs on the background thread. Any exception from the query is printed and turned into null,
     * which onPostExecute treats like an unrecognised model.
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
        ModelResult result = (ModelResult) obj;
        if (result != null) {
            // A failed result shows the data-error state and returns early, so assessState keeps
            // its old value and applyState is not called.
            if (result.isFailed()) {
                fragment.loadState.setState(LoadState.DATA_ERROR);
                return;
            }
            fragment.loadState.setState(LoadState.HINDDEN);
            fragment.contentView.setVisibility(View.VISIBLE);
            fragment.priceView.setVisibility(View.VISIBLE);
            // A result that is neither failed nor successful falls back to updateAssessment with
            // the session's model code and image URL, with state -1.
            if (!result.isSuccess()) {
                fragment.updateAssessment(RecycleSession.getInstance()
                        .getModelCode(), RecycleSession.getInstance()
                        .getImageUrl());
                fragment.assessState = -1;

            } else {
                // On success the returned model id becomes the session's model type, and the state
                // is 0.
                RecycleSession.getInstance().setModelType(result.getModelId());
                fragment.priceView.setText("");
                fragment.assessState = 0;
            }
        } else {
            fragment.updateAssessment(RecycleSession.getInstance()
                    .getModelCode(), RecycleSession.getInstance()
                    .getImageUrl());
            fragment.assessState = -1;
        }
        fragment.applyState(fragment.assessState);
    }

}
