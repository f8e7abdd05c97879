/*
 * Tests a view state array for Android's checked state; a null or empty array gives false.
 */
package com.garronia.animator.widget.button.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class ViewStateUtils {
  private static final AtomicInteger nextId = new AtomicInteger(1);

  public static boolean hasCheckedState(int[] states) {
    if (states != null) {
      for (int attr : states) {
        if (attr == android.R.attr.state_checked) {
          return true;
        }
      }
    }
    return false;
  }
}
