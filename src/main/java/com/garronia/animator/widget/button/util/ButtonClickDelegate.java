/*
 * Forwards a view's touches to its background when that is a BackgroundWrapper, and delays the
 * click listener by the wrapper's duration through the view's Handler; otherwise the listener
 * fires at once. setTargetView must run first.
 */
package com.garronia.animator.widget.button.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public final class ButtonClickDelegate implements View.OnClickListener, Runnable {
  private View view;
  private View.OnClickListener clickListener;

  public void setClickListener(View.OnClickListener l) {
    this.clickListener = l;
  }

  public void setTargetView(View view) {
    if (!view.isInEditMode()) {
      this.view = view;
    }
  }

  /**
   * Hook method for TouchEvent.
   */
  public boolean dispatchTouch(MotionEvent event) {
    Drawable bg = view.getBackground();
    if (bg instanceof BackgroundWrapper) {
      return ((BackgroundWrapper) bg).onTouch(view, event);
    }
    return false;
  }

  @Override public void onClick(View v) {
    Drawable bg = view.getBackground();

    long delay = bg instanceof BackgroundWrapper ? ((BackgroundWrapper) bg).getDuration() : 0;
    // A detached view has no Handler, so the listener runs immediately; with a duration of 300 it
    // otherwise runs 300 ms later.
    if (delay > 0 && view.getHandler() != null) {
      view.getHandler().postDelayed(this, delay);
    } else {
      run();
    }
  }

  @Override public void run() {
    if (clickListener != null) {
      clickListener.onClick(view);
    }
  }
}
