/*
 * Checks a model key's price in the background after the assessment step 2 fragment submits. On
 * the main thread it then picks an out-of-stock dialog, a failure dialog for a low price, or the
 * order screen. The submit button is unclickable from onPreExecute until onPostExecute, so no
 * second check can start meanwhile.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

final class Step2CheckTask extends AsyncTask<String, Void, Boolean> {
    final AssessmentStep2Fragment fragment;

    public Step2CheckTask(AssessmentStep2Fragment assessmentstep2fragment) {
        fragment = assessmentstep2fragment;
    }

    @Override
    protected final void onPreExecute() {
        fragment.submitButton.setClickable(false);
    }

    @Override
    protected final Boolean doInBackground(String[] modelKey) {
        ServiceLocator.getRecycleApi();
        final Boolean priceStatus = RecycleApi.queryPriceInfo(fragment.activity, modelKey[0]);
        return priceStatus;
    }

    @Override
    protected final void onPostExecute(Boolean priceStatus) {
        fragment.submitButton.setClickable(true);
        AssessmentStep2Fragment.dismissProgressDialog(fragment);
        // An evaluateState of 2, set by Step2LoadTask, takes precedence over the query result, so
        // this dialog shows even when priceStatus is true.
        if (fragment.evaluateState == 2) {
            // Its positive button calls the activity's onDialogConfirmed through
            // CheckTaskDialogClickListener. Touching outside cancels it into the no-op
            // CheckTaskCancelListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity, 5);
            builder.setMessage(fragment.getString(R.string.price_out_of_stock_toast));
            builder.setPositiveButton(fragment.getString(R.string.detail), new CheckTaskDialogClickListener(this));
            final AlertDialog priceDialog = builder.create();
            priceDialog.setCanceledOnTouchOutside(true);
            priceDialog.setOnCancelListener(new CheckTaskCancelListener(this));
            priceDialog.show();
        } else if (priceStatus.booleanValue()) {
            // A null or empty price skips the threshold check and goes straight to the order
            // screen.
            if (RecycleSession.getInstance().getPrice() != null && !"".equals(RecycleSession.getInstance().getPrice())) {
                try {
                    // Prices of 50 or less stop here, so "50" shows the failure dialog while "51"
                    // continues. A non-numeric price is logged and also continues.
                    if (Integer.valueOf(RecycleSession.getInstance().getPrice()) <= 50) {
                        AssessmentStep2Fragment.showRequestFailedDialog(fragment);
                        return;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            Intent orderIntent = new Intent(fragment.activity, AssessmentOrderActivity.class);
            orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(orderIntent);
        }
    }
}
