/*
 * An animated check-circle drawable for a compound button. onStateChange detects a checked change
 * and calls start, which records startTime and schedules AnimationFrameRunnable. Each frame moves
 * progress from 0 to 1 and invalidates, and draw picks a picture from style, checked, running and
 * progress. running, startTime, duration, progress and frameRunnable are package-private so the
 * runnable can read and write them directly. draw uses the rectangles onBoundsChange computes,
 * which are empty at the origin until then.
 */
package com.garronia.animator.widget.button.util;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.animation.OvershootInterpolator;

import com.dalrira.android.widget.drawble.ThemeUtil;
import com.qihoo360.transfer.R;

public final class CircleCheckDrawable extends Drawable implements Animatable {
  private static final float[] STOPS = { 0f, 0.473f, 0.367f, 0.839f, 1f, 0.207f };
  private TimeInterpolator interpolator;
  /**
   * Set true only by scheduleSelf, and false by stop or by the frame runnable once progress
   * reaches 1.
   */
  boolean running = false;

  /**
   * indicates animation start time
   */
  long startTime;

  /**
   * this drawable run time
   */
  int duration;

  /**
   * represent this drawable run cell percent
   * 0 ~ 1 is run interval
   */
  float progress;

  /**
   * animate background color
   */
  private int fromColor;
  private int toColor;

  private float lastProgress = -1f;       //最后一次的进度
  private boolean checked = false;
  private boolean suppressAnimation = false;
  private boolean animateOnChange = true;

  /**
   * A single shared runnable, so unscheduleSelf in stop removes what start scheduled.
   */
  final Runnable frameRunnable = new AnimationFrameRunnable(this);
  private int drawAlpha = 255;
  private Context context;
  private Paint paint;
  private RectF bounds;
  private float outerOffset;
  private int overlayColor;
  private int disabledColor;
  private Path path;
  private Bitmap bitmap;

  //from the xml
  private ColorStateList colors;
  private int intrinsicWidth;
  private int intrinsicHeight;
  private int style;
  private int size;
  private int ringWidth;
  private int strokeWidth;
  private int colorOff;
  private int colorOn;

  private int accentColor;

  private float centerX, centerY;
  private int radius, innerRadius;
  private RectF drawRect;

  RectF circleBounds;

  CircleCheckDrawable(Context context, int intrinsicWidth, int intrinsicHeight,
                      int style, int size,
                      int ringWidth, int strokeWidth,
                      ColorStateList colors, int accentColor, int duration,
                      int colorOn, int colorOff) {

    this.context = context;
    this.outerOffset = ThemeUtil.dpToPx(this.context, 1);

    this.style = style;
    this.intrinsicWidth = intrinsicWidth;
    this.intrinsicHeight = intrinsicHeight;
    this.size = size;
    this.ringWidth = ringWidth;
    this.strokeWidth = strokeWidth;
    this.colors = colors;
    this.accentColor = accentColor;
    this.duration = duration;

    // Every setColor also scales alpha by drawAlpha, so setAlpha takes effect through the next
    // setColor. For example, alpha 255 under drawAlpha 128 draws at 128. Each drawing branch sets
    // a colour before it draws.
    paint = new Paint() {
      @Override
      public void setColor(int color) {
        super.setColor(color);
        super.setAlpha(Color.alpha(color) * drawAlpha / 255);
      }
    };
    paint.setAntiAlias(true);
    this.colorOn = colorOn;
    this.colorOff = colorOff;

    bounds = new RectF();
    drawRect = new RectF();

    path = new Path();
    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_check_small_mtrl);

    interpolator = new OvershootInterpolator();

    // Both colours get alpha (int)(255 * 0.4) = 102.
    overlayColor = Color.argb((int) (255 * 0.4f), 0, 0, 0);
    disabledColor = Color.argb((int) (255 * 0.4f), 219, 219, 219);

  }

  public void setSuppressAnimation(boolean suppressAnimation) {
    this.suppressAnimation = suppressAnimation;
  }

  /**
   * Define whether an animation is launched when the check status of the drawable changed
   */
  public void setAnimateOnChange(boolean animateOnChange) {
    this.animateOnChange = animateOnChange;
  }

  @SuppressLint("NewApi")
  @Override
  public void draw(Canvas canvas) {

    // Style 0 draws the ring animation; any other style draws the scaling filled circle. Each
    // branch resets fromColor and toColor from colorOff and colorOn, replacing what onStateChange
    // stored.
    if (style == 0) {
      if (checked) {
        fromColor = colorOff;
        toColor = colorOn;

        if (isRunning()) {
          // First 40% of checking: a ring stroke widens while its colour blends from off to on.
          // With size 36 and strokeWidth 4 the stroke can reach (36 - 4) / 2 = 16. At progress 0.2
          // the interpolant is 0.5, the width 8 and the offset 2 + 4 - 0.5 = 5.5, which insets the
          // circle by half of each stroke.
          if (progress < 0.4f) {            //缩小
            final float interpolant = progress / 0.4f;  //刻度
            final float width = interpolant * ((size - strokeWidth) / 2f);
            final float offset = strokeWidth / 2f + width / 2f - 0.5f;

            paint.setColor(ColorUtil.blend(fromColor, toColor, interpolant));
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            circleBounds = new RectF(
                    bounds.left + offset,
                    bounds.top + offset,
                    bounds.right - offset,
                    bounds.bottom - offset
            );
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2f, paint);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);
            return;
          }
          // Remaining 60%: a filled on-colour circle with the check bitmap scaled up from 0. For
          // example, progress 0.7 gives (0.7 - 0.4) / 0.6 = 0.5.
          final float interpolant = (progress - 0.4f) / 0.6f;

          //在重绘一个背景
          paint.setColor(toColor);
          paint.setStrokeWidth(strokeWidth);
          paint.setStyle(Paint.Style.FILL_AND_STROKE);
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);

          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeJoin(Paint.Join.MITER);
          paint.setStrokeCap(Paint.Cap.BUTT);

          paint.setColor(accentColor);
          canvas.save();
          canvas.scale(interpolant, interpolant, drawRect.centerX(), drawRect.centerY());
          //最后画出缩放动画
          canvas.drawBitmap(bitmap, null, drawRect, paint);

          canvas.restore();
          return;
        } else {
          // At rest and checked, this draws the filled circle and saves the canvas unscaled. The
          // bitmap draw and the matching restore happen at the end of draw.
          paint.setColor(toColor);
          paint.setStrokeWidth(strokeWidth);
          paint.setStyle(Paint.Style.FILL_AND_STROKE);
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);

          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeJoin(Paint.Join.MITER);
          paint.setStrokeCap(Paint.Cap.BUTT);

          paint.setColor(accentColor);
          canvas.save();
          canvas.scale(1, 1, drawRect.centerX(), drawRect.centerY());
        }
      } else {
        fromColor = colorOn;
        toColor = colorOff;

        // At rest and unchecked, only the outline is drawn, with no check bitmap.
        if (!isRunning()) {
          paint.setColor(toColor);
          paint.setStrokeWidth(strokeWidth);
          paint.setStyle(Paint.Style.STROKE);
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);
          return;
        }

        // First 60% of unchecking: the filled circle stays while the bitmap shrinks, so progress
        // 0.3 gives scale 1 - 0.5 = 0.5. The scaled bitmap and the restore come at the end of
        // draw.
        if (progress < 0.6f) {
          final float interpolant = progress / 0.6f;

          paint.setColor(fromColor);
          paint.setStrokeWidth(strokeWidth);
          paint.setStyle(Paint.Style.FILL_AND_STROKE);
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);

          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeJoin(Paint.Join.MITER);
          paint.setStrokeCap(Paint.Cap.BUTT);

          paint.setColor(accentColor);
          canvas.save();
          canvas.scale(1f - interpolant, 1f - interpolant, drawRect.centerX(), drawRect.centerY());
        } else {     //放大
          // The interpolant runs from 0 to 1 as progress goes from 0.6 to 1 (0.8 gives 0.5). The
          // ring narrows from full width to 0 while blending from on to off, reversing the check
          // sequence.
          final float interpolant = (progress + 0.4f - 1f) / 0.4f;
          final float width = (1 - interpolant) * ((size - strokeWidth) / 2f);
          final float offset = strokeWidth / 2f + width / 2f - 0.5f;

          paint.setColor(ColorUtil.blend(fromColor, toColor, interpolant));
          paint.setStrokeWidth(width);
          paint.setStyle(Paint.Style.STROKE);
          circleBounds = new RectF(
                  bounds.left + offset,
                  bounds.top + offset,
                  bounds.right - offset,
                  bounds.bottom - offset
          );

          canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2f, paint);
          paint.setStrokeWidth(strokeWidth);
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);
          return;
        }
      }
    } else {        //半透明的缩放背景图
      if (checked) {
        fromColor = colorOff;
        toColor = colorOn;

        canvas.save();
        // While running on newer SDKs, the canvas is scaled by the overshoot-interpolated progress
        // about the bitmap centre, so the circle briefly grows past full size before settling. Its
        // colour blends from the translucent overlay to the on colour.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
          final float minContentScale = interpolator.getInterpolation(progress);

          if (isRunning()) {
            paint.setColor(ColorUtil.blend(overlayColor,
                    toColor,
                    progress
            ));

            progress = interpolator.getInterpolation(progress);
            canvas.scale(minContentScale, minContentScale, centerX, centerY);   //关键点
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);    //最外层半透明
            canvas.drawBitmap(bitmap, null, drawRect, paint);
          } else {
            paint.setColor(toColor);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);    //最外层半透明

            canvas.drawBitmap(bitmap, null, drawRect, paint);
          }
        } else {
          if (isRunning()) {
            paint.setColor(ColorUtil.blend(overlayColor,
                    toColor,
                    progress
            ));

            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);    //最外层半透明

            canvas.drawBitmap(bitmap, null, drawRect, paint);
          } else {
            paint.setColor(toColor);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);    //最外层半透明

            canvas.drawBitmap(bitmap, null, drawRect, paint);
          }
        }
        // This branch restores and returns itself, so it skips the shared bitmap draw below.
        canvas.restore();
        return;
      } else {
        fromColor = colorOn;
        toColor = colorOff;

        // Unchecked in this style: first an off-colour circle 1dp wider than radius. Over it goes
        // a radius circle that blends from on colour to the overlay while running, or shows the
        // overlay at rest. The check bitmap is drawn last, at the end of draw.
        paint.setStyle(Paint.Style.FILL);

        canvas.save();
        if (isRunning()) {
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //nothing
          } else {
            final float minContentScale = interpolator.getInterpolation(progress);
            canvas.scale(minContentScale, minContentScale, centerX, centerY);   //关键点
          }

          paint.setColor(colorOff);
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f + outerOffset, paint);

          paint.setColor(ColorUtil.blend(fromColor, overlayColor, progress));
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);    //最外层半透明
        } else {
          paint.setColor(colorOff);
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f + outerOffset, paint);

          paint.setColor(overlayColor);
          canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);    //最外层半透明
        }

      }
    }

    // Shared tail for branches that fall through: draws the check bitmap under whatever scale that
    // branch set, then undoes its save.
    canvas.drawBitmap(bitmap, null, drawRect, paint);
    canvas.restore();
  }

  @Override
  public int getIntrinsicHeight() {
    return intrinsicHeight;
  }

  @Override
  public int getIntrinsicWidth() {
    return intrinsicWidth;
  }

  @Override
  public int getMinimumHeight() {
    return intrinsicHeight;
  }

  @Override
  public int getMinimumWidth() {
    return intrinsicWidth;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public boolean isStateful() {
    // Reports that the picture depends on state, so the owning view forwards its drawable state,
    // including checked, to onStateChange.
    return true;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    // drawRect is a 32dp square for the bitmap and this.bounds a size-wide square, both centred in
    // the new bounds. The halves use integer division, so an odd size such as 19 gives 9 and an
    // 18-wide square.
    int bitmapSize = ThemeUtil.dpToPx(context, 32);
    drawRect.set(
            bounds
                    .exactCenterX() - bitmapSize / 2,
            bounds
                    .exactCenterY() - bitmapSize / 2,
            bounds.exactCenterX() + bitmapSize / 2,
            bounds
                    .exactCenterY() + bitmapSize / 2
    );

    this.bounds.set(
            bounds.exactCenterX() - size / 2,
            bounds.exactCenterY() - size / 2,
            bounds.exactCenterX() + size / 2,
            bounds.exactCenterY() + size / 2
    );

    radius= size /2;
    innerRadius = (int) (radius * 0.6f);

    // Scale animations pivot here, which is also the centre of this.bounds.
    centerX = drawRect.centerX();
    centerY = drawRect.centerY();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    boolean newChecked = ViewStateUtils.hasCheckedState(state);
    // Falls back to toColor when no colour matches the state.
    int newColor = colors.getColorForState(state, toColor);
    boolean stateDirty = false;

    // A checked change restarts the animation from progress 0 unless setSuppressAnimation or
    // setAnimateOnChange turned it off. Either way it returns true so the view redraws.
    if (checked != newChecked) {
      checked = newChecked;

      if (!suppressAnimation && animateOnChange) {
        start();
      }
      stateDirty = true;
    }

    // While running, fromColor keeps the previous target so a blend can start from it; at rest
    // both ends take the new colour.
    if (toColor != newColor) {
      fromColor = isRunning() ? toColor : newColor;
      toColor = newColor;
      stateDirty = true;
    } else if (!isRunning()) {
      fromColor = newColor;
    }

    return stateDirty;
  }

  @Override
  public void scheduleSelf(Runnable what, long when) {
    // Every scheduled frame marks the drawable running, which is how start sets the flag.
    running = true;
    super.scheduleSelf(what, when);
  }

  @Override
  public void setAlpha(int alpha) {
    drawAlpha = alpha;
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public void start() {
    startTime = SystemClock.uptimeMillis();
    progress = 0f;

    scheduleSelf(frameRunnable, SystemClock.uptimeMillis() + 16);
    invalidateSelf();
  }

  @Override
  public void stop() {
    // progress keeps its last value, and draw at rest shows the settled picture for the current
    // checked state.
    running = false;
    unscheduleSelf(frameRunnable);
    invalidateSelf();
  }
}
