/*
 * Draws a round toggle indicator: a circle, either a 1dp outline or a solid fill, with a chevron
 * on top that points down when unchecked and up when checked. The checked state arrives through
 * onStateChange, which flips mChecked and calls start. start zeroes the progress fraction
 * mBitmapRadio and drives it from 0 to 1, either with a platform ValueAnimator or with a
 * self-scheduled 16 ms loop. While mRunning is true, both draw helpers place the chevron between
 * its two poses using that fraction, and each frame requests a redraw. Builder collects size,
 * color, duration and style, optionally from styled attributes.
 */
package com.qihoo360.widget.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.qihoo360.transfer.R;

public class ExtendDrawable extends Drawable implements Animatable {

    private Context mContext;
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Path mLinePath;

    private int mWidth;
    private int mHeight;
    int mRadius;
    boolean mRunning = false;
    private boolean mChecked = false;
    private int mAnimDuration;
    private boolean mInEditMode = false;
    private boolean mAnimEnable = true;
    private int FRAME_STYLE = 0;
    private int NORMAL_STYLE = 1;
    private int mStyle;

    Bitmap new2;
    /**
     * Animation progress from 0 to 1, written by both animation paths and read by the draw helpers
     * only while mRunning is true.
     */
    float mBitmapRadio;

    private RectF mBoxRect;
    /**
     * Half the radius, by integer division; the chevron's apex and ends rest this far above or
     * below center.
     */
    private int mThirdHeight;
    private int mHalfWidth;
    private int mHalfHeight;
    int mFrameWidth;

    float rightPX;
    float leftPX;

    float topX;

    float leftCircleX;
    float leftCircleY;

    float rightCircleX;
    float rightCircleY;

    Matrix m = new Matrix();
    /**
     * Both draw helpers shrink the chevron to this factor around the box center, so it spans the
     * radius rather than the diameter.
     */
    float mScale = 0.5f;

    private long mStartTime;
    private ValueAnimator mAnimator;

    ExtendDrawable(Context context, int width, int height, int radius, int color, int animDuration, int style) {
        this.mContext = context;
        mFrameWidth = ThemeUtil.dpToPx(mContext, 1);
        this.mStyle = style;
        this.mRadius = radius;
        this.mAnimDuration = animDuration;
        mLinePaint = new Paint();
        mCirclePaint = new Paint();
        mWidth = width;
        mHeight = height;
        // With radius 20, mThirdHeight is 10 and mHalfHeight is 20. During animation an apex then
        // moves 20 px, from centerY - 10 to centerY + 10, before scaling.
        mThirdHeight = mRadius / 2;
        mHalfWidth = mRadius;
        mHalfHeight = mRadius;
        mBoxRect = new RectF();
        initPaint(color);
        mLinePath = new Path();

    }

    /**
     * Selects the runnable loop instead of ValueAnimator in start; while false, the ValueAnimator
     * path is used.
     */
    boolean isUseSelfAnim = false;

    /**
     * Replaces both paints, and the line is always 3dp with round caps. Frame style draws a 1dp
     * stroked circle and a chevron in the given color. Any other style draws a filled circle with
     * a white chevron.
     */
    public void initPaint(int color) {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(ThemeUtil.dpToPx(mContext, 3));
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        if (mStyle == FRAME_STYLE) {
            mLinePaint.setColor(color);
            mCirclePaint.setStrokeWidth(ThemeUtil.dpToPx(mContext, 1));
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setColor(color);
        } else {
            mLinePaint.setColor(Color.WHITE);
            mCirclePaint.setColor(color);
        }
    }

    public void setInEditMode(boolean inEdit) {
        mInEditMode = inEdit;
    }

    public void setAnimEnable(boolean enable) {
        mAnimEnable = enable;
    }

    public boolean isAnimEnable() {
        return mAnimEnable;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getMinimumWidth() {
        return mWidth;
    }

    @Override
    public int getMinimumHeight() {
        return mHeight;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Centers a square of side 2 * radius in the bounds and ignores mWidth and mHeight. For
     * example, bounds 0,0,64,64 with radius 20 give a box of 12..52, so leftPX is 12, topX 32 and
     * rightPX 52. After the 0.5 scale, the chevron spans x 22..42.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        mBoxRect.set(bounds.exactCenterX() - mRadius,
                bounds.exactCenterY() - mRadius,
                bounds.exactCenterX() + mRadius,
                bounds.exactCenterY() + mRadius);
        topX = mBoxRect.centerX();
        leftPX = mBoxRect.centerX() - mHalfWidth;
        rightPX = mBoxRect.centerX() + mHalfWidth;
    }

    /**
     * The circle is drawn unscaled at full radius; only the chevron is scaled, inside the helpers.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mRadius, mCirclePaint);
        if (mChecked) {
            drawCheckCircle(canvas);
        } else {
            drawUnchekCircle(canvas);
        }
    }

    /**
     * At rest the apex sits below center and the ends above it, a downward chevron. While
     * animating with radius 20, the apex moves from centerY - 10 at fraction 0 to centerY + 10 at
     * fraction 1, and the ends move the opposite way. The chevron therefore starts from the
     * checked pose and flips.
     */
    private void drawUnchekCircle(Canvas canvas) {
        float upY;
        float downY;
        canvas.save();
        canvas.scale(mScale, mScale, mBoxRect.centerX(), mBoxRect.centerY());
        if (isRunning()) {
            float leftLineY = mBoxRect.centerY() - mThirdHeight;
            upY = leftLineY + mHalfHeight * mBitmapRadio;
            float rightLineY = mBoxRect.centerY() + mThirdHeight - mHalfHeight * mBitmapRadio;
            downY = rightLineY;
        } else {
            upY = mBoxRect.centerY() + mThirdHeight;
            downY = mBoxRect.centerY() - mThirdHeight;
        }
        mLinePath.reset();
        mLinePath.moveTo(rightPX, downY);
        mLinePath.lineTo(topX, upY);
        mLinePath.lineTo(leftPX, downY);
        canvas.drawPath(mLinePath, mLinePaint);
        canvas.restore();
    }

    /**
     * Mirror of the unchecked helper: at rest the apex sits above center. The animated branch
     * moves the apex from centerY + 10 to centerY - 10 (radius 20) while the ends move the other
     * way. l2 and l3 are always equal, which keeps the chevron symmetric.
     */
    private void drawCheckCircle(Canvas canvas) {
        canvas.save();
        canvas.scale(mScale, mScale, mBoxRect.centerX(), mBoxRect.centerY());
        float l1, l2, l3;
        if (isRunning()) {
            float leftLineY = mBoxRect.centerY() + mThirdHeight - mHalfHeight * mBitmapRadio;
            l1 = leftLineY;
            float rightLineY = mBoxRect.centerY() - mThirdHeight + mHalfHeight * mBitmapRadio;
            l2 = rightLineY;
            l3 = rightLineY;
        } else {
            l1 = mBoxRect.centerY() - mThirdHeight;
            l2 = mBoxRect.centerY() + mThirdHeight;
            l3 = mBoxRect.centerY() + mThirdHeight;
        }
        mLinePath.reset();
        mLinePath.moveTo(rightPX, l2);
        mLinePath.lineTo(topX, l1);
        mLinePath.lineTo(leftPX, l3);
        canvas.drawPath(mLinePath, mLinePaint);
        canvas.restore();
    }

    /**
     * Returns true only when the checked flag actually changes, which makes the framework redraw.
     * A repeated identical state neither redraws nor restarts the animation. In edit mode, or with
     * animation disabled, no animation is started.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        boolean superState = false;

        boolean newChecked = ViewUtil.hasState(state, android.R.attr.state_checked);
        if (mChecked != newChecked) {
            mChecked = newChecked;
            superState = true;
            if (!mInEditMode && mAnimEnable) {
                start();
            }
        }
        return superState;
    }

    /**
     * Alpha and the color filter apply to the chevron paint only; the circle paint is left
     * unchanged.
     */
    @Override
    public void setAlpha(int alpha) {
        mLinePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mLinePaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Restarting mid-animation first resets the fraction to 0, so the chevron jumps to the
     * starting pose of the new direction.
     */
    @Override
    public void start() {
        resetAnimation();
        if (isUseSelfAnim) {
            selfAnimator();
        } else {
            inlineAnimator();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void inlineAnimator() {
        // Below this API level nothing is started here, so mRunning stays false and draw shows
        // only the rest pose.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // If the old animator was running, cancelling it fires its listener, which clears
            // mRunning before the new animator's start callback sets it again.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // The 0..100 values are never read; only the animated fraction (0..1, after
            // interpolation) drives drawing.
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(0, 100);
            mAnimator = valueAnimator;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBitmapRadio = animation.getAnimatedFraction();
                    invalidateSelf();
                }
            });
            valueAnimator.setDuration(mAnimDuration);
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mRunning = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.start();

        }
    }

    /**
     * The first tick is posted 16 ms out, and the scheduleSelf override sets mRunning before
     * posting.
     */
    private void selfAnimator() {
        scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Only update reads mStartTime; the ValueAnimator path ignores it.
     */
    private void resetAnimation() {
        mStartTime = SystemClock.uptimeMillis();
        mBitmapRadio = 0f;
    }

    /**
     * Setting mRunning here makes the self-driven loop report running from its first scheduled
     * tick onward.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        mRunning = true;
        super.scheduleSelf(what, when);
    }

    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    /**
     * The fraction is elapsed time over duration, clamped to 1; with duration 400 and 100 ms
     * elapsed, it is 0.25. At 1 the loop ends by clearing mRunning. Otherwise it reposts itself 16
     * ms later, as long as mRunning is still set.
     */
    final void update() {
        mBitmapRadio = Math.min(1f, (float) (SystemClock
                .uptimeMillis() - mStartTime) / mAnimDuration);
        if (mBitmapRadio == 1f) {
            mRunning = false;
            invalidateSelf();
        } else {
            if (isRunning()) {
                scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
            }
            invalidateSelf();
        }
    }

    /**
     * Collects constructor arguments, and each setter returns the builder for chaining. Each build
     * call creates a new drawable from the current values.
     */
    public static class Builder {

        private Context mContext;
        private int mStyle;
        private int mWidth;
        private int mHeight;
        private int mRadius;
        private int mCheckColor;
        /**
         * 400 ms applies only to the no-argument constructor; the attribute constructor replaces
         * it with the attribute value or 200.
         */
        private int mAnimDuration = 400;

        /**
         * Leaves style 0 (FRAME_STYLE), check color 0 and no context.
         */
        public Builder() {
            mWidth = 64;
            mHeight = 64;
            mRadius = 32;
        }

        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            mWidth = 64;
            mHeight = 64;
            mRadius = 32;
            mContext = context;
            // Index 0 holds style, 1 width, 2 height, 3 radius, 4 check color and 5 duration. When
            // a value is absent, the defaults are 32dp, 32dp, 11dp, the given color literal, 200
            // ms and style 1 (NORMAL_STYLE). The TypedArray is recycled once all values are read.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExtendDrawable,
                    defStyleAttr, defStyleRes);
            width(array.getDimensionPixelSize(1, ThemeUtil.dpToPx(context, 32)));
            height(array.getDimensionPixelSize(2, ThemeUtil.dpToPx(context, 32)));
            radius(array.getDimensionPixelSize(3, ThemeUtil.dpToPx(context, 11)));
            checkColor(array.getColor(4, 0xFF03A4ED));
            animDuration(array.getInt(5, 200));
            style(array.getInt(0, 1));
            array.recycle();
        }

        /**
         * Reads only the given style resource, with no attribute set and no default style
         * attribute.
         */
        public Builder(Context context, int styleId) {
            this(context, null, 0, styleId);
        }

        public Builder style(int color) {
            mStyle = color;
            return this;
        }

        public Builder width(int color) {
            mWidth = color;
            return this;
        }

        public Builder radius(int color) {
            mRadius = color;
            return this;
        }

        public Builder height(int color) {
            mHeight = color;
            return this;
        }

        public Builder checkColor(int color) {
            mCheckColor = color;
            return this;
        }

        public Builder animDuration(int time) {
            mAnimDuration = time;
            return this;
        }

        public ExtendDrawable build() {
            return new ExtendDrawable(mContext, mWidth, mHeight, mRadius, mCheckColor, mAnimDuration, mStyle);
        }
    }

}
