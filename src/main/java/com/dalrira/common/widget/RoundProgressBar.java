/*
 * A circular progress view: each onDraw strokes a full background ring, writes the percentage in
 * the middle, then draws a progress arc in the chosen style. The constructor reads colours, sizes,
 * max, text visibility and style from the RoundProgressBar styleable attributes. progress starts
 * at 0.
 */
package com.dalrira.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.qihoo360.transfer.R;

/**
 * 自定义一个 圆形进度条。
 *
 */
public class RoundProgressBar extends View {

    /***绘制工具*/
    private Paint paint;
    /**
     * 颜色
     */
    private int backgroundColor;
    private int proGressColor;
    private int textColor;
    /***
     * 文字大小
     */
    private float textSize;
    /***
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;

    /***
     * 进度的风格，实心或者空心
     */
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the attributes are read in one place.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //自定义画笔
        paint = new Paint();

        //获取自定义属性和默认值
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        backgroundColor = attr.getColor(0, context.getResources().getColor(R.color.progressBorder));
        proGressColor = attr.getColor(1, Color.parseColor("#0288d1"));
        textColor = attr.getColor(3, android.graphics.Color.GRAY);
        // getDimension returns pixels, and these fallbacks are raw pixel values: 15 px text and a
        // 5 px ring.
        textSize = attr.getDimension(4, 15);
        roundWidth = attr.getDimension(2, 5);
        max = attr.getInteger(5, 100);
        textIsDisplayable = attr.getBoolean(6, true);
        style = attr.getInt(7, 0);

        attr.recycle();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth() / 2; //获取圆心的x坐标
        // The circle is centred at (width/2, width/2), so only the width is used. Pulling the
        // radius in by half the stroke keeps the ring inside the view: width 100 and roundWidth 5
        // give centre 50 and radius (int) 47.5 = 47.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(backgroundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        Log.e("log", centre + "");

        /**
         * 进度百分比的文字设置
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // The result is truncated: progress 2 of 3 gives 66.
        int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度
        // The text starts half its width left of centre, with its baseline half the text size
        // below centre, which roughly centres it.
        if (textIsDisplayable) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); //画出进度百分比
        }

        /**
         * 画圆弧 ，画圆环的进度
         */

        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(proGressColor);  //设置进度的颜色
        // The arc's bounding box is the ring's own circle, so the arc lies on the ring.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        // Any style other than 0 or 1 draws no progress arc.
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The sweep uses integer math, multiplying before dividing: progress 2 of 7 sweeps
                // 720 / 7 = 102 degrees, starting at 3 o'clock and going clockwise.
                canvas.drawArc(oval, 0, 360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With useCenter true, the filled arc is a pie wedge; at progress 0 this style
                // draws no arc.
                if (progress != 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
                break;
            default:
                break;
        }
    }

}
