/*
 * Shows a full-screen translucent panel window holding a toggle image and adapter-built menu items
 * stacked upward from the bottom-right corner, and animates it open and closed. setAdapter builds
 * the children; the show animation adds this view to the WindowManager when it starts, and the
 * hide animation removes it when it ends, after running any listener the adapter returned for a
 * clicked item. mIsStartAnimation and mFloatMenuState are shared by both animations and gate
 * further show or hide requests. Child index 0 is always the root layout, and indices 1 onward are
 * the menu items the animations iterate over.
 */
package com.qihoo360.feichuan.fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * FloatMenu can open its own window.
 */
public class FloatMenu extends RelativeLayout implements android.view.View.OnClickListener {
    /**
     * The context of the float menu.
     */
    private Context mContext;

    /**
     * The layout params for the float menu.
     */
    WindowManager.LayoutParams mLayoutParams;

    /**
     * Toggle image created in refreshFloatMenu and rotated from 0 to 135 degrees on show and back
     * on hide; it stays null until an adapter is set.
     */
    private ImageView mImageView;

    /**
     * The window manager who manager the float menu.
     */
    WindowManager mWindowManager;

    /**
     * Whether a show or hide animation is running.
     */
    boolean mIsStartAnimation = false;

    /**
     * The attribute to record the float's menu state.
     * 1 -> Show float menu.
     * 0 -> Hide float menu.
     */
    int mFloatMenuState = 0;

    /**
     * The menu adapter to construct the float menu.
     */
    MenuAdapter mBaseAdapter;

    /**
     * The constructor of float menu.
     * 
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FloatMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so every instance has its window params ready before
        // setAdapter or showFloatMenu is called.
        initialize(context);
    }

    /**
     * The constructor of float menu.
     * 
     * @param context
     */
    public FloatMenu(Context context) {
        this(context, null);
    }

    /**
     * The constructor of float menu.
     * 
     * @param context
     * @param attrs
     */
    public FloatMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The method to initialize the float menu.
     * 
     * @param context
     */
    private void initialize(Context context) {
        mContext = context;
        setFitsSystemWindows(true);
        // The view later adds itself to this WindowManager and removes itself from it, so the
        // context passed in decides which window service is used.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Width and height both match the parent, so the panel covers the screen and taps anywhere
        // outside the items land on this view.
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A transparent pixel format lets areas the view does not paint show what lies underneath.
        mLayoutParams.format = PixelFormat.TRANSPARENT;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Together with the click listener on the next line, a tap on the background reaches
        // onClick and closes the menu.
        this.setBackgroundColor(getResources().getColor(R.color.float_menu_0e005f));
        this.setOnClickListener(this);
    }

    /**
     * Set a MenuAdapter for get the menu item views in the float menu.
     * 
     * @param adapter
     */
    public void setAdapter(MenuAdapter adapter) {
        mBaseAdapter = adapter;
        // Rebuilds the children at once, so calling this again replaces every item added before.
        refreshFloatMenu();
    }

    /**
     * @return The state of Float menu:
     * 1 stands for open.
     * 0 stands for close.
     */
    public int getFloatMenuState() {
        return mFloatMenuState;
    }

    /**
     * Show float menu with animation.
     */
    public void showFloatMenu() {
        // Ignored while either animation runs or the menu is open; the call is dropped, not queued.
        if (!mIsStartAnimation && mFloatMenuState == 0) {
            showFloatMenuwithAnimation();
        }
    }

    /**
     * Hide float menu with animation.
     */
    public void hideFloatMenu() {
        if (!mIsStartAnimation) {
            hideFloatMenuWithAnimation(null, null);
        }
    }

    /**
     * This method is to show float menu with animation.
     */
    private void showFloatMenuwithAnimation() {
        final ObjectAnimator imageViewRotation = ObjectAnimator.ofFloat(mImageView, "rotation",
                new float[] {
                        0, 135
                });
        imageViewRotation.setDuration(300);
        List<Animator> animators = new ArrayList<Animator>();
        // Child 0 is the root layout, so childBtnNumber - 1 is the item count; for example, 4
        // items give an interval of 150 / (4 - 1) = 50 ms.
        int childBtnNumber = getChildCount();
        int intervalTime = this.getIntervalTime(150, childBtnNumber - 1);
        for (int i = 1; i < childBtnNumber; i++) {
            // The item nearest the button (index 1) starts at 0 ms and the others follow at 50,
            // 100 and 150 ms, so with 4 items they appear bottom to top.
            int delayStart = (i - 1) * intervalTime;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(getChildAt(i), "scaleX", new float[] {
                    0.5f, 1.0f
            });
            scaleX.setStartDelay(delayStart);
            scaleX.setDuration(150);
            animators.add(scaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(getChildAt(i), "scaleY", new float[] {
                    0.5f, 1.0f
            });
            scaleY.setStartDelay(delayStart);
            scaleY.setDuration(150);
            animators.add(scaleY);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(getChildAt(i), "alpha", new float[] {
                    0.0f, 1.0f
            });
            alpha.setStartDelay(delayStart);
            alpha.setDuration(150);
            animators.add(alpha);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(imageViewRotation);
        // play() without with() or after() starts each animator when the set starts; only their
        // own start delays stagger them.
        for (int i = 0; i < animators.size(); i++) {
            animatorSet.play(animators.get(i));
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The state turns to open and the window is attached as the set starts;
                // mIsStartAnimation stays true until the end callback, so show and hide requests
                // are dropped in between.
                mIsStartAnimation = true;
                mFloatMenuState = 1;
                mWindowManager.addView(FloatMenu.this, mLayoutParams);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsStartAnimation = false;
            }
        });
        animatorSet.start();
    }

    /**
     * This method is to hide float menu with animation.
     */
    final void hideFloatMenu(final OnClickListener listener, final View clickView) {
        if (!mIsStartAnimation) {
            hideFloatMenuWithAnimation(listener, clickView);
        }
    }

    /**
     * This method is to hide float menu with animation.
     * 
     * @param listener
     */
    private void hideFloatMenuWithAnimation(final OnClickListener listener,
            final View clickView) {
        final ObjectAnimator imageViewRotation = ObjectAnimator.ofFloat(mImageView, "rotation",
                new float[] {
                        135, 0
                });
        imageViewRotation.setDuration(300);
        int childBtnNumber = getChildCount();
        int intervalTime = this.getIntervalTime(150, childBtnNumber - 1);
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 1; i < childBtnNumber; i++) {
            // Delays run in reverse: with 4 items (childBtnNumber 5), index 4 starts at 0 ms and
            // index 1 at 150 ms, so items disappear top to bottom.
            int delayStart = (childBtnNumber - i - 1) * intervalTime;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(getChildAt(i), "scaleX", new float[] {
                    1.0f, 0.5f
            });
            scaleX.setStartDelay(delayStart);
            scaleX.setDuration(150);
            animators.add(scaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(getChildAt(i), "scaleY", new float[] {
                    1.0f, 0.5f
            });
            scaleY.setStartDelay(delayStart);
            scaleY.setDuration(150);
            animators.add(scaleY);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(getChildAt(i), "alpha", new float[] {
                    1.0f, 0.0f
            });
            alpha.setStartDelay(delayStart);
            alpha.setDuration(150);
            animators.add(alpha);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(imageViewRotation);
        for (int i = 0; i < animators.size(); i++) {
            animatorSet.play(animators.get(i));
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsStartAnimation = true;
                // The state becomes closed as the animation starts, so getFloatMenuState already
                // reports 0 while the items are still fading out.
                mFloatMenuState = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The item's listener runs only after the animation finishes and before the window
                // is detached; a null listener, which MenuAdapter returns by default, just closes
                // the menu.
                if (listener != null && clickView != null) {
                    listener.onClick(clickView);
                }
                if (mWindowManager != null) {
                    mWindowManager.removeViewImmediate(FloatMenu.this);
                }
                mIsStartAnimation = false;
            }
        });
        animatorSet.start();
    }

    /**
     * The method to refresh the float's menu items.
     */
    private void refreshFloatMenu() {
        if (mBaseAdapter != null) {
            // Every earlier child is discarded, so the root layout ends up at index 0 again, which
            // the animation loops rely on.
            removeAllViews();
            LinearLayout newLayout = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.rightMargin = Utils.dip2px(getContext(), 20);
            params.bottomMargin = Utils.dip2px(getContext(), 20);
            // This id lets the first item be placed above the root layout, and lets
            // MenuClickListener recognise a click on it.
            newLayout.setId(R.id.task_menu_root_layout);
            newLayout.setGravity(Gravity.CENTER);
            addView(newLayout, params);

            mImageView = new ImageView(this.getContext());
            mImageView.setImageResource(2130837813);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            mImageView.setScaleType(ImageView.ScaleType.CENTER);
            // Clicks on the toggle image go through MenuClickListener, which ends in a hide call.
            mImageView.setOnClickListener(new MenuClickListener(this));
            newLayout.addView(mImageView, layoutParams2);
            int menuCount = mBaseAdapter.getCount();
            for (int i = 0; i < menuCount; i++) {
                View clickView = mBaseAdapter.getMenuItem(i);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Each item is placed above the previous one; the first one above the root layout.
                int padId = (i == 0) ? R.id.task_menu_root_layout : mBaseAdapter.getItemId(i - 1);
                // Only an item anchored to the root layout gets the 22 dp gap that separates the
                // stack from the button.
                if (padId == R.id.task_menu_root_layout) {
                    params2.bottomMargin = Utils.dip2px(getContext(), 22);
                }
                params2.addRule(RelativeLayout.ABOVE, padId);
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params2.rightMargin = Utils.dip2px(getContext(), 30);
                // The id set here is the anchor that item i + 1 refers to, and it is also the
                // viewId MenuClickListener passes to onMenuItemClick, so ids from getItemId must
                // stay distinct and keep this order.
                clickView.setId(mBaseAdapter.getItemId(i));
                // Items start at the show animation's starting values (scale 0.5, alpha 0), so
                // they stay invisible until showFloatMenu animates them in.
                clickView.setScaleX(0.5f);
                clickView.setScaleY(0.5f);
                clickView.setAlpha(0f);
                clickView.setOnClickListener(new MenuClickListener(this));
                addView(clickView, params2);
            }
        }
    }

    /**
     * The method to compute the interval time between animation.
     * 
     * @param totalTime
     * @param total
     * @return
     */
    private int getIntervalTime(int totalTime, int total) {
        // total is the item count; with 0 or 1 items there is nothing to stagger. With 2 items,
        // 150 / 1 = 150 ms, so the second item starts just as the first one's 150 ms animation
        // ends.
        if (total < 2) {
            return 0;
        }
        return totalTime / (total - 1);
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean returnValue = false;
        // Only the back key is handled here; every other key goes straight to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state == null) {
                returnValue = super.dispatchKeyEvent(event);
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                state = this.getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                returnValue =  true;
            } else {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    state = this.getKeyDispatcherState();
                    // Only an up whose down was tracked here and that was not canceled closes the
                    // menu; returning true keeps the back press from going any further.
                    if (state != null && state.isTracking(event) && !event.isCanceled()) {
                        hideFloatMenu();
                        return true;
                    }
                }
                returnValue = super.dispatchKeyEvent(event);
            }
        } else {
            returnValue = super.dispatchKeyEvent(event);
        }
        return returnValue;
    }

    @Override
    public void onClick(View v) {
        // Reached by taps on the full-screen background, since the constructor made this view its
        // own click listener.
        hideFloatMenu();
    }

}
