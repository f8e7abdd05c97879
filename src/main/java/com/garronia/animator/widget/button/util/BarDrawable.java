package com.garronia.animator.widget.button.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An indeterminate progress bar: a segment that runs along the track while the drawable runs.
 */
public class BarDrawable extends Drawable implements Animatable {
  private static final long FRAME_DELAY = 16;

  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int progressMode;
  private final long cycleDuration;
  private final float barHeight;
  private boolean running;
  private long startTime;

  private final Runnable updater = new Runnable() {
    @Override
    public void run() {
      if (running) {
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
      }
    }
  };

  BarDrawable(int color, int trackColor, float barHeight, int progressMode, long cycleDuration) {
    this.barHeight = barHeight;
    this.progressMode = progressMode;
    this.cycleDuration = cycleDuration;
    barPaint.setColor(color);
    trackPaint.setColor(trackColor);
  }

  /**
   * 0: runs while visible, 1: runs while attached to a window.
   */
  public int getProgressMode() {
    return progressMode;
  }

  @Override
  public void draw(Canvas canvas) {
    Rect b = getBounds();
    float top = b.centerY() - barHeight / 2f;
    canvas.drawRect(b.left, top, b.right, top + barHeight, trackPaint);
    float phase = running ? ((SystemClock.uptimeMillis() - startTime) % cycleDuration) / (float) cycleDuration : 0f;
    float length = b.width() / 3f;
    float left = b.left - length + (b.width() + length) * phase;
    canvas.drawRect(Math.max(b.left, left), top, Math.min(b.right, left + length), top + barHeight, barPaint);
  }

  @Override
  public void start() {
    if (!running) {
      running = true;
      startTime = SystemClock.uptimeMillis();
      scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DELAY);
    }
  }

  @Override
  public void stop() {
    running = false;
    unscheduleSelf(updater);
    invalidateSelf();
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public void setAlpha(int alpha) {
    barPaint.setAlpha(alpha);
    trackPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    barPaint.setColorFilter(colorFilter);
    trackPaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public int getIntrinsicHeight() {
    return (int) barHeight;
  }
}
