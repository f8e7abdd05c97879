// Stand-in for the circleprogress library's DonutProgress (Maven Central serves only 1.1.0, whose DonutProgress has no setDonut_progress(String), which the app calls): a ring that fills with the progress.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** progress in percent, as text ("0".."100") */
    public void setDonut_progress(String percent) {
        try {
            progress = Math.max(0, Math.min(100, Integer.parseInt(percent)));
        } catch (NumberFormatException e) {
            progress = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2b, 0xa2, 0x45));
        canvas.drawArc(rect, -90, 360f * progress / 100f, false, paint);
    }
}
