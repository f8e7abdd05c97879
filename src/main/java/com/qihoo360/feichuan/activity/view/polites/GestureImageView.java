package com.qihoo360.feichuan.activity.view.polites;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片视图：按帧驱动一个 Animation，每帧把距上一帧的毫秒数交给 update，直到它返回 false。
 */
public class GestureImageView extends ImageView {

    private Animation animation;
    private long lastFrame;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Animation current = animation;
            if (current == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long delta = now - lastFrame;
            lastFrame = now;
            if (current.update(GestureImageView.this, delta)) {
                postOnAnimation(this);
            } else if (animation == current) {
                animation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animationStart(Animation animation) {
        animationStop();
        this.animation = animation;
        lastFrame = SystemClock.uptimeMillis();
        postOnAnimation(frame);
    }

    public void animationStop() {
        animation = null;
        removeCallbacks(frame);
    }
}
