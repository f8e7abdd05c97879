/*
 * Draws one row of a transfer-result list at a fixed 64dp height. The row holds a 22dp status icon
 * at the end, a title and subtitle stacked at the start, and a 1px divider along the bottom, all
 * placed by hand. The row handles its own clicks through a TransferFinishedItemClickListener built
 * with it. It also keeps a checked flag that callers set and read but that layout never uses. With
 * the RTL flag on API 17 or later, the icon moves to the start and the texts are right-aligned.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

public class XUITransferFinishedItem extends ViewGroup {
	private Context context = null;
	private ImageView icon = null;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private FrameLayout divider = null;
	
	private int spacing = 0;
	private int itemHeight = 0;
	private int iconWidth = 0;
	private int iconHeight = 0;
	
	private boolean checked = false;
	
	protected TransferFinishedItemListener listener = null;
	
	public XUITransferFinishedItem(Context context) {
		super(context);
		
		this.context = context;
		initViews();
	}
	
	public XUITransferFinishedItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		initViews();
	}
	
	private void initViews() 
	{
		if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
		}
		
		spacing = Utils.dip2px(context, 0);
		// The row height is fixed here, and onMeasure always reports it whatever the parent asks.
		itemHeight = Utils.dip2px(context, 64);
		iconWidth = Utils.dip2px(context, 22);
		iconHeight = Utils.dip2px(context, 22);
		
		icon = new ImageView(context);
		addView(icon);
		
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setSelected(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setTextColor(context.getResources().getColor(R.color.XUITransferTitleColor));
		addView(titleView);
		
		subtitleView = new TextView(context);
		subtitleView.setSingleLine(true);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		subtitleView.setTextColor(context.getResources().getColor(R.color.XUITransferSubtitleColor));
		addView(subtitleView);
		
		divider = new FrameLayout(context);
		divider.setBackgroundColor(context.getResources().getColor(R.color.XUIDividerColor));
		addView(divider);
		
		// The whole row is the click target; none of the children get listeners of their own.
		setOnClickListener(new TransferFinishedItemClickListener(this));
	}
	
	public final Drawable getIcon() {
		return icon.getDrawable();
	}
	
	public final void setIconResource(int resId) {
		icon.setImageResource(resId);
	}
	
	/**
	 * A null drawable is ignored and the previous icon stays in place; setTitle and setSubtitle
	 * skip null the same way.
	 */
	public final void setIcon(Drawable icon) {
		if (icon != null) {
			this.icon.setImageDrawable(icon);
		}
	}
	
	public final void setListener(TransferFinishedItemListener listener) {
		this.listener = listener;
	}
	
	public final void setTitle(String title) {
		if (title != null) {
			titleView.setText(title);
		}
	}
	
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public final String getTitle() {
		return titleView.getText().toString();
	}
	
	public final void setSubtitle(String subtitle) {
		if (subtitle != null) {
			subtitleView.setText(subtitle);
		}
	}
	
	public final String getSubtitle() {
		return subtitleView.getText().toString();
	}
	
	public final boolean isChecked() {
		return checked;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The icon's right edge sits 24dp from the row's end, and the icon is centred vertically.
		// On a 360px-wide row at density 1 it spans 314 to 336.
		int iLeft = getWidth() - Utils.dip2px(context, 22) - Utils.dip2px(context, 24);
		int iTop = (getHeight() - icon.getMeasuredHeight()) / 2;
		int iRight = iLeft + icon.getMeasuredWidth();
		int iBottom = iTop + icon.getMeasuredHeight();
		
		int tLeft = Utils.dip2px(context, 24);
		// The title and subtitle, with a 5dp gap, form one block centred in the row. Example: a
		// height of 64, a title of 21 and a subtitle of 16 give a top of (64-21-16-5)/2 = 11, a
		// title from 11 to 32 and a subtitle from 37 to 53.
		int tTop = (getHeight() - titleView.getMeasuredHeight() - subtitleView.getMeasuredHeight() - Utils.dip2px(context, 5)) / 2;
		int tRight = tLeft + titleView.getMeasuredWidth();
		int tBottom = tTop + titleView.getMeasuredHeight();
		
		int sLeft = tLeft;
		int sTop = tBottom + Utils.dip2px(context, 5);
		int sRight = tLeft + subtitleView.getMeasuredWidth();
		int sBottom = sTop + subtitleView.getMeasuredHeight();
		
		// RTL mirrors the 24dp insets: the icon goes to the start, and each text is right-aligned
		// on its own measured width, so texts of different lengths still share a right edge.
		if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			iLeft = Utils.dip2px(context, 24);
			iRight = iLeft + icon.getMeasuredWidth();
			tLeft = getWidth() - Utils.dip2px(context, 24) - titleView.getMeasuredWidth();
			tRight = tLeft + titleView.getMeasuredWidth();
			sLeft = getWidth() - Utils.dip2px(context, 24) - subtitleView.getMeasuredWidth();
			sRight = sLeft + subtitleView.getMeasuredWidth();
			
			titleView.setTextDirection(TEXT_DIRECTION_FIRST_STRONG);
			subtitleView.setTextDirection(TEXT_DIRECTION_FIRST_STRONG);
			
			icon.layout(iLeft, iTop, iRight, iBottom);
			titleView.layout(tLeft, tTop, tRight, tBottom);
			subtitleView.layout(sLeft, sTop, sRight, sBottom);
			
			// The divider is a 1px strip on the last pixel row, inset 16dp on both sides, and it
			// is laid out the same way in both branches.
			divider.layout(Utils.dip2px(context, 16), getHeight() - 1, getWidth() - Utils.dip2px(context, 16), getHeight());
		} else {
			icon.layout(iLeft, iTop, iRight, iBottom);
			titleView.layout(tLeft, tTop, tRight, tBottom);
			subtitleView.layout(sLeft, sTop, sRight, sBottom);
			
			divider.layout(Utils.dip2px(context, 16), getHeight() - 1, getWidth() - Utils.dip2px(context, 16), getHeight());
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSize = MeasureSpec.getMode(widthMeasureSpec);
		int ws = MeasureSpec.getSize(widthMeasureSpec);
		
		int hSize = MeasureSpec.getMode(heightMeasureSpec);
		int hs = MeasureSpec.getSize(heightMeasureSpec);
		
		int is_width = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY);
		int is_height = MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY);
		
		icon.measure(is_width, is_height);
		
		// Zero specs are UNSPECIFIED, so each text takes its natural single-line size rather than
		// the row's width.
		titleView.measure(0, 0);
		subtitleView.measure(0, 0);
		
		// The width is the parent's size in any mode, and the height is always itemHeight.
		setMeasuredDimension(
				ws, 
				itemHeight);
	}
}
