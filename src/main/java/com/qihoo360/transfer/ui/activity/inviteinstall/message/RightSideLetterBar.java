/*
 * Draws a vertical index of "#" and A to Z and reports the letter under the finger to a
 * LetterSelectionListener. Each of the 27 letters gets an equal band of the measured height,
 * computed in onLayout and used both to draw and to map touch positions. The listener is the
 * hosting context when it implements the interface, unless setOnLetterChangeListener replaces it.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RightSideLetterBar extends View {
	private static final String TAG = RightSideLetterBar.class.getSimpleName();
	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
		"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private Paint paint = new Paint();
	private int letterHeight;
	private boolean pressed = false;

	private LetterSelectionListener listener = null;

	public RightSideLetterBar(final Context context) {
		super(context);
		init(context);
	}

	public RightSideLetterBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private String getLetterAt(final MotionEvent event) {
		// The touch Y is scaled into 27 bands: on a 540 px bar, y = 100 gives 100 * 27 / 540 = 5,
		// which is "E"; touches below the bar clamp to "Z" and above it to "#".
		final int index = (int)(event.getY() * LETTERS.length / getMeasuredHeight());

		if (index >= 0 && index < LETTERS.length) {
			return LETTERS[index];
		} else if (index < 0) {
			return LETTERS[0];
		} else {
			return LETTERS[LETTERS.length - 1];
		}
	}

	private void init(final Context context) {
		paint.setColor(Color.GRAY);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);

		if (context instanceof LetterSelectionListener) {
			listener = (LetterSelectionListener)context;
		}
	}

	public final void setOnLetterChangeListener(final LetterSelectionListener l) {
		listener = l;
	}

	@Override protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		final int width = getWidth();

		if (pressed) {
			// A faint translucent tint marks the bar while it is pressed.
			canvas.drawColor(0x11000000);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}

		for (int i = 0; i < LETTERS.length; i++) {
			// x centers each letter in the width; y is the text baseline at the bottom of band i,
			// which spans i * letterHeight to (i + 1) * letterHeight.
			final int x = (int)(width - paint.measureText(LETTERS[i])) >> 1;
			final int y = (i + 1) * letterHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Integer division: a 540 px bar gives 20 px bands and 14 px text, and leftover pixels
		// stay empty at the bottom.
		letterHeight = getMeasuredHeight() / LETTERS.length;
		paint.setTextSize((int)(letterHeight * 0.7));
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Masking with 0xff keeps only the action code.
		switch (event.getAction() & 0xff) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null) {
					listener.onLetterPressed(getLetterAt(event));
				}
				pressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (listener != null) {
					listener.onLetterMoved(getLetterAt(event));
				}
				pressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.onLetterReleased();
				}
				pressed = false;
				invalidate();
				break;
		}

		// Every event is consumed so move and up events keep arriving here after the down.
		return true;
	}
}
