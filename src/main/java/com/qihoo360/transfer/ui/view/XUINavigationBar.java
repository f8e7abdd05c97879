/*
 * Builds a fixed-height top bar from five child views it creates itself: a left icon, a right
 * icon, a right text button, a centre logo and a title. onMeasure fixes each child's size, and
 * onLayout places each child by hand from those sizes. On KitKat and later the bar is 25dp taller,
 * and each child's position is offset so the controls sit below a top strip. When
 * TransferApplication.rtlLayout is set on API 17 or later, the two icon slots trade places and the
 * texts are mirrored. The public setters change only child text, images and visibility;
 * refreshLayout forces a new measure and layout pass.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

public class XUINavigationBar extends ViewGroup {
	protected Context context = null;
	
	protected ImageView leftImage = null;
	protected ImageView rightImage = null;
	
	protected TextView titleView = null;
	protected TextView rightTextView = null;
	protected ImageView centerImage=null;
	
	protected int iconWidth = 0;
	protected int iconHeight = 0;
	
	/**
	 * Stored by setListener. The click handler objects built in initViews receive this bar itself,
	 * and this class never reads the field.
	 */
	protected NavBarActionListener listener = null;
	
	public XUINavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context = context;
		
		initViews();
	}
	
	public XUINavigationBar(Context context)
	{
		super(context);
		
		this.context = context;
		
		initViews();
	}
	
	private void initViews()
	{
		// setLayoutDirection exists only from API 17, so the RTL flag takes effect only when both
		// conditions hold; the same guard wraps each direction call below.
		if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
		}
		
		int dim = context.getResources().getDimensionPixelSize(R.dimen.XUINavigationBarFullIconDim);
		// Width and height come from the same dimension, so the left icon's measure spec is always
		// square.
		iconWidth = Utils.dip2px(context, dim);
		iconHeight = Utils.dip2px(context, dim);
		
		// left button
		leftImage = new ImageView(context);
		leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		leftImage.setOnClickListener(new NavBarBackListener(this));
		
		addView(leftImage);
		
		// right text button
		rightTextView = new TextView(context);
		rightTextView.setSingleLine(true);
		
		rightTextView.setEllipsize(TextUtils.TruncateAt.END);
		rightTextView.setTextColor(getResources().getColor(R.color.XUINavigationTextColor));
		rightTextView.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		rightTextView.setOnClickListener(new NavBarRightTextClickListener(this));
		
		if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Under RTL the text starts out left-to-right, but onLayout switches it to
			// first-strong detection on every layout pass.
			rightTextView.setTextDirection(TEXT_DIRECTION_LTR);
		}
		
		addView(rightTextView);

		// right image button
		rightImage = new ImageView(context);
		rightImage.setScaleType(ImageView.ScaleType.CENTER);
		rightImage.setOnClickListener(new NavBarRightClickListener(this));
		
		addView(rightImage);
		
		centerImage = new ImageView(context);
		centerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(centerImage);
		
		// title
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(getResources().getColor(R.color.XUINavigationTextColor));
		titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		setLargeTitle();
		
		if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			titleView.setTextDirection(TEXT_DIRECTION_LTR);
		}
		
		addView(titleView);
		
		bringToFront();
	}
	
	public final void setLargeTitle() {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}
	
	public final void setTitleResource(int resId) {
		titleView.setText(resId);
	}
	
	public final void setListener(NavBarActionListener listener)
	{
		this.listener = listener;
	}
	
	public final void setTitle(String title)
	{
		titleView.setText(title);
	}
	public final void setRightTextVisible(boolean visible){
		rightTextView.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	/**
	 * The right icon is hidden in every case, and right controls only the right text. The logo is
	 * hidden when either side is shown; when both are false, the logo is left as it was.
	 */
	public final void setNavigationVisibility(boolean left,boolean right){
		leftImage.setVisibility(left?View.VISIBLE:View.GONE);
		rightImage.setVisibility(View.GONE);
		rightTextView.setVisibility(right?View.VISIBLE:View.GONE);
		if(left||right)
			centerImage.setVisibility(View.GONE);
		
	}
	/**
	 * The title is hidden first, so only the logo occupies the centre.
	 */
	public final void showCenterImage(){
		titleView.setVisibility(View.GONE);
		centerImage.setImageResource(R.drawable.tranfer_nav_logo);
		centerImage.setVisibility(View.VISIBLE);
	}
	
	public final void setRightTextResource(int resId)
	{
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(resId);
	}
	
	/**
	 * Null and empty strings both set an empty title, so setText never receives null; any other
	 * string is set as is.
	 */
	public final void setTitleSafe(String title)
	{
		if (title == null || "".equals(title))
		{
			titleView.setText("");
		}
		else
		{
			titleView.setText(title);
		}
	}
	
	public final String getRightText()
	{
		return rightTextView.getText().toString();
	}
	
	public final void setRightTextColor(int color)
	{
		rightTextView.setTextColor(color);
	}
	
	/**
	 * Setting right text also makes it visible. showRightImage does the reverse: it shows the icon
	 * and hides the text.
	 */
	public final void setRightText(String text)
	{
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(text);
	}
	
	public final void showRightImage()
	{
		rightImage.setVisibility(View.VISIBLE);
		rightTextView.setVisibility(View.GONE);
	}
	
	public final void setTitleColor(int color)
	{
		titleView.setTextColor(color);
	}
	
	public final void hideRightText()
	{
		rightTextView.setVisibility(View.GONE);
	}
	
	public final void setLeftImage(int resId)
	{
		leftImage.setImageResource(resId);
	}
	
	public final void setRightImage(int resId)
	{
		rightImage.setImageResource(resId);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		// left
		int statusBarHeight = 0;
		// From KitKat on, a 25dp strip at the top is reserved, matching the extra height onMeasure
		// adds; below KitKat the offset stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarHeight = Utils.dip2px(context, 25);
		}
		// The left icon's horizontal inset equals its vertical inset, and its top is then shifted
		// down by half the strip. Example: a 77px bar, a 40px icon and a 25px strip give an inset
		// of 18, a top of 18+12=30 and a bottom of 70.
		int lLeft = (getHeight() - iconHeight) / 2;
		int lTop = (getHeight() - iconHeight) / 2;
		int lRight = leftImage.getMeasuredWidth() + lLeft;
		int lBottom = leftImage.getMeasuredHeight() + lTop;
		
		// Right
		int iRLeft = getWidth() - Utils.dip2px(context, 52);
		// The right icon fills a 52dp square at the far edge, centred in the band below the strip.
		// With a height of 77dp and a strip of 25dp, its top is (77-52+25)/2 = 25dp and its bottom
		// is 77dp.
		int iRTop = (getHeight() - Utils.dip2px(context, 52) + statusBarHeight) / 2;
		int iRRight = getWidth();
		int iRBottom = iRTop + Utils.dip2px(context, 52);
		
		// Right text
		int tLeft = getWidth() - rightTextView.getMeasuredWidth() - Utils.dip2px(context, 25);
		int tTop = (getHeight() - rightTextView.getMeasuredHeight() + statusBarHeight) / 2;
		int tRight = tLeft + rightTextView.getMeasuredWidth();
		int tBottom = tTop + rightTextView.getMeasuredHeight();

		// Title
		int tlLeft = Utils.dip2px(context, 52);
		int tlTop = (getHeight() - titleView.getMeasuredHeight() + statusBarHeight) / 2;
		int tlRight = tlLeft + titleView.getMeasuredWidth();
		int tlBottom = tlTop + titleView.getMeasuredHeight();
		
		
		// The logo is centred horizontally, starts exactly at the strip, and takes its measured
		// 180x48dp size; it is placed the same way in both directions.
		int logoLeft=(getWidth()-centerImage.getMeasuredWidth()) / 2;
		int logoTop=statusBarHeight+0;
		int logoRight=(getWidth()-centerImage.getMeasuredWidth()) / 2+centerImage.getMeasuredWidth();
		int logoBottom=logoTop+centerImage.getMeasuredHeight();
		centerImage.layout(logoLeft, logoTop, logoRight, logoBottom);
		// In RTL the icon slots are swapped: rightImage takes the start cell and leftImage the
		// 52dp end cell, so leftImage appears on the right.
		if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Left layout
			rightImage.layout(lLeft, lTop + statusBarHeight / 2, lRight, lBottom + statusBarHeight / 2);
			
			// Right layout
			leftImage.layout(iRLeft, iRTop, iRRight, iRBottom);
			
			// Text layout
			tLeft = Utils.dip2px(context, 25);
			tRight = tLeft + rightTextView.getMeasuredWidth();
			// These are the mirrored positions: the right text starts 25dp from the left edge, and
			// the title ends 52dp from the right edge.
			tlLeft = getWidth() - Utils.dip2px(context, 52) - titleView.getMeasuredWidth();
			tlRight = tlLeft + titleView.getMeasuredWidth();
			
			// First-strong lets each text pick its direction from its content, replacing the LTR
			// direction set in initViews.
			rightTextView.setTextDirection(TEXT_DIRECTION_FIRST_STRONG);
			titleView.setTextDirection(TEXT_DIRECTION_FIRST_STRONG);
			
			rightTextView.layout(tLeft, tTop, tRight, tBottom);
			titleView.layout(tlLeft, tlTop, tlRight, tlBottom);
		} else {		
			// Left layout
			leftImage.layout(lLeft, lTop + statusBarHeight / 2, lRight, lBottom + statusBarHeight / 2);
			
			// Right layout
			rightImage.layout(iRLeft, iRTop, iRRight, iRBottom);
			
			// Text layout
			rightTextView.layout(tLeft, tTop, tRight, tBottom);
			titleView.layout(tlLeft, tlTop, tlRight, tlBottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int newWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
		int newHeightSpec = MeasureSpec.getSize(heightMeasureSpec);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY);
		
		int r_wms = MeasureSpec.makeMeasureSpec(Utils.dip2px(context, 48), MeasureSpec.EXACTLY);
		int r_hms = MeasureSpec.makeMeasureSpec(Utils.dip2px(context, 48), MeasureSpec.EXACTLY);
		
		int logo_wms = MeasureSpec.makeMeasureSpec(Utils.dip2px(context, 180), MeasureSpec.EXACTLY);
		int logo_hms = MeasureSpec.makeMeasureSpec(Utils.dip2px(context, 48), MeasureSpec.EXACTLY);
		
		// A spec of 0 is UNSPECIFIED with size 0, so both texts measure to their natural
		// single-line width and height.
		rightTextView.measure(0, 0);
		titleView.measure(0, 0);
		leftImage.measure(widthMeasureSpec, heightMeasureSpec);
		rightImage.measure(r_wms, r_hms);
		centerImage.measure(logo_wms, logo_hms);
		
		// The height is 52dp, plus 25dp for the strip from KitKat on. The width is the parent's
		// size in any mode, and the incoming height spec is ignored.
		int height = Utils.dip2px(context, 52);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			height = Utils.dip2px(context, 77);
		}
		setMeasuredDimension(newWidthSpec, height);
	}

	/** 内容变化后重新布局 */
	public final void refreshLayout() {
		// requestLayout reruns onMeasure so new text widths are picked up, and invalidate forces a
		// redraw even when the bounds stay the same.
		requestLayout();
		invalidate();
	}
}
