package com.qihoo360.filebrowser.netdisk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EdgeEffect;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Lint's NewApi check is suppressed for the whole class; the calls tied to a platform release are
 * guarded at runtime by the Build.VERSION checks in scrollIfNeeded and postOnAnimationEx.
 */
@SuppressLint("NewApi")
public class BaseListView extends ListView {

    String TAG = "BaseListView";


    /**
     * These are this class's own choice-mode codes, read back by getChoiceMode. Inside this class
     * they hide AbsListView's constants of the same names, whose values differ
     * (AbsListView.CHOICE_MODE_MULTIPLE is 2, not 0).
     */
    public static final int CHOICE_MODE_MULTIPLE = 0;
    public static final int CHOICE_MODE_DELETE = 1;
    public static final int CHOICE_MODE_MULTIPLE_1 = 2;

    /**
     * This bit is tested in ViewGroup's private mGroupFlags, read through MyGetViewGroupFlag, so
     * that scrollIfNeeded asks the parent to stop intercepting only when no such request is
     * already in force.
     */
    protected static final int FLAG_DISALLOW_INTERCEPT = 0x80000;
    /**
     * This value marks mActivePointerId as tracking no pointer. It is set after up and cancel, and
     * CheckFlywheel tests for it (as -1) before reading a velocity.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Set by setChoiceMode and returned by getChoiceMode in place of the framework's value. It is
     * -1 until set, which matches none of the codes above.
     */
    private int choiceMode = -1;
    private boolean isItemLongClick = false;
    private boolean isCanExitEditMode = true;

    /**
     * mListAdapter and data are set together in setAdapter; removeItem edits data and then
     * notifies mListAdapter, so both stay null until an adapter has been set.
     */
    private BaseListViewAdapter mListAdapter;
    private List<? extends CommonFileInfoBean> data;

    private Context mContext;

    private OnDeleteItemListener onDeleteItemListener;
    private MultiChoiceModeListener multiChoiceModeListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Target of the View.OnKeyListener that initList installs; the setOnKeyListener(OnKeyListener)
     * overload below fills it, and the installed listener reads it on each key event.
     */
    OnKeyListener onKeyListener;
    private OnScrollListener onScrollListener;
    private OnExitMultiChoiceModeListener onExitMultiChoiceModeListener;

    // Private framework fields of AbsListView/AdapterView/ViewGroup/View, accessed by reflection
    Field mTouchModeField;
    Field mDataChangedField;
    Field mListPaddingField;
    Field mResurrectToPositionField;
    Field mLayoutModeField;
    Field mBlockLayoutRequestsField;
    Field mSelectorRectField;
    Field mGroupFlagsField;
    Field mFirstPositionDistanceGuessField;
    Field mLastPositionDistanceGuessField;
    Field mFirstPositionField;
    Field mSelectedPositionField;
    Field mSelectorPositionField;
    Field mRecycleField;
    Field mScrollYField;

    /**
     * Scaled ViewConfiguration values read once in init. mTouchSlop decides when a drag becomes a
     * scroll and is also the margin given to pointInView when a finger drifts off the view.
     */
    private int mTouchSlop;
    int mMinimumVelocity;
    int mMaximumVelocity;
    int mOverscrollDistance;
    int mOverflingDistance;

    /**
     * Anchor of the current gesture. It is set on down, on a pointer change and whenever an
     * overscroll hands motion back to the rows; scrollIfNeeded measures rawDeltaY from mMotionY.
     */
    int mMotionX;
    int mMotionY;

    /**
     * Y of the previous move, used for incremental deltas. Integer.MIN_VALUE after a down means
     * there is no previous move yet, and scrollIfNeeded then uses the whole corrected delta
     * instead.
     */
    int mLastY;


    /**
     * mMotionPosition is the adapter position under the touch and mMotionViewOriginalTop the top
     * its row had at that moment. FlingRunnable re-points both at the first or last visible row on
     * each frame.
     */
    int mMotionPosition;
    int mMotionViewOriginalTop;

    /**
     * Pending runnable that clears the pressed look and posts the click after a tap. onTouchUp
     * removes the previous one before posting a new one, so only one reset is pending at a time.
     */
    Runnable mTouchModeReset;
    private CheckForTap mPendingCheckForTap;
    CheckForLongPress mPendingCheckForLongPress;
    /**
     * Id of the pointer whose y drives scrolling. It is replaced on a second finger down and on
     * onSecondaryPointerUp, and reset to INVALID_POINTER when the gesture ends.
     */
    int mActivePointerId = INVALID_POINTER;
    private PerformClick mPerformClick;
    private FlingRunnable mFlingRunnable;

    /**
     * Set in init to 60 % of the system maximum fling velocity. It caps the speed used to push
     * into or out of an overscroll; for example, a system maximum of 8000 px/s gives 4800.
     */
    int mMaxFlingVelocity;

    VelocityTracker mVelocityTracker;
    /**
     * Multiplier on the release velocity in onTouchUp's scroll branch; it stays at 1.0 in this
     * class.
     */
    private float mVelocityScale = 1.0f;

    /**
     * These values are written straight into the framework's mTouchMode field. The inner runnables
     * and several switches use the raw numbers, so 4 means FLING, 5 OVERSCROLL and 6 OVERFLING
     * throughout.
     */
    static final int TOUCH_MODE_DOWN = 0;
    static final int TOUCH_MODE_TAP = 1;
    static final int TOUCH_MODE_DONE_WAITING = 2;
    static final int TOUCH_MODE_SCROLL = 3;
    static final int TOUCH_MODE_REST = -1;
    static final int TOUCH_MODE_OVERSCROLL = 5;
    static final int TOUCH_MODE_FLING = 4;
    static final int TOUCH_MODE_OVERFLING = 6;

    /**
     * Written to the framework's mLayoutMode before a tap is shown; the CheckForTap path writes
     * the literal 0 for the same purpose.
     */
    static final int LAYOUT_NORMAL = 0;

    /**
     * Speed in px/s that startAtFlingToOverFling uses when the scroller reports zero speed on
     * reaching an edge, before the mMaxFlingVelocity cap applies.
     */
    int defaultVelocity = 12000;

    /**
     * Sign of the last drag step while overscrolled (1 for down, -1 for up). scrollIfNeeded and
     * onTouchDown reset it to 0 when an overscroll begins.
     */
    private int mDirection = 0;

    /**
     * Offset subtracted from the raw drag so that crossing the touch slop does not make the rows
     * jump by the slop. It is ±mTouchSlop when a scroll starts and 0 after an overscroll or a
     * pointer change.
     */
    int mMotionCorrection;
    static final Interpolator sLinearInterpolator = new LinearInterpolator();

    // Counter used only in debug logs
    int logIndex = 0;


    /**
     * Both constructors call init after super, so the reflected fields and ViewConfiguration
     * values are ready before the first touch event arrives.
     */
    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }




    /**
     * Writes View's mScrollY directly, which moves the drawn content without scrollTo, so no
     * onScrollChanged call and no invalidation follow; callers invalidate themselves. Values
     * beyond 1.5 times the content height in either direction are dropped: with 1000 px of
     * content, 1600 is ignored while -1400 is written.
     */
    final void MySetScrollY(int value) {
        double a = 1.5;
        if (value > getContentHeight() * a || value < -getContentHeight() * a) {
            Log.i(TAG, "kangmin MySetScrollY value is too large");
            return;
        }
        try {
            mScrollYField.setInt(this, value);
        } catch (Exception e) {
            Log.e(TAG, "MySetScrollY e:" + e);
        }
    }

    /**
     * Returns AbsListView's own selector rectangle, so calling setEmpty on the result changes the
     * selector itself. After a reflection failure a fresh Rect is returned instead, and changes to
     * it have no effect on the selector.
     */
    private Rect MyGetSelectorRect() {
        Rect ret = null;
        try {
            ret = (Rect) mSelectorRectField.get(this);
        } catch (Exception e) {
            Log.e(TAG, "MyGetSelectorRect e:" + e);
            ret = new Rect();
        }

        return ret;
    }

    /**
     * These two getters read AbsListView's selector position and AdapterView's selected position.
     * Each returns -1 (INVALID_POSITION) when reflection fails, which trackMotionScroll treats as
     * no selection.
     */
    private int MyGetSelectorPosition() {
        int ret = -1;

        try {
            ret = mSelectorPositionField.getInt(this);
        } catch (Exception e) {
            Log.e(TAG, "MyGetSelectorPosition e:" + e);
        }

        return ret;
    }

    private int MyGetSelectedPosition() {
        int ret = -1;

        try {
            ret = mSelectedPositionField.getInt(this);
        } catch (Exception e) {
            Log.e(TAG, "MyGetSelectedPosition e:" + e);
        }

        return ret;
    }

    /**
     * Sets AdapterView's mFirstPosition, the value getFirstVisiblePosition reports.
     * trackMotionScroll advances it by the number of rows detached from the top.
     */
    private void MySetFirstPosition(int candidate) {
        try {
            mFirstPositionField.setInt(this, candidate);
        } catch (Exception e) {
            Log.e(TAG, "MySetFirstPosition e:" + e);
        }
    }

    /**
     * Raises or lowers AdapterView's mBlockLayoutRequests. trackMotionScroll holds it true while
     * detaching and offsetting children, so layout requests from them are held back during the
     * move.
     */
    private void MySetBlockLayoutRequests(boolean candidate) {
        try {
            mBlockLayoutRequestsField.setBoolean(this, candidate);
        } catch (Exception e) {
            Log.e(TAG, "MySetBlockLayoutRequests e:" + e);
        }
    }

    /**
     * Accessors for AbsListView's estimates of how far the first and last rows lie beyond the
     * edges. trackMotionScroll resets these from real row bounds at the ends of the list and
     * otherwise shifts them by each step.
     */
    private int MyGetLastPositionDistanceGuess() {
        int ret = 0;

        try {
            ret = mLastPositionDistanceGuessField.getInt(this);
        } catch (Exception e) {
            Log.e(TAG, "MyGetLastPositionDistanceGuess e:" + e);
        }

        return ret;
    }

    private void MySetLastPositionDistanceGuess(int candidate) {
        try {
            mLastPositionDistanceGuessField.setInt(this, candidate);
        } catch (Exception e) {
            Log.e(TAG, "MySetLastPositionDistanceGuess e:" + e);
        }
    }

    private int MyGetFirstPositionDistanceGuess() {
        int ret = 0;

        try {
            ret = mFirstPositionDistanceGuessField.getInt(this);
        } catch (Exception e) {
            Log.e(TAG, "MyGetFirstPositionDistanceGuess e:" + e);
        }

        return ret;
    }

    private void MySetFirstPositionDistanceGuess(int candidate) {
        try {
            mFirstPositionDistanceGuessField.setInt(this, candidate);
        } catch (Exception e) {
            Log.e(TAG, "MySetFirstPositionDistanceGuess e:" + e);
        }
    }

    /**
     * Reads AbsListView's mTouchMode, the one state variable shared by this class, the framework
     * methods it invokes and the inner runnables. On a reflection failure it reports
     * TOUCH_MODE_REST, which the move and up switches ignore.
     */
    final int MyGetTouchMode() {
        int ret = TOUCH_MODE_REST;

        try {
            ret = mTouchModeField.getInt(this);
        } catch (Exception e) {
            Log.e(TAG, "MyGetTouchMode e:" + e);
        }

        return ret;
    }

    /**
     * Writes mTouchMode. Several FlingRunnable methods check the mode before acting, so callers
     * set it first; for example, onTouchUp switches to TOUCH_MODE_OVERFLING before asking for a
     * springback.
     */
    final void MySetTouchMode(int candidate) {
        try {
            mTouchModeField.setInt(this, candidate);
        } catch (Exception e) {
            Log.e(TAG, "MySetTouchMode e:" + e);
        }
    }

    /**
     * Reads AdapterView's flag marking adapter changes not yet laid out; it returns false if
     * reflection fails. While the flag is set, clicks, long presses and taps are skipped, and move
     * handling lays out the rows first.
     */
    final boolean MyGetDataChanged() {
        boolean ret = false;

        try {
            ret = mDataChangedField.getBoolean(this);
        } catch (Exception e) {
            Log.e(TAG, "MyGetDataChanged e:" + e);
        }

        return ret;
    }

    /**
     * Returns AbsListView's list padding rectangle, or null if reflection fails. The four helpers
     * below each read one side and fall back to 0 when the read fails.
     */
    private Rect MyListPaddingRECT() {
        Rect ret = null;

        try {
            ret = (Rect) mListPaddingField.get(this);
        } catch (Exception e) {
            Log.e(TAG, "MyListPaddingRECT e:" + e);
        }

        return ret;
    }

    private int MyListPaddingLeft() {
        int ret = 0;

        try {
            ret = ((Rect) mListPaddingField.get(this)).left;
        } catch (Exception e) {
            Log.e(TAG, "MyListPaddingLeft e:" + e);
        }

        return ret;
    }

    private int MyListPaddingRight() {
        int ret = 0;

        try {
            ret = ((Rect) mListPaddingField.get(this)).right;
        } catch (Exception e) {
            Log.e(TAG, "MyListPaddingRight e:" + e);
        }

        return ret;
    }

    private int MyListPaddingTop() {
        int ret = 0;

        try {
            ret = ((Rect) mListPaddingField.get(this)).top;
        } catch (Exception e) {
            Log.e(TAG, "MyListPaddingTop e:" + e);
        }

        return ret;
    }

    private int MyListPaddingBottom() {
        int ret = 0;

        try {
            ret = ((Rect) mListPaddingField.get(this)).bottom;
        } catch (Exception e) {
            Log.e(TAG, "MyListPaddingBottom e:" + e);
        }

        return ret;
    }

    /**
     * Stores the clicked position in AbsListView's mResurrectToPosition before the click is
     * posted.
     */
    private void MysetResurrectToPosition(int position) {
        try {
            mResurrectToPositionField.setInt(this, position);
        } catch (Exception e) {
            Log.e(TAG, "MysetResurrectToPosition e:" + e);
        }
    }

    final void MysetLayoutMode(int mode) {
        try {
            mLayoutModeField.setInt(this, mode);
        } catch (Exception e) {
            Log.e(TAG, "MysetLayoutMode e:" + e);
        }
    }

    /**
     * Returns ViewGroup's mGroupFlags bit set, or 0 on failure; 0 reads as no padding clip and no
     * pending disallow-intercept request.
     */
    private int MyGetViewGroupFlag() {
        int flags = 0;

        try {
            flags = mGroupFlagsField.getInt(this);
        } catch (Exception e) {
            Log.e(TAG, "MyGetViewGroupFlag e:" + e);
        }

        return flags;
    }

    /**
     * Invokes the framework's private method through reflection. Each of these wrappers looks the
     * Method up again on every call and logs and ignores lookup or invocation failures, so a
     * missing framework method turns the step into a no-op.
     */
    final void MyclearScrollingCache() {
        try {
            // Two getSuperclass hops from BaseListView reach AbsListView. The count starts at the
            // runtime class, so it holds for BaseListView instances and not for subclasses of it.
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("clearScrollingCache");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "clearScrollingCache e:" + e);
        }
    }

    /**
     * Five hops reach View. Returns the framework's answer on whether it handled a button action
     * for this down, or false when the call fails.
     */
    protected boolean MyperformButtonActionOnTouchDown(MotionEvent event) {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod("performButtonActionOnTouchDown", MotionEvent.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                return (Boolean) declaredMethod.invoke(this, event);
            }
        } catch (Exception e) {
            Log.e(TAG, "performButtonActionOnTouchDown e:" + e);
        }

        return false;
    }

    private void MycreateScrollingCache() {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("createScrollingCache");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "createScrollingCache e:" + e);
        }
    }

    /**
     * Reports scroll-state changes through AbsListView's own reporter, so listeners registered
     * with the framework's setOnScrollListener receive them. The raw 0 and 1 passed in from
     * FlingRunnable mean idle and touch scroll.
     */
    final void MyreportScrollStateChange(int newState) {
        try {
            long startTick = System.currentTimeMillis();
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("reportScrollStateChange", int.class);
            long consumedTime = System.currentTimeMillis() - startTick;
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this, newState);
            }
        } catch (Exception e) {
            Log.e(TAG, "reportScrollStateChange e:" + e);
        }
    }


    void MyupdateSelectorState() {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("updateSelectorState");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "updateSelectorState e:" + e);
        }
    }


    /**
     * Three hops reach AdapterView; on failure both the exception and its cause are logged.
     */
    void MysetSelectedPositionInt(int position) {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod("setSelectedPositionInt", int.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this, position);
            }
        } catch (Exception e) {
            Log.e(TAG, "setSelectedPositionInt e:" + e);
            Log.e(TAG, "setSelectedPositionInt e:" + e.getCause());
        }
    }

    void MypositionSelector(int position, View sel) {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("positionSelector", int.class, View.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this, position, sel);
            }
        } catch (Exception e) {
            Log.e(TAG, "positionSelector e:" + e);
        }
    }


    void MyhideSelector() {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("hideSelector");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "hideSelector e:" + e);
        }
    }

    /**
     * Makes AbsListView notify its scroll listener of the new visible range. If the listener
     * itself throws, the stack trace of that underlying exception is printed.
     */
    void MyinvokeOnItemScrollListener() {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("invokeOnItemScrollListener");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "invokeOnItemScrollListener e:" + e);

            if (e instanceof InvocationTargetException) {
                Log.e(TAG, "invokeOnItemScrollListener:");

                ((InvocationTargetException) e).getTargetException().printStackTrace();
            }
        }
    }

    /**
     * One hop reaches ListView, whose fillGap adds rows on the side a scroll has opened; down is
     * true when content moved up and the bottom needs rows.
     */
    void MyfillGap(boolean down) {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getDeclaredMethod("fillGap", boolean.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this, down);
            }
        } catch (Exception e) {
            Log.e(TAG, "fillGap e:" + e);
        }
    }


    /**
     * Four hops reach ViewGroup; the call shifts every child's top and bottom by ty pixels without
     * a layout pass.
     */
    private void MyoffsetChildrenTopAndBottom(int ty) {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod("offsetChildrenTopAndBottom", int.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this, ty);
            }
        } catch (Exception e) {
            Log.e(TAG, "offsetChildrenTopAndBottom e:" + e);
        }
    }

    /**
     * Walks up from the view's runtime class and takes the method only from android.view.View
     * itself, so row subclasses do not change which method is found. Returns false for a null
     * view, on lookup failure or if the invocation fails.
     */
    private boolean MyisAccessibilityFocused(View v) {
        if (null == v)
            return false;

        boolean ret = false;

        try {
            Class c = v.getClass();
            Method method = null;

            while (c != java.lang.Object.class) {
                if (c == android.view.View.class) {
                    try {
                        method = c.getDeclaredMethod("isAccessibilityFocused");
                    } catch (Exception e) {
                        Log.e(TAG, "find method isAccessibilityFocused e:" + e);
                    }
                }

                c = c.getSuperclass();
            }

            if (method != null) {
                method.setAccessible(true);
                ret = (Boolean) method.invoke(v);
            }
        } catch (Exception e) {
            Log.e(TAG, "isAccessibilityFocused e:" + e);
        }

        return ret;
    }


    /**
     * Uses the same lookup as MyisAccessibilityFocused. trackMotionScroll clears a row's
     * accessibility focus before handing the row to the recycler.
     */
    private void MyclearAccessibilityFocus(View v) {
        if (null == v)
            return;

        try {
            Class c = v.getClass();
            Method method = null;

            while (c != java.lang.Object.class) {
                if (c == android.view.View.class) {
                    try {
                        method = c.getDeclaredMethod("clearAccessibilityFocus");
                    } catch (Exception e) {
                        Log.e(TAG, "find method clearAccessibilityFocus e:" + e);
                    }
                }

                c = c.getSuperclass();
            }

            if (method != null) {
                Log.e(TAG, "find method clearAccessibilityFocus OK");
                method.setAccessible(true);
                method.invoke(v);
            }
        } catch (Exception e) {
            Log.e(TAG, "clearAccessibilityFocus e:" + e);
        }
    }


    /**
     * Calls AbsListView's check of whether all rows fit on screen. It returns false on failure,
     * which lets OVER_SCROLL_IF_CONTENT_SCROLLS show the edge glows.
     */
    private boolean MycontentFits() {
        boolean ret = false;

        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("contentFits");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                ret = (Boolean) declaredMethod.invoke(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "contentFits e:" + e);
        }

        return ret;
    }

    /**
     * Returns the row position nearest to y (via AbsListView), or -1 on failure. scrollIfNeeded
     * uses it to re-anchor the gesture after an overscroll hands motion back to the rows.
     */
    int MyfindClosestMotionRow(int y) {
        int ret = -1;

        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("findClosestMotionRow", int.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                ret = (Integer) declaredMethod.invoke(this, y);
            }
        } catch (Exception e) {
            Log.e(TAG, "findClosestMotionRow e:" + e);
        }

        return ret;
    }

    protected void MyinvalidateParentIfNeeded() {
        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod("invalidateParentIfNeeded");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "invalidateParentIfNeeded e:" + e);
        }
    }

    /**
     * Calls OverScroller's isScrollingInDirection reflectively. It returns false for a null
     * scroller or on failure, which makes CheckFlywheel end the fling.
     */
    final boolean MyisScrollingInDirection(OverScroller mResumedScroll, float dx, float dy) {
        boolean isScrollingInDirection = false;

        if (mResumedScroll == null)
            return isScrollingInDirection;

        try {
            Method declaredMethod = mResumedScroll.getClass().getDeclaredMethod("isScrollingInDirection", float.class, float.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                isScrollingInDirection = (Boolean) declaredMethod.invoke(mResumedScroll, dx, dy);
            }
        } catch (Exception e) {
            Log.e(TAG, "isScrollingInDirection e:" + e);
        }

        return isScrollingInDirection;
    }

    /**
     * Swaps the interpolator OverScroller applies to startScroll. FlingRunnable passes null before
     * each fling and a Decelerate or Overshoot interpolator before its scripted scrolls.
     */
    void MysetInterpolator(OverScroller mResumedScroll, Interpolator interpolator) {
        try {
            if (mResumedScroll == null)
                return;

            Method declaredMethod = mResumedScroll.getClass().getDeclaredMethod("setInterpolator", Interpolator.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(mResumedScroll, interpolator);
            }
        } catch (Exception e) {
            Log.e(TAG, "setInterpolator e:" + e);
        }
    }

    int MygetScrollDuration(OverScroller mResumedScroll) {
        try {
            if (mResumedScroll == null)
                return 0;

            Method declaredMethod = mResumedScroll.getClass().getDeclaredMethod("getDuration");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                return (Integer) declaredMethod.invoke(mResumedScroll);
            }
        } catch (Exception e) {
            Log.e(TAG, "MygetScrollDuration e:" + e);
        }

        return 0;
    }

    protected boolean MyoverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        return false;
    }


    /**
     * Runs AbsListView's long-press dispatch for the row. The result says whether a listener
     * handled it; false also covers a reflection failure.
     */
    boolean MyperformLongPress(final View child, final int longPressPosition, final long longPressId) {
        boolean ret = false;

        try {
            Method declaredMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("performLongPress", android.view.View.class, int.class, long.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                ret = (Boolean) declaredMethod.invoke(this, child, longPressPosition, longPressId);
            }
        } catch (Exception e) {
            Log.e(TAG, "performLongPress e:" + e);
        }

        return ret;
    }

    /**
     * Returns ListView's row at y (one hop up), or -1 when y hits no row or the call fails.
     */
    int MyfindMotionRow(int y) {
        int ret = -1;

        try {
            Method declaredMethod = this.getClass().getSuperclass().getDeclaredMethod("findMotionRow", int.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                ret = (Integer) declaredMethod.invoke(this, y);
            }
        } catch (Exception e) {
            Log.e(TAG, "findMotionRow e:" + e);
        }

        return ret;
    }

    /**
     * Returns AbsListView's recycler instance as an Object, since its type is not accessible here.
     * A null result makes the two scrap helpers below return at once.
     */
    private Object MyGetRecycler() {
        try {
            return mRecycleField.get(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Hands a detached row to the recycler so it can be reused for its position.
     */
    void MyaddScrapView(Object recycler, View child, int position) {
        if (recycler == null)
            return;

        try {
            Method declaredMethod = recycler.getClass().getDeclaredMethod("addScrapView", android.view.View.class, int.class);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(recycler, child, position);
            }
        } catch (Exception e) {
            Log.e(TAG, "addScrapView e:" + e);
        }
    }

    /**
     * Lets the recycler drop scrap it chose not to keep; trackMotionScroll calls this right after
     * detaching rows.
     */
    void MyremoveSkippedScrap(Object recycler) {
        if (recycler == null)
            return;

        try {
            Method declaredMethod = recycler.getClass().getDeclaredMethod("removeSkippedScrap");
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(recycler);
            }
        } catch (Exception e) {
            Log.e(TAG, "removeSkippedScrap e:" + e);
        }
    }





    boolean isAttachedToWindowCustom() {
        return true;
    }

    /**
     * Hit test with a margin: it accepts points up to slop pixels outside each edge. For example,
     * a width of 480 and a slop of 16 admit x from -16 up to, but not including, 496.
     */
    @Override
    public boolean pointInView(float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < ((getRight() - getLeft()) + slop) &&
                localY < ((getBottom() - getTop()) + slop);
    }

    /**
     * Called on a down in onInterceptTouchEvent, so velocity samples left from a previous gesture
     * are dropped.
     */
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the system pool and clears the field, so the next gesture obtains a
     * fresh one.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Returns true when the lifted pointer was the active one. The replacement is index 1 if the
     * lifted pointer was at index 0 and index 0 otherwise, so with three fingers it is still one
     * of the first two. The gesture is re-anchored at the replacement pointer with no slop
     * correction.
     */
    private boolean onSecondaryPointerUp(MotionEvent ev) {
        boolean ret = true;

        // Index of the pointer that went up, taken from the action's pointer-index bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);

        Log.i(TAG, "onSecondaryPointerUp pointerId:" + pointerId + ",mActivePointerId:" + mActivePointerId);
        Log.i(TAG, "onSecondaryPointerUp mMotionY:" + mMotionY + ",mLastY:" + mLastY);

        if (pointerId == mActivePointerId) {
            // The active pointer went up: continue tracking with the other one
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mMotionX = (int) ev.getX(newPointerIndex);
            mMotionY = (int) ev.getY(newPointerIndex);
            mMotionCorrection = 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        } else {
            Log.i(TAG, "onSecondaryPointerUp after pointerId:" + mMotionY + ",mLastY:" + mLastY);
            ret = false;
        }

        return ret;
    }

    /**
     * Decides whether a drag has become a scroll. A list already offset by overscroll (scrollY !=
     * 0) goes straight to TOUCH_MODE_OVERSCROLL with no slop; otherwise the move must exceed
     * mTouchSlop. It then cancels the long press and pressed state, reports touch scrolling,
     * blocks parent interception and applies the first step, returning whether it started.
     */
    private boolean startScrollIfNeeded(int y) {
        boolean ret = false;

        final int deltaY = y - mMotionY;
        final int distance = Math.abs(deltaY);
        boolean overscroll = false;
        if (getScrollY() != 0) {
            overscroll = true;
        }
        Log.i(TAG, "startScrollIfNeeded distance:" + distance + ",overscroll:" + overscroll + ",getScrollY:" + getScrollY());
        if (overscroll || distance > mTouchSlop) {
            MycreateScrollingCache();

            if (overscroll) {
                MySetTouchMode(TOUCH_MODE_OVERSCROLL);
                mMotionCorrection = 0;
            } else {
                MySetTouchMode(TOUCH_MODE_SCROLL);
                // Absorbs the slop. With a slop of 16 and a 20 px downward move, the correction of
                // 16 leaves scrollIfNeeded a corrected delta of 4, so the rows start moving from
                // where the threshold was crossed.
                mMotionCorrection = deltaY > 0 ? mTouchSlop : -mTouchSlop;
            }
            removeCallbacks(mPendingCheckForLongPress);
            setPressed(false);
            // mMotionPosition is an adapter position; subtracting the first visible position turns
            // it into a child index, and getChildAt returns null when that index is out of range.
            final View motionView = this.getChildAt(mMotionPosition - this.getFirstVisiblePosition());

            if (motionView != null) {
                motionView.setPressed(false);
            }
            MyreportScrollStateChange(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);

            final ViewParent parent = this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }

            scrollIfNeeded(y);
            ret = true;
        }

        return ret;
    }

    /**
     * Applies one move step. In TOUCH_MODE_SCROLL it moves the rows with trackMotionScroll and,
     * when they hit an end, turns the step into a damped view offset and enters
     * TOUCH_MODE_OVERSCROLL. In TOUCH_MODE_OVERSCROLL it changes the offset with elastic damping
     * and passes the part of the step beyond zero back to the rows and TOUCH_MODE_SCROLL. Nothing
     * happens unless y differs from mLastY.
     */
    private void scrollIfNeeded(int y) {
        Log.i(TAG, "onSecondaryPointerUp start scrollIfNeeded y:" + y + "mLastY:" + mLastY + ",mMotionY:" + mMotionY);

        // rawDeltaY is the whole drag since the anchor, deltaY is the same minus the slop
        // correction, and incrementalDeltaY is the move since the last event. On the first move
        // after a down, mLastY is MIN_VALUE and deltaY is used instead.
        int rawDeltaY = y - mMotionY;
        int deltaY = rawDeltaY - mMotionCorrection;
        int incrementalDeltaY =
                mLastY != Integer.MIN_VALUE ? y - mLastY : deltaY;

        Log.i(TAG, "onSecondaryPointerUp scrollIfNeeded y:" + y + "mMotionY:" + mMotionY + ",incrementalDeltaY:" + incrementalDeltaY);
        if (MyGetTouchMode() == TOUCH_MODE_SCROLL) {
            if (y != mLastY) {
                // Asks the parent only once: the request is skipped when ViewGroup's
                // disallow-intercept bit is already set, and made only after the drag since the
                // anchor passes the slop.
                if ((MyGetViewGroupFlag() & FLAG_DISALLOW_INTERCEPT) == 0 &&
                        Math.abs(rawDeltaY) > mTouchSlop) {
                    final ViewParent parent = this.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                int motionIndex;
                // A negative mMotionPosition (no row under the finger) falls back to the middle
                // child as the row whose top is compared before and after the move.
                if (mMotionPosition >= 0) {
                    motionIndex = mMotionPosition - getFirstVisiblePosition();
                } else {
                    motionIndex = getChildCount() / 2;
                    Log.i(TAG,"dely:" + "motionIndex guess");
                }

                View motionView = this.getChildAt(motionIndex);
                // Top of the anchor row before the move; it is compared with the row's top
                // afterwards to learn how much of the step the rows took.
                final int motionViewPrevTop = motionView != null ? motionView.getTop() : 0;
                boolean atEdge = false;
                // trackMotionScroll returns true when the rows refused a non-zero step at an end
                // of the list.
                if (incrementalDeltaY != 0) {
                    atEdge = trackMotionScroll(deltaY, incrementalDeltaY);
                }

                motionView = this.getChildAt(motionIndex);
                if (motionView != null) {
                    final int motionViewRealTop = motionView.getTop();
                    if (atEdge && incrementalDeltaY != 0) {
                        // Reached an edge: the remaining movement turns into elastic overscroll
                        Log.i(TAG, "touch move deltay:" + incrementalDeltaY);
                        mDirection = 0;

                        // Converts the step into an offset through the elastic friction. The mode
                        // is still SCROLL here, so the friction comes from the table even at
                        // scrollY 0: a 30 px downward step gives -round(0.48 × 30) = -14 when not
                        // every item is on screen.
                        final int rawOverscroll = -getElasticScrollY(incrementalDeltaY);
                        if (rawOverscroll != 0) {
                            MySetScrollY(rawOverscroll + getScrollY());
                            invalidate();
                        }

                        MySetTouchMode(TOUCH_MODE_OVERSCROLL);

                        // Part of the step the rows did not follow. When the anchor row stayed
                        // put, this is just -incrementalDeltaY, for example -30 for a 30 px
                        // downward step.
                        final int scrollOffsetCorrection = -incrementalDeltaY - (motionViewRealTop - motionViewPrevTop);
                        MyoverScrollBy(0, scrollOffsetCorrection, 0,
                                getScrollY(),
                                0, 0, 0, mOverscrollDistance, true);
                        // From API 21 the framework edge glows are pulled as well. When the
                        // offset's size equals the system overscroll distance, the velocity
                        // tracker is cleared.
                        if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)) {
                            if ((Math.abs(mOverscrollDistance) == Math.abs(getScrollY())) && mVelocityTracker != null) {
                                mVelocityTracker.clear();
                            }

                            final int overscrollMode = getOverScrollMode();
                            if (overscrollMode == OVER_SCROLL_ALWAYS ||
                                    (overscrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && !MycontentFits())) {

                                mDirection = 0;

                                MyGetTouchMode();

                                MySetTouchMode(TOUCH_MODE_OVERSCROLL);
                                // A downward drag pulls the top glow and releases the bottom one;
                                // only the strip covering the glow and the top padding is redrawn.
                                // The upward case mirrors this at the bottom.
                                if (rawDeltaY > 0) {
                                    getEdgeGlowTop().onPull((float) scrollOffsetCorrection / getHeight());
                                    if (!getEdgeGlowBottom().isFinished()) {
                                        getEdgeGlowBottom().onRelease();
                                    }
                                    invalidate(0, 0, getWidth(),
                                            getEdgeGlowTopMaxHeight() + getPaddingTop());
                                } else if (rawDeltaY < 0) {
                                    getEdgeGlowBottom().onPull((float) scrollOffsetCorrection / getHeight());
                                    if (!getEdgeGlowTop().isFinished()) {
                                        getEdgeGlowTop().onRelease();
                                    }
                                    invalidate(0, getHeight() - getPaddingBottom() -
                                            getEdgeGlowBottomMaxHeight(), getWidth(), getHeight());
                                }
                            }
                        }
                    }
                    // mMotionY follows the finger so the next rawDeltaY counts from here; it is
                    // updated only while the anchor row still exists.
                    mMotionY = y;
                }
                mLastY = y;
            }
        } else if (MyGetTouchMode() == TOUCH_MODE_OVERSCROLL && y != mLastY) {

            // Finger direction for this step: 1 for down, -1 for up.
            final int direction = y > mLastY ? 1 : -1;

            if (mDirection == 0) {
                mDirection = direction;
            }
            int oldY = getScrollY();

            // newDirectionDistance starts as the finger step with its sign flipped, which is the
            // scroll-offset sense.
            int adjustedScrollY, newDirectionDistance = -incrementalDeltaY;
            // In this branch the step shrinks the offset (a finger moving up while scrollY is
            // negative, or down while it is positive). With oldY -30, a step of -100 at friction
            // 0.48 damps to -48, which exceeds 30, so the offset goes to zero and (-48 + 30) /
            // 0.48 = -37 px remain for the rows. With oldY -100 and a step of -20, the damped -10
            // only brings the offset to -90 and nothing remains.
            if ((oldY <= 0 && incrementalDeltaY < 0) || (oldY >= 0 && incrementalDeltaY > 0)) {
                // Moving further into the overscroll; what exceeds it goes back to the list
                final int superHalfCalc = getElasticScrollY(incrementalDeltaY);
                if(Math.abs(superHalfCalc) >= Math.abs(oldY)) {
                    adjustedScrollY = -oldY;
                    incrementalDeltaY = (int) ((superHalfCalc - oldY) / getElasticFriction());
                }
                else{
                    adjustedScrollY = -superHalfCalc;
                    incrementalDeltaY = 0;
                }
            }
            else {
                // Otherwise the step grows the offset. Two cases keep the offset unchanged and
                // leave the step whole: position 0 first visible with a positive offset and an
                // upward step, or the last item visible with a negative offset and a downward
                // step.
                if (getFirstVisiblePosition() == 0 && oldY >= 0 && incrementalDeltaY < 0) {
                    adjustedScrollY = 0;
                    Log.i(TAG, "kangmin move scrollifneed 顶部弹力上移");
                }
                else if (getLastVisiblePosition() == (getCount() - 1 )  && oldY <= 0 && incrementalDeltaY > 0 ) {
                    adjustedScrollY = 0;
                    Log.i(TAG, "kangmin move scrollifneed 底部弹力下移");
                }
                else{
                    // Usual case: the offset grows by the damped step and the rows stay still. For
                    // example, oldY -30 and a 20 px downward step at friction 0.48 make the offset
                    // -40.
                    final int superHalfCalc = -getElasticScrollY(incrementalDeltaY);
                    adjustedScrollY = superHalfCalc;
                    incrementalDeltaY = 0;
                }
            }

            // From API 21 the rows take over only when the new offset reaches zero or the opposite
            // sign to the current scrollY. The distance back to zero is then added to the row step;
            // otherwise the row step is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int newScrollY = oldY + adjustedScrollY;
                // Continuing the first example: oldY -30 plus 30 reaches 0, so
                // newDirectionDistance becomes 30 and the -37 left for the rows becomes -7. An
                // offset going from -100 to -90 keeps its sign, so the row step becomes 0.
                if ((newScrollY <= 0 && oldY >= 0) || (newScrollY >= 0 && oldY <= 0)) {
                    newDirectionDistance = -oldY;
                    incrementalDeltaY += newDirectionDistance;
                } else {
                    incrementalDeltaY = 0;
                }

                if (newDirectionDistance != 0) {
                    MyoverScrollBy(0, newDirectionDistance, 0, getScrollY(), 0, 0, 0, mOverscrollDistance, true);

                    // The glows are pulled by the offset change as a fraction of the view height,
                    // with the same top and bottom split as in the scroll branch.
                    final int overscrollMode = getOverScrollMode();
                    if (overscrollMode == OVER_SCROLL_ALWAYS ||
                            (overscrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && !MycontentFits())) {
                        if (rawDeltaY > 0) {
                            getEdgeGlowTop().onPull((float) newDirectionDistance / getHeight());
                            if (!getEdgeGlowBottom().isFinished()) {
                                getEdgeGlowBottom().onRelease();
                            }
                            invalidate(0, 0, getWidth(),
                                    getEdgeGlowTopMaxHeight() + getPaddingTop());
                        } else if (rawDeltaY < 0) {
                            getEdgeGlowBottom().onPull((float) newDirectionDistance / getHeight());
                            if (!getEdgeGlowTop().isFinished()) {
                                getEdgeGlowTop().onRelease();
                            }
                            final int bottom = getHeight() - getPaddingBottom();
                            invalidate(0, bottom - getEdgeGlowBottomMaxHeight(),
                                    getWidth(), getHeight());
                        }
                    }
                }
            }

            // Any step left over goes to the rows. The mode returns to TOUCH_MODE_SCROLL, and the
            // anchor is reset to the row nearest the finger with no slop correction, so later
            // moves measure from here.
            if (incrementalDeltaY != 0) {
                trackMotionScroll(incrementalDeltaY, incrementalDeltaY);
                MySetTouchMode(TOUCH_MODE_SCROLL);
                final int motionPosition = MyfindClosestMotionRow(y);
                mMotionCorrection = 0;
                View motionView = this.getChildAt(motionPosition - getFirstVisiblePosition());
                mMotionViewOriginalTop = motionView != null ? motionView.getTop() : 0;
                mMotionY = y;
                mMotionPosition = motionPosition;
            }

            // The offset is written after the rows have moved; MySetScrollY itself drops values
            // beyond 1.5 content heights.
            if (adjustedScrollY != 0) {
                MySetScrollY(adjustedScrollY + oldY);
            }

            // When trackMotionScroll has run it redraws the view itself; otherwise only the offset
            // changed, so the view is invalidated here.
            if (incrementalDeltaY == 0) {
                invalidate();
            }

            mLastY = y;
            mDirection = direction;
        }
    }

    /**
     * Looks up the private framework fields once. They share one try block, so the first failing
     * lookup leaves that field and every later one null, and the accessors that catch Exception
     * then only log. Two hops reach AbsListView, three AdapterView, four ViewGroup and five View.
     */
    private void init() {
        try {
            long startTick = System.currentTimeMillis();
            mTouchModeField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mTouchMode");
            mTouchModeField.setAccessible(true);
            mDataChangedField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mDataChanged");
            mDataChangedField.setAccessible(true);
            mListPaddingField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mListPadding");
            mListPaddingField.setAccessible(true);
            mResurrectToPositionField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mResurrectToPosition");
            mResurrectToPositionField.setAccessible(true);
            mLayoutModeField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mLayoutMode");
            mLayoutModeField.setAccessible(true);
            mBlockLayoutRequestsField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mBlockLayoutRequests");
            mBlockLayoutRequestsField.setAccessible(true);
            mSelectorRectField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mSelectorRect");
            mSelectorRectField.setAccessible(true);
            mGroupFlagsField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mGroupFlags");
            mGroupFlagsField.setAccessible(true);
            mFirstPositionDistanceGuessField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mFirstPositionDistanceGuess");
            mFirstPositionDistanceGuessField.setAccessible(true);
            mLastPositionDistanceGuessField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mLastPositionDistanceGuess");
            mLastPositionDistanceGuessField.setAccessible(true);
            mFirstPositionField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mFirstPosition");
            mFirstPositionField.setAccessible(true);
            mSelectedPositionField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mSelectedPosition");
            mSelectedPositionField.setAccessible(true);
            mSelectorPositionField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mSelectorPosition");
            mSelectorPositionField.setAccessible(true);
            mRecycleField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mRecycler");
            mRecycleField.setAccessible(true);
            mScrollYField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mScrollY");
            mScrollYField.setAccessible(true);
            Log.e(TAG, "init used:" + (System.currentTimeMillis() - startTick));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "init e:" + e);
        }

        // The scaled slop, velocities and overscroll distances for this context's display density
        // are read after the reflection step, whether or not that step succeeded.
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mOverscrollDistance = configuration.getScaledOverscrollDistance();
        mOverflingDistance = configuration.getScaledOverflingDistance();
        mMaxFlingVelocity = (int) (mMaximumVelocity * 0.6f);
        // This mode gates only the edge glows in scrollIfNeeded; the elastic offset is applied
        // whatever the mode.
        setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        initList();
    }

    /**
     * Decides whether the list takes a gesture away from its children. It grabs a down that lands
     * during a fling, overscroll or overfling, so the finger catches the motion, and a move once
     * startScrollIfNeeded turns a DOWN into a scroll. Other events only update the shared anchors
     * and the velocity tracker.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        final int action = event.getAction();

        if (!isAttachedToWindowCustom()) {
            return false;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int touchMode = MyGetTouchMode();
                // A down while the view is offset or bouncing is kept by the list;
                // mMotionCorrection is zeroed so catching it does not subtract the slop.
                if (touchMode == TOUCH_MODE_OVERFLING || touchMode == TOUCH_MODE_OVERSCROLL) {
                    mMotionCorrection = 0;
                    intercepted = true;
                    break;
                }

                final int x = (int) event.getX();
                final int y = (int) event.getY();
                mActivePointerId = event.getPointerId(0);

                final int motionPosition = MyfindMotionRow(y);
                // During a fling the old anchor is kept. Otherwise a down on a row records the
                // anchor and enters TOUCH_MODE_DOWN, and getChildAt receives the visible index of
                // the position findMotionRow returned.
                if (touchMode != TOUCH_MODE_FLING && motionPosition >= 0) {
                    mMotionViewOriginalTop = this.getChildAt(motionPosition - getFirstVisiblePosition()).getTop();
                    mMotionX = x;
                    mMotionY = y;
                    mMotionPosition = motionPosition;
                    MySetTouchMode(TOUCH_MODE_DOWN);
                    MyclearScrollingCache();
                }
                // With no previous move recorded, the first move measures from the anchor; see
                // scrollIfNeeded.
                mLastY = Integer.MIN_VALUE;
                initOrResetVelocityTracker();
                mVelocityTracker.addMovement(event);
                if (touchMode == TOUCH_MODE_FLING) {
                    intercepted = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel seen here ends the gesture: the touch mode goes to REST and idle is
                // reported.
                MySetTouchMode(TOUCH_MODE_REST);
                mActivePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                MyreportScrollStateChange(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a pending DOWN can be turned into a scroll from here; moves in other modes
                // are not intercepted.
                if (MyGetTouchMode() == TOUCH_MODE_DOWN) {
                    int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        mActivePointerId = event.getPointerId(0);
                        pointerIndex = 0;
                    }
                    final int y = (int) event.getY(pointerIndex);
                    initVelocityTrackerIfNotExists();
                    mVelocityTracker.addMovement(event);
                    if (startScrollIfNeeded(y)) {
                        intercepted = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            default:
                break;
        }

        return intercepted;
    }

    /**
     * Every event is fed to the velocity tracker first and then dispatched by action. For an
     * enabled view the method returns true, so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch events
            return isClickable() || isLongClickable();
        }

        if (!isAttachedToWindowCustom()) {
            return false;
        }

        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "touch down");
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "touch up");
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "touch up");
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i(TAG, "touch cancel");
                onTouchCancel();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                Log.i(TAG, "touch \u7b2c\u4e8c\u624b\u6307\u6309\u4e0b \u5f53\u524dmActivePointerId:" + mActivePointerId);
                // The new pointer becomes the active one
                final int index = event.getActionIndex();
                final int id = event.getPointerId(index);
                final int x = (int) event.getX(index);
                final int y = (int) event.getY(index);
                mMotionCorrection = 0;
                mActivePointerId = id;
                mMotionX = x;
                mMotionY = y;
                // Position under the new finger. mLastY takes its y so the first move of the new
                // pointer produces no jump.
                final int motionPosition = pointToPosition(x, y);
                if (motionPosition >= 0) {
                    mMotionViewOriginalTop = this.getChildAt(motionPosition - getFirstVisiblePosition()).getTop();
                    mMotionPosition = motionPosition;
                }
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                Log.i(TAG, "touch \u7b2c\u4e8c\u624b\u6307\u677e\u5f00 \u5f53\u524dmActivePointerId:" + mActivePointerId);
                final boolean activePointerChanged = onSecondaryPointerUp(event);
                // After onSecondaryPointerUp, mMotionX and mMotionY hold the remaining pointer's
                // position if the active pointer left, or the old anchor otherwise.
                final int x = mMotionX;
                final int y = mMotionY;
                final int motionPosition = pointToPosition(x, y);
                if (motionPosition >= 0) {
                    mMotionViewOriginalTop = this.getChildAt(motionPosition - getFirstVisiblePosition()).getTop();
                    mMotionPosition = motionPosition;
                }
                // mLastY is reset to the anchor unless an inactive pointer lifted during an
                // overscroll.
                if (activePointerChanged || MyGetTouchMode() != TOUCH_MODE_OVERSCROLL) {
                    mLastY = y;
                }
                break;
            }
            default:
                break;
        }

        return true;
    }


    /**
     * Starts a gesture. A down during an overfling stops the bounce and continues as an overscroll
     * drag from this point. A down during a fling catches it as a scroll and starts the flywheel
     * check. A down on an enabled row enters TOUCH_MODE_DOWN and schedules the tap check.
     */
    private void onTouchDown(MotionEvent event) {
        mActivePointerId = event.getPointerId(0);
        Log.i(TAG, "kangmin ontouchdown mode:" + MyGetTouchMode() + ",scrollY:" + getScrollY());

        // 6 is TOUCH_MODE_OVERFLING. endFling sets REST, so OVERSCROLL is written after it; mLastY
        // equals the down y so the first move yields a real incremental step.
        if (MyGetTouchMode() == 6 ) {
            mFlingRunnable.endFling();

            MySetTouchMode(TOUCH_MODE_OVERSCROLL);
            mMotionX = (int) event.getX();
            mMotionY = (int) event.getY();
            mLastY = mMotionY;
            mMotionCorrection = 0;

            mDirection = 0;
        } else {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            int motionPosition = this.pointToPosition(x, y);
            // While the adapter has changes not yet laid out, neither a tap nor a fling catch
            // starts; only the anchor below is recorded.
            if (!MyGetDataChanged()) {
                // 4 is TOUCH_MODE_FLING: the finger catches the fling. The running FlingRunnable
                // keeps animating in SCROLL mode (its case 3) until it finishes or CheckFlywheel,
                // posted by flywheelTouch after 40 ms, ends it.
                if (MyGetTouchMode() == 4 ) {
                    this.MycreateScrollingCache();
                    MySetTouchMode(TOUCH_MODE_SCROLL);
                    mMotionCorrection = 0;
                    motionPosition = MyfindMotionRow(y);
                    mFlingRunnable.flywheelTouch();
                } else if (motionPosition >= 0 && getAdapter().isEnabled(motionPosition)) {

                    MySetTouchMode(TOUCH_MODE_DOWN);

                    if (mPendingCheckForTap == null) {
                        mPendingCheckForTap = new CheckForTap(this);
                    }

                    // The tap check fires only if the finger is still in DOWN after the system tap
                    // timeout.
                    postDelayed(mPendingCheckForTap, ViewConfiguration.getTapTimeout());
                }
            }

            if (motionPosition >= 0) {
                View v = this.getChildAt(motionPosition - getFirstVisiblePosition());
                mMotionViewOriginalTop = v.getTop();
            }

            mMotionX = x;
            mMotionY = y;
            mMotionPosition = motionPosition;

            // No previous move yet; see scrollIfNeeded's fallback to the corrected delta.
            mLastY = Integer.MIN_VALUE;
        }

        // 0 is TOUCH_MODE_DOWN. If View's button handling took the down, the pending tap check is
        // dropped.
        if (MyGetTouchMode() == 0 && mMotionPosition != INVALID_POSITION
                && MyperformButtonActionOnTouchDown(event)
                ) {
            removeCallbacks(mPendingCheckForTap);
        }
    }

    /**
     * Handles a move by touch mode. Press modes try to become a scroll or give up the press when
     * the finger leaves the view; scroll and overscroll modes pass the y to scrollIfNeeded.
     */
    private void onTouchMove(MotionEvent event) {
        int pointerIndex = 0;
        try {
            // If the active pointer is missing from this event, the first pointer takes over.
            pointerIndex = event.findPointerIndex(mActivePointerId);
            if (pointerIndex == -1) {
                pointerIndex = 0;
                mActivePointerId = event.getPointerId(0);
            }

            // Pending adapter changes are laid out before the move is measured, so child indexes
            // match adapter positions.
            if (MyGetDataChanged()) {

                layoutChildren();
            }

            final int y = (int) event.getY(pointerIndex);
            Log.i(TAG, "kangmin ontouchmove mode:" + MyGetTouchMode() + ",scrollY:" + getScrollY());

            // 0 to 2 are DOWN, TAP and DONE_WAITING; 3 is SCROLL and 5 is OVERSCROLL.
            switch (MyGetTouchMode()) {
                case 0:
                case 1:
                case 2:
                    if (!startScrollIfNeeded(y)) {
                        // Moving outside the view by more than the slop cancels the press. The tap
                        // check is removed while still in DOWN, otherwise the long-press check,
                        // and the mode becomes DONE_WAITING.
                        if (!pointInView(event.getX(pointerIndex), y, mTouchSlop)) {
                            setPressed(false);
                            final View motionView = this.getChildAt(mMotionPosition - getFirstVisiblePosition());
                            if (motionView != null) {
                                motionView.setPressed(false);
                            }
                            removeCallbacks(MyGetTouchMode() == TOUCH_MODE_DOWN ?
                                    mPendingCheckForTap : mPendingCheckForLongPress);
                            MySetTouchMode(TOUCH_MODE_DONE_WAITING);
                            MyupdateSelectorState();
                        }
                    }
                    break;
                case 3:
                    scrollIfNeeded(y);
                    break;
                case 5:
                    scrollIfNeeded(y);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onTouchMove error is ", e);
        } catch (Throwable e) {
            Log.e(TAG, "onTouchMove Throwable is ", e);
        }


    }

    /**
     * Ends a gesture according to the touch mode. A press becomes a click; a scroll becomes a
     * fling, a bounce or a rest; an overscroll becomes a springback or a fling back into the list.
     * The shared cleanup after the switch is skipped by the two early returns of the tap path.
     */
    private void onTouchUp(MotionEvent event) {
        switch (MyGetTouchMode()) {
            case TOUCH_MODE_DOWN:
            case TOUCH_MODE_TAP:
            case TOUCH_MODE_DONE_WAITING:
                final int motionPosition = mMotionPosition;
                final View child = this.getChildAt(motionPosition - this.getFirstVisiblePosition());

                if (child != null) {
                    if (MyGetTouchMode() != TOUCH_MODE_DOWN) {
                        child.setPressed(false);
                    }

                    final float x = event.getX();
                    // The click counts only within the list's horizontal padding, and not on rows
                    // that hold focusable children.
                    final boolean inList = x > MyListPaddingLeft() && x < getWidth() - MyListPaddingRight();
                    if (inList && !child.hasFocusable()) {
                        if (this.mPerformClick == null) {
                            this.mPerformClick = new PerformClick(this);
                        }

                        final PerformClick performClick = this.mPerformClick;
                        // The click is bound to this position and to the current window attach
                        // count, so a re-attach before it runs drops it.
                        performClick.mClickMotionPosition = motionPosition;
                        performClick.rememberWindowAttachCount();

                        this.MysetResurrectToPosition(this.mMotionPosition);

                        // In DOWN or TAP the press has not been shown for long. It is shown now,
                        // and the click is posted after the system pressed-state duration.
                        if (MyGetTouchMode() == TOUCH_MODE_DOWN || MyGetTouchMode() == TOUCH_MODE_TAP) {
                            removeCallbacks(MyGetTouchMode() == TOUCH_MODE_DOWN ?
                                    mPendingCheckForTap : mPendingCheckForLongPress);
                            this.MysetLayoutMode(LAYOUT_NORMAL);
                            if (!MyGetDataChanged() && this.getAdapter().isEnabled(motionPosition)) {
                                MySetTouchMode(TOUCH_MODE_TAP);
                                // Selects the row, lays out, presses the row and the list and
                                // moves the selector onto it before the delayed reset.
                                this.MysetSelectedPositionInt(this.mMotionPosition);
                                layoutChildren();
                                child.setPressed(true);
                                this.MypositionSelector(this.mMotionPosition, child);
                                this.setPressed(true);

                                final Drawable selector = this.getSelector();
                                if (selector != null) {
                                    final Drawable d = selector.getCurrent();
                                    if (d != null && d instanceof TransitionDrawable) {
                                        ((TransitionDrawable) d).resetTransition();
                                    }
                                }

                                // A new tap replaces any reset still pending from the last one.
                                if (mTouchModeReset != null) {
                                    this.removeCallbacks(mTouchModeReset);
                                }
                                mTouchModeReset = new Runnable() {
                                    @Override
                                    public void run() {
                                        mTouchModeReset = null;
                                        MySetTouchMode(TOUCH_MODE_REST);
                                        child.setPressed(false);
                                        BaseListView.this.setPressed(false);
                                        if (!MyGetDataChanged()) {
                                            // The click is posted rather than run directly, and it
                                            // is skipped if the data changed in the meantime.
                                            BaseListView.this.post(performClick);
                                        }
                                    }
                                };
                                this.postDelayed(mTouchModeReset,
                                        ViewConfiguration.getPressedStateDuration());
                                // Returning here skips the cleanup after the switch (unpressing,
                                // glow release, tracker recycling), so the pressed look lasts
                                // until mTouchModeReset runs.
                                return;
                            } else {
                                MySetTouchMode(TOUCH_MODE_REST);
                                MyupdateSelectorState();
                                return;
                            }
                        } else if (!MyGetDataChanged() && this.getAdapter().isEnabled(motionPosition)) {
                            performClick.run();
                        }
                    }
                }
                MySetTouchMode(TOUCH_MODE_REST);
                MyupdateSelectorState();
                break;

            case TOUCH_MODE_SCROLL:

                // A list with no children has nothing to fling and goes straight to rest (the else
                // branch at the end).
                final int childCount = getChildCount();
                if (childCount > 0) {
                    final int firstChildTop = this.getChildAt(0).getTop();
                    final int lastBottom = this.getChildAt(childCount - 1).getBottom();
                    final int contentTop = MyListPaddingTop();
                    final int contentBottom = getHeight() - MyListPaddingBottom();
                    boolean atEnd_visibleP = this.getFirstVisiblePosition() == 0;
                    final boolean atEnd = atEnd_visibleP && firstChildTop >= contentTop &&
                            this.getFirstVisiblePosition() + childCount < this.getCount() &&
                            lastBottom <= getHeight() - contentBottom;

                    if (atEnd) {
                        MySetTouchMode(TOUCH_MODE_REST);
                        this.MyreportScrollStateChange(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    } else {
                        final VelocityTracker velocityTracker = mVelocityTracker;
                        // Units of 1200 ms make the velocity 1.2 times pixels per second: a 1000
                        // px/s release reads 1200. The overscroll case below uses 1000.
                        velocityTracker.computeCurrentVelocity(1200, mMaximumVelocity);
                        int initialVelocity = (int) (velocityTracker.getYVelocity(mActivePointerId) * mVelocityScale);
                        Log.i(TAG, "atEnd startAtFlingToOverFling start0 v:" + initialVelocity + ",max:" + mMaximumVelocity + ",min:" + mMinimumVelocity);
                        // Slow release: rest if there is no offset, otherwise spring the offset
                        // back.
                        if (Math.abs(initialVelocity) <= mMinimumVelocity ) {
                            Log.i(TAG, "atEnd startAtFlingToOverFling start1 v:" + initialVelocity + ",getScrollY:" + this.getScrollY());
                            if(this.getScrollY() == 0){
                                this.MySetTouchMode(TOUCH_MODE_REST);
                                this.MyreportScrollStateChange(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                                if (mFlingRunnable != null) {
                                    mFlingRunnable.endFling();
                                }
                            }
                            else {
                                if (mFlingRunnable == null) {
                                    mFlingRunnable = new FlingRunnable(this);
                                }
                                // The mode must be OVERFLING (or OVERSCROLL) before
                                // startSpringbackAtOverFling, which returns without acting in
                                // other modes.
                                this.MySetTouchMode(TOUCH_MODE_OVERFLING);
                                this.MyreportScrollStateChange(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                                mFlingRunnable.startSpringbackAtOverFling();
                            }
                        } else {
                            if (mFlingRunnable == null) {
                                mFlingRunnable = new FlingRunnable(this);
                            }
                            this.MyreportScrollStateChange(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                            boolean atTop = false;
                            atTop = firstChildTop == contentTop;
                            Log.i("testlist", "visibleP:" + this.getFirstVisiblePosition() + "  contenttop:" + atTop + "  initialVelocity:" + initialVelocity);

                            // A fast downward release with the first row flush at the top, or an
                            // upward one with the last row flush at the bottom, cannot scroll
                            // further and goes to the springback path; otherwise a normal fling
                            // starts.
                            if (atEnd_visibleP && atTop && initialVelocity > 0) {
                                Log.i("testlist", "\u5728\u9876\u90e8\u677e\ufffd?" + atEnd + "----------" + logIndex++);
                                this.MySetTouchMode(TOUCH_MODE_OVERFLING);
                                Log.i(TAG, "fling to startAtScrollToOverFling");
                                mFlingRunnable.startSpringbackAtOverFling();
                            } else if (this.getFirstVisiblePosition() + childCount == this.getCount() && lastBottom == contentBottom && initialVelocity < 0) {
                                Log.i("testlist", "\u5728\u4e2d\u90e8\u677e\ufffd?:" + atEnd + "----------" + logIndex++);
                                this.MySetTouchMode(TOUCH_MODE_OVERFLING);
                                Log.i(TAG, "fling to startAtScrollToOverFling");
                                mFlingRunnable.startSpringbackAtOverFling();
                            } else {
                                Log.i("testlist", "\u5728\u5e95\u7aef\u677e\ufffd?:" + atEnd + "----------" + logIndex++);
                                this.MySetTouchMode(TOUCH_MODE_FLING);
                                Log.i(TAG, "fling to fling");
                                // Negated into scroller direction. A finger moving down at +2000
                                // starts a scroller that runs downward from Integer.MAX_VALUE,
                                // whose falling y gives positive deltas that move the rows down.
                                mFlingRunnable.start(-initialVelocity);
                            }
                        }
                    }
                } else {
                    this.MySetTouchMode(TOUCH_MODE_REST);
                    this.MyreportScrollStateChange(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }

                break;
            // This branch uses 1000 ms units (px/s). A fast release that points further into the
            // offset (up with a positive scrollY, down with a negative one) springs back; a fast
            // release towards zero flings back through it; a slow one springs back. The mode is
            // still OVERSCROLL here, which both FlingRunnable methods require.
            case TOUCH_MODE_OVERSCROLL:
                if (mFlingRunnable == null) {
                    mFlingRunnable = new FlingRunnable(this);
                }

                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                final int initialVelocity = (int) velocityTracker.getYVelocity(mActivePointerId);
                Log.i(TAG, "atEnd in up when overscroll:" + initialVelocity + ",scrolly:" + getScrollY());

                this.MyreportScrollStateChange(AbsListView.OnScrollListener.SCROLL_STATE_FLING);

                if (Math.abs(initialVelocity) > mMinimumVelocity) {
                    if ((initialVelocity < 0 && getScrollY() > 0)
                            || (initialVelocity > 0 && getScrollY() < 0)) {
                        Log.i(TAG, "atEnd \u677e\u5f00\u624b\u6307\u65f6\ufffd?\u5ea6\u662f\u7528\u4e8e\u52a0\u5927overscroll\uff0c\u6b64\u65f6\ufffd?\u7387\u53ef\u4ee5\u5ffd\u7565\uff0c\u76f4\u63a5springback");
                        mFlingRunnable.startSpringbackAtOverFling();
                    } else {
                        Log.i(TAG, "atEnd \u677e\u5f00\u624b\u6307\u65f6\ufffd?\u5ea6\u662f\u7528\u4e8e\u51cf\u5c0foverscroll");
                        mFlingRunnable.startAtOverScrollToFling( initialVelocity);
                    }
                } else {
                    mFlingRunnable.startSpringbackAtOverFling();
                }

                break;
        }

        this.setPressed(false);

        // Both glows are released together; the null test on the top glow covers a failed
        // reflective read.
        if (getEdgeGlowTop() != null) {
            getEdgeGlowTop().onRelease();
            getEdgeGlowBottom().onRelease();
        }
        invalidate();

        removeCallbacks(mPendingCheckForLongPress);
        recycleVelocityTracker();

        // No pointer is tracked until the next down, which also stops a pending CheckFlywheel from
        // re-posting.
        mActivePointerId = INVALID_POINTER;
    }

    /**
     * Overscroll springs back, an overfling is left running, and every other mode drops the press,
     * scrolling cache, long-press check and velocity tracker.
     */
    private void onTouchCancel() {
        switch (MyGetTouchMode()) {
            case TOUCH_MODE_OVERSCROLL:
                if (mFlingRunnable == null) {
                    mFlingRunnable = new FlingRunnable(this);
                }

                mFlingRunnable.startSpringbackAtOverFling();
                break;
            case TOUCH_MODE_OVERFLING:
                break;
            default:
                this.MySetTouchMode(TOUCH_MODE_REST);
                this.setPressed(false);
                final View motionView = this.getChildAt(mMotionPosition - this.getFirstVisiblePosition());
                if (motionView != null) {
                    motionView.setPressed(false);
                }
                this.MyclearScrollingCache();
                removeCallbacks(mPendingCheckForLongPress);
                recycleVelocityTracker();
                break;
        }

        mActivePointerId = INVALID_POINTER;
    }


    /**
     * Moves the visible rows by deltaY. At either end of the list it refuses the step and reports
     * whether it was pushed. Otherwise it detaches rows leaving the viewport, offsets the rest,
     * fills the opened gap, moves the first position and the selector, and returns false. It also
     * returns true when there are no children.
     */
    boolean trackMotionScroll(int rawDeltaY, int deltaY) {

        final int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        }

        Log.i(TAG, "trackMotionScroll deltaY:" + rawDeltaY + ",incrementalDeltaY:" + deltaY);

        final int firstTop = this.getChildAt(0).getTop();
        final int lastBottom = this.getChildAt(childCount - 1).getBottom();

        final Rect listPadding = MyListPaddingRECT();

        // Padding only counts when the list clips to its padding (CLIP_TO_PADDING_MASK)
        int effectivePaddingTop = 0;
        int effectivePaddingBottom = 0;
        // Both bits of 0x22 must be set: flags holding only 0x20 give 0x20, not 34, so the padding
        // is ignored.
        if ((MyGetViewGroupFlag() & 0x22) == 34) {
            effectivePaddingTop = listPadding.top;
            effectivePaddingBottom = listPadding.bottom;
        }

        final int spaceAbove = effectivePaddingTop - firstTop;
        final int end = getHeight() - effectivePaddingBottom;
        final int spaceBelow = lastBottom - end;

        // Each step is limited to one pixel less than the inner height (999 for 1000 px), so a
        // single step never moves more than a screenful.
        final int height = getHeight() - MyListPaddingBottom() - MyListPaddingTop();
        if (rawDeltaY < 0) {
            rawDeltaY = Math.max(-(height - 1), rawDeltaY);
        } else {
            rawDeltaY = Math.min(height - 1, rawDeltaY);
        }

        if (deltaY < 0) {
            deltaY = Math.max(-(height - 1), deltaY);
        } else {
            deltaY = Math.min(height - 1, deltaY);
        }

        final int firstPosition = this.getFirstVisiblePosition();

        // At the first row the guess becomes the real distance from the top padding; otherwise it
        // drifts by the step. The last-row guess below follows the same rule.
        if (firstPosition == 0) {
            this.MySetFirstPositionDistanceGuess(firstTop - MyListPaddingTop());
        } else {
            this.MySetFirstPositionDistanceGuess(MyGetFirstPositionDistanceGuess() + deltaY);
        }

        if (firstPosition + childCount == this.getCount()) {
            this.MySetLastPositionDistanceGuess(lastBottom + MyListPaddingBottom());
        } else {
            this.MySetLastPositionDistanceGuess(MyGetLastPositionDistanceGuess() + deltaY);
        }


        // At the top edge a downward or zero step, and at the bottom edge an upward or zero step,
        // is refused. Only a non-zero refused step reports an edge, so a zero step returns false.
        final boolean cannotScrollDown = firstPosition == 0 &&
                firstTop >= listPadding.top && deltaY >= 0;

        final boolean cannotScrollUp = (firstPosition + childCount == this.getCount()) &&
                (lastBottom <= getHeight() - listPadding.bottom) && deltaY <= 0;

        if (cannotScrollDown || cannotScrollUp ) {
            return deltaY != 0;
        }


        // down means the content moves up (a negative step), which opens space at the bottom.
        final boolean down = deltaY < 0;
        final boolean touchMode = this.isInTouchMode();
        if (touchMode) {
            this.MyhideSelector();
        }

        final int headerViewsCount = getHeaderViewsCount();
        final int footerViewsStart = getCount() - getFooterViewsCount();

        int childrenStart = 0;
        int detachCount = 0;

        // A child goes off the top when its bottom lies above -deltaY (plus the top padding when
        // clipping), that is, above the top edge after the move. A step of -50 detaches rows whose
        // bottom is under 50.
        if (down) {
            int overscroll = -deltaY;
            if ((MyGetViewGroupFlag() & 0x22) == 34) {
                overscroll += listPadding.top;
            }

            // Children scrolled off the top go to the recycler
            for (int i = 0; i < childCount; i++) {
                final View child = this.getChildAt(i);
                if (child.getBottom() >= overscroll) {
                    break;
                }
                detachCount++;
                final int position = firstPosition + i;
                // Header and footer rows are detached but not handed to the recycler; item rows
                // lose accessibility focus first.
                if (position >= headerViewsCount && position < footerViewsStart) {
                    if (this.MyisAccessibilityFocused(child)) {
                        this.MyclearAccessibilityFocus(child);
                    }

                    this.MyaddScrapView(this.MyGetRecycler(), child, position);
                }
            }
        } else {
            // Mirrored test for an upward step: a row whose top lies below height - deltaY will be
            // past the bottom edge. childrenStart ends at the lowest such index, so the detached
            // range is contiguous.
            int overscroll = getHeight() - deltaY;
            if ((MyGetViewGroupFlag() & 0x22) == 34) {
                overscroll -= listPadding.bottom;
            }

            // Children scrolled off the bottom go to the recycler
            for (int i = childCount - 1; i >= 0; i--) {
                final View child = this.getChildAt(i);
                if (child.getTop() <= overscroll) {
                    break;
                }
                detachCount++;
                final int position = firstPosition + i;
                if (position >= headerViewsCount && position < footerViewsStart) {
                    if (this.MyisAccessibilityFocused(child)) {
                        this.MyclearAccessibilityFocus(child);
                    }

                    this.MyaddScrapView(this.MyGetRecycler(), child, position);
                }
                childrenStart = i;
            }
        }

        int top = mMotionViewOriginalTop + rawDeltaY;


        // Layout requests stay blocked from here until the selector has been placed.
        MySetBlockLayoutRequests(true);

        if (detachCount > 0) {
            detachViewsFromParent(childrenStart, detachCount);
            MyremoveSkippedScrap(MyGetRecycler());
        }

        if (!awakenScrollBars()) {
            invalidate();
        }


        this.MyoffsetChildrenTopAndBottom(deltaY);

        // Rows detached from the top shift the first visible position by their count; rows
        // detached from the bottom leave it unchanged.
        if (down) {
            this.MySetFirstPosition(firstPosition + detachCount);
        }

        final int absIncrementalDeltaY = Math.abs(deltaY);
        // If the uncovered space exceeds what was already laid out past an edge, fillGap adds
        // rows; for example, 30 px left below the last row and a step of -80.
        if (spaceAbove < absIncrementalDeltaY || spaceBelow < absIncrementalDeltaY) {
            this.MyfillGap(down);
        }

        // Outside touch mode the selector follows the selected row; otherwise it follows the
        // selector position. With no selector position the rectangle is emptied.
        if (!touchMode && MyGetSelectedPosition() != INVALID_POSITION) {
            final int childIndex = MyGetSelectedPosition() - this.getFirstVisiblePosition();
            if (childIndex >= 0 && childIndex < getChildCount()) {
                this.MypositionSelector(MyGetSelectedPosition(), this.getChildAt(childIndex));
            }
        } else if (MyGetSelectorPosition() != INVALID_POSITION) {
            final int childIndex = MyGetSelectorPosition() - this.getFirstVisiblePosition();
            if (childIndex >= 0 && childIndex < getChildCount()) {
                this.MypositionSelector(INVALID_POSITION, this.getChildAt(childIndex));
            }
        } else {
            this.MyGetSelectorRect().setEmpty();
        }

        this.MySetBlockLayoutRequests(false);

        // Scroll listeners learn the new first visible position and row count once per step.
        this.MyinvokeOnItemScrollListener();

        return false;

    }


    /**
     * Maps the offset, as a fraction of the content height, to a damping factor that falls as the
     * offset grows and reaches 0 from 1.05 on. An offset of 250 px out of 1000 is 0.25 and gives
     * 0.48; 600 px gives 0.106. When every item is on screen the first two bands are larger, 0.68
     * and 0.50 instead of 0.48 and 0.42.
     */
    private float getCommonFriction(float scrollScale) {
        float ret = 0;

        if (this.getChildCount() == this.getCount()) {
            if (scrollScale < 0.36f) {
                ret = 0.68f;
            } else if (scrollScale < 0.4f) {
                ret = 0.50f;
            } else if (scrollScale < 0.45f) {
                ret = 0.35f;
            } else if (scrollScale < 0.5f) {
                ret = 0.3f;
            } else if (scrollScale < 0.55f) {
                ret = 0.234f;
            } else if (scrollScale < 0.6f) {
                ret = 0.185f;
            } else if (scrollScale < 0.65f) {
                ret = 0.106f;
            } else if (scrollScale < 0.7f) {
                ret = 0.085f;
            } else if (scrollScale < 0.75f) {
                ret = 0.072f;
            } else if (scrollScale < 0.8f) {
                ret = 0.056f;
            } else if (scrollScale < 0.9f) {
                ret = 0.04f;
            } else if (scrollScale < 1f) {
                ret = 0.025f;
            } else if (scrollScale < 1.05f) {
                ret = 0.007f;
            } else {
                ret = 0;
            }
        } else {
            if (scrollScale < 0.36f) {
                ret = 0.48f;
            } else if (scrollScale < 0.4f) {
                ret = 0.42f;
            } else if (scrollScale < 0.45f) {
                ret = 0.35f;
            } else if (scrollScale < 0.5f) {
                ret = 0.3f;
            } else if (scrollScale < 0.55f) {
                ret = 0.234f;
            } else if (scrollScale < 0.6f) {
                ret = 0.185f;
            } else if (scrollScale < 0.65f) {
                ret = 0.106f;
            } else if (scrollScale < 0.7f) {
                ret = 0.085f;
            } else if (scrollScale < 0.75f) {
                ret = 0.072f;
            } else if (scrollScale < 0.8f) {
                ret = 0.056f;
            } else if (scrollScale < 0.9f) {
                ret = 0.04f;
            } else if (scrollScale < 1f) {
                ret = 0.025f;
            } else if (scrollScale < 1.05f) {
                ret = 0.007f;
            } else {
                ret = 0;
            }
        }

        return ret;
    }

    private int getContentHeight() {
        return getHeight() - MyListPaddingBottom() - MyListPaddingTop();
    }

    /**
     * A friction of 1 (no damping) applies only in TOUCH_MODE_OVERSCROLL with no offset; otherwise
     * the table is used with |scrollY| / content height. A content height of 0 makes that ratio
     * NaN or infinite, no band matches and the factor is 0.
     */
    private float getElasticFriction() {
        float ret = 1;

        final int scrollY = Math.abs(getScrollY());
        int h = 0;

        if (MyGetTouchMode() != TOUCH_MODE_OVERSCROLL || scrollY != 0) {
            h = getContentHeight();
            Log.i(TAG, "atEnd getElasticFriction scrollY:" + scrollY + ",h:" + h);
            ret = getCommonFriction(1.0f * scrollY / h);
        }

        return ret;
    }


    /**
     * Rounded damped value: 30 at friction 0.48 gives 14.
     */
    final int getElasticScrollY(int value) {
        float scale = getElasticFriction();
        Log.i(TAG, "atEnd friction:" + scale + ",value:" + value);
        return Math.round(scale * value);
    }


    /**
     * Springback time in ms from the offset size. Under 400 px it takes 420 ms, over 600 px it
     * takes 700 ms, and in between the pixel count itself is used, so 500 px takes 500 ms.
     */
    final int getScrollDuration(int distance) {

        int camber = Math.abs(distance);

        Log.i(TAG, "atEnd getScrollDuration mDistance:" + distance);


        int duration = camber;
        if (camber < 400) {
            duration = 420;
        } else if (camber > 600) {
            duration = 700;
        }

        return duration;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Reads AbsListView's mEdgeGlowTop on each call. It returns null if the field is missing,
     * which is silent, or unreadable, which prints a trace.
     */
    public EdgeEffect getEdgeGlowTop() {
        EdgeEffect ret = null;

        try {
            Field GlowTop = AbsListView.class.getDeclaredField("mEdgeGlowTop");
            GlowTop.setAccessible(true);
            ret = (EdgeEffect) GlowTop.get(this);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public EdgeEffect getEdgeGlowBottom() {
        EdgeEffect ret = null;

        try {
            Field GlowBottom = AbsListView.class.getDeclaredField("mEdgeGlowBottom");
            GlowBottom.setAccessible(true);
            ret = (EdgeEffect) GlowBottom.get(this);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns 0 if getMaxHeight cannot be found or invoked, which shrinks the invalidated strip to
     * the padding alone.
     */
    public int getEdgeGlowTopMaxHeight() {
        try {
            Method method = EdgeEffect.class.getDeclaredMethod("getMaxHeight");
            return (Integer) method.invoke(getEdgeGlowTop());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getEdgeGlowBottomMaxHeight() {
        try {
            Method method = EdgeEffect.class.getDeclaredMethod("getMaxHeight");
            return (Integer) method.invoke(getEdgeGlowBottom());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * From API 16 the runnable runs on the next animation frame. Older releases post it with a 100
     * ms delay, so FlingRunnable advances at most ten steps per second there.
     */
    public void postOnAnimationEx(Runnable action) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(action);
        } else {
            postDelayed(action, 100);
        }
    }





    /**
     * Called from init. It installs a View.OnKeyListener that reads the stored
     * BaseListView.OnKeyListener at key time, so a listener set later still takes effect.
     */
    protected void initList() {
        requestFocus();

        setCacheColorHint(0);
        setDivider(getResources().getDrawable(R.drawable.archos_line_fb));
        setDividerHeight(1);

        setLongClickable(true);

        // This call resolves to View.setOnKeyListener because the argument is a
        // View.OnKeyListener; the method of the same name below takes BaseListView.OnKeyListener
        // and only stores it.
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (onKeyListener != null)
                    return onKeyListener.onKey(v, keyCode, event);

                return false;
            }
        });
    }

    /**
     * The adapter must be a BaseListViewAdapter: other types fail the cast, and null fails on
     * getData. data keeps the list getData returned at this moment, which removeItem later edits.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mListAdapter = (BaseListViewAdapter) adapter;
        data = mListAdapter.getData();
        super.setAdapter(adapter);
    }

    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }

    public void setMultiChoiceModeListener(MultiChoiceModeListener multiChoiceModeListener) {
        this.multiChoiceModeListener = multiChoiceModeListener;
    }

    /**
     * An overload, not an override: the parameter is the nested OnItemLongClickListener type, so
     * AdapterView's registration is untouched. The view is made long-clickable so CheckForTap
     * schedules long-press checks.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * An overload taking the nested OnKeyListener type; it only stores the listener for the
     * forwarder installed in initList.
     */
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void setOnExitMultiChoiceModeListener(OnExitMultiChoiceModeListener onExitMultiChoiceModeListener) {
        this.onExitMultiChoiceModeListener = onExitMultiChoiceModeListener;
    }

    /**
     * An overload taking the nested OnScrollListener type. It only stores the field, while state
     * changes from MyreportScrollStateChange go to listeners set through
     * AbsListView.setOnScrollListener.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Returns this class's stored code rather than AbsListView's own choice mode.
     */
    @Override
    public int getChoiceMode() {
        return choiceMode;
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;

        if (mListAdapter != null) {
        }
    }

    public boolean isItemLongClick() {
        return isItemLongClick;
    }

    public void setItemLongClick(boolean isLongClick) {
        isItemLongClick = isLongClick;
    }

    public void setCanExitEditMode(boolean canExitEditMode) {
        isCanExitEditMode = canExitEditMode;
    }

    /**
     * Does nothing before setAdapter.
     */
    public void notifyDataSetChanged() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the item from the list captured in setAdapter and refreshes the rows. It does
     * nothing before setAdapter, and a position outside the list throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        if (mListAdapter != null) {
            data.remove(position);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after the long-press timeout; CheckForTap posts it. If the window and data are
     * unchanged, it asks the framework to dispatch a long press for the row under mMotionPosition.
     * A handled press ends in REST (-1); otherwise the mode becomes DONE_WAITING (2), so a later
     * up clicks at once.
     */
    class CheckForLongPress extends WindowRunnnable implements Runnable {
        final BaseListView listView;

        CheckForLongPress(BaseListView listView) {
            super(listView);
            this.listView = listView;
        }

        public void run() {
            int motionPosition = this.listView.mMotionPosition;
            View child = this.listView.getChildAt(motionPosition - this.listView.getFirstVisiblePosition());
            if (child != null) {
                int longPressPosition = this.listView.mMotionPosition;
                long longPressId = this.listView.getAdapter().getItemId(this.listView.mMotionPosition);
                boolean handled = false;
                if (sameWindow() && !this.listView.MyGetDataChanged()) {
                    handled = this.listView.MyperformLongPress(child, longPressPosition, longPressId);
                }
                if (handled) {
                    this.listView.MySetTouchMode(-1);
                    this.listView.setPressed(false);
                    child.setPressed(false);
                    return;
                }
                this.listView.MySetTouchMode(2);
            }
        }
    }

    /**
     * Runs after the tap timeout if the finger is still in TOUCH_MODE_DOWN (0), and moves it to
     * TAP (1). It shows the row pressed and places the selector; if long clicks are allowed, it
     * starts the selector's transition over the long-press timeout and schedules
     * CheckForLongPress. Without long clicks, or if the data changed, the mode becomes
     * DONE_WAITING (2); rows with focusable children stay in TAP with no pressed look.
     */
    final class CheckForTap implements Runnable {
        final BaseListView listView;

        CheckForTap(BaseListView listView) {
            this.listView = listView;
        }

        public void run() {
            if (this.listView.MyGetTouchMode() == 0) {
                this.listView.MySetTouchMode(1);
                View child = this.listView.getChildAt(this.listView.mMotionPosition - this.listView.getFirstVisiblePosition());
                if (child != null && !child.hasFocusable()) {
                    this.listView.MysetLayoutMode(0);
                    if (this.listView.MyGetDataChanged()) {
                        this.listView.MySetTouchMode(2);
                        return;
                    }
                    child.setPressed(true);
                    this.listView.setPressed(true);
                    this.listView.layoutChildren();
                    this.listView.MypositionSelector(this.listView.mMotionPosition, child);
                    this.listView.refreshDrawableState();
                    int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                    boolean longClickable = this.listView.isLongClickable();
                    if (this.listView.getSelector() != null) {
                        Drawable d = this.listView.getSelector().getCurrent();
                        if (d != null && (d instanceof TransitionDrawable)) {
                            if (longClickable) {
                                ((TransitionDrawable) d).startTransition(longPressTimeout);
                            } else {
                                ((TransitionDrawable) d).resetTransition();
                            }
                        }
                    }
                    if (longClickable) {
                        if (this.listView.mPendingCheckForLongPress == null) {
                            this.listView.mPendingCheckForLongPress = new CheckForLongPress(this.listView);
                        }
                        this.listView.mPendingCheckForLongPress.rememberWindowAttachCount();
                        this.listView.postDelayed(this.listView.mPendingCheckForLongPress, (long) longPressTimeout);
                        return;
                    }
                    this.listView.MySetTouchMode(2);
                }
            }
        }
    }

    /**
     * Drives flings and overscroll bounces frame by frame through postOnAnimationEx. run
     * dispatches on the shared touch mode: FLING (4), or SCROLL (3) while the scroller still
     * moves, turns scroller steps into trackMotionScroll calls, and OVERFLING (6) writes the
     * scroller's y straight into scrollY. mFlingDirection records the overfling phase: 1 while
     * pushing out from an edge, 2 while returning toward zero, and 0 for a plain fling.
     */
    class FlingRunnable implements Runnable {
        private static final int FLYWHEEL_TIMEOUT = 40;
        private final Runnable mCheckFlywheel;
        private final float mFriction;
        private int mFlingDirection = 0;
        private int mLastFlingY;
        final OverScroller mScroller;
        final BaseListView listView;

        FlingRunnable(BaseListView listView) {
            this.listView = listView;
            // The scroll friction is slightly below the system default, so flings travel a little
            // further.
            this.mFriction = ViewConfiguration.getScrollFriction() * 0.97f;
            this.mCheckFlywheel = new CheckFlywheel(this);
            this.mScroller = new OverScroller(listView.getContext());
            this.mScroller.setFriction(this.mFriction);
        }

        int getFlingDirection() {
            return this.mFlingDirection;
        }

        /**
         * Turns a fling that hit an edge into a short outward push, and acts only in FLING (4). A
         * friction-1.0 fling bounded to ±45 % of the view height computes where the push would
         * stop; that distance is then replayed with startScroll over 160 ms with deceleration.
         */
        void startAtFlingToOverFling() {
            if (this.listView.MyGetTouchMode() == 4) {
                this.mScroller.abortAnimation();
                listView.removeCallbacks(this);
                int percent = (int) (0.45f * ((float) listView.getHeight()));
                int curVelocity = (int) this.mScroller.getCurrVelocity();
                // A scroller that reports no speed is given defaultVelocity instead.
                if (Math.abs(curVelocity) == 0) {
                    if (curVelocity < 0) {
                        curVelocity = -listView.defaultVelocity;
                    } else {
                        curVelocity = listView.defaultVelocity;
                    }
                }
                Log.i(listView.TAG, "atEnd startAtFlingToOverFling start v:" + curVelocity);
                if (curVelocity < 0) {
                    curVelocity = Math.max(curVelocity, -listView.mMaxFlingVelocity);
                } else {
                    curVelocity = Math.min(curVelocity, listView.mMaxFlingVelocity);
                }
                // The push follows the side already offset: a negative scrollY (top) makes it
                // negative, otherwise it is positive. A capped 3000 px/s at the top becomes -3000.
                if (listView.getScrollY() < 0) {
                    curVelocity = 0 - Math.abs(curVelocity);
                } else {
                    curVelocity = Math.abs(curVelocity);
                }
                Log.i(listView.TAG, "atEnd startAtFlingToOverFling startY:" + listView.getScrollY() + ",v:" + curVelocity + ",maxY:" + percent);
                listView.MysetInterpolator(this.mScroller, null);
                this.mScroller.setFriction(1.0f);
                this.mScroller.fling(0, listView.getScrollY(), 0, curVelocity, 0, 0, -Math.abs(percent), Math.abs(percent));
                this.mScroller.setFriction(this.mFriction);
                int delt = this.mScroller.getFinalY() - listView.getScrollY();
                listView.MysetInterpolator(this.mScroller, new DecelerateInterpolator(1.0f));
                this.mScroller.startScroll(0, listView.getScrollY(), 0, delt, 160);
                Log.i(listView.TAG, "atEnd startAtFlingToOverFling calulate v:" + curVelocity + ",getScrollY:" + listView.getScrollY() + ",getFinalY:" + this.mScroller.getFinalY() + ",delt:" + (this.mScroller.getFinalY() - listView.getScrollY()));
                Log.i(listView.TAG, "atEnd startAtFlingToOverFling afterset finay:" + this.mScroller.getFinalY());
                this.mFlingDirection = 1;
                listView.MySetTouchMode(6);
                listView.postOnAnimationEx(this);
            }
        }

        /**
         * Handles a release from an overscroll toward zero, and acts only in OVERSCROLL (5). It
         * computes a free fling of the offset with -v; if that fling ends with the same sign as
         * scrollY (including both zero), it would not cross zero, so a springback runs instead.
         * Otherwise the offset animates as OVERFLING with direction 2, and run hands the remaining
         * speed to a row fling when the offset crosses zero.
         */
        void startAtOverScrollToFling(int v) {
            if (this.listView.MyGetTouchMode() == 5) {
                Log.i(listView.TAG, "atEnd startAtOverScrollToFling first springback v:" + v + ",getScrollY:" + listView.getScrollY());
                this.mScroller.abortAnimation();
                listView.removeCallbacks(this);
                if (v < 0) {
                    v = Math.max(v, -listView.mMaxFlingVelocity);
                } else {
                    v = Math.min(v, listView.mMaxFlingVelocity);
                }
                listView.MysetInterpolator(this.mScroller, null);
                this.mScroller.setFriction(this.mFriction);
                this.mScroller.fling(0, listView.getScrollY(), 0, -v, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                Log.i(listView.TAG, "atEnd startAtOverScrollToFling after calcutate finalY:" + this.mScroller.getFinalY() + ",before getScrollY:" + listView.getScrollY());
                if (Math.signum((float) this.mScroller.getFinalY()) == Math.signum((float) listView.getScrollY())) {
                    startSpringbackAtOverFling();
                    return;
                }
                this.mFlingDirection = 2;
                listView.MySetTouchMode(6);
                listView.postOnAnimationEx(this);
            }
        }

        /**
         * Animates scrollY back to 0 with an overshoot curve over getScrollDuration; an offset of
         * -300 returns in 420 ms. It acts only in OVERSCROLL (5) or OVERFLING (6) and returns
         * whether it did.
         */
        boolean startSpringbackAtOverFling() {
            int touchMode = this.listView.MyGetTouchMode();
            if (touchMode != 6 && touchMode != 5) {
                return false;
            }
            this.mScroller.abortAnimation();
            listView.removeCallbacks(this);
            int oldScroll = listView.getScrollY();
            Log.i(listView.TAG, "atEnd startSpringbackAtOverFling kkkk oldScroll:" + listView.getScrollY());
            this.mScroller.fling(0, oldScroll, 0, 0, 0, 0, 1, 1);
            listView.MysetInterpolator(this.mScroller, new OvershootInterpolator(2.0f));
            Log.i(listView.TAG, "atEnd startSpringbackAtOverFling scrolly:" + listView.getScrollY());
            this.mScroller.startScroll(0, oldScroll, 0, -oldScroll, listView.getScrollDuration(listView.getScrollY()));
            Log.i(listView.TAG, "atEnd startSpringbackAtOverFling afterset finay:" + this.mScroller.getFinalY());
            this.mFlingDirection = 2;
            listView.MySetTouchMode(6);
            listView.postOnAnimationEx(this);
            return true;
        }

        /**
         * Plain fling of the rows, with speed capped at the system maximum. The scroller runs over
         * [0, Integer.MAX_VALUE], starting at 0 for a positive speed and at the top for a negative
         * one, so it has room to move either way; run turns each change of y into a row step.
         */
        void start(int initialVelocity) {
            Log.i(listView.TAG, "atEnd start v:" + initialVelocity);
            if (initialVelocity < 0) {
                initialVelocity = Math.max(initialVelocity, -listView.mMaximumVelocity);
            } else {
                initialVelocity = Math.min(initialVelocity, listView.mMaximumVelocity);
            }
            listView.MysetInterpolator(this.mScroller, null);
            int initialY = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
            this.mLastFlingY = initialY;
            this.mScroller.setFriction(this.mFriction);
            this.mScroller.fling(0, initialY, 0, initialVelocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            this.mFlingDirection = 0;
            listView.postOnAnimationEx(this);
        }

        /**
         * Stops the animation and its flywheel check, sets REST and reports idle (0). Callers that
         * want another mode set it after this call.
         */
        void endFling() {
            this.listView.MySetTouchMode(-1);
            this.mFlingDirection = 0;
            listView.removeCallbacks(this);
            listView.removeCallbacks(this.mCheckFlywheel);
            listView.MyreportScrollStateChange(0);
            listView.MyclearScrollingCache();
            this.mScroller.abortAnimation();
        }

        /**
         * The 40 ms delay matches FLYWHEEL_TIMEOUT.
         */
        void flywheelTouch() {
            listView.postDelayed(this.mCheckFlywheel, 40);
        }

        public void run() {
            View child;
            int delta;
            switch (listView.MyGetTouchMode()) {
                // 3 (SCROLL) continues only while the scroller still moves, as after a finger has
                // caught a fling; in that case it falls through into the fling step.
                case 3:
                    if (this.mScroller.isFinished()) {
                        return;
                    }
                    // still scrolling: handle like a fling
                case 4:
                    if (listView.MyGetDataChanged()) {
                        listView.layoutChildren();
                    }
                    // With no items or no rows, the fling ends.
                    if (listView.getCount() == 0 || listView.getChildCount() == 0) {
                        endFling();
                        return;
                    }
                    OverScroller scroller = this.mScroller;
                    boolean more = scroller.computeScrollOffset();
                    int y = scroller.getCurrY();
                    // A positive delta (falling y) moves the content down, so the anchor is the
                    // first row; otherwise it is the last row.
                    delta = this.mLastFlingY - y;
                    if (delta > 0) {
                        listView.mMotionPosition = listView.getFirstVisiblePosition();
                        child = listView.getChildAt(0);
                        listView.mMotionViewOriginalTop = child.getTop();
                    } else {
                        int offsetToLast = listView.getChildCount() - 1;
                        listView.mMotionPosition = listView.getFirstVisiblePosition() + offsetToLast;
                        child = listView.getChildAt(offsetToLast);
                        listView.mMotionViewOriginalTop = child.getTop();
                    }
                    // Per-frame step limit of 80 % of the inner height minus one: 799 for 1000 px
                    // with no padding.
                    int overscroll = (int) (0.8f * ((float) ((((listView.getHeight() - listView.getPaddingBottom()) - listView.getPaddingTop()) - 1) * 1)));
                    int trackDelta = Math.min(Math.max(delta, -overscroll), overscroll);
                    child = listView.getChildAt(listView.mMotionPosition - listView.getFirstVisiblePosition());
                    if (child != null) {
                        child.getTop();
                    }
                    boolean tracked = listView.trackMotionScroll(trackDelta, trackDelta);
                    // trackMotionScroll reports an edge only for a non-zero refused step.
                    boolean atEnd = tracked && trackDelta != 0 ? true : false;
                    if (atEnd) {
                        // At an edge with speed left, the step becomes an elastic offset and the
                        // remaining speed becomes a push into overscroll. startAtFlingToOverFling
                        // acts only when the mode is FLING (4), not when this code was reached
                        // through case 3.
                        if (more) {
                            scroller.notifyVerticalEdgeReached(listView.getScrollY(), 0, listView.getHeight());
                            overscroll = -listView.getElasticScrollY(trackDelta);
                            if (overscroll != 0) {
                                listView.MySetScrollY(overscroll + listView.getScrollY());
                            }
                            startAtFlingToOverFling();
                            Log.i(listView.TAG, "atEnd fling to overfling");
                        }
                        return;
                    } else if (more) {
                        if (tracked) {
                            listView.invalidate();
                        }
                        // The next frame's delta is measured from this y.
                        this.mLastFlingY = y;
                        listView.postOnAnimationEx(this);
                        return;
                    } else {
                        endFling();
                        return;
                    }
                // 6 (OVERFLING): the scroller's y is the offset itself.
                case 6:
                    OverScroller scroller1 = this.mScroller;
                    boolean more1 = scroller1.computeScrollOffset();
                    if (more1) {
                        boolean crossUp;
                        boolean crossDown;
                        int oldScroll = listView.getScrollY();
                        int newScroll = scroller1.getCurrY();
                        Log.i(listView.TAG, "atEnd  in run overfling scrollY:" + oldScroll + ",currY:" + newScroll + ",deltaY:" + (newScroll - oldScroll));
                        // Offsets of 1.1 view heights or more skip this frame's write but keep the
                        // animation posted.
                        if (listView.getScrollY() >= ((int) (((float) listView.getHeight()) * 1.1f))) {
                            Log.i(listView.TAG, "atEnd  in run overfling getScrollY is too large,we ingnore it:" + listView.getScrollY());
                            listView.postOnAnimationEx(this);
                            return;
                        }
                        // crossDown: the offset goes from ≤0 to >0. crossUp: it goes from ≥0 to
                        // <0.
                        if (oldScroll > 0 || newScroll <= 0) {
                            crossDown = false;
                        } else {
                            crossDown = true;
                        }
                        if (oldScroll < 0 || newScroll >= 0) {
                            crossUp = false;
                        } else {
                            crossUp = true;
                        }
                        Log.i(listView.TAG, "atEnd in run overfling crossDown:" + crossDown + ",crossUp:" + crossUp);
                        // While returning (direction 2), crossing zero fast enough hands the
                        // scroller's speed to a row fling, signed negative for crossUp; the offset
                        // is set to exactly 0 first.
                        if (this.mFlingDirection == 2 && (crossDown || crossUp)) {
                            overscroll = crossUp ? -(int) this.mScroller.getCurrVelocity() : (int) this.mScroller.getCurrVelocity();
                            Log.i(listView.TAG, "atEnd 减小overfling的过程中crossDown或crossUp为真, current v:" + overscroll + ",newScroll:" + newScroll);
                            if (Math.abs(overscroll) > listView.mMinimumVelocity) {
                                this.mScroller.abortAnimation();
                                listView.MySetScrollY(0);
                                start(overscroll);
                                listView.MySetTouchMode(4);
                                listView.invalidate();
                                return;
                            }
                        }
                        Log.i(listView.TAG, "atEnd newScroll:" + newScroll);
                        listView.MySetScrollY(newScroll);
                        listView.invalidate();
                        listView.postOnAnimationEx(this);
                        return;
                    }
                    // Once the scroller has finished: after an outward push (direction 1), or with
                    // an offset left, spring back; the springback succeeds here because the mode
                    // is 6. Otherwise the overfling is over.
                    if (this.mFlingDirection == 1 || listView.getScrollY() != 0) {
                        if (startSpringbackAtOverFling()) {
                            return;
                        }
                    }
                    endFling();
                    Log.i(listView.TAG, "atEnd this overfling end");
                    listView.invalidate();
                    return;
                default:
                    endFling();
                    return;
            }
        }

        /**
         * Repeats every 40 ms while a finger rests on a running fling. If the finger's speed drops
         * below the minimum or points against the scroller, the fling ends and the list becomes a
         * normal touch scroll, reporting state 1. It stops re-posting without action when there is
         * no tracker or no active pointer.
         */
        class CheckFlywheel implements Runnable {
            final FlingRunnable flingRunnable;

            CheckFlywheel(FlingRunnable flingRunnable) {
                this.flingRunnable = flingRunnable;
            }

            public void run() {
                int activePointerId = this.flingRunnable.listView.mActivePointerId;
                VelocityTracker vt = this.flingRunnable.listView.mVelocityTracker;
                OverScroller scroller = this.flingRunnable.mScroller;
                if (vt != null && activePointerId != -1) {
                    vt.computeCurrentVelocity(1000, this.flingRunnable.listView.mMaximumVelocity);
                    // Negated to match the scroller's direction.
                    float yvel = -vt.getYVelocity(activePointerId);
                    if (Math.abs(yvel) < this.flingRunnable.listView.mMinimumVelocity || !this.flingRunnable.listView.MyisScrollingInDirection(scroller, 0.0f, yvel)) {
                        this.flingRunnable.endFling();
                        this.flingRunnable.listView.MySetTouchMode(3);
                        this.flingRunnable.listView.MyreportScrollStateChange(1);
                        return;
                    }
                    this.flingRunnable.listView.postDelayed(this, 40);
                }
            }
        }
    }

    public interface MultiChoiceModeListener {
        void onItemCheckedStateChanged(AdapterView<?> adapterView, View view, int i, long j, boolean z);
    }

    public interface OnDeleteItemListener {
        void onDelete(AdapterView<?> adapterView, View view, int i, long j);
    }

    public interface OnExitMultiChoiceModeListener {
        boolean onExit();
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j);
    }

    public interface OnKeyListener {
        boolean onKey(View view, int i, KeyEvent keyEvent);
    }

    /**
     * The state values equal those of AbsListView.OnScrollListener, so the raw ints passed to
     * MyreportScrollStateChange read the same against either.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_FLING = 2;
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    /**
     * The click dispatched from onTouchUp. It checks that the data is unchanged, the position is
     * within the adapter and the view has not been re-attached since rememberWindowAttachCount,
     * then calls performItemClick with the row's view if that row is still visible.
     */
    class PerformClick extends WindowRunnnable implements Runnable {
        int mClickMotionPosition;
        final BaseListView listView;

        PerformClick(BaseListView listView) {
            super(listView);
            this.listView = listView;
        }

        public void run() {
            if (!this.listView.MyGetDataChanged()) {
                ListAdapter adapter = this.listView.getAdapter();
                int motionPosition = this.mClickMotionPosition;
                if (adapter != null && this.listView.getCount() > 0 && motionPosition != -1 && motionPosition < adapter.getCount() && sameWindow()) {
                    View view = this.listView.getChildAt(this.mClickMotionPosition - this.listView.getFirstVisiblePosition());
                    if (view != null) {
                        this.listView.performItemClick(view, this.mClickMotionPosition, adapter.getItemId(this.mClickMotionPosition));
                    }
                }
            }
        }
    }

    /**
     * Captures the view's window attach count when a runnable is armed. sameWindow returns false
     * if the view has been attached to a window again since, so stale clicks and long presses are
     * dropped.
     */
    class WindowRunnnable {
        private int mOriginalAttachCount;
        final BaseListView listView;

        WindowRunnnable(BaseListView listView) {
            this.listView = listView;
        }

        public void rememberWindowAttachCount() {
            this.mOriginalAttachCount = this.listView.getWindowAttachCount();
        }

        public boolean sameWindow() {
            if (this.listView.getWindowAttachCount() == this.mOriginalAttachCount) {
                return true;
            }
            return false;
        }
    }
}
