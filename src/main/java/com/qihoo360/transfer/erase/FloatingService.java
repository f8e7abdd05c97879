/*
 * Shows a short-lived, bottom-centred floating text banner, then stops itself. onCreate schedules
 * mShowOverFlow after 500 ms, which picks a layout and offset, builds window parameters and calls
 * refreshView to attach the view; showOverFlow then schedules mHideOverFlow, whose stopSelf leads
 * to onDestroy cancelling pending runnables and detaching the view.
 */
package com.qihoo360.transfer.erase;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.Utils;

public class FloatingService extends Service {
	
	private static final long DISPLAY_DELAY = 500;
	private static final long HIDE_DELAY = 2000;
	private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Lets showOverFlow update an attached view instead of adding it twice.
     */
    private boolean viewAdded = false;
    private TextView view;

    private Runnable mShowOverFlow = new Runnable() {
        @SuppressWarnings("deprecation")
		@Override
        public void run() {
        	int top;
        	
        	if (Utils.isAfterGingerbread()) {
            	view = (TextView) LayoutInflater.from(FloatingService.this).inflate(R.layout.textview_overflow_below, null);
            	// This branch uses 120 as raw pixels, while the other converts 55 dp to pixels.
            	top = 120;
            	
        	}else {
        		view = (TextView) LayoutInflater.from(FloatingService.this).inflate(R.layout.textview_overflow_above, null);
        		top = Utils.dip2px(FloatingService.this, 55); 
        	}
        	
        	windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, 
            		WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,  //需要权限
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
            // With BOTTOM gravity, layoutParams.y is measured up from the bottom edge.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            FloatingService.this.refreshView(top);
        }
    };
    
	private Runnable mHideOverFlow = new Runnable() {
        @Override
        public void run() {
        	stopSelf();
        }
    };
    
	/**
     * 显示OverFlow
     */
    private void showOverFlow() {
        if (viewAdded) {
            windowManager.updateViewLayout(view, layoutParams);
        } else {
            windowManager.addView(view, layoutParams);
            viewAdded = true;
        }
        // The hide timer starts only once the view is shown, so the banner stays 2000 ms after the
        // 500 ms delay.
        mHandler.postDelayed(mHideOverFlow, HIDE_DELAY);
    }
    
	public FloatingService() {
		
	}
	
	

	private Handler mHandler = new Handler();
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mHandler.postDelayed(mShowOverFlow, DISPLAY_DELAY);
	}
	
	@Override
	public void onDestroy() {
		// A null token drops every pending show and hide runnable, so no view is added after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		removeView();
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	public void refreshView(int top) {
		// layoutParams is built by mShowOverFlow, so calling this earlier fails.
		layoutParams.y = top;
        showOverFlow();
	}
	
	public void removeView() {
		try {
			// If the service stops within 500 ms, windowManager and view are still null; the catch
			// absorbs that and viewAdded is reset anyway.
			windowManager.removeView(view);
        } catch (Exception e) {

        }
        viewAdded = false;
	}


}
