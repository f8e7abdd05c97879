/*
 * Draws straight lines clipped to a circle inscribed in the view, as a wipe effect. The first
 * onDraw reads the size, builds the circular clip path and precomputes 360 points on that circle
 * into xArray and yArray. Every draw then renders each Line in mLines inside the clip. start posts
 * the WipeAnimRefresher runnable on a Handler created with the view after ANIM_DELAY milliseconds,
 * and stop removes it and clears the lines. calLine stretches a Line across the full view width.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class WipeAnimView extends ImageView {

    private boolean firstTimeDrawView = true;
    private int mWidth = 0;
    private int mHeight = 0;
    private Paint mLinePaint;

    private Path mCirclePath;

    private Random mRandom;
    private ArrayList<Line> mLines = new  ArrayList<Line>();
    private ArrayList<Integer> xArray = new  ArrayList<Integer>();
    private ArrayList<Integer> yArray = new  ArrayList<Integer>();
    private final int ANIM_DELAY = 100;

    public WipeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValues();
    }

    private void initValues() {
        mRandom = new Random();
        mLinePaint = new Paint();
        Color c = new Color();
        int red = 0;
        int green = 110;
        int blue = 156;
        int ringColor = Color.rgb(red, green,blue);
        mLinePaint.setColor(ringColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1);

        mCirclePath  = new Path();



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstTimeDrawView) {
            mWidth = getWidth();
            mHeight = getHeight();

            // The radius stays 2 px inside half the width, so a view 100 px wide clips to a circle
            // of radius 48 around its center.
            final int radius = mWidth/2 -2;

            mCirclePath.addCircle(mWidth/2,mHeight/2,radius, Path.Direction.CW);

            // Each point lies on that circle, offset from the center by radius times the cos and
            // sin of i. The int casts truncate toward zero.
            for (int i = 1;i <=360;i++) {
                int x = mWidth / 2 +(int)( radius * Math.cos(i));
                int y = mHeight / 2 +(int)( radius * Math.sin(i));
                xArray.add(x);
                yArray.add(y);
            }



            firstTimeDrawView = false;
        }

        // save and restore limit the clip to these lines, so later drawing by the view is not
        // clipped.
        canvas.save();
        canvas.clipPath(mCirclePath);
        for (Line line : mLines) {
            drawLine(canvas, line);
        }
        canvas.restore();
    }

    /**
     * Rewrites the line in place so it runs from x = 0 to x = mWidth with the same slope. Example:
     * (10,10)-(20,30) gives k = 2 and b = -10, so the line becomes (0,-10) to (mWidth, 2*mWidth -
     * 10). mWidth is 0 until the first draw.
     */
    public void calLine(Line line){
        int x1 = line.x1;
        int y1 = line.y1;
        int x2 = line.x2;
        int y2 = line.y2;

        float k = (float)(y2 - y1) / (x2 - x1);
        float b = y1 - k * x1;

        line.x1 = 0;
        line.y1 = (int)b;

        line.x2 = mWidth;
        line.y2 = (int)(k * line.x2 + b);
    }

    private void drawLine(Canvas canvas,Line line) {
        {
            // The paint is shared by all lines, so each line sets its own stroke width before it
            // is drawn.
            mLinePaint.setStrokeWidth(line.stroke);
            canvas.drawLine(line.x1,line.y1,line.x2,line.y2,mLinePaint);
        }
    }

    Handler mHandler = new Handler();

    public void start(){
        mHandler.postDelayed(runnable,ANIM_DELAY);
    }

    private Runnable runnable = new WipeAnimRefresher(this);

    /**
     * Clearing mLines takes effect on the next redraw, because stop does not invalidate the view
     * itself.
     */
    public void stop(){
        mHandler.removeCallbacks(runnable);
        mLines.clear();

    }

    /**
     * Holds two endpoints and a stroke width. The fields are public so calLine can rewrite them.
     */
    class Line {
        public Line(int x1, int y1, int x2, int y2, float stroke) {
            this.x1 = x1;
            this.y1 = y1;

            this.x2 = x2;
            this.y2 = y2;


            this.stroke = stroke;
        }

        public   int x1;
        public   int y1;

        public   int x2;
        public   int y2;
        public float stroke;
    }
}
