/*
 * Evaluates the device's price in the background, using the device info from ServiceLocator. On
 * the main thread it stores the result code in fragment.evaluateState, which Step2CheckTask later
 * reads.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;

import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.EvaluateResult;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

final class Step2LoadTask extends AsyncTask<Void, Integer, EvaluateResult> {
    final AssessmentStep2Fragment fragment;

    public Step2LoadTask(AssessmentStep2Fragment assessmentstep2fragment) {
        fragment = assessmentstep2fragment;
    }

    @Override
    protected final EvaluateResult doInBackground(Void[] params) {
        return ServiceLocator.getPriceEvaluator(fragment.activity)
                .evaluate(ServiceLocator.getDeviceInfoProvider(fragment.activity).getDeviceInfo());
    }

    @Override
    protected final void onPostExecute(EvaluateResult evaluate) {
        // A null result leaves evaluateState unchanged. State 2 also sets RecycleApi.loaded, and
        // the evaluator's stored result is cleared once it has been read.
        if (evaluate != null) {
            fragment.evaluateState = evaluate.getResult();
            if (fragment.evaluateState == 2) {
                RecycleApi.loaded = true;
            }
            ServiceLocator.getPriceEvaluator(fragment.activity).clearResult();
        }
    }
}
