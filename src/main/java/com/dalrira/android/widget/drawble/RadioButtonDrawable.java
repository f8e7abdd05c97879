/*
 * Draws a bitmap centered in its bounds for a checked state and animates it scaling in when
 * checked and out when unchecked. onStateChange detects a change in state_checked, records it and
 * starts the frame loop. update derives progress from elapsed time over mAnimDuration and reposts
 * itself every 16 ms until progress reaches 1. draw scales around the bounds center by the
 * progress when checked or by one minus it when unchecked. An idle unchecked drawable paints
 * nothing, and its intrinsic size is the bitmap size plus 2 px.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.dalrira.android.common.R;

public class RadioButtonDrawable  extends Drawable
        implements Animatable {

    /**
     * Set true by every scheduleSelf call and false by stop or when progress reaches 1.
     */
    private boolean mRunning = false;
    private long mStartTime;
    private RectF mBitmapRect;
    private int mBitpmapWidth;
    private int mBitmapHeight;
    /**
     * Pivot for the scale animation, updated in onBoundsChange.
     */
    private float mCenterX, mCenterY;

    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    /**
     * Animation progress from 0 to 1, computed from elapsed time in update.
     */
    private float mAnimProgress;
    private int mAnimDuration;

    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;
    private Paint mPaint;
    private Context mContext;
    private boolean mChecked = false;
    private boolean mInEditMode = false;

    /**
     * 动画是否开启的标志,默认开启，即默认动画
     */
    private boolean mAnimEnable =true;

    /**
     * Default animation length is 200 ms, and the intrinsic size is the bitmap plus 2 px in each
     * direction. mBitmapRect stays empty until the first onBoundsChange.
     */
    public RadioButtonDrawable(Context context) {
        animDuration(200);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qkwidget_radio_select);
        mBitmapHeight = mBitmap.getHeight();
        mBitpmapWidth = mBitmap.getWidth();
        width(mBitpmapWidth + 2);
        height(mBitmapHeight + 2);
        mBitmapRect = new RectF();
    }

    /**
     * 根据资源id设置显示的图片
     * @param bitmapId 图片资源id
     */
    public void setDrawableBitmap(int bitmapId){
            // Intrinsic size and mBitmapRect are not updated here; the new size affects the rect
            // only on the next bounds change.
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), bitmapId);
            mBitmapHeight = mBitmap.getHeight();
            mBitpmapWidth = mBitmap.getWidth();
    }

    public void setDrawableBitmap(Bitmap bitmap){
        // A null bitmap is ignored and the previous one is kept.
        if (bitmap != null){
            mBitmap = bitmap;
            mBitmapHeight = mBitmap.getHeight();
            mBitpmapWidth = mBitmap.getWidth();
        }
    }

    /**
     * In edit mode a state change updates mChecked but never starts the animation.
     */
    public  void setInEditMode(boolean inEM){
        mInEditMode = inEM;
    }


    /**
     * 判断当前动画是否被开启
     * @return  true ,动画开启，否则为false.
     */
    public boolean isAnimEnable() {
        return mAnimEnable;
    }

    /**
     * 设置动画开启
     */
    public void setAnimEnable(boolean animEnable) {
        this.mAnimEnable = animEnable;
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
        return 	mHeight;
    }


    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mChecked) {
            drawChecked(canvas);
        } else {
            drawUnchecked(canvas);
        }
    }

    private void drawChecked(Canvas canvas) {
        if (isRunning()) {
            canvas.save();
            // Scales from 0 up to full size around the bounds center as progress goes from 0 to 1.
            canvas.scale(mAnimProgress, mAnimProgress, mCenterX, mCenterY);
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mPaint);
        }
    }

    private void drawUnchecked(Canvas canvas) {
        // Draws only while animating and shrinks from full size to 0; once idle, the unchecked
        // state shows nothing.
        if (isRunning()) {
            canvas.save();
            canvas.scale(1 - mAnimProgress, 1 - mAnimProgress, mCenterX, mCenterY);
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mPaint);
            canvas.restore();
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean checked = ViewUtil.hasState(stateSet, android.R.attr.state_checked);
        boolean fire = false;
        // mChecked flips even when animation is skipped, so the next draw shows the final look at
        // once. Returning true reports that the appearance changed.
        if (mChecked != checked) {
            fire = true;
            mChecked = checked;
            if (!mInEditMode) {
                if (mAnimEnable){
                    start();
                }
            }
        }
        return fire;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The bitmap is capped to the bounds and centered. Example: a 40x40 bitmap in 30x50 bounds
        // is drawn 30 wide and 40 high. Integer halving drops a pixel on odd sizes, so 31 becomes
        // a 30 px wide rect.
        int bitmapHeight = mBitmapHeight > bounds.height() ? bounds.height() : mBitmapHeight;
        int bitmapWidth = mBitpmapWidth > bounds.width() ? bounds.width() : mBitpmapWidth;
        mBitmapRect.set(bounds.exactCenterX() - (bitmapWidth / 2), bounds.exactCenterY() - (bitmapHeight / 2),
                bounds.exactCenterX() + (bitmapWidth / 2), bounds.exactCenterY() + (bitmapHeight / 2));
        mCenterX = bounds.exactCenterX();
        mCenterY = bounds.exactCenterY();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {


        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void resetAnimation() {
        // Uses the same uptime clock as update, so elapsed time is measured from this call.
        mStartTime = SystemClock.uptimeMillis();
        mAnimProgress = 0;
    }

    @Override
    public void start() {
        // Starting mid-animation resets progress to 0, so a quick toggle begins its scale from
        // nothing.
        resetAnimation();
        scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16L);
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mUpdater);
        invalidateSelf();
    }


    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Marks the drawable running before posting, so isRunning is already true when draw runs
        // for the first frame.
        mRunning = true;
        super.scheduleSelf(what, when);
    }

    final void update() {
        // Example: 100 ms elapsed of 200 gives 0.5; anything past the duration is capped at 1.
        mAnimProgress = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mAnimDuration);
        if (mAnimProgress == 1f) {
            mRunning = false;
        }
        // After the last frame no repost happens, but the invalidate still runs, so the final
        // state is drawn unscaled.
        if (isRunning()) {
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16L);
        }
        invalidateSelf();
    }

    //Setters（mWidth、mHeight和动画时长的设置）
    public void width(int width){
        this.mWidth = width;
    }

    public void height(int height){
        this.mHeight = height;
    }

    public void animDuration(int animDuration){
        this.mAnimDuration = animDuration;
    }
}
