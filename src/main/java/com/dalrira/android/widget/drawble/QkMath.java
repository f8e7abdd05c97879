/*
 * Straight-line helpers: getLine gives the slope-intercept form y = kx + b through two points, and
 * getLinePoint uses it to find the point a given fraction of the horizontal span away from the
 * start x.
 */
package com.dalrira.android.widget.drawble;

import android.graphics.PointF;

public class QkMath {


    public static Line getLine(float startX, float startY, float endX, float endY) {
        float k, b;
        Line line = new Line();
        // Example: (0,0) to (10,20) gives k = 2 and b = 0.
        k = (endY - startY) / (endX - startX);
        b = endY - k * endX;
        line.k = k;
        line.b = b;
        return line;
    }

    public static PointF getLinePoint(float startX, float startY, float endX, float endY, float progress, boolean positive) {
        PointF qkPoint = new PointF();
        Line line = getLine(startX, startY, endX, endY);
        float x = Math.abs(endX - startX);
        // positive moves right from startX, otherwise left. For example, start 0, end 10 and
        // progress 0.3 give x = 3 or x = -3, with y taken from the line.
        x = positive ? (startX + x * progress) : startX - x * progress;
        qkPoint.set(x, line.k * x + line.b);
        return qkPoint;
    }

    /**
     * 直线方程参数
     */
    public static class Line {

        /**
         * 截矩
         */
        public float b;

        /**
         * 斜率
         */
        public float k;
    }

}
