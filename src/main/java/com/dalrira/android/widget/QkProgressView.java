package com.dalrira.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dalrira.android.widget.drawble.LinearProgressDrawable;

/**
 * 进度控件。类型 0(默认) 为线形进度条, 用 setMax/setProgress 显示进度;
 * 类型 1 为不定进度的转圈, 用 start/stop 控制。
 */
public class QkProgressView extends FrameLayout {

    public static final int TYPE_LINEAR = 0;
    public static final int TYPE_CIRCLE = 1;

    private int mType = TYPE_LINEAR;
    private LinearProgressDrawable mLinearDrawable;
    private ProgressBar mCircleView;

    public QkProgressView(Context context) {
        this(context, null);
    }

    public QkProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QkProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinearDrawable = new LinearProgressDrawable(context);
        setBackground(mLinearDrawable);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        if (type == mType) {
            return;
        }
        mType = type;
        if (mType == TYPE_CIRCLE) {
            mLinearDrawable.stop();
            setBackground(null);
            if (mCircleView == null) {
                mCircleView = new ProgressBar(getContext());
                mCircleView.setIndeterminate(true);
                addView(mCircleView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            mCircleView.setVisibility(INVISIBLE);
        } else {
            if (mCircleView != null) {
                removeView(mCircleView);
                mCircleView = null;
            }
            setBackground(mLinearDrawable);
        }
    }

    public void start() {
        if (mType == TYPE_CIRCLE) {
            mCircleView.setVisibility(VISIBLE);
        } else {
            mLinearDrawable.start();
        }
    }

    public void stop() {
        if (mType == TYPE_CIRCLE) {
            mCircleView.setVisibility(INVISIBLE);
        } else {
            mLinearDrawable.stop();
        }
    }

    public void setMax(float max) {
        mLinearDrawable.setMax(max);
    }

    public float getMax() {
        return mLinearDrawable.getMax();
    }

    public void setProgress(float progress) {
        mLinearDrawable.setProgress(progress);
    }

    public float getProgress() {
        return mLinearDrawable.getProgress();
    }

    public void setHasAnimation(boolean hasAnimation) {
        mLinearDrawable.setHasAnimation(hasAnimation);
    }
}
