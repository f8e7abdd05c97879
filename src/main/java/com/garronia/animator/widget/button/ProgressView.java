/*
 * Shows an animated progress indicator as the view background, either a ring or a bar drawable
 * built from a style resource. The constructor reads the shape choice, the auto-start flag and the
 * drawable style, then builds the drawable once. Attach and detach, visibility changes and the
 * public start and stop all end in starting or stopping that drawable. Which lifecycle hooks act
 * depends on the progress mode the drawable reports and on autoStart.
 */
package com.garronia.animator.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.garronia.animator.widget.button.util.BarDrawable;
import com.garronia.animator.widget.button.util.BarDrawableBuilder;
import com.garronia.animator.widget.button.util.RingDrawable;
import com.garronia.animator.widget.button.util.RingDrawableBuilder;
import com.qihoo360.transfer.R;

public class ProgressView extends View {
  private boolean autoStart;
  private boolean useRing;          //view设计风格
  private int drawableRes;
  private Drawable drawable;

  public ProgressView(final Context context) {
    this(context, null, 0, 0);
  }

  public ProgressView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0, 0);
  }

  public ProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public ProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                      final int defStyleRes) {
    super(context, attrs, defStyleAttr);
    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, defStyleRes);
    // Attributes are read by their position in R.styleable.ProgressView; autoStart and useRing
    // default to true when absent.
    autoStart = a.getBoolean(0, true);
    useRing = a.getBoolean(1, true);
    drawableRes = a.getResourceId(2, 0);
    a.recycle();

    // 0 is what getResourceId returns when the attribute is missing.
    if (0 == drawableRes) {
      // built-in default resources for the ring and the bar style
      drawableRes = useRing ? R.style.progress_view_090027 : R.style.progress_view_09002b;
    }

    if (useRing) {
      drawable = new RingDrawableBuilder(context, drawableRes).build();     //获得背景
    } else {
      drawable = new BarDrawableBuilder(context, drawableRes).build();
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      setBackground(drawable);
    } else {
      setBackgroundDrawable(drawable);
    }
  }

  /**
   * Returns -1 when there is no drawable, which makes every mode check below false. The cast
   * follows useRing, because the drawable's type was chosen by the same flag.
   */
  private int getProgressState() {
    if (null == drawable) {
      return -1;
    }

    if (useRing) {
      return ((RingDrawable) drawable).getProgressMode();
    } else {
      return ((BarDrawable) drawable).getProgressMode();
    }
  }

  /**
   * RingDrawable and BarDrawable must implement Animatable, or these casts throw.
   */
  private void startDrawableAnimation() {
    if (null != drawable) {
      ((Animatable) drawable).start();
    }
  }

  private void stopDrawableAnimation() {
    if (null != drawable) {
      ((Animatable) drawable).stop();
    }
  }

  /**
   * Starts the progress animation (the screens run it while they wait).
   */
  public void start() {
    startDrawableAnimation();
  }

  public void stop() {
    stopDrawableAnimation();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only mode 1 with autoStart runs while attached; mode 0 is driven by onVisibilityChanged
    // instead.
    if (getProgressState() == 1 && autoStart) {
      startDrawableAnimation();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Stopping comes before super.onDetachedFromWindow, mirroring the start that follows super in
    // onAttachedToWindow.
    if (getProgressState() == 1 && autoStart) {
      stopDrawableAnimation();
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onVisibilityChanged(final View changedView, final int visibility) {
    super.onVisibilityChanged(changedView, visibility);

    // Mode 0 follows the visibility of this view or of whichever ancestor changed: visible starts
    // the drawable, GONE or INVISIBLE stops it.
    boolean goSideForward = getProgressState() == 0;

    if (goSideForward && autoStart) {
      if (visibility != View.GONE && visibility != View.INVISIBLE) {
        startDrawableAnimation();
      } else {
        stopDrawableAnimation();
      }
    }
  }

  @Override
  public void setVisibility(final int visibility) {
    // Setting the same visibility again is ignored, so a running animation is not restarted. Mode
    // 1 is handled here, mode 0 in onVisibilityChanged.
    if (getVisibility() != visibility) {
      super.setVisibility(visibility);

      if (getProgressState() != 1 || !autoStart) {
        return;
      }

      if (visibility != View.GONE && visibility != View.INVISIBLE) {
        startDrawableAnimation();
      } else {
        stopDrawableAnimation();
      }
    }
  }
}
