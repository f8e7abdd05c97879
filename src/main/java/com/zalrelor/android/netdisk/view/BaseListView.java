/*
 * Extends ListView with its own touch handling. The list can be dragged past its first or last
 * item against rising resistance, draws the edge glow while it is, and hands release, fling and
 * spring-back motion to a FlingRunnable. Most of the state it drives lives in private members of
 * AbsListView, AdapterView, ViewGroup and View, reached through reflection. initReflection caches
 * Field handles once at construction, while small wrappers look up and invoke hidden methods on
 * every call, logging and returning a default when that fails. onInterceptTouchEvent and
 * onTouchEvent record where a touch starts; moves go through startScrollIfNeeded and
 * scrollIfNeeded, which shift rows with trackMotionScroll until an edge is hit and then move
 * mScrollY by a friction-scaled amount. The reflected mTouchMode is the state every handler reads
 * and writes, so the order in which modes are set matters.
 */
package com.zalrelor.android.netdisk.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The reflective helpers climb getClass().getSuperclass() a fixed number of times. getClass() is
 * the runtime class, so from a BaseListView instance one hop reaches ListView, two reach
 * AbsListView, three AdapterView, four ViewGroup and five View; each lookup names the class that
 * declares the member.
 */
public class BaseListView extends ListView {

	// Touch modes mirrored from AbsListView's hidden mTouchMode values
	private static final int TOUCH_MODE_REST = -1;
	private static final int TOUCH_MODE_DOWN = 0;
	private static final int TOUCH_MODE_TAP = 1;
	private static final int TOUCH_MODE_DONE_WAITING = 2;
	private static final int TOUCH_MODE_SCROLL = 3;
	private static final int TOUCH_MODE_FLING = 4;
	/**
	 * In this class OVERSCROLL is set while a finger drags with a nonzero scrollY or past an edge,
	 * and OVERFLING is set just before overFlingHelper.startSpringback() on release.
	 */
	private static final int TOUCH_MODE_OVERSCROLL = 5;
	private static final int TOUCH_MODE_OVERFLING = 6;

	// ViewGroup.FLAG_DISALLOW_INTERCEPT
	private static final int FLAG_DISALLOW_INTERCEPT = 0x80000;

	// ViewGroup.CLIP_TO_PADDING_MASK (FLAG_CLIP_TO_PADDING | FLAG_PADDING_NOT_NULL)
	private static final int CLIP_TO_PADDING_MASK = 0x2 | 0x20;

	/**
	 * Kept so that init can read the ViewConfiguration for this context.
	 */
	private Context context;

	/**
	 * Created lazily the first time a release or cancel needs it. The ACTION_DOWN path for
	 * TOUCH_MODE_OVERFLING and the fling-stop path call it without a null check; every place in
	 * this class that sets TOUCH_MODE_OVERFLING or TOUCH_MODE_FLING creates it first.
	 */
	private FlingRunnable overFlingHelper;

	/**
	 * These handles are filled once by initReflection inside a single try block, so a failed
	 * lookup leaves it and every later handle null. The accessors catch the resulting
	 * NullPointerException and return their defaults, for example -1 from getTouchMode.
	 */
	Field touchModeField;
	Field dataChangedField;
	Field listPaddingField;
	Field resurrectToPositionField;
	Field layoutModeField;
	Field groupFlagsField;
	Field firstPositionDistanceGuessField;
	Field lastPositionDistanceGuessField;
	Field blockLayoutRequestsField;
	Field firstPositionField;
	Field selectedPositionField;
	Field selectorPositionField;
	Field selectorRectField;
	Field scrollYField;
	Field recyclerField;

	/**
	 * Holds the PressResetRunnable posted after a tap; any earlier one is removed from the queue
	 * before a new one replaces it.
	 */
	Runnable pressedStateRunnable;
	/**
	 * Slop-sized amount subtracted from the raw drag in scrollIfNeeded, so content starts moving
	 * from the point where the slop was crossed rather than jumping by it. It is reset to 0
	 * whenever a new reference point is taken or overscroll starts.
	 */
	int motionOffset;
	String logTag = "BaseListView";
	/**
	 * Top of the touched row when the reference point was taken; trackMotionScroll copies it into
	 * offsetedTop.
	 */
	int motionViewTop;
	ItemGestureListener scrollHelper;
	int maxOverscrollDuration = 12000;
	/**
	 * Y of the previous move handled. Integer.MIN_VALUE means there is none yet, so the first
	 * scrollIfNeeded uses the whole deltaY as its increment.
	 */
	int lastMotionY;
	/**
	 * Created on the first down over an enabled item and posted again after the tap timeout on
	 * each such down.
	 */
	private LongPressRunnable tapRunnable;
	/**
	 * Fling thresholds, in scaled pixels per second, read from ViewConfiguration in init.
	 */
	int minFlingVelocity;
	int maxFlingVelocity;
	/**
	 * Set together with adapterItems in setAdapter.
	 */
	private NetdiskFileAdapter wrappedAdapter;
	/**
	 * Y of the reference point; scrollIfNeeded measures the total drag from here.
	 */
	int motionY;
	/**
	 * -1 (MotionEvent.INVALID_POINTER_ID) when no pointer is being tracked.
	 */
	int activePointerId = -1;

	private int touchSlop;
	/**
	 * Kept only in this field; setChoiceMode does not call ListView's own method.
	 */
	private int choiceMode = -1;
	int motionX;

	private List adapterItems;
	private boolean overscrollAllowed = false;
	int motionPosition;

	/**
	 * overscrollDistance and overflingDistance are read from ViewConfiguration in init;
	 * scrollIfNeeded compares the first with the current scrollY.
	 */
	int overscrollDistance;
	int overflingDistance;

	private boolean scrollEnabled = true;
	/**
	 * Obtained on demand and recycled in releaseVelocityTracker, so it is null between gestures.
	 */
	VelocityTracker velocityTracker;

	/**
	 * 1 when the finger last moved down, -1 when it moved up, and 0 when not yet known in the
	 * current overscroll.
	 */
	private int overscrollDirection = 0;
	/**
	 * 60 percent of maxFlingVelocity, for example 4800 when the maximum is 8000.
	 */
	int overFlingVelocityLimit;

	/**
	 * Removed from the queue whenever a scroll starts, a press leaves the view, a cancel resets
	 * the list, or a gesture ends.
	 */
	PendingPressRunnable releaseRunnable;

	/**
	 * One instance is reused; its position field is overwritten before every click.
	 */
	private ItemClickRunnable pressHelper;

	/**
	 * Multiplies the release velocity in the TOUCH_MODE_SCROLL fling path; at 1.0 it leaves it
	 * unchanged.
	 */
	private float velocityScale = 1.0F;

	int logCounter = 0;

	/**
	 * Shared by all instances because a LinearInterpolator holds no per-use state.
	 */
	static final Interpolator linearInterpolator = new LinearInterpolator();

	/**
	 * init runs after super(), so the reflection handles and ViewConfiguration values are ready
	 * before any touch event arrives.
	 */
	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Always reports true.
	 */
	static boolean isOverScrollSupported() {
		return true;
	}

	/**
	 * Returns the value stored by setChoiceMode, or -1 if it was never called.
	 */
	@Override
	public int getChoiceMode() {
		return this.choiceMode;
	}

	/**
	 * Takes the gesture from child views in three cases: a down during an overscroll or
	 * over-fling, a down during a normal fling, or a move from TOUCH_MODE_DOWN that passes the
	 * touch slop. Once it returns true, later events go to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			int touchMode = getTouchMode();
			// A touch during an elastic overscroll or over-fling is claimed immediately, so the
			// drag can continue from the current overscroll.
			if (touchMode == TOUCH_MODE_OVERFLING || touchMode == TOUCH_MODE_OVERSCROLL) {
				this.motionOffset = 0;
				intercept = true;
				break;
			}

			final int x = (int) ev.getX();
			final int y = (int) ev.getY();
			// The first pointer becomes the active one; later moves read their Y from its index.
			activePointerId = ev.getPointerId(0);

			int motionPosition = findMotionRowOf(y);
			// During a fling the mode is left alone, so onTouchEvent's ACTION_DOWN can stop the
			// fling. A negative motion position means the touch is not over a row, and no
			// reference point is stored.
			if (touchMode != TOUCH_MODE_FLING && motionPosition >= 0) {
				// Remember where the motion event started
				View v = getChildAt(motionPosition - getFirstVisiblePosition());
				motionViewTop = v.getTop();
				motionX = x;
				motionY = y;
				this.motionPosition = motionPosition;
				setTouchMode(TOUCH_MODE_DOWN);
				stopScrollingCache();
			}
			// The sentinel makes the first scrollIfNeeded call measure its increment from motionY.
			lastMotionY = Integer.MIN_VALUE;

			// The tracker is reused if a previous gesture left one, and cleared so that old
			// samples do not affect this gesture's velocity.
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			} else {
				velocityTracker.clear();
			}
			velocityTracker.addMovement(ev);

			// Intercepting during a fling keeps children from receiving a tap that only meant to
			// stop the list.
			intercept = touchMode == TOUCH_MODE_FLING;
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// The gesture ended without this view taking it, so the mode, pointer and tracker are
			// reset and listeners are told the list is idle.
			setTouchMode(TOUCH_MODE_REST);
			activePointerId = -1;

			this.releaseVelocityTracker();
			dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			break;

		}

		case MotionEvent.ACTION_MOVE: {
			switch (getTouchMode()) {
			case TOUCH_MODE_DOWN:
				int pointerIndex = ev.findPointerIndex(activePointerId);
				int y;
				// If the active pointer is no longer in the event, the first pointer is adopted,
				// so a pointer change cannot make getY throw.
				if (pointerIndex == -1) {
					pointerIndex = 0;
					y = (int) ev.getY(pointerIndex);
					activePointerId = ev.getPointerId(pointerIndex);
				} else {
					y = (int) ev.getY(pointerIndex);
				}

				ensureVelocityTracker();
				velocityTracker.addMovement(ev);

				// Only a move that has passed the slop, or that starts while scrollY is nonzero,
				// takes the gesture.
				if (startScrollIfNeeded(y)) {
					intercept = true;
				}

				break;
			}
			break;
		}// end MOVE

		// Picks a new active pointer if the active one lifted.
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		default:
			break;
		}

		return intercept;
	}

	/**
	 * Handles one move in TOUCH_MODE_SCROLL or TOUCH_MODE_OVERSCROLL. In scroll mode the rows move
	 * through trackMotionScroll; once that reports an edge, the move instead shifts mScrollY by a
	 * friction-scaled amount and the mode becomes OVERSCROLL. In overscroll mode a move back
	 * toward rest first uses up the overscroll, and any remainder scrolls the rows again.
	 */
	private void scrollIfNeeded(int y) {
		Log.i(logTag, "onSecondaryPointerUp start scrollIfNeeded y:" + y
				+ "mLastY:" + lastMotionY + ",mMotionY:" + motionY);

		final int rawDeltaY = y - motionY;
		// Example: motionY 500, y 540 and motionOffset 8 give rawDeltaY 40 and deltaY 32. With
		// lastMotionY still at Integer.MIN_VALUE, incrementalDeltaY is also 32; on later moves it
		// is y minus the previous y.
		final int deltaY = rawDeltaY - motionOffset;

		int incrementalDeltaY = lastMotionY != Integer.MIN_VALUE ? y
				- lastMotionY : deltaY;

		Log.i(logTag, "onSecondaryPointerUp scrollIfNeeded y:" + y + "mMotionY:"
				+ motionY + ",incrementalDeltaY:" + incrementalDeltaY);

		if (getTouchMode() == TOUCH_MODE_SCROLL) {
			if (y != lastMotionY) {
				// Once the drag is past the slop, the parent is told not to intercept, so an
				// enclosing scroller cannot steal the gesture. The call is skipped when the
				// disallow flag is already set.
				if ((getViewGroupFlags() & FLAG_DISALLOW_INTERCEPT) == 0
						&& Math.abs(rawDeltaY) > touchSlop) {
					final ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}

				int motionIndex;
				if (motionPosition >= 0) {
					motionIndex = motionPosition - getFirstVisiblePosition();
				} else {
					// Without a known motion row the middle child is used as the reference for
					// measuring how far the rows moved.
					motionIndex = getChildCount() / 2;
					Log.i(logTag, "dely:motionIndex guess");
				}

				View motionView = null;
				int motionViewPrevTop = 0;
				motionView = this.getChildAt(motionIndex);
				if (motionView != null) {
					// The reference row's top before and after trackMotionScroll shows how much of
					// the finger movement the rows absorbed.
					motionViewPrevTop = motionView.getTop();
				}

				boolean atEdge = false;
				if (incrementalDeltaY != 0) {
					// atEdge becomes true when trackMotionScroll could not move the rows in this
					// direction.
					atEdge = trackMotionScroll(deltaY, incrementalDeltaY);
				}

				View motionView_new = this.getChildAt(motionIndex);
				if (motionView_new != null) {
					final int motionViewRealTop = motionView_new.getTop();
					if (atEdge && incrementalDeltaY != 0) {

						Log.i(logTag, "touch move deltay:" + incrementalDeltaY);

						overscrollDirection = 0;

						// Minus friction bias deltaY
						int rawDeltaYMinusFriction = -applyFriction(incrementalDeltaY);
						// At the edge the increment is scaled by the friction factor and applied
						// to scrollY. For example, a +10 px move with scrollY 0 and more items
						// than children uses factor 0.48 and shifts scrollY by -round(4.8) = -5.
						if (rawDeltaYMinusFriction != 0) {
							int toY = rawDeltaYMinusFriction + getScrollY();
							// Writing mScrollY directly bypasses View.scrollTo, so invalidate() is
							// called by hand to redraw.
							setScrollYReflective(toY);
							invalidate();
						}

						// Later moves in this gesture take the TOUCH_MODE_OVERSCROLL branch below.
						setTouchMode(TOUCH_MODE_OVERSCROLL);

						// overscroll is the part of the move the rows did not follow; a 30 px
						// downward move with rows that stayed put gives -30.
						int overscroll = -incrementalDeltaY
								- (motionViewRealTop - motionViewPrevTop);

						final int scrollYEx = this.getScrollY();
						final int overscrollMax = this.overscrollDistance;

						if (Build.VERSION.SDK_INT >= 21) {
							// The velocity history is cleared when the scrollY magnitude equals
							// overscrollDistance.
							if (Math.abs(this.overscrollDistance) == Math
									.abs(this.getScrollY()) && this.velocityTracker != null) {
								this.velocityTracker.clear();
							}

							final int overScrollMode = this.getOverScrollMode();
							// Mode 0 is OVER_SCROLL_ALWAYS and 1 is
							// OVER_SCROLL_IF_CONTENT_SCROLLS; with 1 the glow is drawn only when
							// the content does not fit.
							if (overScrollMode == 0
									|| (overScrollMode == 1 && !isContentFitting())) {
								overscrollDirection = 0;

								final int oldTouchMode = getTouchMode();
								if (oldTouchMode != TOUCH_MODE_OVERSCROLL) {
									setTouchMode(TOUCH_MODE_OVERSCROLL);
								}

								// A downward drag pulls the top glow and releases the bottom one;
								// an upward drag does the opposite. Only the band of the glow's
								// maximum height plus padding is invalidated.
								if (rawDeltaY > 0) {
									this.getTopEdgeGlow().onPull(
											(float) overscroll / this.getHeight());
									if (!this.getEdgeGlowBottom().isFinished()) {
										this.getEdgeGlowBottom().onRelease();
									}
									invalidate(0, 0, this.getWidth(),
											this.getTopEdgeGlowMaxHeight()
													+ this.getPaddingTop());
								} else if (rawDeltaY < 0) {
									this.getEdgeGlowBottom().onPull(
											(float) overscroll / this.getHeight());
									if (!this.getTopEdgeGlow().isFinished()) {
										this.getTopEdgeGlow().onRelease();
									}
									invalidate(
											0,
											this.getHeight() - this.getPaddingBottom()
													- this.getBottomEdgeGlowMaxHeight(),
											this.getWidth(), this.getHeight());
								}
							}
						}
					}
					// motionY follows the finger here, so later total deltas are measured from
					// this point.
					this.motionY = y;
				}

				// Remember the last point for the next incremental delta
				this.lastMotionY = y;
			}
		} else if (getTouchMode() == TOUCH_MODE_OVERSCROLL && y != lastMotionY) {
			// overscrollDirection records the direction of the first move in this overscroll, and
			// at the end of each move it takes the latest one.
			final int newDirection = y > lastMotionY ? 1 : -1;
			if (overscrollDirection == 0) {
				overscrollDirection = newDirection;
			}

			final int oldScroll = getScrollY();
			int overscroll = -incrementalDeltaY;
			int newScrollDelta;
			// A negative scrollY is a pull past the top and a positive one a pull past the bottom.
			// This branch covers a move back toward rest: upward while scrollY is at most 0, or
			// downward while it is at least 0.
			if (oldScroll <= 0 && incrementalDeltaY < 0 || oldScroll >= 0 && incrementalDeltaY > 0) {
				int frictionDelta = applyFriction(incrementalDeltaY);
				// If the friction-scaled move covers the whole overscroll, scrollY returns to 0
				// and the leftover, divided back by the factor, is kept to scroll the rows.
				if (Math.abs(frictionDelta) >= Math.abs(oldScroll)) {
					// The overscroll is used up; the rest scrolls the content
					incrementalDeltaY = (int) ((frictionDelta - oldScroll) / getElasticFrictionFactor());
					newScrollDelta = -oldScroll;
				} else {
					// Example: scrollY -60, a move of -100 and factor 0.48 give frictionDelta -48;
					// 48 is less than 60, so scrollY becomes -12 and the rows stay put.
					newScrollDelta = -frictionDelta;
					incrementalDeltaY = 0;
				}
			} else if (getFirstVisiblePosition() == 0 && oldScroll >= 0 && incrementalDeltaY < 0) {
				Log.i(logTag, "kangmin move scrollifneed \u9876\u90e8\u5f39\u529b\u4e0a\u79fb");
				newScrollDelta = 0;
			} else if (getLastVisiblePosition() == getCount() - 1 && oldScroll <= 0 && incrementalDeltaY > 0) {
				Log.i(logTag, "kangmin move scrollifneed \u5e95\u90e8\u5f39\u529b\u4e0b\u79fb");
				newScrollDelta = 0;
			} else {
				// Any other move pushes further into the overscroll against friction and does not
				// move the rows.
				newScrollDelta = -applyFriction(incrementalDeltaY);
				incrementalDeltaY = 0;
			}

			if (Build.VERSION.SDK_INT >= 21) {
				// On API 21 and later, a scrollY change that crosses or leaves zero resets
				// overscroll to -oldScroll and adds it to the remaining increment; otherwise the
				// increment is dropped.
				if (newScrollDelta < 0 && oldScroll >= 0 || newScrollDelta > 0 && oldScroll <= 0) {
					overscroll = -oldScroll;
					incrementalDeltaY += overscroll;
				} else {
					incrementalDeltaY = 0;
				}
				// The glow is pulled with the same mode checks and invalidation bands as in the
				// scroll branch.
				if (overscroll != 0) {
					final int scrollYEx = this.getScrollY();
					final int overscrollMax = this.overscrollDistance;
					final int overScrollMode = this.getOverScrollMode();
					if (overScrollMode == 0
							|| (overScrollMode == 1 && !isContentFitting())) {
						if (rawDeltaY > 0) {
							this.getTopEdgeGlow().onPull(
									(float) overscroll / this.getHeight());
							if (!this.getEdgeGlowBottom().isFinished()) {
								this.getEdgeGlowBottom().onRelease();
							}
							invalidate(0, 0, this.getWidth(),
									this.getTopEdgeGlowMaxHeight()
											+ this.getPaddingTop());
						} else if (rawDeltaY < 0) {
							this.getEdgeGlowBottom().onPull(
									(float) overscroll / this.getHeight());
							if (!this.getTopEdgeGlow().isFinished()) {
								this.getTopEdgeGlow().onRelease();
							}
							invalidate(
									0,
									this.getHeight() - this.getPaddingBottom()
											- this.getBottomEdgeGlowMaxHeight(),
									this.getWidth(), this.getHeight());
						}
					}
				}
			}

			// A leftover increment scrolls the rows and returns to TOUCH_MODE_SCROLL, re-anchoring
			// the motion row to the row nearest y so that later deltas start from here.
			if (incrementalDeltaY != 0) {
				trackMotionScroll(incrementalDeltaY, incrementalDeltaY);
				setTouchMode(TOUCH_MODE_SCROLL);
				final int motionPosition = findClosestMotionRowOf(y);
				motionOffset = 0;
				View motionView = getChildAt(motionPosition - getFirstVisiblePosition());
				motionViewTop = motionView != null ? motionView.getTop() : 0;
				this.motionY = y;
				this.motionPosition = motionPosition;
			}

			// scrollY is written after the rows have moved.
			if (newScrollDelta != 0) {
				setScrollYReflective(newScrollDelta + oldScroll);
			}
			// When nothing goes through trackMotionScroll, only scrollY changed, and the view must
			// be redrawn by hand.
			if (incrementalDeltaY == 0) {
				invalidate();
			}
			this.lastMotionY = y;
			overscrollDirection = newDirection;
		}
	}

	/**
	 * Decides whether a move from TOUCH_MODE_DOWN starts a drag. It returns true and begins
	 * scrolling when scrollY is already nonzero or the finger has moved farther than touchSlop.
	 */
	private boolean startScrollIfNeeded(int y) {
		// Check if we have moved far enough that it looks more like a
		// scroll than a tap
		final int deltaY = y - motionY;
		final int distance = Math.abs(deltaY);
		// Any leftover scrollY, for example from an unfinished spring-back, makes the drag start
		// in overscroll mode without waiting for the slop.
		boolean overscroll = getScrollY() != 0;
		Log.i(logTag, "startScrollIfNeeded distance:" + distance
				+ ",overscroll:" + overscroll + ",getScrollY:" + getScrollY());
		if (overscroll || distance > touchSlop) {
			startScrollingCache();

			if (overscroll) {
				setTouchMode(TOUCH_MODE_OVERSCROLL);
				this.motionOffset = 0;
			} else {
				setTouchMode(TOUCH_MODE_SCROLL);
				// Example: touchSlop 8, motionY 500 and y 515 give deltaY 15, which is beyond the
				// slop, so motionOffset is 8 and the first scroll moves the content by 7 rather
				// than 15.
				motionOffset = deltaY > 0 ? touchSlop : -touchSlop;
			}
			// A drag is not a press, so pending press work is cancelled and both the list and the
			// touched row lose their pressed state.
			removeCallbacks(releaseRunnable);
			setPressed(false);

			View motionView = getChildAt(motionPosition - getFirstVisiblePosition());
			if (motionView != null) {
				motionView.setPressed(false);
			}
			dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			// From now on the parent must not intercept, or it could take the drag away in
			// mid-gesture.
			final ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// Applies this first move immediately rather than waiting for the next event.
			scrollIfNeeded(y);

			return true;
		}
		return false;
	}

	/**
	 * Only delegates to ListView.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Runs the whole gesture on the reflected mTouchMode. A down records the reference point; a
	 * move drags or overscrolls; an up clicks, springs back or flings. It always returns true, so
	 * every event of a gesture is delivered here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			// A disabled view that is clickable still consumes the touch
			// events, it just doesn't respond to them.
			return isClickable() || isLongClickable();
		}

		// Every event, including the down, is added to the tracker so that the release velocity
		// covers the whole gesture.
		ensureVelocityTracker();
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {

			Log.i(logTag, "touch down");

			activePointerId = ev.getPointerId(0);

			Log.i(logTag, "kangmin ontouchdown mode:" + getTouchMode()
					+ ",scrollY:" + getScrollY());
			// A touch during an over-fling stops it, and the list goes straight into overscroll
			// dragging from this point, with lastMotionY set so the next move is measured
			// incrementally.
			if (getTouchMode() == TOUCH_MODE_OVERFLING) {
				// Touching during an over-fling stops it and continues as overscroll
				this.overFlingHelper.stopFling();
				setTouchMode(TOUCH_MODE_OVERSCROLL);
				final int x = (int) ev.getX();
				final int y = (int) ev.getY();
				motionX = x;
				motionY = y;
				lastMotionY = y;
				motionOffset = 0;
				overscrollDirection = 0;
			} else {
				final int x = (int) ev.getX();
				final int y = (int) ev.getY();

				// pointToPosition gives INVALID_POSITION (-1) when the touch is over no row.
				int motionPosition = pointToPosition(x, y);
				// While the data has changed and layout has not yet run, positions may not match
				// the adapter, so no tap is started.
				if (!isDataChanged()) {
					if (getTouchMode() == TOUCH_MODE_FLING) {
						// Stopping the fling on finger touched
						startScrollingCache();
						setTouchMode(TOUCH_MODE_SCROLL);
						motionOffset = 0;
						motionPosition = findMotionRowOf(y);
						// A down during a fling catches the list: the mode becomes SCROLL so that
						// the next move drags at once, and the fling helper is told to check its
						// velocity.
						overFlingHelper.scheduleVelocityCheck();
					} else if (motionPosition >= 0
							&& getAdapter().isEnabled(motionPosition)) {
						// An enabled row gets TOUCH_MODE_DOWN, and tapRunnable is posted to run
						// after the system tap timeout unless a move or up removes it first.
						setTouchMode(TOUCH_MODE_DOWN);
						if (tapRunnable == null) {
							tapRunnable = new LongPressRunnable(this);
						}
						postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
					}
				}

				// The stored motion position is overwritten even when it is -1; the row top is
				// read only when a row was hit.
				if (motionPosition >= 0) {
					View v = getChildAt(motionPosition - getFirstVisiblePosition());
					motionViewTop = v.getTop();
				}
				this.motionX = x;
				this.motionY = y;
				this.motionPosition = motionPosition;

				// The sentinel makes the first move measure its increment from motionY.
				lastMotionY = Integer.MIN_VALUE;
			}

			// If View.performButtonActionOnTouchDown handled the event, the pending tap is
			// dropped.
			if (getTouchMode() == TOUCH_MODE_DOWN && this.motionPosition != INVALID_POSITION && callButtonActionOnTouchDown(ev)) {
				// Remove the tap runnable, the button action has been handled.
				this.removeCallbacks(tapRunnable);
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {

			Log.i(logTag, "touch cancel");
			switch (getTouchMode()) {
			// A cancelled overscroll is not simply reset; the helper is started from the current
			// scrollY.
			case TOUCH_MODE_OVERSCROLL:
				if (overFlingHelper == null) {
					overFlingHelper = new FlingRunnable(this);
				}
				overFlingHelper.startSpringback();
				break;

			// An over-fling already running is left to finish.
			case TOUCH_MODE_OVERFLING:
				break;
			// Any other mode returns to rest, drops the pressed state, the scrolling cache and
			// pending press work, and recycles the tracker.
			default:
				setTouchMode(TOUCH_MODE_REST);
				setPressed(false);
				View motionView = this.getChildAt(motionPosition - getFirstVisiblePosition());
				if (motionView != null) {
					motionView.setPressed(false);
				}
				this.stopScrollingCache();
				removeCallbacks(releaseRunnable);
				releaseVelocityTracker();
				break;
			}

			activePointerId = MotionEvent.INVALID_POINTER_ID;

			break;
		}

		case MotionEvent.ACTION_MOVE: {

			Log.i(logTag, "touch up");
			// Any exception or error while handling the move is logged and swallowed, so the event
			// is still reported as handled.
			try {
				int pointerIndex;

				pointerIndex = ev.findPointerIndex(activePointerId);

				// If the active pointer is missing from this event, the first pointer takes over.
				if (pointerIndex == -1) {
					pointerIndex = 0;
					activePointerId = ev.getPointerId(pointerIndex);
				}

				// Pending data changes are laid out first, so the row positions used below match
				// the adapter.
				if(isDataChanged()){
					layoutChildren();
				}

				final int y = (int) ev.getY(pointerIndex);

				Log.i(logTag, "kangmin ontouchmove mode:" + getTouchMode()
						+ ",scrollY:" + getScrollY());

				switch (getTouchMode()) {
					case TOUCH_MODE_DOWN:
					case TOUCH_MODE_TAP:
					case TOUCH_MODE_DONE_WAITING:
						// Before the slop is passed, the press holds only while the finger stays
						// within the view bounds widened by touchSlop.
						if (!startScrollIfNeeded(y)) {
							final float x = ev.getX(pointerIndex);
							if (!pointInView(x, y, touchSlop)) {
								setPressed(false);
								final View motionView = this.getChildAt(this.motionPosition	- getFirstVisiblePosition());
								if (motionView != null) {
									motionView.setPressed(false);
								}
								// Leaving the view cancels the pending tap or press, and
								// DONE_WAITING makes the release skip the click path's tap
								// handling.
								removeCallbacks(getTouchMode() == TOUCH_MODE_DOWN ? tapRunnable : releaseRunnable);
								setTouchMode(TOUCH_MODE_DONE_WAITING);
								refreshSelectorState();
							}

						}
						break;
					case TOUCH_MODE_SCROLL:
						scrollIfNeeded(y);
						break;
					case TOUCH_MODE_OVERSCROLL:
						scrollIfNeeded(y);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Log.e(logTag, "onTouchMove error is ", e);
			}catch (Throwable t) {
				Log.e(logTag, "onTouchMove Throwable is ", t);
			}
			break;
		}

		case MotionEvent.ACTION_UP: {

			Log.i(logTag, "touch up");
			// The row under the original down is read before the mode switch, because the tap path
			// and the glow release both need it.
			final int motionPosition = this.motionPosition;
			final View child = getChildAt(motionPosition - getFirstVisiblePosition());
			switch (getTouchMode()) {
			case TOUCH_MODE_OVERSCROLL: {

				if (overFlingHelper == null) {
					overFlingHelper = new FlingRunnable(this);
				}

				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is measured in pixels per second, capped at maxFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

				final int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
				Log.i(logTag, "atEnd in up when overscroll:" + initialVelocity + ",scrolly:" + getScrollY());
				dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
				// A slow release always springs back.
				if (Math.abs(initialVelocity) > minFlingVelocity) {
					// A release whose velocity pushes further out of the edge (upward past the
					// bottom, downward past the top) also springs back; one heading back toward
					// the content starts a fling from the edge with that velocity.
					if ((initialVelocity < 0 && getScrollY() > 0) || (initialVelocity > 0 && getScrollY() < 0)) {
						Log.i(logTag, "atEnd \u677e\u5f00\u624b\u6307\u65f6\ufffd?\u5ea6\u662f\u7528\u4e8e\u52a0\u5927overscroll\uff0c\u6b64\u65f6\ufffd?\u7387\u53ef\u4ee5\u5ffd\u7565\uff0c\u76f4\u63a5springback");
						overFlingHelper.startSpringback();
					} else {
						Log.i(logTag, "atEnd \u677e\u5f00\u624b\u6307\u65f6\ufffd?\u5ea6\u662f\u7528\u4e8e\u51cf\u5c0foverscroll");
						overFlingHelper.startFlingFromEdge(initialVelocity);
					}
				} else {
					overFlingHelper.startSpringback();
				}

				break;
			}

			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:
				if (child != null) {
					// The row keeps its pressed look only from TOUCH_MODE_DOWN; otherwise it is
					// cleared here before any click handling.
					if (getTouchMode() != TOUCH_MODE_DOWN) {
						child.setPressed(false);
					}

					final float x = ev.getX();
					// Only a release strictly between the left and right list padding counts as a
					// click.
					final boolean inList = x > readListPaddingLeft() && x < getWidth() - readListPaddingRight();

					// Rows that contain focusable views handle their own clicks, so no item click
					// is prepared for them.
					if (inList && !child.hasFocusable()) {
						if (pressHelper == null) {
							pressHelper = new ItemClickRunnable(this);
						}
						ItemClickRunnable pressRunnable = pressHelper;
						// The click runnable is bound to the row position and prepared now, before
						// it is posted or run.
						pressRunnable.position = motionPosition;
						pressRunnable.prepare();

						try {
							// mResurrectToPosition is set to the clicked row, so a following
							// layout can restore the list around it.
							this.resurrectToPositionField.setInt(this, motionPosition);
						} catch (Exception e) {
							Log.e(logTag, "MysetResurrectToPosition e:" + e);
						}

						// From DOWN or TAP the pending runnable is removed and the click is
						// delayed so the pressed state can be seen; from DONE_WAITING the click
						// runs at once below.
						if (getTouchMode() == TOUCH_MODE_DOWN
								|| getTouchMode() == TOUCH_MODE_TAP) {
							removeCallbacks(getTouchMode() == TOUCH_MODE_DOWN ? tapRunnable : releaseRunnable);

							// The layout mode is set back to normal before layoutChildren runs.
							resetLayoutMode();
							if (!isDataChanged() && getAdapter().isEnabled(motionPosition)) {
								// Don't perform the click if we're waiting for
								// layout after the data has changed.
								setTouchMode(TOUCH_MODE_TAP);

								{
									final int selectedPosition = this.motionPosition;
									try {
										// Calls AdapterView.setSelectedPositionInt three hops up;
										// a failure is only logged, and the click still proceeds.
										Method setSelectedPositionMethod = this.getClass().getSuperclass().getSuperclass().getSuperclass()
												.getDeclaredMethod("setSelectedPositionInt",new Class[] {int.class});
										if (setSelectedPositionMethod != null) {
											setSelectedPositionMethod.setAccessible(true);
											setSelectedPositionMethod.invoke(this,	new Object[] {selectedPosition});
										}
									} catch (Exception e) {
										Log.e(logTag, "setSelectedPositionInt e:" + e);
										Log.e(logTag, "setSelectedPositionInt e:" + e.getCause());
									}
								}

								// Layout runs before the row and selector are shown pressed, so
								// the selector is placed on the laid-out row.
								layoutChildren();
								child.setPressed(true);

								positionSelectorAt(this.motionPosition, child);
								setPressed(true);
								// A selector whose current drawable is a TransitionDrawable is
								// reset to its first layer.
								if (getSelector() != null) {
									Drawable d = getSelector().getCurrent();
									if (d != null && d instanceof TransitionDrawable) {
										((TransitionDrawable) d).resetTransition();
									}
								}
								if (pressedStateRunnable != null) {
									removeCallbacks(pressedStateRunnable);
								}

								// The click itself runs through pressRunnable, which is handed to
								// the PressResetRunnable posted after the system pressed-state
								// duration.
								pressedStateRunnable = new PressResetRunnable(
										this, child, pressRunnable);
								postDelayed(pressedStateRunnable, ViewConfiguration.getPressedStateDuration());
								// Returning here skips the cleanup at the end of ACTION_UP, so the
								// pressed state set above remains until the posted runnable.
								return true;
							} else {
								setTouchMode(TOUCH_MODE_REST);
								refreshSelectorState();
								return true;
							}
						}

						// In DONE_WAITING the click runs at once, but only if the data is settled
						// and the row is enabled.
						if (!isDataChanged() && getAdapter().isEnabled(motionPosition)) {
							pressRunnable.run();
						}
					}
				}
				setTouchMode(TOUCH_MODE_REST);
				refreshSelectorState();
				break;

			case TOUCH_MODE_SCROLL: {
				// With no children the gesture simply ends idle.
				final int childCount = getChildCount();
				if (childCount > 0) {
					final int firstChildTop = getChildAt(0).getTop();
					final int lastChildBottom = getChildAt(childCount - 1).getBottom();
					final int contentTop = readListPaddingTop();
					final int contentBottom = getHeight() - readListPaddingBottom();
					final boolean atFirstPosition = getFirstVisiblePosition() == 0;
					// When contentFits holds, the gesture ends without a fling.
					final boolean contentFits = atFirstPosition
							&& firstChildTop >= contentTop
							&& getFirstVisiblePosition() + childCount < getCount()
							&& lastChildBottom <= getHeight() - contentBottom;
					if (contentFits) {
						setTouchMode(TOUCH_MODE_REST);
						dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
					} else {
						final VelocityTracker velocityTracker = this.velocityTracker;
						// Velocity here is measured per 1200 ms, so it is 1.2 times the per-second
						// value before velocityScale; a 1000 px/s release gives 1200.
						velocityTracker.computeCurrentVelocity(1200,
								this.maxFlingVelocity);
						final int v = (int) (velocityTracker.getYVelocity(activePointerId) * this.velocityScale);
						Log.i(logTag, "atEnd startAtFlingToOverFling start0 v:" + v 
								+",max:"+this.maxFlingVelocity +",min:"+this.minFlingVelocity );

						// A release below the minimum velocity springs back if scrollY is nonzero,
						// and otherwise comes to rest, stopping any fling helper that may still be
						// running.
						if (Math.abs(v) <= this.minFlingVelocity) {
							Log.i(logTag, "atEnd startAtFlingToOverFling start1 v:" + v +",getScrollY:"+getScrollY());

							if (getScrollY() != 0) {
								if (overFlingHelper == null) {
									overFlingHelper = new FlingRunnable(this);
								}
								setTouchMode(TOUCH_MODE_OVERFLING);
								dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
								overFlingHelper.startSpringback();
							} else {
								setTouchMode(TOUCH_MODE_REST);
								dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);

								if (overFlingHelper != null) {
									overFlingHelper.stopFling();
								}
							}
						} else {// fling
							if (overFlingHelper == null) {
								overFlingHelper = new FlingRunnable(this);
							}

							dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);

							boolean atTopEdge = (firstChildTop == contentTop);
							Log.i("testlist","visibleP:" + getFirstVisiblePosition() + "  contenttop:" + atTopEdge + "  initialVelocity:" + v);
							// A downward release while the first row sits exactly at the top
							// padding goes to spring-back in OVERFLING mode instead of a fling.
							if (atFirstPosition && atTopEdge && v > 0) {
								// Fling from top
								Log.i("testlist","\u5728\u9876\u90e8\u677e\ufffd?false----------" + logCounter++);
								setTouchMode(TOUCH_MODE_OVERFLING);
								Log.i(logTag, "fling to startAtScrollToOverFling");
								overFlingHelper.startSpringback();
							} else if (getFirstVisiblePosition() + childCount == getCount()
									&& lastChildBottom == contentBottom && v < 0) {
								// Fling from bottom
								Log.i("testlist","\u5728\u4e2d\u90e8\u677e\ufffd?:false----------" + logCounter++);
								setTouchMode(TOUCH_MODE_OVERFLING);
								Log.i(logTag, "fling to startAtScrollToOverFling");
								overFlingHelper.startSpringback();
							} else {
								// Normal fling
								Log.i("testlist", "\u5728\u5e95\u7aef\u677e\ufffd?:false----------" + logCounter++);
								setTouchMode(TOUCH_MODE_FLING);
								Log.i(logTag, "fling to fling");
								// Any other release flings the content. The velocity is negated
								// because a downward finger velocity must lower the scroll
								// position.
								overFlingHelper.startEdgeFling(-v);
							}
						}
					}

				} else {
					setTouchMode(TOUCH_MODE_REST);
					dispatchScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
				}
				break;
			}
			default:
				break;
			}

			// Whatever mode the up left behind, the pressed state, edge glows, queued press work,
			// tracker and active pointer are all reset. getTopEdgeGlow returns null when the field
			// is absent, which skips the glow release.
			this.setPressed(false);
			if (this.getTopEdgeGlow() != null) {
				this.getTopEdgeGlow().onRelease();
				this.getEdgeGlowBottom().onRelease();
			}
			invalidate();
			removeCallbacks(releaseRunnable);

			releaseVelocityTracker();

			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {

			// A second finger becomes the active pointer and the new reference point, so the drag
			// continues from it without a jump.
			Log.i(logTag, "touch \u7b2c\u4e8c\u624b\u6307\u6309\u4e0b \u5f53\u524dmActivePointerId:" + this.activePointerId);
			final int index = ev.getActionIndex();
			final int id = ev.getPointerId(index);
			final int x = (int) ev.getX(index);
			final int y = (int) ev.getY(index);

			this.motionOffset = 0;
			this.activePointerId = id;

			// The new pointer becomes the reference for the following moves
			this.motionX = x;
			this.motionY = y;

			int motionPosition = pointToPosition(x, y);
			if (motionPosition >= 0) {
				View v = getChildAt(motionPosition - getFirstVisiblePosition());
				motionViewTop = v.getTop();
				this.motionPosition = motionPosition;
			}
			// lastMotionY is set to the new pointer's Y, so the next increment is measured from
			// the new finger rather than the old one.
			lastMotionY = y;
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			Log.i(logTag, "touch \u7b2c\u4e8c\u624b\u6307\u677e\u5f00 \u5f53\u524dmActivePointerId:" + this.activePointerId);

			// onSecondaryPointerUp returns true only when the active pointer lifted and motionX
			// and motionY were moved to the remaining pointer.
			boolean needsMotionUpdate = onSecondaryPointerUp(ev);
			final int x = this.motionX;
			final int y = this.motionY;

			// Remember where the motion event started
			int motionPosition = pointToPosition(x, y);
			// The motion row is recomputed from the possibly new reference point; the row top is
			// read only when the point hits a row.
			if (motionPosition >= 0) {
				View v = getChildAt(motionPosition - getFirstVisiblePosition());
				motionViewTop = v.getTop();
				this.motionPosition = motionPosition;
			}

			// lastMotionY is reset to the reference point except when another pointer lifted
			// during an overscroll, where the drag keeps its current increment.
			if (needsMotionUpdate || getTouchMode() != TOUCH_MODE_OVERSCROLL) {
				lastMotionY = y;
			}

			break;
		}

		default:
			break;
		}

		return true;
	}

	/**
	 * Moves the children by incrementalDeltaY and keeps AbsListView's bookkeeping in step. Rows
	 * leaving the viewport are scrapped, the rest are offset, gaps are filled, the selector is
	 * moved and scroll listeners are told. It returns true when there are no children or the list
	 * is already at the edge in the direction of a nonzero move, and false after moving.
	 */
	boolean trackMotionScroll(int deltaY, int incrementalDeltaY) {

		final int childCount = getChildCount();
		// An empty list counts as being at the edge.
		if (childCount == 0) {
			return true;
		}

		Log.i(logTag, "trackMotionScroll deltaY:" + deltaY + ",incrementalDeltaY:"	+ incrementalDeltaY);

		final int firstTop = getChildAt(0).getTop();
		final int lastBottom = getChildAt(childCount - 1).getBottom();

		final Rect listPadding = getListPaddingRect();

		// Padding limits the content area only when both clip-to-padding bits are set; otherwise
		// rows may scroll under the padding.
		int spaceAbove = (getViewGroupFlags() & CLIP_TO_PADDING_MASK)
				== CLIP_TO_PADDING_MASK ? listPadding.top : 0;
		int spaceBelow = (getViewGroupFlags() & CLIP_TO_PADDING_MASK)
				== CLIP_TO_PADDING_MASK ? listPadding.bottom : 0;

		// The extra space for content to scroll...could be negative if some
		// items don't have height yet or the content died
		final int extraTop = spaceAbove - firstTop;
		// extraTop and extraBottom are how far the content reaches past the top and bottom;
		// fillGap runs below when a move is larger than either.
		final int extraBottom = lastBottom - (getHeight() - spaceBelow);

		int end = getHeight() - listPadding.bottom;
		int viewportHeight = getViewportHeight();

		// Both deltas are clamped to one less than the viewport height; with an 800 px viewport,
		// -1000 becomes -799.
		if (deltaY < 0) {
			deltaY = Math.max(-(viewportHeight - 1), deltaY);
		} else {
			deltaY = Math.min(viewportHeight - 1, deltaY);
		}

		if (incrementalDeltaY < 0) {
			incrementalDeltaY = Math.max(-(viewportHeight - 1),	incrementalDeltaY);
		} else {
			incrementalDeltaY = Math.min(viewportHeight - 1, incrementalDeltaY);
		}

		final int firstPosition = getFirstVisiblePosition();
		// Update the guesses of where the first and last views in the list are
		// located.
		if (firstPosition == 0) {
			// The distance guesses are exact when the first or last item is on screen; otherwise
			// they drift by the increment.
			this.setFirstPositionDistanceGuess(firstTop- readListPaddingTop());
		} else {
			this.setFirstPositionDistanceGuess(getFirstPositionDistanceGuess()
					+ incrementalDeltaY);
		}

		final int lastPosition = firstPosition + childCount;
		if (lastPosition == getCount()) {
			this.setLastPositionDistanceGuess(readListPaddingBottom() + lastBottom);
		} else {
			this.setLastPositionDistanceGuess(getLastPositionDistanceGuess()
					+ incrementalDeltaY);
		}

		// At the first item with the top row at or below the padding, a downward move cannot
		// scroll; at the last item with the bottom row at or above the end, an upward move cannot.
		// A zero move in either state returns false.
		final boolean cannotScrollDown = firstPosition == 0
				&& firstTop >= listPadding.top && incrementalDeltaY >= 0;
		final boolean cannotScrollUp = lastPosition == getCount()
				&& lastBottom <= end && incrementalDeltaY <= 0;

		if (cannotScrollDown || cannotScrollUp) {
			return incrementalDeltaY != 0;
		}

		// down means the content moves up (negative increment), so rows leave through the top.
		final boolean down = incrementalDeltaY < 0;

		final boolean inTouchMode = this.isInTouchMode();
		if (inTouchMode) {
			try {
				// In touch mode the selector is hidden through AbsListView.hideSelector, two hops
				// up.
				Method hideSelectorMethod = this.getClass().getSuperclass().getSuperclass().
						getDeclaredMethod("hideSelector",new Class[0]);
				if (hideSelectorMethod != null) {
					hideSelectorMethod.setAccessible(true);
					hideSelectorMethod.invoke(this,new Object[0]);
				}
			} catch (Exception e) {
				Log.e(logTag, "hideSelector e:" + e);
			}
		}

		// Header and footer rows are detached but not scrapped; only adapter rows in between go to
		// the recycler.
		final int headerViewsCount = getHeaderViewsCount();
		final int footerViewsStart = getCount() - getFooterViewsCount();

		int childrenStart;
		int childCount_Left = 0;
		int movePosition;
		int childrenIndexStart = 0;

		if (down) {
			// Rows whose bottom is above -incrementalDeltaY (plus the top padding) will be fully
			// out of view. Example: an increment of -50 with no padding scraps every leading row
			// whose bottom is under 50.
			childrenStart = -incrementalDeltaY;
			if ((getViewGroupFlags() & CLIP_TO_PADDING_MASK) == CLIP_TO_PADDING_MASK) {
				childrenStart += listPadding.top;
			}

			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getBottom() >= childrenStart) {
					break;
				} else {
					childCount_Left++;
					movePosition = firstPosition + i;
					if (movePosition >= headerViewsCount
							&& movePosition < footerViewsStart) {
						// The view will be rebound to new data, clear any
						// system-managed transient state.
						if (isViewAccessibilityFocused(child)) {
							clearViewAccessibilityFocus(child);
						}
						// Each scrapped row is handed to the recycler through its
						// addScrapView(View, int), so later fills can reuse it.
						invokeAddScrapView(getRecycler(), child, movePosition);
					}
				}
			}
		} else {
			// Moving up, rows whose top lies below height minus the increment leave through the
			// bottom; with height 800 and increment 50, a row with top 760 goes.
			childrenStart = getHeight() - incrementalDeltaY;
			if ((getViewGroupFlags() & CLIP_TO_PADDING_MASK) == CLIP_TO_PADDING_MASK) {
				childrenStart -= listPadding.bottom;
			}

			for (int i = childCount - 1; i >= 0; i--) {
				final View child = getChildAt(i);
				if (child.getTop() <= childrenStart) {
					break;
				} else {
					childCount_Left++;
					// The scan runs backward, so childrenIndexStart ends at the first of the
					// trailing rows to be detached; moving down it stays 0.
					childrenIndexStart = i;
					movePosition = firstPosition + i;
					if (movePosition >= headerViewsCount
							&& movePosition < footerViewsStart) {
						// The view will be rebound to new data, clear any
						// system-managed transient state.
						if (isViewAccessibilityFocused(child)) {
							clearViewAccessibilityFocus(child);
						}
						invokeAddScrapView(getRecycler(), child, movePosition);
					}
				}
			}
		}

		final int offsetedTop = motionViewTop;

		// Layout requests are blocked from here until the selector has moved, so detaching and
		// offsetting rows cannot start a layout pass halfway through.
		this.setBlockLayoutRequests(true);

		if (childCount_Left > 0) {
			// The scrapped rows are detached in one block, and the recycler then drops scrap views
			// marked to be skipped.
			detachViewsFromParent(childrenIndexStart, childCount_Left);

			final Object recycler = getRecycler();
			if (recycler != null) {
				try {
					final Method scrapViewMethod = recycler.getClass().getDeclaredMethod("removeSkippedScrap",new Class[0]);
					if (scrapViewMethod != null) {
						scrapViewMethod.setAccessible(true);
						scrapViewMethod.invoke(recycler,new Object[0]);
					}
				} catch (Exception e) {
					Log.e(logTag, "removeSkippedScrap e:" + e);
				}
			}
		}

		// A redraw is requested only when awakening the scrollbars did not already cause one.
		if (!awakenScrollBars()) {
			invalidate();
		}

		try {
			// The remaining children are moved with ViewGroup.offsetChildrenTopAndBottom, four
			// hops up.
			final Method scrapViewMethod = this.getClass().getSuperclass().getSuperclass().getSuperclass().
					getSuperclass().getDeclaredMethod("offsetChildrenTopAndBottom",new Class[] {int.class});
			if (scrapViewMethod != null) {
				scrapViewMethod.setAccessible(true);
				scrapViewMethod.invoke(this,new Object[] { incrementalDeltaY });
			}
		} catch (Exception e) {
			Log.e(logTag, "offsetChildrenTopAndBottom e:" + e);
		}

		if (down) {
			int newFirstPosition = firstPosition + childCount_Left;
			try {
				// Rows removed from the top shift the adapter position of the first child, so
				// mFirstPosition grows by their count.
				this.firstPositionField.setInt(this, newFirstPosition);
			} catch (Exception e) {
				Log.e(logTag, "MySetFirstPosition e:" + e);
			}

		}

		final int absIncrementalDeltaY = Math.abs(incrementalDeltaY);
		// When the content past an edge is shorter than the move, fillGap adds rows on the side
		// that has opened.
		if (extraTop < absIncrementalDeltaY
				|| extraBottom < absIncrementalDeltaY) {
			try {
				final Method scrapViewMethod = this.getClass().getSuperclass().
						getDeclaredMethod("fillGap",new Class[] { boolean.class });
				if (scrapViewMethod != null) {
					scrapViewMethod.setAccessible(true);
					scrapViewMethod.invoke(this,new Object[] { down });
				}
			} catch (Exception e) {
				Log.e(logTag, "fillGap e:" + e);
			}

		}

		// Outside touch mode the selector follows the selected row; otherwise it follows the row
		// it was last drawn on, and with neither it is cleared.
		if (!inTouchMode && this.getSelectedPosition() != -1) {
			final int childIndex1 = this.getSelectedPosition()
					- getFirstVisiblePosition();
			if (childIndex1 >= 0 && childIndex1 < getChildCount()) {
				positionSelectorAt(this.getSelectedPosition(),
						getChildAt(childIndex1));
			}
		} else if (this.getSelectorPosition() != -1) {
			final int childIndex1 = this.getSelectorPosition()
					- getFirstVisiblePosition();
			if (childIndex1 >= 0 && childIndex1 < getChildCount()) {
				positionSelectorAt(INVALID_POSITION, getChildAt(childIndex1));
			}
		} else {
			getSelectorRect().setEmpty();
		}

		// Layout requests are unblocked before the listeners run.
		this.setBlockLayoutRequests(false);

		try {
			// AbsListView.invokeOnItemScrollListener reports the new first visible item; any
			// exception it throws is logged with its stack trace.
			final Method scrapViewMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("invokeOnItemScrollListener",new Class[0]);
			if (scrapViewMethod != null) {
				scrapViewMethod.setAccessible(true);
				scrapViewMethod.invoke(this,new Object[0]);
			}
		} catch (Exception e) {
			Log.e(logTag, "invokeOnItemScrollListener e:" + e);
			if (e instanceof InvocationTargetException) {
				Log.e(logTag, "invokeOnItemScrollListener:");
				((InvocationTargetException) e).getTargetException()
						.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Requires a non-null NetdiskFileAdapter; its item list is kept before the adapter is passed
	 * to ListView.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.wrappedAdapter = (NetdiskFileAdapter) adapter;
		this.adapterItems = wrappedAdapter.getItems();
		super.setAdapter(wrappedAdapter);

	}

	/**
	 * Only the local field changes; ListView's own choice mode is left as it was.
	 */
	@Override
	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
	}

	/**
	 * Reflection is set up first, because the accessors used by every touch handler depend on it.
	 * The slop, fling and overscroll thresholds are then read once from ViewConfiguration.
	 */
	private void init() {
		initReflection();
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		overscrollDistance = configuration.getScaledOverscrollDistance();
		overflingDistance = configuration.getScaledOverflingDistance();
		// Example: a maximum of 8000 px/s gives 4800.
		overFlingVelocityLimit = (int) (this.maxFlingVelocity * 0.6F);

		// Edge effects are drawn only when the content is scrollable.
		this.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);

		this.requestFocus();
		this.setCacheColorHint(0);

		// list divider drawable resource
		setDivider(this.getResources().getDrawable(2130837712));
		// A divider drawable is loaded from a resource id just above, and the divider is given a
		// height of 1 px.
		this.setDividerHeight(1);
		this.setLongClickable(true);
		// Key events go to a KeyEventHandler bound to this list.
		setOnKeyListener(new KeyEventHandler(this));
	}

	/**
	 * Height minus the top and bottom list padding; it bounds the scroll clamp, the friction
	 * percentages and the scrollY range.
	 */
	private int getViewportHeight() {
		return getHeight() -readListPaddingBottom() - readListPaddingTop();
	}

	/**
	 * Returns AbsListView.mListPadding itself, or null when the read fails.
	 */
	private Rect getListPaddingRect() {
		Rect rect = null;
		try {
			rect = (Rect) listPaddingField.get(this);

		} catch (Exception e) {
			rect = null;
			Log.e(logTag, "MyListPaddingRECT e:" + e);
		}
		return rect;
	}

	/**
	 * The four padding readers return one side of mListPadding, and 0 when the field cannot be
	 * read.
	 */
	private int readListPaddingLeft() {
		int padding = 0;
		try {
			padding = ((Rect) listPaddingField.get(this)).left;

		} catch (Exception e) {
			padding = 0;
			Log.e(logTag, "MyListPaddingLeft e:" + e);
		}
		return padding;
	}

	private int readListPaddingRight() {
		int padding = 0;
		try {
			padding = ((Rect) listPaddingField.get(this)).right;

		} catch (Exception e) {
			padding = 0;
			Log.e(logTag, "MyListPaddingRight e:" + e);
		}
		return padding;
	}

	private int readListPaddingTop() {
		int padding = 0;
		try {
			padding = ((Rect) listPaddingField.get(this)).top;

		} catch (Exception e) {
			padding = 0;
			Log.e(logTag, "MyListPaddingTop e:" + e);
		}
		return padding;
	}

	private int readListPaddingBottom() {
		int padding = 0;
		try {
			padding = ((Rect) listPaddingField.get(this)).bottom;

		} catch (Exception e) {
			padding = 0;
			Log.e(logTag, "MyListPaddingBottom e:" + e);
		}
		return padding;
	}

	/**
	 * Returns mSelectorPosition, or -1 when the read fails.
	 */
	private int getSelectorPosition() {
		int position = -1;
		try {
			position = this.selectorPositionField.getInt(this);
		} catch (Exception e) {
			Log.e(logTag, "MyGetSelectorPosition e:" + e);
		}
		return position;
	}

	/**
	 * Maps a distance to a duration: magnitudes under 400 give 420, those over 600 give 700, and
	 * those in between give themselves, so -250 gives 420 and 500 gives 500.
	 */
	int getScrollDuration(int distance) {
		int duration = Math.abs(distance);
		Log.i(logTag, "atEnd getScrollDuration mDistance:" + distance);
		if (duration < 400) {
			duration = 420;
		} else if (duration > 600) {
			duration = 700;
		}
		return duration;
	}

	/**
	 * The distance-guess accessors read and write AbsListView's estimates; reads return 0 on
	 * failure.
	 */
	private void setFirstPositionDistanceGuess(int value) {
		try {
			this.firstPositionDistanceGuessField.setInt(this, value);
		} catch (Exception e) {
			Log.e(logTag, "MySetFirstPositionDistanceGuess e:" + e);
		}
	}

	private int getFirstPositionDistanceGuess() {
		int value = 0;
		try {
			value = this.firstPositionDistanceGuessField.getInt(this);
		} catch (Exception e) {
			Log.e(logTag, "MyGetFirstPositionDistanceGuess e:" + e);
		}
		return value;
	}

	private int getLastPositionDistanceGuess() {
		int value = 0;
		try {
			value = this.lastPositionDistanceGuessField.getInt(this);
		} catch (Exception e) {
			Log.e(logTag, "MyGetLastPositionDistanceGuess e:" + e);
		}
		return value;
	}

	private void setLastPositionDistanceGuess(int value) {
		try {
			this.lastPositionDistanceGuessField.setInt(this, value);
		} catch (Exception e) {
			Log.e(logTag, "MySetLastPositionDistanceGuess e:" + e);
		}
	}

	/**
	 * Walks the class chain of the child up to View, where the hidden isAccessibilityFocused is
	 * declared, and calls it. It returns false for null or on any failure.
	 */
	private boolean isViewAccessibilityFocused(View child) {
		boolean accessFocused = false;
		try {
			Class cls = null;
			if(child != null){
				cls = child.getClass();
			}else{
				return false;
			}

			Method isAccessibilityFocusedMethod = null;
			while (cls != Object.class) {
				if (cls == View.class) {
					try {
						isAccessibilityFocusedMethod = cls.getDeclaredMethod("isAccessibilityFocused",new Class[0]);
					} catch (Exception e) {
						Log.e(logTag, "find method isAccessibilityFocused e:"+ e);
					}
				}
				cls = cls.getSuperclass();
			}
			if (isAccessibilityFocusedMethod != null) {
				isAccessibilityFocusedMethod.setAccessible(true);
				accessFocused = (Boolean)isAccessibilityFocusedMethod.invoke(child);
			}

		} catch (Exception e) {
			Log.e(logTag, "isAccessibilityFocused e:" + e);
		}
		return accessFocused;
	}

	/**
	 * Uses the same walk to call View.clearAccessibilityFocus, so a row that is about to be reused
	 * does not keep accessibility focus.
	 */
	private void clearViewAccessibilityFocus(View child) {
		try {
			Class cls = null;
			if(child !=null){
				cls = child.getClass();
			}else{
				return;
			}

			Method clearAccessibilityFocusedMethod = null;
			while (cls != Object.class) {
				if (cls == View.class) {
					try {
						clearAccessibilityFocusedMethod = cls.getDeclaredMethod("clearAccessibilityFocus",new Class[0]);
					} catch (Exception e) {
						Log.e(logTag, "find method clearAccessibilityFocus e:" + e);
					}
				}
				cls = cls.getSuperclass();
			}
			if (clearAccessibilityFocusedMethod != null) {
				Log.e(logTag, "find method clearAccessibilityFocus OK");
				clearAccessibilityFocusedMethod.setAccessible(true);
				clearAccessibilityFocusedMethod.invoke(child);
			}

		} catch (Exception e) {
			Log.e(logTag, "clearAccessibilityFocus e:" + e);
		}

	}

	/**
	 * Calls the recycler's addScrapView(View, int) reflectively; a null recycler is skipped.
	 */
	private void invokeAddScrapView(Object recycler, View child, int position) {
		if (recycler != null) {
			try {
				final Method addScrapViewMethod = recycler.getClass().getDeclaredMethod("addScrapView",new Class[] { View.class, int.class });
				if (addScrapViewMethod != null) {
					addScrapViewMethod.setAccessible(true);
					addScrapViewMethod.invoke(recycler,new Object[] { child, position });
				}
			} catch (Exception e) {
				Log.e(logTag, "addScrapView e:" + e);
			}
		}
	}

	/**
	 * Writes AdapterView.mBlockLayoutRequests; while true, requestLayout calls from children are
	 * ignored.
	 */
	private void setBlockLayoutRequests(boolean value) {
		try {
			blockLayoutRequestsField.setBoolean(this, value);
		} catch (Exception e) {
			Log.e(logTag, "MySetBlockLayoutRequests e:" + e);
		}

	}

	/**
	 * Returns the live selector rectangle, or a fresh empty one when the read fails, so callers
	 * can call setEmpty without a null check.
	 */
	private Rect getSelectorRect() {
		Rect rect = null;
		try {
			rect = (Rect) selectorRectField.get(this);
		} catch (Exception e) {
			Log.e(logTag, "MyGetSelectorRect e:" + e);
			rect = new Rect();
		}
		return rect;
	}

	/**
	 * Returns AbsListView.mRecycler, or null when the read fails; callers check for null.
	 */
	private Object getRecycler() {
		Object recycler = null;
		try {
			recycler = this.recyclerField.get(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return recycler;
	}

	/**
	 * Works out which pointer lifted from the action index. If it was the active pointer, the
	 * other of the first two pointers becomes active and the reference point moves to it with no
	 * offset. Returns whether that switch happened.
	 */
	private boolean onSecondaryPointerUp(MotionEvent ev) {
		boolean needsUpdate = true;
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		Log.i(logTag, "onSecondaryPointerUp pointerId:" + pointerId	+ ",mActivePointerId:" + activePointerId);
		Log.i(logTag, "onSecondaryPointerUp mMotionY:" + motionY+ ",mLastY:" + lastMotionY);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			this.motionX = (int) ev.getX(newPointerIndex);
			this.motionY = (int) ev.getY(newPointerIndex);
			this.motionOffset = 0;
			this.activePointerId = ev.getPointerId(newPointerIndex);
		} else {
			Log.i(logTag, "onSecondaryPointerUp after pointerId:"+ this.motionY + ",mLastY:" + lastMotionY);

			needsUpdate = false;
		}
		return needsUpdate;
	}

	/**
	 * Calls View.performButtonActionOnTouchDown five hops up; returns false when the call fails.
	 */
	private boolean callButtonActionOnTouchDown(MotionEvent ev) {
		boolean res = false;
		try {
			Method callButtonActionOnTouchDown = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod("performButtonActionOnTouchDown",new Class[] { MotionEvent.class });
			if (callButtonActionOnTouchDown != null) {
				callButtonActionOnTouchDown.setAccessible(true);
				res = (Boolean) callButtonActionOnTouchDown.invoke(this,new Object[] { ev });
			}
		} catch (Exception e) {
			Log.e(logTag, "performButtonActionOnTouchDown e:" + e);
		}

		return res;
	}

	/**
	 * Returns ViewGroup.mGroupFlags, or 0 on failure, which reads as no clip to padding and no
	 * disallow-intercept request.
	 */
	private int getViewGroupFlags() {
		int value = 0;
		try {
			value = groupFlagsField.getInt(this);
		} catch (Exception e) {
			Log.e(logTag, "MyGetViewGroupFlag e:" + e);
		}
		return value;

	}

	/**
	 * Sets the interpolator on an OverScroller through its setInterpolator method; a null scroller
	 * is ignored.
	 */
	final void setScrollerInterpolator(OverScroller scroller,
			Interpolator interpolator) {
		if (scroller != null) {
			try {
				Method setInterpolatorMethod = scroller.getClass().getDeclaredMethod("setInterpolator", new Class[] { Interpolator.class });
				if (setInterpolatorMethod != null) {
					setInterpolatorMethod.setAccessible(true);
					setInterpolatorMethod.invoke(scroller,new Object[] { interpolator });
				}
			} catch (Exception e) {
				Log.e(logTag, "setInterpolator e:" + e);
			}

		}
	}

	/**
	 * Reads AbsListView.mEdgeGlowBottom and returns null when the field does not exist or cannot
	 * be read.
	 */
	private EdgeEffect getEdgeGlowBottom() {
		EdgeEffect edgeGlow = null;
		try {
			Field EdgeBottomfield = AbsListView.class.getDeclaredField("mEdgeGlowBottom");
			EdgeBottomfield.setAccessible(true);
			edgeGlow = (EdgeEffect) EdgeBottomfield.get(this);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			edgeGlow = null;
		} catch (IllegalArgumentException e) {
			edgeGlow = null;
			e.printStackTrace();
		}

		return edgeGlow;

	}

	/**
	 * Calls the hidden EdgeEffect.getMaxHeight on the top glow; it returns 0 when one of the
	 * caught reflection exceptions is thrown.
	 */
	private int getTopEdgeGlowMaxHeight(){
		int result = 0;
		try {
			Method topEdgeGlowGetMaxHeght = EdgeEffect.class.getDeclaredMethod("getMaxHeight");
			result = (Integer)(topEdgeGlowGetMaxHeght.invoke(this.getTopEdgeGlow()));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Does the same for the bottom glow.
	 */
	private int getBottomEdgeGlowMaxHeight(){
		int result = 0;
		try {
			Method BottomEdgeGlowGetMaxHeght = EdgeEffect.class.getDeclaredMethod("getMaxHeight");
			result = (Integer)(BottomEdgeGlowGetMaxHeght.invoke(this.getEdgeGlowBottom()));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads AbsListView.mEdgeGlowTop, returning null in the same cases as the bottom reader.
	 */
	private EdgeEffect getTopEdgeGlow() {
		EdgeEffect edgeGlow = null;
		try {
			Field EdgeTopfield = AbsListView.class.getDeclaredField("mEdgeGlowTop");
			EdgeTopfield.setAccessible(true);
			edgeGlow = (EdgeEffect) EdgeTopfield.get(this);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			edgeGlow = null;
		} catch (IllegalArgumentException e) {
			edgeGlow = null;
			e.printStackTrace();
		}

		return edgeGlow;

	}

	/**
	 * Writes View.mScrollY without calling scrollTo, so callers invalidate themselves.
	 */
	void setScrollYReflective(int value){
		try {
			// Ignore values far outside the visible area
			if (value > 1.5* this.getViewportHeight() || value < -1.5* this.getViewportHeight()){
				// Example: a 600 px viewport allows values from -900 to 900; 950 is dropped and
				// scrollY keeps its old value.
				Log.i(logTag, "kangmin MySetScrollY value is too large");
				return;
			}
			this.scrollYField.setInt(this, value);
		} catch (Exception e) {
			Log.e(logTag, "MySetScrollY e:" + e);
		}
	}

	/**
	 * Scales a move by the current friction factor and rounds it; 10 px at factor 0.48 gives 5.
	 */
	final int applyFriction(int deltaY) {
		final float friction = this.getElasticFrictionFactor();
		Log.i(logTag, "atEnd friction:" + friction + ",value:" + deltaY);
		return Math.round( friction * deltaY);
	}

	/**
	 * Returns the share of a move that goes into overscroll, falling as scrollY grows relative to
	 * the viewport height. It returns 1 for the first move of an overscroll that starts at zero.
	 */
	private float getElasticFrictionFactor() {
		float frictionFactor = 1;
		final int scrollY = Math.abs(this.getScrollY());
		final int touchMode = getTouchMode();

		if (touchMode == TOUCH_MODE_OVERSCROLL && scrollY == 0) {
			return frictionFactor;
		}

		Log.i(logTag, "atEnd getElasticFriction scrollY:" + scrollY + ",h:"+ this.getViewportHeight());
		// scrollPercents is |scrollY| divided by the viewport height; 120 px of a 600 px viewport
		// gives 0.2.
		float scrollPercents = scrollY * 1f / this.getViewportHeight();
		final int childCount = this.getChildCount();
		final int itemCount = this.getCount();
		// When every item is on screen, the first two bands give more movement (0.68 and 0.5
		// instead of 0.48 and 0.42); from 0.40 of the viewport upward both tables are the same.
		if (childCount == itemCount) {
			if(scrollPercents < 0.36f){
				frictionFactor = 0.68f;
			}else if(scrollPercents < 0.40f){
				frictionFactor = 0.5f;
			}else if(scrollPercents < 0.45f){
				frictionFactor = 0.35f;
			}else if(scrollPercents < 0.50f){
				frictionFactor = 0.3f;
			}else if(scrollPercents < 0.55f){
				frictionFactor = 0.234f;
			}else if(scrollPercents < 0.60f){
				frictionFactor = 0.185f;
			}else if(scrollPercents < 0.65f){
				frictionFactor = 0.106f;
			}else if(scrollPercents < 0.70f){
				frictionFactor = 0.085f;
			}else if(scrollPercents < 0.75f){
				frictionFactor = 0.072f;
			}else if(scrollPercents < 0.80f){
				frictionFactor = 0.056f;
			}else if(scrollPercents < 0.90f){
				frictionFactor = 0.04f;
			}else if(scrollPercents < 1.0f){
				frictionFactor = 0.025f;
			}else if(scrollPercents < 1.05f){
				frictionFactor = 0.007f;
			}else{
				// From 1.05 viewport heights the factor is 0, so further moves no longer change
				// scrollY.
				frictionFactor = 0f;
			}
		} else {
			if(scrollPercents < 0.36f){
				frictionFactor = 0.48f;
			}else if(scrollPercents < 0.40f){
				frictionFactor = 0.42f;
			}else if(scrollPercents < 0.45f){
				frictionFactor = 0.35f;
			}else if(scrollPercents < 0.50f){
				frictionFactor = 0.3f;
			}else if(scrollPercents < 0.55f){
				frictionFactor = 0.234f;
			}else if(scrollPercents < 0.60f){
				frictionFactor = 0.185f;
			}else if(scrollPercents < 0.65f){
				frictionFactor = 0.106f;
			}else if(scrollPercents < 0.70f){
				frictionFactor = 0.085f;
			}else if(scrollPercents < 0.75f){
				frictionFactor = 0.072f;
			}else if(scrollPercents < 0.80f){
				frictionFactor = 0.056f;
			}else if(scrollPercents < 0.90f){
				frictionFactor = 0.04f;
			}else if(scrollPercents < 1.0f){
				frictionFactor = 0.025f;
			}else if(scrollPercents < 1.05f){
				frictionFactor = 0.007f;
			}else{
				frictionFactor = 0f;
			}
		}

		return frictionFactor;
	}

	/**
	 * Returns AdapterView.mDataChanged, or false when it cannot be read.
	 */
	final boolean isDataChanged(){
		boolean dataChanged = false;
		try {
			dataChanged = this.dataChangedField.getBoolean(this);
		} catch (Exception e) {
			dataChanged = false;
			Log.e(logTag, "MyGetDataChanged e:" + e);
		}
		return dataChanged;
	}

	final void resetLayoutMode(){
		try {
			// mLayoutMode = LAYOUT_NORMAL
			this.layoutModeField.setInt(this, 0);
		} catch (Exception e) {
			Log.e(logTag, "MysetLayoutMode e:" + e);
		}
	}

	/**
	 * setTouchMode and getTouchMode access AbsListView.mTouchMode; a failed read gives -1, the
	 * same as TOUCH_MODE_REST.
	 */
	final void setTouchMode(int value){
		try {
			this.touchModeField.setInt(this, value);
		} catch (Exception e) {
			Log.e(logTag, "MySetTouchMode e:" + e);
		}
	}

	final int getTouchMode(){
		int mode = -1;
		try {
			mode = this.touchModeField.getInt(this);
		} catch (Exception e) {
			Log.e(logTag, "MyGetTouchMode e:" + e);
		}
		return mode;
	}

	/**
	 * Calls AbsListView.reportScrollStateChange, which tells the scroll listener about the new
	 * state.
	 */
	final void dispatchScrollStateChange(int state){
		try {
			long t1 = System.currentTimeMillis();
			final Method scrapViewMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod(
					"reportScrollStateChange",new Class[] {int.class});
			long t2 = System.currentTimeMillis();
			if (scrapViewMethod != null) {
				scrapViewMethod.setAccessible(true);
				scrapViewMethod.invoke(this,new Object[] { state });
			}
		} catch (Exception e) {
			Log.e(logTag, "reportScrollStateChange e:" + e);
		}
	}

	/**
	 * Calls AbsListView.positionSelector(int, View) to move the selector onto the given row.
	 */
	final void positionSelectorAt(int position, View sel) {
		try {
			final Method scrapViewMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod(
					"positionSelector",new Class[] { int.class, View.class });
			if (scrapViewMethod != null) {
				scrapViewMethod.setAccessible(true);
				scrapViewMethod.invoke(this,new Object[] { position, sel });
			}
		} catch (Exception e) {
			Log.e(logTag, "positionSelector e:" + e);
		}
	}

	/**
	 * Returns AdapterView.mSelectedPosition, or -1 when the read fails.
	 */
	private int getSelectedPosition() {
		int position = -1;
		try {
			position = this.selectedPositionField.getInt(this);
		} catch (Exception e) {
			Log.e(logTag, "MyGetSelectedPosition e:" + e);
		}
		return position;
	}

	/**
	 * Calls AbsListView.clearScrollingCache; startScrollingCache below calls createScrollingCache.
	 */
	final void stopScrollingCache(){
		try {
			final Method scrapViewMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod(
					"clearScrollingCache",new Class[0]);
			if (scrapViewMethod != null) {
				scrapViewMethod.setAccessible(true);
				scrapViewMethod.invoke(this,new Object[0]);
			}
		} catch (Exception e) {
			Log.e(logTag, "clearScrollingCache e:" + e);
		}
	}

	/**
	 * Calls AbsListView.findClosestMotionRow, which picks the row nearest y even when y falls
	 * between rows; returns -1 on failure.
	 */
	private int findClosestMotionRowOf(int y) {
		int rowMotion = -1;
		try {
			final Method closestRowMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod(
					"findClosestMotionRow",new Class[] {int.class});
			if (closestRowMethod != null) {
				closestRowMethod.setAccessible(true);
				rowMotion = (Integer)closestRowMethod.invoke(this,new Object[] { y });
			}
		} catch (Exception e) {
			Log.e(logTag, "findClosestMotionRow e:" + e);
		}
		return rowMotion;
	}

	/**
	 * Calls ListView.findMotionRow, one hop up; returns -1 on failure.
	 */
	private int findMotionRowOf(int y) {
		int rowMotion = -1;
		try {
			final Method scrapViewMethod = this.getClass().getSuperclass().getDeclaredMethod(
					"findMotionRow",new Class[] {int.class});
			if (scrapViewMethod != null) {
				scrapViewMethod.setAccessible(true);
				rowMotion = (Integer)scrapViewMethod.invoke(this,new Object[] { y });
			}
		} catch (Exception e) {
			Log.e(logTag, "findMotionRow e:" + e);
		}
		return rowMotion;
	}

	private void startScrollingCache() {
		try {
			final Method scrapViewMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod(
					"createScrollingCache",new Class[0]);
			if (scrapViewMethod != null) {
				scrapViewMethod.setAccessible(true);
				scrapViewMethod.invoke(this,new Object[0]);
			}
		} catch (Exception e) {
			Log.e(logTag, "createScrollingCache e:" + e);
		}
	}

	/**
	 * Returns the tracker to its pool and clears the field, so the next gesture obtains a fresh
	 * one.
	 */
	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}

	}

	private void ensureVelocityTracker(){
		if(velocityTracker == null){
			velocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * Calls AbsListView.performLongPress(View, int, long) and returns whether the long press was
	 * handled; false on failure.
	 */
	final boolean invokePerformLongPress(View child, int motionPosition, long id) {
		boolean res = false;
		try {
			final Method scrapViewMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod(
					"performLongPress",new Class[] { View.class, int.class, long.class });
			if (scrapViewMethod != null) {
				scrapViewMethod.setAccessible(true);
				res = (Boolean) scrapViewMethod.invoke(this,new Object[] { child, motionPosition,id });
			}
		} catch (Exception e) {
			Log.e(logTag, "performLongPress e:" + e);
		}
		return res;
	}

	/**
	 * Calls AbsListView.updateSelectorState, so the selector redraws with the current pressed
	 * state.
	 */
	private void refreshSelectorState() {
		try {
			Method refreshSelectorState = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod(
					"updateSelectorState",new Class[0]);
			if (refreshSelectorState != null) {
				refreshSelectorState.setAccessible(true);
				refreshSelectorState.invoke(this,new Object[0]);
			}
		} catch (Exception e) {
			Log.e(logTag, "updateSelectorState e:" + e);
		}
	}

	/**
	 * Calls AbsListView.contentFits; a failure gives false, which lets the glow be drawn under
	 * OVER_SCROLL_IF_CONTENT_SCROLLS.
	 */
	private boolean isContentFitting() {
		boolean res = false;
		try {
			Method isContentInScrollMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod(
					"contentFits",new Class[0]);
			if (isContentInScrollMethod != null) {
				isContentInScrollMethod.setAccessible(true);
				res = (Boolean) isContentInScrollMethod.invoke(this,new Object[0]);
			}
		} catch (Exception e) {
			Log.e(logTag, "contentFits e:" + e);
		}
		return res;
	}

	/**
	 * Calls the OverScroller's isScrollingInDirection, passing 0 for the horizontal velocity and
	 * totalX for the vertical one; returns false for a null scroller or on failure.
	 */
	boolean isScrollerScrollingInDirection(OverScroller scroller,
			float totalX) {
		boolean res = false;
		if (scroller != null) {
			try {
				Method isScrollerScrollingInDirection = scroller.getClass().getDeclaredMethod("isScrollingInDirection",new Class[]{float.class, float.class});
				if (isScrollerScrollingInDirection != null) {
					isScrollerScrollingInDirection.setAccessible(true);
					res = (Boolean) isScrollerScrollingInDirection.invoke(scroller,new Object[] {0.0F, totalX });
				}
			} catch (Exception e) {
				Log.e(logTag, "isScrollingInDirection e:" + e);
			}
		}
		return res;
	}

	/**
	 * The view bounds are widened by slop on every side; with width 300 and slop 8, x from -8 up
	 * to but not including 308 is inside.
	 */
	@Override
	public boolean pointInView(float localX, float localY, float slop) {
		return localX >= -slop && localY >= -slop
				&& localX < ((this.getRight() - this.getLeft()) + slop)
				&& localY < ((this.getBottom() - this.getTop()) + slop);
	}

	/**
	 * Runs the action on the next animation frame from API 16, and after 100 ms below it.
	 */
	public final void postOnAnimationCompat(Runnable action){
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
			postOnAnimation(action);
		} else {
			postDelayed(action,100);
		}
	}

	/**
	 * Caches every Field handle once, in one try block, so the first missing field stops the
	 * lookups after it and leaves them null. The time taken is logged.
	 */
	private void initReflection() {
		try {
			long t1 = System.currentTimeMillis();

			// Two hops up is AbsListView, which declares the touch-mode, padding, selector,
			// distance-guess and recycler fields looked up here.
			touchModeField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mTouchMode");
			touchModeField.setAccessible(true);

			dataChangedField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mDataChanged");
			dataChangedField.setAccessible(true);

			listPaddingField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mListPadding");
			listPaddingField.setAccessible(true);

			resurrectToPositionField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mResurrectToPosition");
			resurrectToPositionField.setAccessible(true);

			layoutModeField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mLayoutMode");
			layoutModeField.setAccessible(true);

			blockLayoutRequestsField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mBlockLayoutRequests");
			blockLayoutRequestsField.setAccessible(true);

			selectorRectField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mSelectorRect");
			selectorRectField.setAccessible(true);

			// mGroupFlags is declared on ViewGroup, four hops up.
			groupFlagsField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mGroupFlags");
			groupFlagsField.setAccessible(true);

			firstPositionDistanceGuessField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mFirstPositionDistanceGuess");
			firstPositionDistanceGuessField.setAccessible(true);

			lastPositionDistanceGuessField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mLastPositionDistanceGuess");
			lastPositionDistanceGuessField.setAccessible(true);

			firstPositionField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mFirstPosition");
			firstPositionField.setAccessible(true);

			selectedPositionField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mSelectedPosition");
			selectedPositionField.setAccessible(true);

			selectorPositionField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mSelectorPosition");
			selectorPositionField.setAccessible(true);

			recyclerField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mRecycler");
			recyclerField.setAccessible(true);

			// mScrollY is declared on View, five hops up.
			scrollYField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mScrollY");
			scrollYField.setAccessible(true);

			long t2 = System.currentTimeMillis();
			Log.e(logTag, "init used:" + (t2 - t1));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "init e:" + e);
		}
	}

}
