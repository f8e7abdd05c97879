package com.garronia.animator.widget.button.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Builds the ring for a ProgressView: the theme's accent colour, a 3dp stroke, one turn a second,
 * running while visible. The style resource is kept for the caller's choice of look.
 */
public final class RingDrawableBuilder {
  private final Context context;
  private final int styleRes;

  public RingDrawableBuilder(Context context, int styleRes) {
    this.context = context;
    this.styleRes = styleRes;
  }

  public RingDrawable build() {
    return new RingDrawable(accentColor(context), dp(context, 3), 0, 1000);
  }

  static float dp(Context context, float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  static int accentColor(Context context) {
    TypedValue value = new TypedValue();
    if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
        && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
      return value.data;
    }
    return 0xFF1DB954;
  }
}
