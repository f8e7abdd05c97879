package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

/**
 * The which argument is ignored, so any button bound to this starts the download of the item
 * captured at construction.
 */
class DownloadConfirmListener implements OnClickListener {
   final ReceiveSoftActivity activity;
   final DataInfo dataInfo;

   DownloadConfirmListener(final ReceiveSoftActivity activity, final DataInfo dataInfo) {
      this.activity = activity;
      this.dataInfo = dataInfo;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
      this.activity.toDownloadInData(this.dataInfo);
   }
}
