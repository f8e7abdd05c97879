/*
 * Builds and positions a fixed 64dp list row that shows an item with a selection circle, an icon,
 * text lines, a progress bar, an action button with an overlaid badge, a detail button and a
 * bottom divider. The constructors create every child once in initViews. onMeasure gives most
 * children fixed dp sizes and lets the text views and progress bar take their natural size.
 * onLayout then places each child by offsets from the row edges, mirroring the horizontal
 * positions when RTL mode is on. Callers switch the row between a normal state (title and
 * subtitle) and a loading state (name, status icon, progress bar, hint and right text) with
 * setLoadingMode, and adjust the rest through public fields and setters.
 */
package com.qihoo360.transfer.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

/**
 * A list row with a fixed 64dp height whose children are all created in code and positioned by
 * hand in onLayout. When TransferApplication.rtlLayout is set on API 17+, the row is laid out mirrored.
 */
public class XUIMoreReceiveSoftItem extends ViewGroup {
	
	/**
	 * Kept for every dp-to-pixel conversion in initViews and onLayout and for resource lookups, so
	 * it must be set before initViews runs.
	 */
	private Context context = null;
	public ImageView icon = null;
	public TextView titleText = null;
	public TextView subtitleText = null;
	public Button actionButton = null;
	public ImageView badgeIcon = null;
	public FrameLayout divider = null;
	/**
	 * Public flag that nothing in this class reads or changes after its initial false.
	 */
	public boolean checked = false;
	
	private Button detailButton = null;
	private ImageView toggleIcon = null;
	
	/**
	 * Pixel sizes converted once from dp in initViews; onMeasure turns them into EXACTLY specs, so
	 * these children get the same size whatever their content.
	 */
	private int toggleHeight = 0;
	private int toggleWidth = 0;
	
	private int noMargin = 0;
	
	private int itemHeight = 0;
	
	private int iconWidth = 0;
	private int iconHeight = 0;
	
	private int actionWidth = 0;
	private int actionHeight = 0;
	
	private int badgeWidth = 0;
	private int badgeHeight = 0;
	
	public ImageView statusIcon = null;
	
	public ProgressBar progressBar = null;
	public TextView hintText = null;
	public TextView rightText = null;
	public TextView nameText = null;
	
	/**
	 * These 26x16dp values are only used to measure statusIcon; onLayout then gives it a 30dp-wide
	 * slot.
	 */
	private int hiddenHeight = 0;
	private int hiddenWidth = 0;
	
	/**
	 * Set through the three setters below.
	 */
	protected ConfirmCallback confirmCallback = null;
	protected ActionCallback actionCallback = null;
	protected CancelCallback cancelCallback = null;
	
	public XUIMoreReceiveSoftItem(Context context) {
		super(context);
		
		// Assigned before initViews because every dip2px call there reads this field.
		this.context = context;
		
		initViews();
	}

	public XUIMoreReceiveSoftItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		initViews();
	}
	
	/**
	 * Only stores the callback; the class itself never reads any of the three callback fields.
	 */
	public final void setToggleCallback(ConfirmCallback callback) {
		confirmCallback = callback;
	}
	
	public final void setActionCallback(ActionCallback callback) {
		actionCallback = callback;
	}
	
	public final void setDetailCallback(CancelCallback callback) {
		cancelCallback = callback;
	}
	
	/**
	 * Creates each child and adds it in a fixed order. Children draw in the order they were added,
	 * so badgeIcon, added after actionButton, draws over the button when it is visible.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	private void initViews() {
		
		// The rtlLayout flag together with API 17+ guards every RTL step in this class, so below
		// API 17 the row stays left-to-right even when the flag is on.
		if(TransferApplication.rtlLayout&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			setLayoutDirection(LAYOUT_DIRECTION_RTL);		
		}
		
		toggleHeight = Utils.dip2px(context, 24.0f);
		toggleWidth = Utils.dip2px(context, 24.0f);
		
		noMargin = Utils.dip2px(context, 0.0f);
		
		// onMeasure reports this height no matter what height the parent offers.
		itemHeight = Utils.dip2px(context, 64.0f);
		
		iconWidth = Utils.dip2px(context, 42.0f);
		iconHeight = Utils.dip2px(context, 42.0f);
		
		actionWidth = Utils.dip2px(context, 64.0f);
		actionHeight = Utils.dip2px(context, 24.0f);
		
		badgeWidth = Utils.dip2px(context, 45.0f);
		badgeHeight = Utils.dip2px(context, 45.0f);
		
		hiddenWidth = Utils.dip2px(context, 26.0f);
		hiddenHeight = Utils.dip2px(context, 16.0f);
		
		// Gets no image or background here, so it shows nothing until setToggleState picks a
		// drawable.
		toggleIcon = new ImageView(context);
		addView(toggleIcon);
		toggleIcon.setFocusable(false);
		// Each click listener is given the row itself rather than a single child.
		toggleIcon.setOnClickListener(new MoreReceiveItemClickListener(this));
		
		// Icon
		icon = new ImageView(context);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.transfer_default_app_icon));

		addView(icon);
		
		// Hidden until setLoadingMode(true) shows it.
		statusIcon = new ImageView(context);
		statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_transfer_hidden));
		addView(statusIcon);
		statusIcon.setVisibility(View.GONE);
		
		// The horizontal style is passed as the default style attribute, so the bar draws
		// horizontally; the custom progress drawable then replaces the stock one.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.transfer_list_item_progress));
		addView(progressBar);
		
		hintText = new TextView(context);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		hintText.setTextColor(context.getResources().getColor(R.color.xui_text_gray_normal));
		addView(hintText);
		
		rightText = new TextView(context);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		rightText.setTextColor(context.getResources().getColor(R.color.xui_text_gray_normal));
		rightText.setGravity(Gravity.RIGHT);
		addView(rightText);
		
		nameText = new TextView(context);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		nameText.setTextColor(context.getResources().getColor(R.color.xui_text_dark));
		
		// In RTL mode the name is forced left-to-right and does not scroll; otherwise it uses a
		// marquee.
		if(TransferApplication.rtlLayout&&Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			nameText.setTextDirection(View.TEXT_DIRECTION_LTR);	
		}else{
			// A marquee only scrolls while the view is selected or focused, so selecting it here
			// starts the scroll without focus; the repeat limit of 2 makes it scroll twice and
			// then stop.
			nameText.setSelected(true);
			nameText.setEllipsize(TruncateAt.MARQUEE);
			nameText.setMarqueeRepeatLimit(2);
		}
		addView(nameText);
		
		// Title Text
		titleText = new TextView(context);
		
		titleText.setSingleLine(true);
		
		if(TransferApplication.rtlLayout&&Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			titleText.setTextDirection(View.TEXT_DIRECTION_LTR);
		}else{
			titleText.setSelected(true);
			titleText.setEllipsize(TruncateAt.MARQUEE);
			titleText.setMarqueeRepeatLimit(2);
		}
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);

		titleText.setTypeface(Typeface.create("NotoSansCJKsc-Medium", Typeface.NORMAL));
		titleText.setTextColor(context.getResources().getColor(R.color.xui_text_normal));
		
		addView(titleText);
		
		// Summary Text
		subtitleText = new TextView(context);
		subtitleText.setSingleLine(true);

		subtitleText.setTypeface(Typeface.create("NotoSansCJKsc-Regular", Typeface.NORMAL));
		
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		subtitleText.setTextColor(context.getResources().getColor(R.color.xui_text_lightblack));
		if(TransferApplication.rtlLayout&&Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			subtitleText.setTextDirection(View.TEXT_DIRECTION_LTR);
		}
		// Unlike the title, the subtitle is always cut off with an end ellipsis and never scrolls.
		subtitleText.setEllipsize(TruncateAt.END);
		
		addView(subtitleText);

		detailButton = new Button(context);
		detailButton.setFocusable(false);
		detailButton.setSingleLine(true);
		// The one-argument setTextSize uses sp, so this button's text follows the user's font
		// scale, while the text views above use dip.
		detailButton.setTextSize(12.0f);
		detailButton.setTextColor(context.getResources().getColor(R.color.xui_text_gray_pressed));
		detailButton.setText(context.getString(R.string.xui_more_detail));
		detailButton.setBackgroundResource(R.drawable.ic_transfer_detail);
		// This call replaces the color set a few lines above, so green is the color that takes
		// effect.
		detailButton.setTextColor(context.getResources().getColor(R.color.xui_green_normal));
		Drawable iconDrawable = getResources().getDrawable(R.drawable.ic_transfer_detail_left);
		// setCompoundDrawables draws a drawable within its own bounds, so bounds are set to its
		// minimum size first; without them the left icon would have empty bounds.
		iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
		detailButton.setCompoundDrawables(iconDrawable, null, null, null);
		
		addView(detailButton);
		detailButton.setOnClickListener(new MoreReceiveItemSecondClickListener(this));
		
		actionButton = new Button(context);
		actionButton.setTextSize(12.0f);
		actionButton.setFocusable(false);
		// Picks one background drawable on API 21 and above and another on older releases.
		if(Build.VERSION.SDK_INT > 20)
			actionButton.setBackgroundResource(R.drawable.xui_action_normal);
		else {
			actionButton.setBackgroundResource(R.drawable.xui_action_normal1);
		}
		actionButton.setTextColor(context.getResources().getColor(R.color.xui_text_white));
		actionButton.setOnClickListener(new MoreReceiveItemThirdClickListener(this));
		
		if(TransferApplication.rtlLayout&&Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			actionButton.setTextDirection(View.TEXT_DIRECTION_LTR);
		}
		
		addView(actionButton);
		
		// Starts hidden; callers show it through the public field.
		badgeIcon = new ImageView(context);
		badgeIcon.setBackgroundResource(R.drawable.ic_transfer_app_hint);
		badgeIcon.setVisibility(View.GONE);
		addView(badgeIcon);
		
		// A plain FrameLayout used only for its background color; onLayout makes it one pixel
		// tall.
		divider = new FrameLayout(context);
		divider.setBackgroundColor(context.getResources().getColor(R.color.xui_gray_normal));
		addView(divider);
	}
	
	/**
	 * Measures each child so that onLayout can read its measured size. It sets the row's own size
	 * from the parent's width and the fixed item height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		int iconWidthSpec = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY);
		int iconHeightSpec = MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY);
		
		int toggleWidthSpec = MeasureSpec.makeMeasureSpec(toggleWidth, MeasureSpec.EXACTLY);
		int toggleHeightSpec = MeasureSpec.makeMeasureSpec(toggleHeight, MeasureSpec.EXACTLY);
		
		int hiddenHeightSpec = MeasureSpec.makeMeasureSpec(hiddenHeight, MeasureSpec.EXACTLY);
		int hiddenWidthSpec = MeasureSpec.makeMeasureSpec(hiddenWidth, MeasureSpec.EXACTLY);
		
		toggleIcon.measure(toggleWidthSpec, toggleHeightSpec);
		icon.measure(iconWidthSpec, iconHeightSpec);
		
		int actionWidthSpec = MeasureSpec.makeMeasureSpec(actionWidth, MeasureSpec.EXACTLY);
		int actionHeightSpec = MeasureSpec.makeMeasureSpec(actionHeight, MeasureSpec.EXACTLY);
		
		actionButton.measure(actionWidthSpec, actionHeightSpec);
		
		int badgeWidthSpec = MeasureSpec.makeMeasureSpec(badgeWidth, MeasureSpec.EXACTLY);
		int badgeHeightSpec = MeasureSpec.makeMeasureSpec(badgeHeight, MeasureSpec.EXACTLY);
		
		badgeIcon.measure(badgeWidthSpec, badgeHeightSpec);
		
		// A spec of 0 decodes as UNSPECIFIED with size 0, so these views measure at their natural
		// size. onLayout uses their measured heights to center the title block and to size the
		// lower text band.
		titleText.measure(0, 0);
		subtitleText.measure(0, 0);
		
		// Uses the action button's 64x24dp specs, so both buttons get the same measured size.
		detailButton.measure(actionWidthSpec, actionHeightSpec);
		
		statusIcon.measure(hiddenWidthSpec, hiddenHeightSpec);
		progressBar.measure(0, 0);
		hintText.measure(0, 0);
		rightText.measure(0, 0);
		nameText.measure(0, 0);
		
		// The width is taken from the spec size whatever its mode, and the height spec has no
		// effect on the result.
		setMeasuredDimension(sizeWidth, itemHeight);
	}
	
	/**
	 * Computes left-to-right coordinates first. In RTL mode it then overwrites the horizontal ones
	 * with mirrored values and keeps the vertical ones, and lays out every child in one of the two
	 * branches.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// toggleIcon
		int dumpToggleLeft = Utils.dip2px(context, 16.0f);
		// Centers vertically; for the 24dp toggle in the 64dp row, the top is (64 - 24) / 2 =
		// 20dp.
		int dumpToggleTop = (getHeight() - toggleIcon.getMeasuredHeight()) / 2;
		int dumpToggleRight = dumpToggleLeft + toggleIcon.getMeasuredWidth();
		int dumpToggleBottom = dumpToggleTop + toggleIcon.getMeasuredHeight();
		
		// Icon
		int dumpIconLeft = Utils.dip2px(context, 56.0f);
		int dumpIconTop = (getHeight() - icon.getMeasuredHeight()) / 2;
		int dumpIconRight = dumpIconLeft + icon.getMeasuredWidth();
		int dumpIconBottom = dumpIconTop + icon.getMeasuredHeight();
		
		// Action Button
		int dumpActionLeft = getWidth() - actionButton.getMeasuredWidth() - Utils.dip2px(context, 18.0f);
		int dumpActionTop = (getHeight() - actionButton.getMeasuredHeight()) / 2;
		int dumpActionRight = dumpActionLeft + actionButton.getMeasuredWidth();
		int dumpActionBottom = dumpActionTop + actionButton.getMeasuredHeight();
		
		// Badge Icon
		int dumpBadgeLeft = dumpActionLeft + (actionButton.getMeasuredWidth() - badgeIcon.getMeasuredWidth()) / 2;
		// Centers the 45dp badge on the 64x24dp button: left offset (64 - 45) / 2 = 9.5dp and top
		// (64 - 45) / 2 = 9.5dp, so the badge extends above and below the button.
		int dumpBadgeTop = (getHeight() - badgeIcon.getMeasuredHeight()) / 2;
		int dumpBadgeRight = dumpBadgeLeft + badgeIcon.getMeasuredWidth();
		int dumpBadgeBottom = dumpBadgeTop + badgeIcon.getMeasuredHeight();
		
		// Title
		int dumpTitleLeft = dumpIconRight + Utils.dip2px(context, 18.0f);
		// Centers the title, a 5dp gap and the subtitle as one block; with a 22dp title and a 16dp
		// subtitle the top is (64 - 22 - 16 - 5) / 2 = 10.5dp, rounded down in pixels.
		int dumpTitleTop = (getHeight() - titleText.getMeasuredHeight() - subtitleText.getMeasuredHeight() - Utils.dip2px(context, 5.0f)) / 2;
		// In dp on a 360dp row, the action button starts at 360 - 64 - 18 = 278, so the title ends
		// at 214; it starts at 56 + 42 + 18 = 116, leaving 98dp for the title.
		int dumpTitleRight = dumpActionLeft - Utils.dip2px(context, 64.0f);
		int dumpTitleBottom = dumpTitleTop + titleText.getMeasuredHeight();
		
		//status icon
		int dumpHiddenTop = dumpTitleBottom - Utils.dip2px(context, 1.0f);
		
		//progress
		int dumpProgressTop = dumpTitleBottom + Utils.dip2px(context, 2.0f);
		// A lower band starting 2dp under the title and as tall as the title; subtitle, hint and
		// right text all share it.
		int dumpProgressBottom = dumpProgressTop + titleText.getMeasuredHeight();
		
		// In left-to-right mode the lower band runs 50dp past the title's right edge.
		int dumpProgressRight = dumpTitleRight + Utils.dip2px(context, 50);
		
		// Detail button
		int dumpSubtitleLeft = dumpActionLeft - Utils.dip2px(context, 54.0f);
		// The detail button starts 54dp before the action button's left edge and takes its
		// measured 64dp width.
		int dumpSubtitleRight = dumpSubtitleLeft + detailButton.getMeasuredWidth();
		
		if(TransferApplication.rtlLayout&&Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			
			// Mirrors the divider's left-to-right start offset
			int dumpDividerRight = getWidth() - dumpTitleLeft;
			
			// Mirrors the 16dp start inset so the toggle sits 16dp from the right edge.
			dumpToggleLeft = getWidth() - Utils.dip2px(context, 16.0f) - toggleIcon.getMeasuredWidth();
			dumpToggleRight = dumpToggleLeft +  toggleIcon.getMeasuredWidth();
			
			dumpIconLeft = (getWidth() - Utils.dip2px(context, 56.0f)) - icon.getMeasuredWidth();
			dumpIconRight = dumpIconLeft + icon.getMeasuredWidth();
			
			dumpActionLeft = Utils.dip2px(context, 18.0f);
			dumpActionRight = dumpActionLeft + actionButton.getMeasuredWidth();
			
			dumpBadgeLeft = dumpActionLeft + (actionButton.getMeasuredWidth() - badgeIcon.getMeasuredWidth()) / 2;
			dumpBadgeRight = dumpBadgeLeft + badgeIcon.getMeasuredWidth();
			
			// Keeps the same 64dp gap between the action button and the title. The title's far
			// edge leaves 18dp to the icon plus a 30dp slot for statusIcon.
			dumpTitleLeft = dumpActionRight + Utils.dip2px(context, 64.0f);
			dumpTitleRight = (dumpIconLeft - Utils.dip2px(context, 18.0f)) - Utils.dip2px(context, 30.0f);
			
			dumpHiddenTop = dumpTitleBottom - Utils.dip2px(context, 1.0f);
			
			dumpProgressRight = dumpTitleRight + Utils.dip2px(context, 30.0f);
			
			dumpSubtitleLeft = dumpActionRight + Utils.dip2px(context, 54.0f);
			dumpSubtitleRight = dumpSubtitleLeft + detailButton.getMeasuredWidth();
			
			// These views are forced to left-to-right on every RTL layout pass, which undoes the
			// FIRST_STRONG direction that setLoadingMode sets.
			nameText.setTextDirection(View.TEXT_DIRECTION_LTR);
			titleText.setTextDirection(View.TEXT_DIRECTION_LTR);
			subtitleText.setTextDirection(View.TEXT_DIRECTION_LTR);
			rightText.setTextDirection(View.TEXT_DIRECTION_LTR);
			hintText.setTextDirection(View.TEXT_DIRECTION_LTR);
			actionButton.setTextDirection(View.TEXT_DIRECTION_LTR);
			
			toggleIcon.layout(dumpToggleLeft, dumpToggleTop, dumpToggleRight, dumpToggleBottom);
			
			icon.layout(dumpIconLeft, dumpIconTop, dumpIconRight, dumpIconBottom);
			
			actionButton.layout(dumpActionLeft, dumpActionTop, dumpActionRight, dumpActionBottom);
			
			badgeIcon.layout(dumpBadgeLeft, dumpBadgeTop, dumpBadgeRight, dumpBadgeBottom);
			
			// In RTL mode statusIcon fills the 30dp slot past the title's right edge, from the
			// title top to 1dp above the title bottom.
			statusIcon.layout(dumpTitleRight, dumpTitleTop, dumpTitleRight + Utils.dip2px(context, 30.0f), dumpHiddenTop);
			
			titleText.layout(dumpTitleLeft, dumpTitleTop, dumpTitleRight, dumpTitleBottom);
			
			// The name ends 3dp before the statusIcon slot and starts 30dp before the title.
			nameText.layout(dumpTitleLeft - Utils.dip2px(context, 30.0f), dumpTitleTop, dumpTitleRight - Utils.dip2px(context, 3), dumpTitleBottom);
			
			progressBar.layout(dumpTitleLeft - Utils.dip2px(context, 30.0f), dumpTitleBottom + Utils.dip2px(context, 20.0f), dumpProgressRight, dumpProgressBottom);
			
			hintText.layout(dumpTitleLeft - Utils.dip2px(context, 30.0f), dumpProgressTop, dumpTitleRight + Utils.dip2px(context, 30.0f), dumpProgressBottom);
			rightText.layout(dumpTitleLeft - Utils.dip2px(context, 30.0f), dumpProgressTop, dumpProgressRight, dumpProgressBottom);
			subtitleText.layout(dumpTitleRight - Utils.dip2px(context, 60.0f), dumpProgressTop, dumpTitleRight, dumpProgressBottom);
			
			// Gravity is set again on each pass because both branches assign it.
			rightText.setGravity(Gravity.END);
			
			detailButton.layout(dumpSubtitleLeft, dumpActionTop, dumpSubtitleRight, dumpActionBottom);
			
			// A one-pixel line along the bottom edge, mirrored from its left-to-right span.
			divider.layout(Utils.dip2px(context, 16.0f), getHeight() - 1, dumpDividerRight, getHeight());
			
		}else {
			
			toggleIcon.layout(dumpToggleLeft, dumpToggleTop, dumpToggleRight, dumpToggleBottom);
			
			icon.layout(dumpIconLeft, dumpIconTop, dumpIconRight, dumpIconBottom);
			
			actionButton.layout(dumpActionLeft, dumpActionTop, dumpActionRight, dumpActionBottom);
			
			badgeIcon.layout(dumpBadgeLeft, dumpBadgeTop, dumpBadgeRight, dumpBadgeBottom);
			
			// In left-to-right mode statusIcon takes the first 30dp of the title area, and
			// nameText starts 33dp in, leaving a 3dp gap.
			statusIcon.layout(dumpTitleLeft, dumpTitleTop, dumpTitleLeft + Utils.dip2px(context, 30.0f), dumpHiddenTop);
			
			titleText.layout(dumpTitleLeft, dumpTitleTop, dumpTitleRight, dumpTitleBottom);
			
			// Shares the lower band with hintText and rightText; setLoadingMode shows either the
			// subtitle or the other two.
			subtitleText.layout(dumpTitleLeft, dumpProgressTop, dumpTitleRight, dumpProgressBottom);
			
			nameText.layout(dumpTitleLeft + Utils.dip2px(context, 33.0f), dumpTitleTop, dumpTitleRight + Utils.dip2px(context, 50.0f), dumpTitleBottom);
				
			progressBar.layout(dumpTitleLeft, dumpTitleBottom + Utils.dip2px(context, 20.0f), dumpProgressRight, dumpProgressBottom);
			
			hintText.layout(dumpTitleLeft, dumpProgressTop, dumpProgressRight, dumpProgressBottom);
			// A 46dp right-aligned strip ending at the band's right edge, on top of the end of
			// hintText's span.
			rightText.layout(dumpProgressRight - Utils.dip2px(context, 46.0f), dumpProgressTop, dumpProgressRight, dumpProgressBottom);
			
			rightText.setGravity(Gravity.RIGHT);
			
			divider.layout(dumpTitleLeft, getHeight() - 1, getWidth() - Utils.dip2px(context, 16.0f), getHeight());
			
			detailButton.layout(dumpSubtitleLeft, dumpActionTop, dumpSubtitleRight, dumpActionBottom);
			
		}
	}
	
	/**
	 * A null drawable is ignored, so the previous or default icon stays.
	 */
	public final void setIconDrawable(Drawable drawable) {
		if(drawable != null) {
			icon.setImageDrawable(drawable);
		}
	}
	
	/**
	 * Switches between the normal and loading sets of children. In RTL mode it first lets text
	 * direction follow the content.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	public final void setLoadingMode(boolean enable) {
		// FIRST_STRONG takes the direction from the text's first strong character; the next RTL
		// onLayout sets these back to left-to-right.
		if (TransferApplication.rtlLayout&&Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			nameText.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
			titleText.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
			subtitleText.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
			rightText.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
			hintText.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
			actionButton.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
		}
		
		// Loading shows the name, status icon, progress bar, hint and right text, and hides the
		// title, subtitle and detail button.
		if(enable) {
			statusIcon.setVisibility(View.VISIBLE);
			subtitleText.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			detailButton.setVisibility(View.GONE);
			
			nameText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}else {			
			// This branch leaves detailButton's visibility unchanged; setDetailVisible controls it
			// separately.
			statusIcon.setVisibility(View.GONE);
			subtitleText.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			
			nameText.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public final void setDetailVisible(boolean bVisible) {
		detailButton.setVisibility(bVisible ? VISIBLE : GONE);
	}
	
	/**
	 * 1 selects the normal background with green pressed-color text, 2 the attention background
	 * with white text, and any other value the green background with white text.
	 */
	public final void setActionStyle(int type) {
		if (actionButton != null) {
			if (type == 1) {
				actionButton.setBackgroundResource(R.drawable.xui_action_normal);
				actionButton.setTextColor(context.getResources().getColor(R.color.xui_green_pressed));
			}else if (type == 2) {
				actionButton.setBackgroundResource(R.drawable.xui_action_attention);
				actionButton.setTextColor(context.getResources().getColor(R.color.xui_text_white));
			}else {
				actionButton.setBackgroundResource(R.drawable.xui_action_green);
				actionButton.setTextColor(context.getResources().getColor(R.color.xui_text_white));
			}
		}
	}
	
	/**
	 * 1 shows the checked circle, 0 the unchecked one, and -1 the disabled one. Disabling stops
	 * taps on the toggle from reaching its click listener.
	 */
	public final void setToggleState(int state) {
		switch (state) {
		case 1:
			toggleIcon.setBackgroundResource(R.drawable.ic_transfer_circle_checked);
			toggleIcon.setEnabled(true);
			break;
		case 0:
			toggleIcon.setBackgroundResource(R.drawable.ic_transfer_circle_unchecked);
			toggleIcon.setEnabled(true);
			break;
		case -1:
			toggleIcon.setBackgroundResource(R.drawable.ic_transfer_circle_disable);
			toggleIcon.setEnabled(false);
			break;

		// Any other value keeps the current drawable and enabled state.
		default:
			break;
		}

	}

}
