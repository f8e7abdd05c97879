package com.garronia.animator.widget.button.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Builds a RingDrawable from a style: its android:color (default the accent blue) and
 * android:strokeWidth (default 3dp). The drawable runs while attached (progress mode 1).
 */
public class RingDrawableBuilder {
  private final Context context;
  private final int styleRes;

  public RingDrawableBuilder(Context context, int styleRes) {
    this.context = context;
    this.styleRes = styleRes;
  }

  public RingDrawable build() {
    TypedArray a = context.obtainStyledAttributes(styleRes,
        new int[] {android.R.attr.color, android.R.attr.strokeWidth});
    int color = a.getColor(0, 0xFF2FA8E1);
    float strokeWidth = a.getDimension(1, 3f * context.getResources().getDisplayMetrics().density);
    a.recycle();
    return new RingDrawable(color, strokeWidth, 1);
  }
}
