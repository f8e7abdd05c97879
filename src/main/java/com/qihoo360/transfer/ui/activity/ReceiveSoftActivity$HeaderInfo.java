package com.qihoo360.transfer.ui.activity;

/**
 * The query callbacks find headers by tag 0 or 1 and overwrite their count.
 */
public class ReceiveSoftActivity$HeaderInfo {
   public int count;
   public boolean editSelectAll;
   public boolean isEditMode;
   public String rightText;
   public int tag;
   public String titleText;
   final ReceiveSoftActivity activity;

   public ReceiveSoftActivity$HeaderInfo(final ReceiveSoftActivity activity) {
      this.activity = activity;
      this.isEditMode = false;
      this.editSelectAll = false;
   }
}
