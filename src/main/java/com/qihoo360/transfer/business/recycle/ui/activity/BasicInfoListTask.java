/*
 * Fetches the model list for a manufacturer in the background. On the main thread it either shows
 * an empty state or saves the list to the session and reveals the tip and options.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.view.LoadState;

import java.util.List;

final class BasicInfoListTask extends AsyncTask<String, Integer, List> {
    final BasicInfoFragment fragment;

    public BasicInfoListTask(BasicInfoFragment basicInfoFragment) {
        fragment = basicInfoFragment;
    }

    @Override
    protected final List doInBackground(String[] manufactors) {
        ServiceLocator.getRecycleApi();
        return RecycleApi.queryModels(fragment.activity, manufactors[0]);
    }

    @Override
    protected final void onPostExecute(List models) {
        // Once the fragment is destroyed, the result is dropped and none of its views are touched.
        if (fragment.destroyed) {
            return;
        }
        // A null list means nothing came back, so the hint view shows the empty-data tip instead
        // of any options.
        if (models == null) {
            fragment.hintView.showStateWithText(LoadState.NO_DATA, "", fragment.getString(R.string.basic_info_empty_tip));
            return;
        }

        // The session holds the new list before showOptions is called, and the hint view is hidden
        // only after the options are shown.
        RecycleSession.getInstance().setModelList(models);
        fragment.tipLayout.setVisibility(View.VISIBLE);
        fragment.showOptions();
        fragment.hintView.showState(LoadState.HINDDEN);
    }
}
