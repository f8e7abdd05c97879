package com.garronia.animator.widget.button.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带触摸效果的背景：包住普通背景，处理按下的触摸事件，点击在效果时长之后才派发。
 */
public interface BackgroundWrapper {

  void setBackgroundDrawable(Drawable background);

  boolean onTouch(View v, MotionEvent event);

  long getDuration();
}
