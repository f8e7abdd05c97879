package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.qihoo360.transfer.R;

public class FlowLayout$LayoutParams extends ViewGroup.LayoutParams {

  /**
   * -1 means "not set", so the layout-wide spacing is used instead.
   */
  private static int NO_VALUE = -1;

  int horizontalMargin = NO_VALUE;
  int verticalMargin = NO_VALUE;
  boolean newLine = false;

  int positionX;
  int positionY;

  public FlowLayout$LayoutParams() {
    super(WRAP_CONTENT, WRAP_CONTENT);
  }

  /**
   * Indices follow R.styleable.FlowLayout_LayoutParams: 0 newLine, 1 horizontal margin, 2 vertical
   * margin.
   */
  public FlowLayout$LayoutParams(Context c, AttributeSet attrs) {
    super(c, attrs);

    final TypedArray a =
        c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);

    try {
        horizontalMargin = a.getDimensionPixelSize(1, NO_VALUE);
        verticalMargin = a.getDimensionPixelSize(2, NO_VALUE);
        newLine = a.getBoolean(0, false);
    } finally {
      a.recycle();
    }
  }

  /**
   * Only width and height are copied; margins stay unset and newLine stays false.
   */
  public FlowLayout$LayoutParams(ViewGroup.LayoutParams source) {
    super(source);
  }

  public final void setPosition(int x, int y) {
    positionX = x;
    positionY = y;
  }

  public final boolean hasHorizontalMargin() {
    return horizontalMargin != NO_VALUE;
  }

  public final boolean hasVerticalMargin() {
    return verticalMargin != NO_VALUE;
  }
}
