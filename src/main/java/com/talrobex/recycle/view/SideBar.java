/*
 * Draws a vertical strip of index letters and maps a touch's Y position to one letter. It shows
 * that letter in a supplied TextView and scrolls a ListView to the letter's section, found through
 * the adapter cast to SectionIndexer. setListView and setTextView must be called before any touch,
 * since onTouchEvent uses both. onDraw computes the row height that onTouchEvent later uses to
 * turn Y into an index.
 */
package com.talrobex.recycle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talrobex.recycle.R;

/**
 * 侧边栏
 * 
 */

public class SideBar extends View {
	private ListView listview;
	private TextView mDialogText;
	private BaseAdapter adapter;
	private SectionIndexer sectionIndexter = null;
	private char[] indexLetters;
	private Paint paint;
	private int m_nItemHeight = 20;
	private int textSize = 16;
	private int m_nMeasuredHeight = 0;
	private int textColor;
	private static final int inactiveTextColor = 0x4C000000;
	private static final int activeTextColor = 0xCC000000;
	private static final int spacing = 5;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 字母栏数组
		indexLetters = new char[] { '*', '#', 'A', 'B', 'C', 'D', 'E', 'F',
				'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
				'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		textColor = inactiveTextColor;
	}

	public void setListView(ListView _listview, BaseAdapter adapter) {
		listview = _listview;
		this.adapter = adapter;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		float fPos = event.getY();
		// Example: with 30-pixel rows, a touch at y=100 gives (100-5)/30 = 3, the letter 'B';
		// results outside the array are clamped below.
		int index = ((int) fPos - spacing) / m_nItemHeight;// 取整切除余数
		if (index >= indexLetters.length) {
			index = indexLetters.length - 1;
		} else if (index < 0) {
			index = 0;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mDialogText.setVisibility(View.VISIBLE);
			this.setBackgroundResource(R.drawable.sidebar_bg);
			textColor = activeTextColor;

			mDialogText.setText("" + indexLetters[index]);
			if (sectionIndexter == null) {
				// The adapter is cast on the first touch and cached, so it must implement
				// SectionIndexer.
				sectionIndexter = (SectionIndexer) adapter;
			}
			int position = sectionIndexter.getPositionForSection(indexLetters[index]);
			// A -1 position leaves the list where it is, while the popup letter and highlight stay
			// shown.
			if (position == -1) {
				return true;
			}

			listview.setSelection(position);
			break;
		// Any other action, such as up or cancel, hides the popup and restores the faded color.
		default:
			mDialogText.setVisibility(View.INVISIBLE);
			this.setBackgroundDrawable(null);
			textColor = inactiveTextColor;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(textColor);
		float widthCenter = getMeasuredWidth() / 2;

		// Keeps the largest height measured so far, so rows do not shrink if the view gets
		// shorter.
		m_nMeasuredHeight = m_nMeasuredHeight > getMeasuredHeight() ? m_nMeasuredHeight
				: getMeasuredHeight();
		int nSpace = 5;
		// Example: an 850-pixel height gives (850-10)/28 = 30-pixel rows and 20-pixel text, with
		// each letter's baseline at the bottom of its row.
		m_nItemHeight = (m_nMeasuredHeight - nSpace * 2) / indexLetters.length;
		textSize = m_nItemHeight - spacing - spacing;
		paint.setTextSize(textSize);
		for (int i = 0; i < indexLetters.length; i++) {
			canvas.drawText(String.valueOf(indexLetters[i]), widthCenter,
					m_nItemHeight * (i + 1), paint);
		}
		super.onDraw(canvas);
	}
}
