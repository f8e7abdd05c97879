package com.garronia.animator.widget.button.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An indeterminate progress ring: an arc that turns while the drawable runs.
 */
public class RingDrawable extends Drawable implements Animatable {
  private static final long FRAME_DELAY = 16;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();
  private final int progressMode;
  private final long cycleDuration;
  private final float strokeWidth;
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

  RingDrawable(int color, float strokeWidth, int progressMode, long cycleDuration) {
    this.strokeWidth = strokeWidth;
    this.progressMode = progressMode;
    this.cycleDuration = cycleDuration;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(color);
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
    float inset = strokeWidth / 2f;
    float size = Math.min(b.width(), b.height()) - strokeWidth;
    bounds.set(b.centerX() - size / 2f, b.centerY() - size / 2f, b.centerX() + size / 2f, b.centerY() + size / 2f);
    if (size <= inset) {
      return;
    }
    float phase = running ? ((SystemClock.uptimeMillis() - startTime) % cycleDuration) / (float) cycleDuration : 0f;
    canvas.drawArc(bounds, 360f * phase - 90f, 270f, false, paint);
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

  @Override
  public int getIntrinsicWidth() {
    return (int) (strokeWidth * 12);
  }

  @Override
  public int getIntrinsicHeight() {
    return (int) (strokeWidth * 12);
  }
}
