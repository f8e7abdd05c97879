/*
 * A keyed transfer category that reports counts and sizes, handles the files it is given and
 * reports to a listener.
 */
package com.qihoo360.transfer.send;

import java.util.ArrayList;

public interface TransferItem {
  String getKey();

  String getTitle();

  int getItemCount();

  boolean handleFiles(ArrayList files, TransferListener listener);

  void setListener(TransferListener listener);

  long getSize();

  long getCompletedSize();
}
