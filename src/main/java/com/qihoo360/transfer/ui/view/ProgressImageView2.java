/*
 * Combines three inflated children, a CircleProgressView, a center ImageView and a WipeAnimView,
 * into one progress badge. Progress calls go straight to the circle view. setPadding shows or
 * hides the circle and insets the center image. setImageResource swaps the image and ends the wipe
 * animation, while startWiping shows the wipe and starts it. The child fields are set only in
 * onFinishInflate, so inflation must finish before these methods are used.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo360.transfer.R;

public class ProgressImageView2 extends FrameLayout {

    private CircleProgressView mProgressView;
    private ImageView mCenterView;
    private WipeAnimView mWipeAnimView;

    public ProgressImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Children are found by id, so the layout needs progress, center and anim_view with these
        // exact types, or the casts fail.
        mProgressView = (CircleProgressView) findViewById(R.id.progress);
        mCenterView = (ImageView)findViewById(R.id.center);

        mWipeAnimView = (WipeAnimView)findViewById(R.id.anim_view);
    }

    public void setProgress(int progress) {
        mProgressView.setProgress(progress);
    }

    public void setMax(int Max) {
        mProgressView.setMax(Max);
    }

    public int getProgress() {
        return mProgressView.getProgress();
    }

    public int getMax() {
        return mProgressView.getMax();
    }

    public void setImageResource(int resId) {
        // Hiding comes before stop, and stop drops the pending frame callback and the current
        // lines.
        mWipeAnimView.setVisibility(GONE);
        mWipeAnimView.stop();
        mCenterView.setImageResource(resId);
    }


    /**
     * A padding of 0 hides the ring and any other value shows it. The same value insets the center
     * image on all four sides and sets the ring radius in CircleProgressView.
     */
    public void setPadding(int padding) {
        if(padding == 0){
            mProgressView.setVisibility(GONE);
        }else{
            mProgressView.setVisibility(VISIBLE);
        }
        mCenterView.setPadding(padding,padding,padding,padding);
        mProgressView.setPadding(padding);
    }


    public void startWiping(){
        if (mWipeAnimView != null) {
            mWipeAnimView.setVisibility(VISIBLE);
            mWipeAnimView.start();
        }
    }

}
