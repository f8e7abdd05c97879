/*
 * Wraps a support ViewPager that fills the whole area and overlays a horizontal LinearLayout
 * centred near the bottom. onMeasure gives the pager exactly this view's size and lets the row
 * wrap its content. onLayout then positions both from those measured sizes.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo360.transfer.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class XUIViewPager extends ViewGroup {
	private Context context = null;
	@SuppressWarnings("rawtypes")
	private List pages = null;
	
	private ViewPager viewPager = null;
	private LinearLayout indicatorLayout = null;
	
	@SuppressWarnings("unused")
	private int pageCount = 0;
	@SuppressWarnings("unused")
	private int currentPage = 0;
	
	@SuppressWarnings("unchecked")
	public XUIViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		pages = new ArrayList();
		
		viewPager = new ViewPager(this.context);
		addView(viewPager);
		
		indicatorLayout = new LinearLayout(this.context);
		indicatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The row is added after the pager, so it is drawn on top of the pages.
		addView(indicatorLayout);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int l_pager = 0;
		int t_pager = 0;
		int r_pager = l_pager + viewPager.getMeasuredWidth();
		int b_pager = t_pager + viewPager.getMeasuredHeight();
		
		viewPager.layout(l_pager, t_pager, r_pager, b_pager);
		
		int l_indicator = (getWidth() - indicatorLayout.getMeasuredWidth()) / 2;
		// The row's bottom sits 40dp above this view's bottom edge, whatever the row's height.
		int t_indicator = getHeight() - indicatorLayout.getMeasuredHeight() - Utils.dip2px(context, 40);
		int r_indicator = l_indicator + indicatorLayout.getMeasuredWidth();
		int b_indicator = t_indicator + indicatorLayout.getMeasuredHeight();
		
		indicatorLayout.layout(l_indicator, t_indicator, r_indicator, b_indicator);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		int wms = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int hms = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		
		viewPager.measure(wms, hms);
		
		// A zero spec is UNSPECIFIED, so the row takes its children's combined size; with no
		// children it measures to its padding alone.
		indicatorLayout.measure(0, 0);
		
		setMeasuredDimension(w, h);
	}
}
