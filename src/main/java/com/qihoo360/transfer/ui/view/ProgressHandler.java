/*
 * Handler that only keeps a reference to a SmashProgresView and adds no message handling.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;

final class ProgressHandler extends Handler {

  final SmashProgresView view;

  ProgressHandler(SmashProgresView view) {
    this.view = view;
  }
}
