package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.qihoo360.feichuan.model.History_FileInfo;

public class ReceiveSoftActivity$GroupAppInfo {
   public History_FileInfo appInfo;
   public DataInfo downAppInfo;
   public int groupIndex;
   public boolean isSelected;
   final ReceiveSoftActivity activity;

   /**
    * Both info objects start non-null, so downAppInfo fields can be read without a null check.
    * groupIndex defaults to 0.
    */
   public ReceiveSoftActivity$GroupAppInfo(final ReceiveSoftActivity activity) {
      this.activity = activity;
      this.appInfo = new History_FileInfo();
      this.downAppInfo = new DataInfo();
      this.isSelected = false;
   }
}
