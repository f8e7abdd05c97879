/*
 * A title text view that is measured normally first; if its last line comes out ellipsized, it
 * switches to at most two lines with a smaller text size taken from a dimension resource and
 * measures again.
 */
package com.android.view.basic.dialog;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class DialogTitle extends TextView {

	/**
	 * Kept as a field so each measure pass reuses one TypedValue when reading the smaller text
	 * size.
	 */
	private TypedValue outValue = new TypedValue();

	public DialogTitle(Context context) {
		super(context);

	}

	public DialogTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DialogTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Layout layout = getLayout();
		if (layout != null) {
			int linesCount = layout.getLineCount();
			if (linesCount > 0) {
				int lastLine = linesCount - 1;
				int ellipsisCount = layout.getEllipsisCount(lastLine);
				if (ellipsisCount > 0) {
					setSingleLine(false);
					setMaxLines(2);
					int id = R.dimen.dialog_title_text_size_small;

					// The resource is resolved into outValue, and complexToFloat takes only its
					// number, with no unit. That number is applied as dip, and the int cast
					// truncates it, so 14.5 becomes 14.
					getContext().getResources().getValue(id, outValue, true);
					int type = outValue.data;
					setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							(int) TypedValue.complexToFloat(outValue.data));

					// The second measure is needed because the first result was computed with the
					// old line settings and text size.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
	}

}
