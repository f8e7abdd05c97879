/*
 * A PopupWindow that shades part of a parent window and plays view animations on its content and
 * on the shade when it is shown or dismissed. The shade and entry animation appear only after
 * setParentWindow has supplied that window. Each show path first places the popup through the
 * framework. It then replaces any earlier shade with a new one whose margins leave the anchor area
 * uncovered, and records which exit style to use. dismiss reads that flag, closes the real window
 * only when the exit animation ends, and then removes the shade.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.dalrira.android.common.R;

/**
 * <p/>
 * 这是一个PopouWindow类，弹出时在父窗口上覆盖阴影并播放动画
 */
public class QKPopouWindow extends PopupWindow {
    private Context mContext;
    /**
     * View that receives the show and exit animations. It is set by the setContentView override
     * and directly by two constructors, and the show paths and dismiss use it without null checks.
     */
    private View mContentView;
    /**
     * Decor view of the parent window, cast to FrameLayout. It is assigned in the same block as
     * mShade, so a non-null mShade means mParent is set too.
     */
    FrameLayout mParent;
    private Window mAttatchWindow;
    /**
     * Overlay added to mParent. Each show path removes the previous one before adding a new one,
     * so this popup keeps at most one shade in the decor view.
     */
    View mShade;
    /**
     * Loaded once, on the first show that reaches it, and reused after that. The resource picked
     * by whichever show path runs first is kept for later shows as well.
     */
    Animation mWindowShowAnim;
    Animation mWindowExitAnim;
    /**
     * 是否以下拉方式弹出
     */
    private boolean isDropDown;
    /**
     * Reused buffer for getLocationInWindow: index 0 receives x and index 1 receives y, in window
     * coordinates.
     */
    private int[] mAnchorLoc;

    /**
     * Uptime in milliseconds of the last accepted dismiss, used to drop repeated calls.
     */
    private long mLastDismissTime;

    public QKPopouWindow() {
        super();
    }

    public QKPopouWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public QKPopouWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QKPopouWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QKPopouWindow(Context context) {
        super(context);
        init(context);
    }

    public QKPopouWindow(Context context, int width, int height) {
        super(width, height);
        init(context);
    }

    public QKPopouWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height);
        init(context);
        this.mContentView = contentView;
    }

    public QKPopouWindow(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(context);
    }

    public QKPopouWindow(Context context, View contentView) {
        super(contentView);
        init(context);
        this.mContentView = contentView;
    }

    /**
     * Every constructor except the no-argument one calls this, so that one leaves mContext and
     * mAnchorLoc null. Animation style 0 keeps the window from playing its own transition, so only
     * the view animations in this class run.
     */
    public void init(Context context) {
        mContext = context;
        setAnimationStyle(0);
        mAnchorLoc = new int[2];
    }

    /**
     * 相对于View的最下方呼出
     *
     * @param anchor 锚点View
     */
    public void showRiseUp(View anchor) {
        // showAtLocation is overridden below, so this call already builds a shade and starts the
        // show animations. The block that follows replaces that shade, and isDropDown is reset so
        // dismiss picks the rise-up exit animation.
        showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
        isDropDown = false;
        if (null != mAttatchWindow) {
            // The decor view must be a FrameLayout, or this cast throws.
            mParent = (FrameLayout) mAttatchWindow.getDecorView();
            if (null != mShade) {
                mParent.removeView(mShade);
            }
            mShade = new View(mContext);
            mShade.setBackgroundColor(0x77000000);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // Leaves a strip as tall as the anchor unshaded at the bottom; for a 56 px anchor the
            // shade stops 56 px above the bottom edge.
            params.bottomMargin = anchor.getHeight();
            mParent.addView(mShade, params);
            if (null == mWindowShowAnim) {
                mWindowShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.qkwidget_popou_view_rise_up_show);
            }
            mContentView.startAnimation(mWindowShowAnim);
            startShadeShowAnimation();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * ORs the given bits into the view's system UI flags, so bits that are already set stay set.
     */
    final void setSystemUiVisibility(View view, int value) {
        int systemUiVisibility = view.getSystemUiVisibility();
        systemUiVisibility |= value;
        view.setSystemUiVisibility(systemUiVisibility);
    }
    /**
     * mask true clears bit 0x20 from the view's system UI flags and mask false sets it; all other
     * bits are kept.
     */
    final void setNavigationIconBlack(View view, boolean mask) {
        int vis = view.getSystemUiVisibility();
        if (mask) {
            vis = vis&~0x20;
        } else {
            vis = vis|0x20;
        }
        view.setSystemUiVisibility(vis);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        isDropDown = true;
        if (null != mAttatchWindow) {
            mParent = (FrameLayout) mAttatchWindow.getDecorView();
            if (null != mShade) {
                mParent.removeView(mShade);
            }
            mShade = new View(mContext);
            mShade.setBackgroundColor(0x77000000);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The shade starts at the anchor's bottom edge. An anchor at y 200 with a measured
            // height of 48 gives a top margin of 248, so the anchor and everything above it stay
            // unshaded.
            anchor.getLocationInWindow(mAnchorLoc);
            params.topMargin = mAnchorLoc[1] + anchor.getMeasuredHeight();
            mParent.addView(mShade, params);
            // If a rise-up show ran first, the cached rise-up animation is kept and this drop-down
            // resource is never loaded.
            if (null == mWindowShowAnim) {
                mWindowShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.qkwidget_popou_view_drop_down_show);
            }
            // Sets bit 0x20 on the content view when the show animation starts; dismiss clears the
            // same bit when the exit animation starts.
            mWindowShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    View contentView = QKPopouWindow.this.getContentView();
                    if (contentView != null) {
                        setSystemUiVisibility(contentView, 0x20);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mContentView.startAnimation(mWindowShowAnim);
            startShadeShowAnimation();
        }
    }

    /**
     * 设置PopouWindow弹出对应的父窗口
     *
     * @param parentWindow Window
     */
    public void setParentWindow(Window parentWindow) {
        // Must be called before showing. Each show path checks this window and skips the shade and
        // the entry animation while it is null.
        mAttatchWindow = parentWindow;
    }

    @Override
    public void dismiss() {
        long now = SystemClock.uptimeMillis();
        // 小于185毫秒，无效
        if (now - mLastDismissTime < 185)
            return;
        mLastDismissTime = now;
        // isDropDown holds what the last show method set. The exit animation is reloaded on every
        // accepted dismiss.
        if (isDropDown) {
            mWindowExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.qkwidget_popou_view_drop_down_exit);
        } else {
            mWindowExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.qkwidget_popou_view_rise_up_exit);
        }
        //实现动画效果不执行后续操作直到动画结束取消效果
        mWindowExitAnim.setFillAfter(true);
        mWindowExitAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                //在动画执行前调整navigationbar图标颜色，确保动画效果执行完毕后该色值不影响背景色值
                if (QKPopouWindow.this.getContentView() != null) {
                    setNavigationIconBlack(QKPopouWindow.this.getContentView(), true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real window closes only here, after the exit animation. The shade check also
                // covers mParent, because both are set together.
                QKPopouWindow.super.dismiss();
                if (null != mShade) {
                    mParent.removeView(mShade);
                }
            }
        });
        // Runs even when no parent window was set, so a content view must be present by the time
        // dismiss is called.
        mContentView.startAnimation(mWindowExitAnim);
        startShadeExitAnimation();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // Keeps mContentView in step with the framework's content view, so the animations target
        // the view that is actually shown.
        mContentView = contentView;
    }

    /**
     * 启动阴影出现动画
     */
    private void startShadeShowAnimation() {
        if (null != mShade) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.qkwidget_popou_shader_show);
            // Fill-after holds the shade at the animation's final state once it ends, instead of
            // letting it snap back.
            animation.setFillAfter(true);
            mShade.startAnimation(animation);
        }
    }

    private void startShadeExitAnimation() {
        if (null != mShade) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.qkwidget_popou_shader_exit);
            animation.setFillAfter(true);
            mShade.startAnimation(animation);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Also reached from showRiseUp, which overwrites this flag afterwards.
        isDropDown = true;
        if (null != mAttatchWindow) {
            mParent = (FrameLayout) mAttatchWindow.getDecorView();
            if (null != mShade) {
                mParent.removeView(mShade);
            }
            mShade = new View(mContext);
            mShade.setBackgroundColor(0x77000000);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The shade is positioned from the parent view's location in the window and starts
            // below its bottom edge.
            parent.getLocationInWindow(mAnchorLoc);
            params.topMargin = mAnchorLoc[1] + parent.getMeasuredHeight();
            mParent.addView(mShade, params);
            if (null == mWindowShowAnim) {
                mWindowShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.qkwidget_popou_view_rise_up_show);
            }
            mWindowShowAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    View contentView = QKPopouWindow.this.getContentView();
                    if (contentView != null) {
                        setSystemUiVisibility(contentView, 0x20);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mContentView.startAnimation(mWindowShowAnim);
            startShadeShowAnimation();
        }
    }
}
