/*
 * Shrinks the text size of a text view until its current text fits the view's width, re-fitting
 * whenever the width or the text changes. Sizes are tried in 1px steps from the starting size,
 * capped at 16px, down to a floor of 2px. Measuring happens on a private copy of the view's paint.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
  private Paint paint;
  private float minTextSize;
  private float maxTextSize;

  public FontFitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint();
    paint.set(this.getPaint());
    maxTextSize = this.getTextSize();
    if (maxTextSize > 16) {
      maxTextSize = 16;
    }
    minTextSize = 2;
  }

  /**
   * Re size the font so the specified text fits in the text box assuming the
   * text box is the specified width.
   */

  private void fitText(String text, int textWidth) {
    if (textWidth > 0) {

      // Narrow views (under 140px) subtract padding once; wider ones subtract it six times on each
      // side. Example: width 200 and padding 4 each side give 200 - 24 - 24 = 152.
      int availableWidth = (textWidth < 140) ? textWidth - this.getPaddingLeft()
          - this.getPaddingRight() : textWidth - this.getPaddingLeft() * 6 - this
              .getPaddingRight() * 6;
      float trySize = maxTextSize;
      paint.setTextSize(trySize);
      while ((trySize > minTextSize) && ((int) paint.measureText(text) > availableWidth)) {
        trySize -= 1;
        if (trySize <= minTextSize) {
          trySize = minTextSize;
          break;
        }
        paint.setTextSize(trySize);
      }

      this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
      this.invalidate();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (w != oldw) {
      fitText(this.getText().toString(), w);
    }
  }

  @Override
  protected void onTextChanged(final CharSequence text, final int start,
      final int before, final int after) {
    // Before layout getWidth() is 0, so fitText does nothing; onSizeChanged fits the text once the
    // width is known.
    fitText(text.toString(), this.getWidth());
  }

}
