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
 * Bar-shaped progress: a segment that sweeps from left to right while running.
 */
public class BarDrawable extends Drawable implements Animatable {
  private static final long FRAME_DELAY = 16L;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int progressMode;
  private float position;
  private boolean running;

  private final Runnable updater = new Runnable() {
    @Override
    public void run() {
      position = (position + 0.02f) % 1f;
      invalidateSelf();
      if (running) {
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
      }
    }
  };

  BarDrawable(int color, int progressMode) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
    this.progressMode = progressMode;
  }

  /** 0: runs while visible; 1: runs while attached. */
  public int getProgressMode() {
    return progressMode;
  }

  @Override
  public void draw(Canvas canvas) {
    Rect r = getBounds();
    float segment = r.width() / 3f;
    float left = r.left + (r.width() + segment) * position - segment;
    canvas.drawRect(Math.max(r.left, left), r.top, Math.min(r.right, left + segment), r.bottom, paint);
  }

  @Override
  public void start() {
    if (!running) {
      running = true;
      scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DELAY);
    }
  }

  @Override
  public void stop() {
    running = false;
    unscheduleSelf(updater);
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
