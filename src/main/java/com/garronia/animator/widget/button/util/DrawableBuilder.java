/*
 * Collects the parameters for a CircleCheckDrawable and builds it. The attribute constructor fills
 * them from the R.styleable.CheckBoxDrawable styled attributes, while the no-argument one keeps
 * the field defaults. Each build call makes a new drawable.
 */
package com.garronia.animator.widget.button.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dalrira.android.widget.drawble.ThemeUtil;
import com.qihoo360.transfer.R;

public final class DrawableBuilder {
  private Context context;
  private int duration = 400;
  private int style;
  private int strokeWidth = 4;
  private int width = 64;
  private int height = 64;
  private int ringWidth = 8;
  private int size = 32;
  private int accentColor = -1;
  private ColorStateList colors;

  private int colorOn;
  private int colorOff;

  public DrawableBuilder() {
  }

  /**
   * Reads sizes, colors and the animation duration from the styled attributes.
   *
   * @param attrs    attributes from the resource XML
   */
  public DrawableBuilder(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    final int animDuration;
    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.CheckBoxDrawable, defStyle, defStyleRes);
    // Values are read by index in the styleable array. Sizes default to 32dp, 18dp and 2dp
    // converted to pixels, and colours default to -1, which as an ARGB int is opaque white.
    width = a.getDimensionPixelSize(0, ThemeUtil.dpToPx(context, 32));
    height = a.getDimensionPixelSize(1, ThemeUtil.dpToPx(context, 32));
    size = a.getDimensionPixelSize(2, ThemeUtil.dpToPx(context, 18));       //control the switch size
    ringWidth = a.getDimensionPixelSize(4, ThemeUtil.dpToPx(context, 2));
    strokeWidth = a.getDimensionPixelSize(5, ThemeUtil.dpToPx(context, 2));
    colorOn = a.getColor(6, -1);
    colorOff = a.getColor(7, -1);
    colors = a.getColorStateList(9);
    accentColor = a.getColor(10, -1);
    // Without an explicit duration, the platform's medium animation time is used.
    animDuration =
        a.getInt(11, context.getResources()
            .getInteger(android.R.integer.config_mediumAnimTime));
    this.context = context;
    a.recycle();

    this.duration = animDuration;
  }

  public CircleCheckDrawable build() {
    // Without a colour list, a single-colour black list is used, so onStateChange gets black for
    // every state.
    if (null == colors) {
      colors = ColorStateList.valueOf(Color.BLACK);
    }
    return new CircleCheckDrawable(
        context,
        width,
        height,
        style,
        size,
        ringWidth,
        strokeWidth,
        colors,
        accentColor,
        duration,
        colorOn,
        colorOff
    );
  }
}
