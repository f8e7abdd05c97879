package com.garronia.animator.widget.button.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Builds a BarDrawable from a style: its android:color (default the accent blue). The drawable runs while attached (progress mode 1).
 */
public class BarDrawableBuilder {
  private final Context context;
  private final int styleRes;

  public BarDrawableBuilder(Context context, int styleRes) {
    this.context = context;
    this.styleRes = styleRes;
  }

  public BarDrawable build() {
    TypedArray a = context.obtainStyledAttributes(styleRes,
        new int[] {android.R.attr.color});
    int color = a.getColor(0, 0xFF2FA8E1);
    a.recycle();
    return new BarDrawable(color, 1);
  }
}
