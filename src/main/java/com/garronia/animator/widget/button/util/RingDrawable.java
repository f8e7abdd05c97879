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
 * Ring-shaped progress: an arc that turns around the centre while running.
 */
public class RingDrawable extends Drawable implements Animatable {
  private static final long FRAME_DELAY = 16L;
  private static final float DEGREES_PER_FRAME = 6f;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();
  private final int progressMode;
  private float startAngle;
  private boolean running;

  private final Runnable updater = new Runnable() {
    @Override
    public void run() {
      startAngle = (startAngle + DEGREES_PER_FRAME) % 360f;
      invalidateSelf();
      if (running) {
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
      }
    }
  };

  RingDrawable(int color, float strokeWidth, int progressMode) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setColor(color);
    paint.setStrokeWidth(strokeWidth);
    this.progressMode = progressMode;
  }

  /** 0: runs while visible; 1: runs while attached. */
  public int getProgressMode() {
    return progressMode;
  }

  @Override
  public void draw(Canvas canvas) {
    Rect r = getBounds();
    float inset = paint.getStrokeWidth() / 2f;
    float size = Math.min(r.width(), r.height()) - 2 * inset;
    bounds.set(r.exactCenterX() - size / 2f, r.exactCenterY() - size / 2f,
        r.exactCenterX() + size / 2f, r.exactCenterY() + size / 2f);
    canvas.drawArc(bounds, startAngle, 270f, false, paint);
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
