/*
 * Small line helpers: getLine fits a slope and intercept through two points. getLinePoint uses
 * that fit to step a fraction of the horizontal distance away from the first point.
 */
package com.qihoo360.widget.util;

import android.graphics.PointF;

public class JMath {
    public static class Line {
        public float b;
        public float k;
    }

    /**
     * getLine
     *
     * @return 获取线
     */
    public static Line getLine(float x1, float y1, float x2, float y2) {
        // Slope and intercept of y = kx + b. Equal x values divide by zero in float, giving
        // infinite or NaN values.
        Line bl = new Line();
        bl.k = (y2 - y1) / (x2 - x1);
        bl.b = y2 - bl.k * x2;
        return bl;
    }

    public static PointF getLinePoint(float x1, float y1, float x2, float y2,
            float currPercent, boolean left) {
        PointF bp = new PointF();
        Line bl = getLine(x1, y1, x2, y2);
        float availWidth = Math.abs(x2 - x1);
        float xx;
        // For example, (0,0), (10,20), 0.5 and left true give x 5 and y 10. With left false, x
        // moves the other way from x1, whichever side x2 lies on.
        if (left) {
            xx = x1 + availWidth * currPercent;
        } else {
            xx = x1 - availWidth * currPercent;
        }
        float yy;
        if (x1 == x2) {
            // Vertical segment: step along y by the same fraction instead.
            yy = y1 + (left ? 1 : -1) * (y2 - y1) * currPercent;
        } else {
            yy = bl.b + bl.k * xx;
        }
        bp.set(xx, yy);
        return bp;
    }
}
