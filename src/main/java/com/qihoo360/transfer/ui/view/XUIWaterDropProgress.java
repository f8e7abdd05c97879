/*
 * Draws a looping 20-frame animation while running is true. A background bitmap is stretched over
 * the whole view, and a drop bitmap slides down by an offset that depends on the frame. Each
 * onDraw advances frame by one, so the picture only changes when the view is invalidated. A
 * WaterDropHandler bound to the main looper is created with this view.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class XUIWaterDropProgress extends View {
	private Context context = null;
	
	Handler handler = null;
	boolean running = false;
	private int frame = 0;
	
    private Bitmap backgroundBitmap = null;
    private Bitmap dropBitmap = null;
    
	public XUIWaterDropProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		initHandler();
	}
	
	public XUIWaterDropProgress(Context context) {
		super(context);
		this.context = context;
		
		initHandler();
	}
	
	private void initHandler() {
    	handler = new WaterDropHandler(this, context.getMainLooper());
	}

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	if (running == true) {
    		// animation cycles through 20 frames
    		if (frame == 20) {
    			frame = 0;
    		}
    		
    		Rect dest = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    		Rect des = new Rect(0, 0, this.getWidth(), this.getHeight());
    	    canvas.drawBitmap(backgroundBitmap, dest, des, null);
    	    
    	    // The offset runs from 0 up to 19/20 of half the height; with a height of 100 and
    	    // frame 10, the drop is drawn 25px down. The destination keeps the full view height,
    	    // so the lower part of the drop extends past the bottom edge.
    	    float dropHeight = frame / 20f * getHeight() / 2f;
    	    
    	    dest = new Rect(0, 0, dropBitmap.getWidth(), dropBitmap.getHeight());
    	    des = new Rect(0, (int)dropHeight, this.getWidth(), (int)dropHeight + this.getHeight());
    	    canvas.drawBitmap(dropBitmap, dest, des, null);
    		
    		frame++;
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// While there is no background bitmap, default measuring is used. Once one exists, the
    	// view takes the bitmap's pixel size and ignores the parent's specs.
    	if (backgroundBitmap == null) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    		return;
    	}
    	setMeasuredDimension(backgroundBitmap.getWidth(),backgroundBitmap.getHeight());
    }
}
