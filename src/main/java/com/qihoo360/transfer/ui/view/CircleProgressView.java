/*
 * Draws a pie-shaped progress wedge over an ImageView. setProgress stores a value capped at mMax
 * and requests a redraw, and onDraw fills a wedge clockwise from the top in proportion to
 * mProgress/mMax. The wedge appears only after setPadding has stored a positive padding, which
 * also sets its radius; setPadding(0) resets progress to 0. The center is captured on the first
 * draw and reused on every later one.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleProgressView extends ImageView {

    private int mXCenter;
    private int mYCenter;
    private float mRingRadius;
    private int mMax = 100;
    private int mProgress;
    private Paint mRingPaint;
    private Paint mRingBackgroundPaint;
    private int mPadding = 0;
    private boolean firstTimeDrawView = true;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariable();
    }

    private void initVariable() {
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        int ringColor = Color.rgb(0, 152, 84);
        mRingPaint.setColor(ringColor);
        mRingPaint.setStyle(Paint.Style.FILL);

        mRingBackgroundPaint = new Paint();
        mRingBackgroundPaint.setAntiAlias(true);
        mRingBackgroundPaint.setColor(Color.GRAY);
        mRingBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center is read only on the first draw, so a later size change keeps the old center.
        if (firstTimeDrawView) {
            mXCenter = getWidth() / 2;
            mYCenter = getHeight() / 2;
            firstTimeDrawView = false;
        }
        if (mPadding > 0) {
            // Example: width 100 and padding 10 give a radius of 50 - 10 + 3 = 43.
            mRingRadius = mXCenter - mPadding + 3;

            if (mProgress > 0) {
                float arcRadius = mRingRadius;

                RectF oval = new RectF();
                oval.left = (mXCenter - arcRadius); // 左上角x
                oval.top = (mYCenter - arcRadius);// 左上角y
                oval.right = arcRadius * 2 + (mXCenter - arcRadius);// 右下角x
                oval.bottom = arcRadius * 2 + (mYCenter - arcRadius); // 右下角y
                // Example: progress 25 of max 100 sweeps 90 degrees. A start of -90 is twelve
                // o'clock, and useCenter true closes the arc to the center, so it fills as a
                // wedge.
                float sweepAngle = 360 * ((float) mProgress / mMax);
                canvas.drawArc(oval, -90, sweepAngle, true, mRingPaint); // 绘制progress
            }
        }
    }

    public void setProgress(int progress) {
        // Only the upper bound is clamped. A negative value is stored, but onDraw draws nothing
        // for it. postInvalidate can be called from any thread.
        mProgress = progress > mMax ? mMax : progress;
        postInvalidate();
    }

    /**
     * Does not redraw, and a stored mProgress above the new max stays unclamped until the next
     * setProgress.
     */
    public void setMax(int max) {
        mMax = max;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Overloads rather than overrides View.setPadding(int,int,int,int), and it only feeds the
     * wedge radius used in onDraw.
     */
    public void setPadding(int padding) {
        if (padding == 0) {
            mProgress = 0;
            postInvalidate();
        }
        mPadding = padding;
    }
}
