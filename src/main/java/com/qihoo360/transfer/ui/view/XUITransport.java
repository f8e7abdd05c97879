/*
 * Stacks three progress views down the centre of the area it is given, each sized as a fraction of
 * that area. A wave view sits on top, a drop view straddles the wave's bottom edge, and a circle
 * view sits below. onMeasure fixes each child's size, and onLayout chains each child's top from
 * the one above, so it depends on those measured sizes.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class XUITransport extends ViewGroup {
	private Context context = null;
	
	private XUIWaterWaveProgress waveProgress = null;
	private XUIWaterDropProgress dropProgress = null;
	private CircleProgressView circleProgress = null;
	
	public XUITransport(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// The drop view is added before the wave view, so where they overlap the wave is drawn
		// over the drop.
		dropProgress = new XUIWaterDropProgress(this.context);
		addView(dropProgress);
		waveProgress = new XUIWaterWaveProgress(this.context);
		addView(waveProgress);
		circleProgress = new CircleProgressView(this.context, null);
		addView(circleProgress);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int wl = (getWidth() - waveProgress.getMeasuredWidth()) / 2;
		int wt = 0;
		int wr = wl + waveProgress.getMeasuredWidth();
		int wb = wt + waveProgress.getMeasuredHeight();
		
		waveProgress.layout(wl, wt, wr, wb);
		
		int dl = (getWidth() - dropProgress.getMeasuredWidth()) / 2;
		// The drop's top is half its height above the wave's bottom. Example: w=900 and h=1800
		// give a 300x400 wave at y 0 to 400, a 150x200 drop at y 300 to 500, and a 900x1200 circle
		// at y 500 to 1700.
		int dt = wb - dropProgress.getMeasuredHeight() / 2;
		int dr = dl + dropProgress.getMeasuredWidth();
		int db = dt + dropProgress.getMeasuredHeight();
		
		dropProgress.layout(dl, dt, dr, db);
		
		int cl = (getWidth() - circleProgress.getMeasuredWidth()) / 2;
		int ct = db;
		int cr = cl + circleProgress.getMeasuredWidth();
		int cb = ct + circleProgress.getMeasuredHeight();
		
		circleProgress.layout(cl, ct, cr, cb);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(w / 3, MeasureSpec.EXACTLY);
		// The division happens before the doubling, so h=1000 gives 111*2 = 222.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(h / 9 * 2, MeasureSpec.EXACTLY);
		
		waveProgress.measure(widthMeasureSpec, heightMeasureSpec);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(w / 6, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(h / 9, MeasureSpec.EXACTLY);
		
		dropProgress.measure(widthMeasureSpec, heightMeasureSpec);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(h / 3 * 2, MeasureSpec.EXACTLY);
		
		circleProgress.measure(widthMeasureSpec, heightMeasureSpec);
		
		setMeasuredDimension(w, h);
	}
}
