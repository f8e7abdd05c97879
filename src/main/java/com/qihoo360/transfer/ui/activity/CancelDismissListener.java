/*
 * Dismisses the activity's alertDialog whenever a dialog this listener is registered on is
 * cancelled, whichever dialog reports it.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
  final PreDownLoadActiviry activity;

  CancelDismissListener(final PreDownLoadActiviry activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(final DialogInterface dl) {
    activity.alertDialog.dismiss();
  }
}
