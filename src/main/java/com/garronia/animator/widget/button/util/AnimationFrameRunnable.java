/*
 * One animation frame for a CircleCheckDrawable. It sets progress to elapsed time over duration,
 * capped at 1, then reschedules itself 16 ms later and requests a redraw. For example, 100 ms into
 * a 400 ms run gives 0.25.
 */
package com.garronia.animator.widget.button.util;

import android.os.SystemClock;

final class AnimationFrameRunnable implements Runnable {
  final CircleCheckDrawable drawable;

  AnimationFrameRunnable(CircleCheckDrawable drawable) {
    this.drawable = drawable;
  }

  @Override
  public void run() {

    drawable.progress = Math.min(
            1f,
            (SystemClock.uptimeMillis() - drawable.startTime) / (float) drawable.duration
    );

    // Clearing running ends the frame chain, but the invalidate below still draws the progress-1
    // frame.
    if (drawable.progress == 1f) {
      drawable.running = false;
    }

    if (drawable.isRunning()) {
      drawable.scheduleSelf(drawable.frameRunnable, SystemClock.uptimeMillis() + 16);
    }

    drawable.invalidateSelf();

  }
}
