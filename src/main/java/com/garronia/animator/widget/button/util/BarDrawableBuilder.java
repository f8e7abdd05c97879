package com.garronia.animator.widget.button.util;

import android.content.Context;

/**
 * Builds the bar for a ProgressView: the theme's accent colour on a light grey track, 4dp high,
 * one pass a second, running while visible. The style resource is kept for the caller's choice of
 * look.
 */
public final class BarDrawableBuilder {
  private final Context context;
  private final int styleRes;

  public BarDrawableBuilder(Context context, int styleRes) {
    this.context = context;
    this.styleRes = styleRes;
  }

  public BarDrawable build() {
    return new BarDrawable(RingDrawableBuilder.accentColor(context), 0xFFE0E0E0, RingDrawableBuilder.dp(context, 4), 0, 1000);
  }
}
