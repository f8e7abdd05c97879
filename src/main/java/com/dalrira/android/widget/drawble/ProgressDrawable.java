package com.dalrira.android.widget.drawble;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * 进度条图形的公共接口: 进度、最大值、画笔与动画设置。
 */
public abstract class ProgressDrawable extends Drawable implements Animatable {

    public abstract int getProgressMode();

    public abstract float getProgress();

    public abstract void setProgress(float progress);

    public abstract float getSecondaryProgress();

    public abstract void setSecondaryProgress(float progress);

    public abstract float getMax();

    public abstract void setMax(float max);

    public abstract void setHasAnimation(boolean hasAnimation);

    public abstract void travelSpeed(int travelSpeed);

    public abstract void strokeSize(int strokeSize);

    public abstract void strokeColors(int... colors);

    public abstract void setCustomLayoutDirection(int direction);
}
