/*
 * Draws a circle with a chevron inside that points up when checked and down when unchecked,
 * morphing between the two when the checked state changes. onBoundsChange fixes a square box and
 * the chevron's three X positions. draw picks the checked or unchecked path, whose Y positions
 * follow mBitmapRadio while mRunning is true. onStateChange calls start(), which resets progress
 * and drives mBitmapRadio from 0 to 1, either with a ValueAnimator or with self-posted frames that
 * UpdateRunnable turns into update() calls. Style 0 strokes the circle in the check colour; other
 * styles fill it and draw the chevron white.
 */
package com.dalrira.android.widget.drawble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.os.SystemClock;

import com.dalrira.android.common.R;

public class ExtendDrawable extends Drawable implements Animatable {
    /**
     * The chevron is drawn at this scale around the box centre, spanning half the circle's width.
     */
    float mScale = 0.5f;

    Bitmap new2;

    Matrix m = new Matrix();

    int mFrameWidth;

    int mRadius;

    /**
     * Animation progress, 0 to 1; the draw methods read it only while isRunning() is true.
     */
    float mBitmapRadio;

    private long mStartTime;

    /**
     * Set in onBoundsChange to the box's left edge; rightPX and topX get the right edge and the
     * centre.
     */
    float leftPX;

    float rightPX;

    float topX;

    float leftCircleX;

    float leftCircleY;

    float rightCircleX;

    float rightCircleY;

    private int mAnimDuration;

    boolean isUseSelfAnim = false;

    private int mWidth;

    private int mHeight;

    /**
     * Shared by both animation paths and read by the draw methods to choose the moving or resting
     * shape.
     */
    boolean mRunning = false;

    private final Runnable mUpdater = new UpdateRunnable(this);

    private boolean mChecked = false;

    private boolean mInEditMode = false;

    private boolean mAnimEnable = true;

    private Context mContext;

    private int mStyle;

    private int mCheckColor;

    private Paint mLinePaint;

    /**
     * Half the radius by integer division: the resting vertical offset of the chevron points from
     * the centre, before scaling.
     */
    private int mThirdHeight;

    private int mHalfWidth;

    private int mHalfHeight;

    private RectF mBoxRect;

    private Paint mCirclePaint;

    private Path mLinePath;

    private ValueAnimator mAnimator;

    /**
     * Intrinsic width and height are both 2 * radius + lineWidth, from 11 dp and 2 dp, leaving a
     * margin around the circle.
     */
    public ExtendDrawable(Context c) {
        int lineWidth = ThemeUtil.dpToPx(c, 2);
        radius(ThemeUtil.dpToPx(c, 11));
        width(mRadius * 2 + lineWidth);
        height(mRadius * 2 + lineWidth);
        mCheckColor = c.getResources().getColor(R.color.qkwidget_system_gray);
        animDuration(200);

        mContext = c;
        mFrameWidth = ThemeUtil.dpToPx(mContext, 1);
        mStyle = 0;
        mLinePaint = new Paint();
        mCirclePaint = new Paint();

        mThirdHeight = mRadius / 2;
        mHalfWidth = mRadius;
        mHalfHeight = mRadius;
        mBoxRect = new RectF();

        initPaint(mCheckColor);

        mLinePath = new Path();

    }

    /**
     * The parameter shadows the mCheckColor field, which is left unchanged.
     */
    public void initPaint(int mCheckColor) {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(ThemeUtil.dpToPx(mContext, 3));
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        if (mStyle == 0) {
            mLinePaint.setColor(mCheckColor);
            mCirclePaint.setStrokeWidth(ThemeUtil.dpToPx(mContext, 1));
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setColor(mCheckColor);
        } else {
            mLinePaint.setColor(Color.WHITE);
            mCirclePaint.setColor(mCheckColor);
        }

    }

    public void setInEditMode(boolean mInEditMode) {
        this.mInEditMode = mInEditMode;
    }

    public boolean isAnimEnable() {
        return mAnimEnable;
    }

    public void setAnimEnable(boolean mAnimEnable) {
        this.mAnimEnable = mAnimEnable;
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

    /**
     * Returning true lets the framework pass state sets to onStateChange, the only way checked
     * changes arrive.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // A square of side 2 * mRadius centred in the bounds, whatever their size.
        mBoxRect.set(bounds.exactCenterX() - mRadius,
                bounds.exactCenterY() - mRadius,
                bounds.exactCenterX() + mRadius,
                bounds.exactCenterY() + mRadius);
        topX = mBoxRect.centerX();
        leftPX = mBoxRect.centerX() - mHalfWidth;
        rightPX = mBoxRect.centerX() + mHalfWidth;

    }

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
     * At rest the ends sit at centreY - mThirdHeight and the apex at centreY + mThirdHeight. While
     * running it morphs from the checked shape: with mRadius 22, so mThirdHeight 11, the apex goes
     * from centreY - 11 at progress 0 to centreY + 11 at 1, and the ends move the opposite way.
     */
    private void drawUnchekCircle(Canvas canvas) {
        canvas.save();
        canvas.scale(mScale, mScale, mBoxRect.centerX(), mBoxRect.centerY());

        float top;
        float bottom;
        if (isRunning()) {
            top = mBoxRect.centerY() - mThirdHeight + (mHalfHeight * mBitmapRadio);
            bottom = mBoxRect.centerY() + mThirdHeight - (mHalfHeight * mBitmapRadio);
        } else {
            top = mBoxRect.centerY() + mThirdHeight;
            bottom = mBoxRect.centerY() - mThirdHeight;
        }

        mLinePath.reset();
        mLinePath.moveTo(rightPX, bottom);
        mLinePath.lineTo(topX, top);
        mLinePath.lineTo(leftPX, bottom);

        canvas.drawPath(mLinePath, mLinePaint);
        canvas.restore();
    }

    /**
     * Mirror of the unchecked path: with mRadius 22 the apex goes from centreY + 11 at progress 0
     * to centreY - 11 at 1, ending above the ends at centreY + 11.
     */
    private void drawCheckCircle(Canvas canvas) {
        canvas.save();
        canvas.scale(mScale, mScale, mBoxRect.centerX(), mBoxRect.centerY());

        float leftTop;
        float top;
        float rightTop;
        if (isRunning()) {
            top = mBoxRect.centerY() + mThirdHeight - (mHalfHeight * mBitmapRadio);
            leftTop = mBoxRect.centerY() - mThirdHeight + (mHalfHeight * mBitmapRadio);
            rightTop = leftTop;

        } else {
            top = mBoxRect.centerY() - mThirdHeight;
            leftTop = mBoxRect.centerY() + mThirdHeight;
            rightTop = mBoxRect.centerY() + mThirdHeight;
        }

        mLinePath.reset();
        mLinePath.moveTo(rightPX, rightTop);
        mLinePath.lineTo(topX, top);
        mLinePath.lineTo(leftPX, leftTop);

        canvas.drawPath(mLinePath, mLinePaint);
        canvas.restore();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns true only when the flag flips, so repeated equal states neither redraw nor
        // restart the animation.
        boolean newState = ViewUtil.hasState(state, android.R.attr.state_checked);
        if (mChecked != newState) {
            mChecked = newState;

            // Without start(), draw shows the new resting chevron unless an earlier animation
            // still has mRunning set.
            if (mInEditMode || !mAnimEnable) {
                //disable anim
            } else {
                start();
            }
            return true;
        }
        return false;
    }

    /**
     * Alpha and colour filter reach only the line paint.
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
     * Progress restarts at 0 even mid-animation, so a quick re-toggle morphs from the far shape.
     */
    private void resetAnimation() {
        mStartTime = SystemClock.uptimeMillis();
        mBitmapRadio = 0.0f;
    }

    @Override
    public void start() {
        resetAnimation();
        if (isUseSelfAnim) {
            selfAnimator();
        } else {
            inlineAnimator();
        }
    }

    public void inlineAnimator() {
        // Cancelling a running animator fires its cancel listener, clearing mRunning before the
        // new one starts.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Only the animated fraction is read, so the 0 to 100 range just sets timing over
        // mAnimDuration.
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

    private void selfAnimator() {
        final long animationFrameTime = 16;
        scheduleSelf(mUpdater, SystemClock.uptimeMillis() + animationFrameTime);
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
     * Marks the animation running before posting, so update() keeps rescheduling.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        mRunning = true;
        super.scheduleSelf(what, when);
    }

    /**
     * E.g. 100 ms after start() with mAnimDuration 200, the fraction is 0.5 and another frame is
     * posted; from 200 ms on it clamps to 1, clears mRunning and redraws the resting shape.
     */
    final void update() {
        float fraction = (float) (SystemClock.uptimeMillis() - mStartTime) / (float) mAnimDuration;
        mBitmapRadio = Math.min(1.0f, fraction);

        if (mBitmapRadio == 1.0f) {
            mRunning = false;
            invalidateSelf();
        } else {

            if (isRunning()) {
                final long animationFrameTime = 16;
                scheduleSelf(mUpdater, SystemClock.uptimeMillis() + animationFrameTime);
            }

            invalidateSelf();
        }
    }

    public int getType() {
        return mStyle;
    }

    /**
     * Re-colours the paints from resource colours rather than mCheckColor. Style 0 gives a 1 dp
     * stroked circle; other styles switch it to fill, leaving the stroke width as it was.
     */
    public void setType(int type) {
        if (type != mStyle) {
            mStyle = type;
            if (mLinePaint == null || mCirclePaint == null) {
                if (mStyle == 0) {
                    initPaint(mContext.getResources().getColor(R.color.qkwidget_system_gray));
                } else {
                    initPaint(mContext.getResources().getColor(R.color.qkwidget_system_blue));
                }
            } else {
                if (mStyle == 0) {
                    int color = mContext.getResources().getColor(R.color.qkwidget_system_gray);
                    mLinePaint.setColor(color);
                    mCirclePaint.setStrokeWidth(ThemeUtil.dpToPx(mContext, 1));
                    mCirclePaint.setStyle(Paint.Style.STROKE);
                    mCirclePaint.setColor(color);
                } else {
                    int color = mContext.getResources().getColor(R.color.qkwidget_system_blue);
                    mCirclePaint.setStyle(Paint.Style.FILL);
                    mLinePaint.setColor(Color.WHITE);
                    mCirclePaint.setColor(color);
                }
            }

        }

    }

    public int getCheckColor() {
        return mCheckColor;
    }

    /**
     * In styles other than 0 the line stays white and only the circle takes the colour.
     */
    public void setCheckColor(int color) {
        mCheckColor = color;
        if (mLinePaint == null || mCirclePaint == null) {
            initPaint(color);
        } else {
            if (mStyle == 0) {
                mLinePaint.setColor(color);
                mCirclePaint.setColor(color);
            } else {

                mCirclePaint.setColor(color);
            }
        }
    }

    public void width(int value) {
        mWidth = value;
    }

    /**
     * Only stores the value; onBoundsChange reads it on the next bounds change, but mThirdHeight
     * and the half sizes keep the constructor's radius.
     */
    public void radius(int value) {
        mRadius = value;
    }

    public void height(int value) {
        mHeight = value;
    }

    public void animDuration(int value) {
        mAnimDuration = value;
    }
}
