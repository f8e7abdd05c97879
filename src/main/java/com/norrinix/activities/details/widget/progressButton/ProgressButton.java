package com.norrinix.activities.details.widget.progressButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The download button of an advertised app: its text, with the download progress (0–100) filled
 * in behind it. State 0 idle, 1 downloading, 2 paused, 3 done.
 */
public class ProgressButton extends TextView {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int state;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0x3300A0E9);
        setGravity(android.view.Gravity.CENTER);
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Shows the percent (or the given text) and fills to it. */
    public void setProgressText(String text, float progress) {
        setProgress(progress);
        setText(text != null ? text : ((int) this.progress) + "%");
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCurrentTextColor() == 0xFFFFFFFF) {
            canvas.drawColor(0xFF1E88E5); // a white word (install, installing) stands on a solid fill
        }
        if (progress > 0f && state != 3) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
