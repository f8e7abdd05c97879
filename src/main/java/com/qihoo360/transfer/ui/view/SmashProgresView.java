/*
 * A FrameLayout that wraps a progress image with two ring images, a background image and a pair of
 * rotations that spin the rings in opposite directions. Calls for progress, max and click listener
 * are passed on to the progress image. The children are looked up in onFinishInflate, so the view
 * must be inflated from a layout holding those ids before any other method runs. The ring and
 * background methods assume those children exist, while most progress methods check for null
 * first.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

public class SmashProgresView extends FrameLayout {
    private RotateAnimation mCCWRotateAnimation;
    private ImageView mExternalCircle;
    private ProgressImageView2 mProgressImageView;
    private RotateAnimation mCWRotateAnimation;
    private ImageView mInternalCircle;
    private ImageView mBackgroundView;

    public SmashProgresView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Converts density-independent pixels to pixels using the application's display density,
     * adding 0.5 before the int cast to round to nearest; e.g. 3 dp at density 1.5 gives 4.5 + 0.5
     * = 5.0, cast to 5.
     */
    public static int dip2px(float dp) {
        return (int)(dp * TransferApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    public int getProgress() {
        if (this.mProgressImageView != null) {
            return this.mProgressImageView.getProgress();
        }
        // Falls back to 0 when no progress image was found, e.g. before inflation finishes.
        return 0;
    }

    public void removeProgressViewClickListener() {
        if (this.mProgressImageView != null) {
            this.mProgressImageView.setOnClickListener(null);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mExternalCircle = (ImageView) findViewById(R.id.external_circle);
        this.mInternalCircle = (ImageView) findViewById(R.id.internal_circle);
        this.mBackgroundView = (ImageView) findViewById(R.id.background_circle);
        this.mProgressImageView = ((ProgressImageView2) findViewById(R.id.progress_image_view));
        // The outer ring turns counterclockwise and the inner ring clockwise; both animations are
        // built once here and reused by each startCircleAnimation call.
        this.mCCWRotateAnimation = createRotateAnimation(-360.0F);
        this.mCWRotateAnimation = createRotateAnimation(360.0F);
    }

    private static RotateAnimation createRotateAnimation(float toDegrees) {
        // Pivots on the view's center (half its width and height) and makes one full turn every
        // 2000 ms, repeating forever at constant speed so there is no easing at each loop
        // boundary.
        RotateAnimation animation = new RotateAnimation(0.0F, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(2000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    public void setImage(int resId) {
        this.mProgressImageView.setImageResource(resId);
    }

    public void setMax(int max) {
        if (this.mProgressImageView != null) {
            this.mProgressImageView.setMax(max);
        }
    }

    public void setOnClickListenerToProgressView(OnClickListener listener) {
        if (this.mProgressImageView != null) {
            this.mProgressImageView.setOnClickListener(listener);
        }
    }

    public void setProgress(int progress) {
        if (this.mProgressImageView != null) {
            this.mProgressImageView.setProgress(progress);
        }
    }

    public void setSmashProgressFinishWithoutRoot() {
        // Stops the spins before hiding the rings so no running animation is left on gone views.
        stopCircleAnimation();
        this.mExternalCircle.setVisibility(View.GONE);
        this.mInternalCircle.setVisibility(View.GONE);
        this.mBackgroundView.setVisibility(View.GONE);
        setImage(R.drawable.smash_finished_without_root);
        this.mProgressImageView.setPadding(0);
    }

    public void setSmashProgressRunning(int paramInt1, int paramInt2) {
        this.mInternalCircle.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the background's layout space, so the other children do
        // not shift.
        this.mBackgroundView.setVisibility(View.INVISIBLE);
    }

    public void setSmashWipeFileRunning() {
        this.mInternalCircle.setVisibility(View.VISIBLE);
        this.mBackgroundView.setVisibility(View.INVISIBLE);
    }

    public void startCircleAnimation() {
        this.mExternalCircle.startAnimation(this.mCCWRotateAnimation);
        this.mInternalCircle.startAnimation(this.mCWRotateAnimation);
    }

    /**
     * Clearing returns both rings to their unrotated pose, so a later startCircleAnimation begins
     * again from zero degrees.
     */
    public void stopCircleAnimation() {
        this.mExternalCircle.clearAnimation();
        this.mInternalCircle.clearAnimation();
    }

    public int getMax() {
        return 100;
    }
}
