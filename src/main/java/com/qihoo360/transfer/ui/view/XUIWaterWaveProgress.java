/*
 * Circular gauge filled with a wave whose level follows progress. onDraw paints a circle into an
 * offscreen bitmap, then draws the wave colour with SRC_IN so it lands only inside that circle.
 * The fill is solid while idle and progress is above the minimum, or a sine surface drawn column
 * by column while isWaveRunning is set. An optional mask bitmap is drawn on top and, when present,
 * sets the measured size. Each constructor creates a WaterWaveHandler on the main looper.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.transfer.util.Utils;

public class XUIWaterWaveProgress extends View {
	private Context context = null;
	Handler handler = null;
	/**
	 * Grows by one per animated frame and wraps to 0 at 8388607.
	 */
	private long waveOffset = 0;//time offset into wave animation
	boolean isWaveRunning = false;

	/**
	 * Wave height in pixels above and below the level line.
	 */
	private float waveAmplitude = 5f;
	/**
	 * Horizontal shift per frame as a fraction of the width, so the wave moves about a third of a
	 * width every ten frames.
	 */
	private float waveFrequency = 0.033f;
	private int minProgress = 0;
	private int maxProgress = 100;
	private int progress = 100;

	//wave fill colour / alpha
	private int fillColor = 0xFF18644E;//默认填充颜色
	private int fillAlpha = 255;
	//wave outline colour / alpha
	private int waveColor = 0xFF00C474;//默认波覆盖颜色
	private int waveAlpha = 255;	

	/**
	 * Optional overlay; when null, onMeasure uses the default measurement and onDraw skips it.
	 */
	private Bitmap maskBitmap = null;
	protected EmptyMarkerListener progressListener = null;

	public XUIWaterWaveProgress(Context context){
		super(context);
		this.context = context;
		initHandler();
	}
	public XUIWaterWaveProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHandler();
	}

	private void initHandler() {
		handler = new WaterWaveHandler(this, context.getMainLooper());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int Width = XUIWaterWaveProgress.this.getWidth();
		int Height = XUIWaterWaveProgress.this.getHeight();
		// We need to create bitmap for double buffering  
		int width = Width;
		int height = Height;
		// A new bitmap is allocated on every draw; the view needs a non-zero size or createBitmap
		// throws.
		Bitmap workingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas wavePaintCanvas = new Canvas(workingBitmap);
		Paint wavePaint = new Paint();//创建画笔
		wavePaint.setAntiAlias(true);// 消除锯齿 

		wavePaint.setColor(fillColor); //设置颜色
		wavePaint.setAlpha(fillAlpha);//设置透明度 
		// Circle radius is half the width minus 1 dp, so on a non-square view the width decides
		// its size.
		wavePaintCanvas.drawCircle(Width/2, Height/2, Width/2 - Utils.dip2px(context, 1.0f), wavePaint);
		// SRC_IN keeps later drawing only where the circle already has pixels.
		wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		wavePaint.setColor(waveColor); //设置颜色
		wavePaint.setAlpha(waveAlpha);//设置透明度 

		if (!isWaveRunning) {
			if (progress > minProgress) {
				wavePaintCanvas.drawRect(0, 0, width, height, wavePaint);
			}
		} else {
			if (waveOffset >= 8388607L) {
				waveOffset = 0;
			} else {
				waveOffset++;
			}
			// Level measured from the top: progress 40 on a 0 to 100 range with height 200 gives
			// 200*(1-0.4) = 120.
			float yOffset = height * (1f - ((float)progress)/(maxProgress - minProgress));
			float xOffset = waveOffset * width * waveFrequency;
			for (int i = 0; i < width; i++) {
				// One sine period spans the width, and each column draws a line from the wave
				// surface down to the bottom.
				double angle = (i + xOffset) * 2.0f * Math.PI / width;
				wavePaintCanvas.drawLine(i, 
						(int)(yOffset - (waveAmplitude * Math.sin(angle))), 
						i, 
						height, 
						wavePaint);				
			}			
		}

		// Copy the bitmap to canvas  
		canvas.drawBitmap(workingBitmap, 0, 0, null);
		//设置完毕显示mask图层， 这儿的原理是图层覆盖，如果需要在画出来的bitmap周围加装饰框，可以直接更换maskBitmap
		if (maskBitmap != null) {
			// The mask is stretched to the view's full size.
			canvas.drawBitmap(maskBitmap,
					new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), 
					new Rect(0, 0, getWidth(), getHeight()), null); 
		}
		return;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a mask the default measuring applies; with one, the view takes the mask's pixel
		// size whatever the specs ask.
		if (maskBitmap == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(maskBitmap.getWidth(), maskBitmap.getHeight());
	}

}
