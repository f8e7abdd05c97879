/*
 * Arranges children in lines like wrapped text, horizontally when orientation is 0 and vertically
 * otherwise. onMeasure walks the visible children in order and measures each one. It then decides
 * whether the child starts a new line, which happens when the child is flagged newLine or when its
 * far edge passes the available size. It stores the child's top-left corner in the child's
 * LayoutParams. onLayout only reads those stored positions, so it relies on a preceding onMeasure
 * pass. Gaps come from each child's own margin when set, or else from the layout-wide spacing.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.transfer.R;

// ViewGroup layouting children flowing like text
public class FlowLayout extends ViewGroup {

  // ints attrs
  private int horizontalSpacing = 0;
  /**
   * Layout-wide gaps in pixels, placed after each child along and across a line when the child
   * sets no margin of its own.
   */
  private int verticalSpacing = 0;
  // 0 flows horizontally, anything else vertically
  private int orientation = 0;

  /**
   * When true, drawChild overlays gap arrows and line-break ticks on every child.
   */
  private boolean debugDraw = false;

  public FlowLayout(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);
  }

  /**
   * A new paint is built per colour on every debug drawChild call, with a 2px stroke and
   * anti-aliasing.
   */
  private static Paint createDebugPaint(int color) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(color);
    paint.setStrokeWidth(2);
    return paint;
  }

  /**
   * Reads the FlowLayout styleable by index: 0 is horizontal spacing, 1 vertical spacing, 2
   * orientation and 3 the debug flag, each falling back to 0 or false. The finally block recycles
   * the TypedArray even if a read throws.
   */
  private void initAttributes(final Context ctx, final AttributeSet attrs) {
    final TypedArray a =
        ctx.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
    try {
      // values from XML or default value
        horizontalSpacing = a.getDimensionPixelSize(0, 0);
        verticalSpacing = a.getDimensionPixelSize(1, 0);
        orientation = a.getInteger(2, 0);
        debugDraw = a.getBoolean(3, false);
    } finally {
      a.recycle();
    }
  }

  /**
   * Returning false for any other type makes ViewGroup convert it through
   * generateLayoutParams(LayoutParams). That is why onMeasure, onLayout and drawChild can always
   * cast to FlowLayout.LayoutParams.
   */
  @Override protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
    return p instanceof LayoutParams;
  }

  /**
   * Draws the child normally, then in debug mode adds arrows showing the gap after it: yellow for
   * the child's own margin, green for the layout spacing. The child's own margin wins, matching
   * the choice onMeasure makes.
   */
  @Override protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
    final boolean more = super.drawChild(canvas, child, drawingTime);
    if (debugDraw) {
      final Paint yellowPaint = createDebugPaint(Color.YELLOW);
      final Paint greenPaint = createDebugPaint(Color.GREEN);
      final Paint redPaint = createDebugPaint(Color.RED);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      float x;
      float y;
      if (lp.horizontalMargin > 0) {
        // | -->  |
        x = child.getRight();
        y = child.getTop() + child.getHeight() / 2F;
        canvas.drawLine(x, y, x + lp.horizontalMargin, y, yellowPaint);
        canvas.drawLine(x + lp.horizontalMargin - 4F, y - 4F, x + lp.horizontalMargin, y, yellowPaint);
        canvas.drawLine(x + lp.horizontalMargin - 4F, y + 4F, x + lp.horizontalMargin, y, yellowPaint);
      } else if (horizontalSpacing > 0) {
        // | -- |
        x = child.getRight();
        y = child.getTop() + child.getHeight() / 2F;
        canvas.drawLine(x, y, x + horizontalSpacing, y, greenPaint);
        canvas.drawLine(x + horizontalSpacing - 4F, y - 4F, x + horizontalSpacing, y, greenPaint);
        canvas.drawLine(x + horizontalSpacing - 4F, y + 4F, x + horizontalSpacing, y, greenPaint);
      }

      if (lp.verticalMargin > 0) {
        // | -->  |
        x = child.getLeft() + child.getWidth() / 2F;
        y = child.getBottom();
        canvas.drawLine(x, y, x, y + lp.verticalMargin, yellowPaint);
        canvas.drawLine(x - 4F, y + lp.verticalMargin - 4F, x, y + lp.verticalMargin, yellowPaint);
        canvas.drawLine(x + 4F, y + lp.verticalMargin - 4F, x, y + lp.verticalMargin, yellowPaint);
      } else if (verticalSpacing > 0) {
        // | -- |
        x = child.getLeft() + child.getWidth() / 2F;
        y = child.getBottom();
        canvas.drawLine(x, y, x, y + verticalSpacing, greenPaint);
        canvas.drawLine(x - 4F, y + verticalSpacing - 4F, x, y + verticalSpacing, greenPaint);
        canvas.drawLine(x + 4F, y + verticalSpacing - 4F, x, y + verticalSpacing, greenPaint);
      }
      // A red tick marks a child that asked to open a new line: a vertical tick at its left edge
      // for horizontal flow, or a horizontal tick at its top for vertical flow.
      if (lp.newLine) {
        if (orientation == 0) {
          x = child.getLeft();
          y = child.getTop() + child.getHeight() / 2F;
          canvas.drawLine(x, y - 6F, x, y + 6F, redPaint);
        } else {
          x = child.getLeft() + child.getWidth() / 2F;
          y = child.getTop();
          canvas.drawLine(x - 6F, y, x + 6F, y, redPaint);
        }
      }
    }
    return more;
  }

  /**
   * Children added without params get WRAP_CONTENT in both directions and no margins.
   */
  @Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams();
  }

  /**
   * Used when inflating children from XML, so their per-child FlowLayout attributes are read.
   */
  @Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  /**
   * Wraps foreign params: only width and height carry over, margins stay unset and newLine stays
   * false.
   */
  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
    return new LayoutParams(p);
  }

  /**
   * Places each child at the position its LayoutParams received during onMeasure, at its measured
   * size. The l/t/r/b bounds are not needed because those positions already include padding.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View view = getChildAt(i);
      LayoutParams lp = (LayoutParams) view.getLayoutParams();

      view.layout(
          lp.positionX, lp.positionY,
          lp.positionX + view.getMeasuredWidth(),
          lp.positionY + view.getMeasuredHeight());
    }
  }

  @Override protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Available space inside the padding; along the flow direction it becomes the line limit.
    final int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
    final int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

    final int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
    final int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);

    int boundaryMode;
    int boundarySize;

    // the flow direction decides which dimension limits a line
    if (orientation == 0) {
      // overflow X
      boundaryMode = widthMeasureMode;
      boundarySize = maxWidth;
    } else {
      // overflow Y
      boundaryMode = heightMeasureMode;
      boundarySize = maxHeight;
    }

    // "length" runs along a line, "thickness" across it
    int lineThicknessWithSpacing = 0;
    int lineThickness = 0;
    int lineLengthWithSpacing = 0;
    int prevLinePosition = 0;
    int maxLineLength = 0;
    int totalThickness = 0;

    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      // GONE children take no space, and their stored position is not updated.
      if (child.getVisibility() != GONE) {
        // reset exactly -> at_most
        final int childWidthMode = (widthMeasureMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMeasureMode);
        final int childHeightMode = (heightMeasureMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMeasureMode);
        child.measure(
            MeasureSpec.makeMeasureSpec(maxWidth, childWidthMode),
            MeasureSpec.makeMeasureSpec(maxHeight, childHeightMode));

        LayoutParams lp = (LayoutParams) child.getLayoutParams();

        // A child's own margin attribute overrides the layout spacing only when it was set;
        // otherwise the spacing applies.
        int childHMargin;
        if (lp.hasHorizontalMargin()) {
          childHMargin = lp.horizontalMargin;
        } else {
          childHMargin = horizontalSpacing;
        }
        int childVMargin;
        if (lp.hasVerticalMargin()) {
          childVMargin = lp.verticalMargin;
        } else {
          childVMargin = verticalSpacing;
        }

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        // map width/height onto length/thickness due to flow-type
        int childLength, childThickness, spacingLength, spacingThickness;
        if (orientation == 0) {
          childLength = childWidth;
          childThickness = childHeight;
          spacingLength = childHMargin;
          spacingThickness = childVMargin;
        } else {
          childLength = childHeight;
          childThickness = childWidth;
          spacingLength = childVMargin;
          spacingThickness = childHMargin;
        }

        // lineLength is this child's far edge without the trailing gap, and lineLengthWithSpacing
        // is where the next child would start. Example: horizontal flow, spacing 10, widths 40.
        // The first child gives 40 and 50; the second gives 90 and 100.
        int lineLength = lineLengthWithSpacing + childLength;
        lineLengthWithSpacing = lineLength + spacingLength;

        // Wrap when the child asks for it, or when the size is bounded and the child's far edge
        // passes the limit. Continuing the example with a limit of 100, a third child gives 140 >
        // 100, so it restarts at length 40 one line further on. Trailing gaps never cause a wrap,
        // and under UNSPECIFIED only newLine wraps. An oversized first child also takes this
        // branch, but prevLinePosition grows by 0.
        if (lp.newLine || (boundaryMode != MeasureSpec.UNSPECIFIED) && (lineLength > boundarySize)) {
          // move position -> next line, starting with this child
          prevLinePosition += lineThicknessWithSpacing;
          lineThicknessWithSpacing = childThickness + spacingThickness;
          lineThickness = childThickness;
          lineLength = childLength;
          lineLengthWithSpacing = childLength + spacingLength;
        }

        // Line thickness is the thickest child so far; the version with the gap decides where the
        // next line starts.
        lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, spacingThickness + childThickness);
        lineThickness = Math.max(lineThickness, childThickness);

        // patch offsets in any orientation
        int offsetX, offsetY;
        if (orientation == 0) {
          // The child's start along the line is its far edge minus its length, e.g. 90 - 40 = 50
          // for the second child above.
          offsetX = getPaddingLeft() + lineLength - childLength;
          offsetY = getPaddingTop() + prevLinePosition;
        } else {
          offsetX = getPaddingLeft() + prevLinePosition;
          offsetY = getPaddingTop() + lineLength - childHeight;
        }

        // set children lp
        lp.setPosition(offsetX, offsetY);

        // The measured extents exclude the trailing gap of the longest line and the gap after the
        // last line.
        maxLineLength = Math.max(maxLineLength, lineLength);
        totalThickness = prevLinePosition + lineThickness;
      }
    }

    // Lengths map back onto width and height. resolveSize then honours the parent's spec: EXACTLY
    // gives its size, AT_MOST caps the content size, and UNSPECIFIED uses the content size.
    if (orientation == 0) {
      setMeasuredDimension(resolveSize(maxLineLength + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(totalThickness + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    } else {
      setMeasuredDimension(resolveSize(totalThickness + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(maxLineLength + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }
  }

  /**
   * Holds per-child settings plus the position that onMeasure writes and onLayout reads. NO_VALUE
   * (-1) marks a margin that was not set, so the layout spacing applies.
   */
  public static class LayoutParams extends ViewGroup.LayoutParams {

    private static int NO_VALUE = -1;

    int horizontalMargin = NO_VALUE;
    int verticalMargin = NO_VALUE;
    boolean newLine = false;

    int positionX;
    int positionY;

    public LayoutParams() {
      super(WRAP_CONTENT, WRAP_CONTENT);
    }

    /**
     * Reads newLine at index 0 and the two margins at 1 and 2 of the child styleable; missing
     * margins stay NO_VALUE.
     */
    public LayoutParams(Context c, AttributeSet attrs) {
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

    public LayoutParams(ViewGroup.LayoutParams source) {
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
}
