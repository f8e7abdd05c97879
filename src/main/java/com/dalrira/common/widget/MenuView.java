/*
 * Draws two images, a ring and a dot, each stretched into one 24dp square centred inside a 48dp
 * box. The sizes are converted from dp as the fields initialize, and then init decodes both
 * images, builds their paints and computes the shared bounds. Each onDraw reads ringRotation,
 * dotRotation and dotScale and applies them around the centre of those bounds.
 */
package com.dalrira.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.transfer.R;

/**
 * 折叠按钮：一个内圈 & 一个小点，各由一张图片绘制
 */
public class MenuView extends View
{

    /*--------------------
     * 资源
     *-------------------*/

    private Bitmap ringBitmap;
    private Paint ringPaint;

    private Bitmap dotBitmap;
    private Paint dotPaint;

    /*--------------------
     *大小
     *-------------------*/
    private int outerSize = dpToPixels(48);
    /**
     * 内圈 和 小点 的 大小
     */
    private int innerSize = dpToPixels(24);


    private Rect bounds;

    /*--------------------
     * 动画参数
     *-------------------*/
    /***动画运行时长*/
    final int duration = 500;
    /***定义缩放到最小的比例*/
    final float scaleFactor = .8f;
    /***动画开始时间*/
    private double startTime = System.currentTimeMillis();


    /***是否显示*/
    boolean visible = true;
    /***是否正在动画*/
    boolean animating = false;



    float ringRotation;
    float dotScale;
    float dotRotation;
    Matrix matrix = new Matrix();

    boolean running = false;


    /**
     * The cast truncates toward zero, so 48dp at density 1.5 gives 72 px. Field initializers call
     * this after the View constructor has run, so resources are already available.
     */
    private int dpToPixels(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }

    public MenuView(Context context) {
        super(context);

        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_inner_ring);
        dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_inner_dot);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        // This centres the inner square in the outer box: at density 2, outerSize 96 and innerSize
        // 48 give gap 24 and bounds (24, 24, 72, 72), centred at (48, 48).
        int gap = (outerSize - innerSize) / 2;
        bounds = new Rect(gap, gap, innerSize + gap, innerSize + gap);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Each save/restore pair keeps one image's transform from leaking into the other. The null
        // source rect draws the whole bitmap stretched to the bounds.
        canvas.rotate(ringRotation, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(ringBitmap, null, bounds, ringPaint);
        canvas.restore();

        //drawing the dot
        canvas.save();
        canvas.rotate(dotRotation, bounds.centerX(), bounds.centerY());
        // Scaling after rotation, about the same centre, makes the dot shrink or grow in place; a
        // dotScale of 0.8 fills 80% of the square.
        canvas.scale(dotScale, dotScale, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(dotBitmap, null, bounds, dotPaint);
        canvas.restore();

        super.onDraw(canvas);
    }
}
