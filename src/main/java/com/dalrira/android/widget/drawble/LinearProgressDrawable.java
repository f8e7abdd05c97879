/*
 * Draws a horizontal progress bar as two lines along the vertical middle of the bounds: a
 * full-width background line in the background color and a foreground line in the first stroke
 * color. setProgress clamps the value to 0..max and turns it into a fraction of max. It then
 * either starts a frame loop or only invalidates. In animated mode each draw moves curX toward the
 * target width by the travel speed and calls stop once it gets there; otherwise draw jumps
 * straight to the target. The loop reposts mUpdater every 16 ms through scheduleSelf, and start,
 * stop, update and isRunning all read or change mRunState.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;

import com.dalrira.android.common.R;

/**
 * 线形进度条图形的具体实现。
 */
public class LinearProgressDrawable extends ProgressDrawable {

    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_BOTTOM = 2;

    /**
     * isRunning counts every state except STOPPED as running, so update keeps posting frames in
     * STARTING, STARTED or RUNNING.
     */
    private static final int RUN_STATE_STOPPED = 0;
    private static final int RUN_STATE_STARTING = 1;
    private static final int RUN_STATE_STARTED = 2;
    private static final int RUN_STATE_RUNNING = 3;
    private int mRunState = RUN_STATE_STOPPED;

    /**
     * setProgress divides the stored absolute progress by this value to get the drawn fraction.
     */
    private float mMax = 1f;

    private float mProgress = 0f;
    /**
     * Fraction from 0 to 1 of the bounds width that the foreground line should reach.
     */
    private float mProgressPercent;
    /**
     * Kept directly as a fraction clamped to 0..1, not scaled by mMax.
     */
    private float mSecondaryProgressPercent;

    /**
     * Only the first entry is drawn; strokeColors stores the varargs array as passed.
     */
    private int[] mStrokeColors;
    private int mStrokeSize;
    private Paint mPaint;

    private int mProgressMode;
    private int mInAnimationDuration;
    private int mbgColor;

    /**
     * Defaults are a 2 dp stroke, a blue foreground, a light gray background and 2 px per frame.
     * The paint width is copied from mStrokeSize only here, so a later strokeSize call does not
     * change the drawn thickness.
     */
    public LinearProgressDrawable(Context context) {
        strokeSize(ThemeUtil.dpToPx(context, 2f));

        strokeColors(context.getResources().getColor(R.color.qkwidget_system_blue));
        strokeBgColor(0xffdfdfdf);
        travelSpeed(2);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mStrokeSize);
    }


    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    /**
     * Persists between frames so the animated bar grows step by step instead of restarting on each
     * draw.
     */
    private float curX;//当前滚动点的位置
    private int mTravelSpeed = 2;
    private int mDirection = 0;//显示方向，值为1时从右向左显示

    /**
     * Selects the animated or the immediate draw path; setProgress overwrites it and turns it off
     * whenever progress reaches max.
     */
    private boolean mHasAnimation = true;


    @Override
    public void draw(Canvas canvas) {
        if (mHasAnimation) {
            drawIndeterminate(canvas);
        } else {
            drawImmediate(canvas);
        }
    }

    private void drawIndeterminate(Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        // Target end of the foreground line in pixels.
        float process = w * mProgressPercent;
        // A zero fraction resets the bar, so the next nonzero progress animates from the start
        // edge again.
        if (mProgressPercent == 0) {
            curX = 0;
        } else {

            // Example: w=300 and fraction 0.5 give a target of 150. At speed 2, curX reaches 150
            // after 75 frames, and the 76th frame computes 152, which is clamped to 150 and stops
            // the loop. If progress drops below curX, the bar snaps back to the new target at
            // once.
            curX = curX + mTravelSpeed;
            boolean left2ProcessComplete = curX > process;
            curX = !left2ProcessComplete ? curX : process;
            if (left2ProcessComplete) {
                stop();
            }
        }
        int rulerY = h >> 1;
        // Direction 1 anchors the foreground at the right edge and grows it leftward.
        if (mDirection == 1) {
            mPaint.setColor(mbgColor);
            canvas.drawLine(0, rulerY, w, rulerY, mPaint);
            mPaint.setColor(mStrokeColors[0]);
            canvas.drawLine(w - curX, rulerY, w, rulerY, mPaint);
            if (curX <= 0) {
                stop();
            }
        } else {
            mPaint.setColor(mbgColor);
            canvas.drawLine(0, rulerY, w, rulerY, mPaint);
            mPaint.setColor(mStrokeColors[0]);
            canvas.drawLine(0, rulerY, curX, rulerY, mPaint);
            if (curX >= w) {
                stop();
            }
        }
    }

    private void drawImmediate(Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        // Sets curX to the target, so if animation is turned back on, the animated path continues
        // from here rather than from zero.
        curX = w * mProgressPercent;
        int rulerY = h >> 1;
        if (mDirection == 1) {
            mPaint.setColor(mbgColor);
            canvas.drawLine(0, rulerY, w, rulerY, mPaint);
            mPaint.setColor(mStrokeColors[0]);
            canvas.drawLine(w - curX, rulerY, w, rulerY, mPaint);
            if (curX <= 0) {
                stop();
            }
        } else {
            mPaint.setColor(mbgColor);
            canvas.drawLine(0, rulerY, w, rulerY, mPaint);
            mPaint.setColor(mStrokeColors[0]);
            canvas.drawLine(0, rulerY, curX, rulerY, mPaint);
            if (curX >= w) {
                stop();
            }
        }
    }


    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public int getProgressMode() {
        return mProgressMode;
    }

    @Override
    public float getProgress() {
        return mProgress;
    }

    @Override
    public synchronized void setProgress(float progress) {
        // Example: max 100 and progress 150 clamp to 100, so the fraction is 1 and the bar is
        // drawn without animation.
        mProgress = Math.min(mMax, Math.max(0, progress));
        float percent = mProgress / mMax;
        mHasAnimation = percent != 1;
        // Nothing is redrawn when the fraction is unchanged.
        if (mProgressPercent != percent) {
            mProgressPercent = percent;
            if (mHasAnimation) {
                if (isRunning()) {
                    invalidateSelf();
                } else if (mProgressPercent != 0) {
                    start();
                } else {
                    invalidateSelf();
                }
            } else {
                invalidateSelf();
            }
        }
    }

    @Override
    public float getSecondaryProgress() {
        return mSecondaryProgressPercent;
    }

    @Override
    public void setSecondaryProgress(float progress) {
        // Clamped to 0..1, independent of mMax.
        progress = Math.min(1, Math.max(0, progress));
        if (mSecondaryProgressPercent != progress) {
            mSecondaryProgressPercent = progress;
            if (isRunning()) {
                invalidateSelf();
            } else if (mSecondaryProgressPercent != 0) {
                start();
            }
        }
    }

    @Override
    public void start() {
        start(false);
    }

    @Override
    public void stop() {
        stop(false);
    }

    /**
     * Does nothing if already running. Otherwise it posts the first frame 16 ms from now and also
     * draws at once.
     */
    private void start(boolean force) {
        if (!isRunning()) {
            if (force) {
                mRunState = RUN_STATE_STARTING;
            }
            mRunState = RUN_STATE_STARTED;
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16L);
            invalidateSelf();
        }
    }

    private void stop(boolean force) {
        // The updater is removed, so no further frames are posted until the next start.
        if (isRunning()) {
            mRunState = RUN_STATE_STOPPED;
            unscheduleSelf(mUpdater);
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunState != RUN_STATE_STOPPED;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // When the loop starts from the stopped state, this picks STARTING if an in-animation
        // duration is set and RUNNING otherwise.
        if (mRunState == RUN_STATE_STOPPED) {
            mRunState = mInAnimationDuration > 0 ? RUN_STATE_STARTING : RUN_STATE_RUNNING;
        }
        super.scheduleSelf(what, when);
    }

    /**
     * Reposts itself every 16 ms while not stopped. The loop ends only when a draw or setProgress
     * path calls stop.
     */
    final void update() {
        if (mRunState != RUN_STATE_STOPPED) {
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16L);
            invalidateSelf();
        }
    }

    @Override
    public void travelSpeed(int travelSpeed) {
        this.mTravelSpeed = travelSpeed;
    }

    @Override
    public void strokeSize(int strokeSize) {
        this.mStrokeSize = strokeSize;
    }

    public void strokeBgColor(int bkColor) {
        this.mbgColor = bkColor;
    }

    @Override
    public void strokeColors(int... colors) {
        mStrokeColors = colors;
    }


    @Override
    public float getMax() {
        return mMax;
    }

    @Override
    public synchronized void setMax(float max) {
        // A negative max becomes 0. The current fraction is not recomputed until the next
        // setProgress.
        if (max < 0) {
            max = 0;
        }
        if (max != mMax) {
            mMax = max;
        }
    }

    @Override
    public void setHasAnimation(boolean hasAnimation) {
        // The next setProgress call that changes the fraction overrides this value.
        mHasAnimation = hasAnimation;
    }


    @Override
    public void setCustomLayoutDirection(int direction) {
        mDirection = direction;
    }

    public boolean isLayoutRtl() {
        return mDirection == 1;
    }
}
