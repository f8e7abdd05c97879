/*
 * A full-screen overlay on a root ViewGroup that slides a panel of menu items in from the top or
 * bottom and dims what lies behind. show() attaches the overlay and starts one animator for panel
 * and backdrop (ShowUpdateListener, ShowAnimatorListener) plus one staggered animator per item.
 * dismiss() runs the reverse, and DismissAnimatorListener detaches the overlay when it ends.
 * startAction() toggles between the two, while isShow and isRunning, set here and cleared by those
 * listeners, keep toggles from overlapping.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qihoo360.widget.MenuView;
import com.qihoo360.widget.MenuWindowItem;
import com.qihoo360.widget.MenuWindowView;
import com.dalrira.common.widget.OnRippleLongClickListener;
import com.dalrira.common.widget.OnRippleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MenuWindow extends FrameLayout {
	public Mode mode = Mode.TOP;

	/**
	 * Height of each item, 48 dp: at density 2.0 that is 96 px. Field initializers run after the
	 * FrameLayout constructor, so getResources works here.
	 */
	private int childHeight = dpToPx(48);

	MenuWindowView menuWindow;

	/**
	 * Panel height in pixels, childHeight times the item count: four items at density 2.0 give
	 * 384. The panel and item animations travel by fractions of it.
	 */
	int height;

	int childCount;
	List<MenuWindowItem> childList;
	List<ValueAnimator> childAniList;
	/**
	 * Start delays in ms for the item animators; item i waits firstItemDelay plus a multiple of
	 * ItemToItemDelay, counted from either end depending on mode.
	 */
	int firstItemDelay = 0;
	int ItemToItemDelay = 30;
	static final int showDuration = 500;

	/**
	 * Backdrop alpha range: show fades from mStartAlpha to mEndAlpha, and dismiss fades back.
	 */
	int mStartAlpha = 0;
	int mEndAlpha = 0x7b;

	final Point outSize = new Point();
	ViewGroup root;
	private Context mContext;

	private TimeInterpolator mMainInterpolater;

	private TimeInterpolator mItemInterpolator;

	private MenuView mAttachMenu;

	private int dismissDuration = 240;

	/**
	 * isShow records whether the last finished animation was a show. isRunning is set when an
	 * animation starts and cleared by the animator listeners, and startAction ignores input while
	 * it is true.
	 */
	boolean isShow = false;
	boolean isDismiss = true;
	boolean isRunning = false;

	private MenuWindow(Context context) {
		super(context);
	}

	public MenuWindow(Context context, ViewGroup root) {
		this(context);
		this.root = root;
		mContext = context;
		initView(context);
	}

	/**
	 * Inflates a fresh item panel, records its children, sizes it and adds it to this frame;
	 * setMode calls it again after removing the old panel.
	 */
	private void initView(Context context) {

		menuWindow = (MenuWindowView) LayoutInflater.from(context).inflate(R.layout.menu_window_040069, null);
		initChildList();
		height = childHeight * childCount;

		addView();

		mMainInterpolater = new DecelerateInterpolator(3.0f);
		mItemInterpolator = new DecelerateInterpolator(3.0f);
	}

	/**
	 * Gravity is read from mode only here, so a mode change takes effect only through setMode,
	 * which re-runs initView.
	 */
	private void addView() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		if (mode == Mode.BOTTOM) {
			params.gravity = Gravity.BOTTOM;
		}
		addView(menuWindow, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void show() {
		isRunning = true;
		if (mode == Mode.BOTTOM) {
		} else if (mode == Mode.TOP) {
			// In TOP mode the panel starts a full height above its place. In BOTTOM mode it stays
			// at zero here, and the first animation frame moves it down by height.
			menuWindow.setTranslationY(-height);
		}

		int size = childList.size();
		for (int i = 0; i < size; i++) {
			MenuWindowItem child = (MenuWindowItem) menuWindow.getChildAt(i);
			// Each item is pushed three quarters of the panel height away before its delayed
			// animator runs, so waiting items sit off position instead of showing in place.
			if (mode == Mode.BOTTOM) {
				child.setTranslationY(height * 3f / 4f);
			} else if (mode == Mode.TOP) {
				child.setTranslationY(-1.0f * height * 3f / 4f);
			}
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		root.addView(this, params);

		requestFocus();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The animated values are unused; listeners work from the animated fraction
			ValueAnimator mainAnimator = ObjectAnimator.ofInt(0, Integer.MAX_VALUE);
			mainAnimator.setDuration(showDuration);
			mainAnimator.setInterpolator(mMainInterpolater);
			mainAnimator.addUpdateListener(new ShowUpdateListener(this));
			mainAnimator.addListener(new ShowAnimatorListener(this));

			// Item animators are rebuilt on every show, one per childList entry, in index order.
			childAniList.clear();
			for (int i = 0; i < childList.size(); i++) {
				ValueAnimator animator = ObjectAnimator.ofInt(0, Integer.MAX_VALUE);
				animator.setDuration(showDuration);
				animator.setInterpolator(mItemInterpolator);
				animator.addUpdateListener(new ItemAnimatorListener(childList.get(i)));
				// BOTTOM starts index 0 first: with four items the delays are 0, 30, 60 and 90 ms.
				// TOP reverses this so the last index starts first: 90, 60, 30, 0.
				if (mode == Mode.BOTTOM) {
					animator.setStartDelay(firstItemDelay + ItemToItemDelay * i);
				} else if (mode == Mode.TOP) {
					animator.setStartDelay(firstItemDelay + (size - 1) * ItemToItemDelay - ItemToItemDelay * i);
				}
				childAniList.add(animator);
			}

			mainAnimator.start();
			for (ValueAnimator animator : childAniList) {
				animator.start();
			}
		}

	}

	/**
	 * Runs a single dismissDuration (240 ms) animator with no per-item animation, so the items
	 * move with the panel. The overlay stays attached until DismissAnimatorListener removes it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void dismiss() {
		isRunning = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			ValueAnimator animator = ObjectAnimator.ofInt(0, Integer.MAX_VALUE);
			animator.setDuration(dismissDuration);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new DismissUpdateListener(this));
			animator.addListener(new DismissAnimatorListener(this));
			animator.start();
		}
	}

	public void setBackgroudColor(int alpha) {
		setBackgroundColor(Color.argb(alpha, 0, 0, 0));
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return super.onInterceptHoverEvent(event);
		}
		return false;
	}

	/**
	 * Every touch event reaching the overlay, not just taps, goes to startAction and to the
	 * attached MenuView. The time gate and isRunning stop further events in the same gesture from
	 * toggling again. Returning true consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		startAction();
		if (null != mAttachMenu) {
			mAttachMenu.startAction();
		}

		return true;
	}

	/**
	 * Listeners attach to the current item views, so a later setMode, which rebuilds the panel,
	 * drops them. position must be below the item count.
	 */
	public void setChildOnPress(int position, OnRippleClickListener onPressListener) {
		childList.get(position).setOnPressListener(onPressListener);
	}

	public void setOnLongPressListener(int position, OnRippleLongClickListener onLongPressListener) {
		childList.get(position).setOnLongPressListener(onLongPressListener);
	}

	/**
	 * childAniList is only sized here and is filled in show.
	 */
	private void initChildList() {
		childCount = menuWindow.getChildCount();
		childList = new ArrayList<MenuWindowItem>(childCount);
		childAniList = new ArrayList<ValueAnimator>(childCount);
		for (int i = 0; i < childCount; i++) {
			MenuWindowItem child = (MenuWindowItem) menuWindow.getChildAt(i);
			childList.add(child);
		}
	}

	/**
	 * Sets item text by index from a string-array resource; the array must not have more entries
	 * than the panel has items.
	 */
	public void setItemArray(int res) {
		String[] menuItemArray = getResources().getStringArray(res);
		for (int i = 0; i < menuItemArray.length; i++) {
			((MenuWindowItem) menuWindow.getChildAt(i)).setItemContent(menuItemArray[i]);
		}
	}

	/**
	 * Starts at construction time, so startAction does nothing for the first showDuration ms after
	 * the menu is created.
	 */
	private double lastStartTime = System.currentTimeMillis();

	/**
	 * Toggles at most once per showDuration. A call 300 ms after the last accepted one is ignored,
	 * as is any call while an animation runs. An accepted call resets the timer before animating.
	 */
	public void startAction() {
		if (System.currentTimeMillis() - lastStartTime >= (double) showDuration) {
			if (!isRunning) {
				lastStartTime = System.currentTimeMillis();
				if (isShow) {
					dismiss();
				} else {
					show();
				}
			}
		}
	}

	public void attachMenu(MenuView menuView) {
		this.mAttachMenu = menuView;
	}

	public int dpToPx(float dp) {
		float devicePixelDensity = getResources().getDisplayMetrics().density;
		return (int) (dp * devicePixelDensity);
	}

	/**
	 * Removes the current panel and inflates a new one so the new gravity applies. Press listeners
	 * and item text set earlier stay on the discarded views.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
		this.removeView(menuWindow);
		initView(mContext);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class ItemAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

		private MenuWindowItem mEditSmartView;

		public ItemAnimatorListener(MenuWindowItem mEditSmartView) {
			this.mEditSmartView = mEditSmartView;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				float fraction = animation.getAnimatedFraction();
				float translationY = 0f;
				if (mode == Mode.TOP) {
					translationY = (fraction - 1) * height * 3f / 4f;
				} else {
					translationY = (1 - fraction) * height * 3f / 4f;
				}
				mEditSmartView.setTranslationY(translationY);
			}
		}
	}

	public enum Mode {
		TOP, BOTTOM;
	}

}
