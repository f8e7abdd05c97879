/*
 * Callback that receives each frame's interpolated time from FlipAnimation.
 */
package com.qihoo360.transfer.ui.view;

public interface TimeListener {
  void onTimeChanged(float time);
}
