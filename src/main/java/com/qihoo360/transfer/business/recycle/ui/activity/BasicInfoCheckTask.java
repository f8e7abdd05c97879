/*
 * Queries the price for a model key off the main thread. Back on the main thread it dismisses the
 * fragment's progress dialog. Depending on the returned status and the price held in
 * RecycleSession, it then shows a failure dialog or opens the order screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

final class BasicInfoCheckTask extends AsyncTask<String, Integer, Boolean> {
    final BasicInfoFragment fragment;

    public BasicInfoCheckTask(BasicInfoFragment basicInfoFragment) {
        fragment = basicInfoFragment;
    }

    @Override
    protected final Boolean doInBackground(String[] modelKey) {
        ServiceLocator.getRecycleApi();
        return RecycleApi.queryPriceInfo(fragment.activity, modelKey[0]);
    }

    @Override
    protected final void onPostExecute(Boolean priceStatus) {
        // When the fragment is already destroyed, only the progress dialog is dismissed, so no
        // screen is started from a fragment that is gone.
        if (fragment.destroyed) {
            BasicInfoFragment.dismissProgressDialog(fragment);
            return;
        }
        BasicInfoFragment.dismissProgressDialog(fragment);
        if (priceStatus.booleanValue()) {
            if (!TextUtils.isEmpty(RecycleSession.getInstance().getPrice())) {

                try {
                    // Prices of 50 or less stop the flow: "30" shows the failure dialog, while
                    // "120" falls through to the order screen.
                    if (Integer.valueOf(RecycleSession.getInstance().getPrice()) <= 50) {
                        BasicInfoFragment.showRequestFailedDialog(fragment);
                        return;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            Intent orderIntent = new Intent(fragment.activity, AssessmentOrderActivity.class);
            // CLEAR_TOP reuses an order activity already in the task and closes the screens above
            // it instead of stacking a second one.
            orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(orderIntent);
        }
    }
}
