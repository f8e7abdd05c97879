/*
 * A list row of fixed 64dp height that draws a single-line title, a smaller summary, a right-hand
 * arrow and a 1-pixel divider, placing each child by hand. initViews creates and styles the
 * children once. onMeasure sizes the children, and onLayout positions them from the row's width
 * and height, mirroring the horizontal insets when the app's RTL flag is set on API 17 or later. A
 * click is handled by a ContactItemClickListener built around this row, while setClickListener
 * stores the listener in clickListener.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

public class XUIMoreRestoryContactItem extends ViewGroup {
	private Context context = null;
	public TextView titleView = null;
	public TextView summaryView = null;
	private FrameLayout dividerView = null;
	private ImageView arrowView = null;
	private boolean checked = false;
	private int paddingTop = 0;
	/**
	 * Set to 64dp in initViews and used as the measured height no matter what height spec the
	 * parent passes.
	 */
	private int itemHeight = 0;
	private int spacingStart = 0;
	private int spacingEnd = 0;

	protected ContactItemListener clickListener = null;
	public XUIMoreRestoryContactItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	public XUIMoreRestoryContactItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Set Layout
		if (TransferApplication.rtlLayout) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}
		}
		paddingTop = (int) Utils.dip2px(this.context, 0);
		itemHeight =  (int) Utils.dip2px(this.context, 64);
		// 创建子组件
		this.titleView = new TextView(context);
		this.titleView.setSingleLine(true);
		// The title must be selected for its marquee to scroll, and the scroll repeats twice.
		this.titleView.setSelected(true);
		this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		this.titleView.setMarqueeRepeatLimit(2);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		this.titleView.setTextColor(this.context.getResources().getColor(R.color.xuismall_item_name_text_color));
		// 添加子组件
		addView(this.titleView);
		// 创建子组件
		this.summaryView = new TextView(this.context);
		this.summaryView.setSingleLine(true);
		this.summaryView.setEllipsize(TextUtils.TruncateAt.END);
		this.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		this.summaryView.setTextColor(this.context.getResources().getColor(R.color.xuismall_getapp_update_prompt));
		// 添加子组件
		addView(this.summaryView);
		// 预置样式属性
		this.setClickable(true);
		// Uses the same SDK 21 split for the background selector as the list views.
		if (Build.VERSION.SDK_INT > 20) {
			this.setBackgroundResource(R.drawable.list_background);
		} else {
			this.setBackgroundResource(R.drawable.xuismall_background);
		}
		this.setOnClickListener(new ContactItemClickListener(this));

		arrowView = new ImageView(context);
		arrowView.setBackgroundResource(R.drawable.arrow);
		addView(arrowView);
		
		dividerView = new FrameLayout(context);
		dividerView.setBackgroundColor(context.getResources().getColor(R.color.xuismall_later_update_line_color));
		addView(dividerView);
	}

	/**
	 * 获取文本
	 */
	public final String getTitle() {
		return this.titleView.getText().toString();
	}

	/**
	 * 设置点击监听器
	 */
	public final void setClickListener(ContactItemListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 设置文本
	 * 
	 * @param title
	 *            文本
	 */
	public final void setTitle(String title) {
		// A null title keeps whatever text was shown before.
		if (title != null) {
			this.titleView.setText(title);
		}
	}

	/**
	 * 获取小提示语
	 */
	public final String getSummary() {
		return this.summaryView.getText().toString();
	}

	/**
	 * 设置小提示语
	 * 
	 * @param summary
	 *            小提示语
	 */
	public final void setSummary(String summary) {
		// A null summary keeps whatever text was shown before.
		if (summary != null) {
			this.summaryView.setText(summary);
		}
	}

	@Override
	protected void onLayout(boolean content, int width, int height, int weight, int space) {
		int Contact_text_start_spacing = Utils.dip2px(context, 24);
		int arrowLeft = this.getWidth() - Utils.dip2px(context, 36);
		int arrowRight = this.getWidth() - Utils.dip2px(context, 24);
		int arrowTop = (this.getHeight() - arrowView.getMeasuredHeight()) / 2 ;
		int arrowBottom = (this.getHeight() - arrowView.getMeasuredHeight()) / 2 + arrowView.getMeasuredHeight();
		
		int titleLeft = Contact_text_start_spacing;
		int titleRight = getWidth() - Utils.dip2px(context, 18);
		int titleTop = (getHeight() - this.titleView.getMeasuredHeight() - summaryView.getMeasuredHeight() - Utils.dip2px(context, 5)) / 2;
		int titleBottom = titleTop + this.titleView.getMeasuredHeight(); 
		
		int summaryLeft = Contact_text_start_spacing;
		int summaryRight = getWidth() - Utils.dip2px(context, 18);
		int Contact_text_spacing = Utils.dip2px(context, 5);
		int summaryTop = titleBottom + Contact_text_spacing;
		// the summary is laid out with the title's measured height
		int summaryBottom = summaryTop + titleView.getMeasuredHeight();
		
		
		
		// The RTL branch forces left-to-right text direction, places the text 18dp from the left
		// and 24dp from the right, and moves the arrow to 24–36dp from the left. Below API 17 the
		// RTL flag falls back to the ordinary positions.
		if (TransferApplication.rtlLayout) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				titleView.setTextDirection(View.TEXT_DIRECTION_LTR);
				summaryView.setTextDirection(View.TEXT_DIRECTION_LTR);
				
				titleLeft = Utils.dip2px(context, 18);
				titleRight = getWidth() - Utils.dip2px(context, 24);
				
				summaryLeft = Utils.dip2px(context, 18);
				summaryRight = getWidth() - Utils.dip2px(context, 24);
				
				arrowLeft = Utils.dip2px(context, 24);
				arrowRight = Utils.dip2px(context, 36);
				

				titleView.layout(titleLeft, titleTop, titleRight, titleBottom);
				summaryView.layout(summaryLeft, summaryTop, summaryRight, summaryBottom);
				arrowView.layout(arrowLeft, arrowTop, arrowRight, arrowBottom);
				
				// The divider is a 1-pixel strip along the bottom edge, running from 24dp to 16dp
				// short of the right edge.
				this.dividerView.layout(Contact_text_start_spacing, getHeight()-1, getWidth()-Utils.dip2px(context, 16), getHeight());
			}else {
				titleView.layout(titleLeft, titleTop, titleRight, titleBottom);
				summaryView.layout(summaryLeft, summaryTop, summaryRight, summaryBottom);
				arrowView.layout(arrowLeft, arrowTop, arrowRight, arrowBottom);
				
				this.dividerView.layout(Contact_text_start_spacing, getHeight()-1, getWidth()-Utils.dip2px(context, 16), getHeight());
			}
			
		}else {
			titleView.layout(titleLeft, titleTop, titleRight, titleBottom);
			summaryView.layout(summaryLeft, summaryTop, summaryRight, summaryBottom);
			arrowView.layout(arrowLeft, arrowTop, arrowRight, arrowBottom);
			
			this.dividerView.layout(Contact_text_start_spacing, getHeight()-1, getWidth()-Utils.dip2px(context, 16), getHeight());
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		titleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		summaryView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int xuismall_item_arrow_width = Utils.dip2px(context, 12);
		int xuismall_item_arrow_height = Utils.dip2px(context, 12);
		xuismall_item_arrow_width = MeasureSpec.makeMeasureSpec(xuismall_item_arrow_width, MeasureSpec.EXACTLY);
		xuismall_item_arrow_height = MeasureSpec.makeMeasureSpec(xuismall_item_arrow_height, MeasureSpec.EXACTLY);
		arrowView.measure(xuismall_item_arrow_width, xuismall_item_arrow_height);
		this.setMeasuredDimension(width, itemHeight );
	}
}
