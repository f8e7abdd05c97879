/*
 * Draws two bitmaps centred in a square area of the view and animates between a closed and an open
 * look. The first bitmap is only rotated by angle, while the second is rotated and scaled by
 * lineAngle and lineScale, and each uses its own paint whose alpha the animations change.
 * startAction picks a direction from isOpen. start() cross-fades from the first bitmap to the
 * second, and end() does the reverse. Each update sets the shared fields and calls invalidate(),
 * so onDraw reads the latest values. Animations run only above API level 11, and isOpen and
 * isRunning are reset in the animator's end and cancel callbacks.
 */
package com.qihoo360.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class MenuView extends View {
	/**
	 * Field initializers run after super(), so getResources() is ready here; at density 2.0 this
	 * is 96 px and the image is 48 px.
	 */
	private int backgroudWidth = dpToPx(48);
	private int imageWidth = dpToPx(24);
	private Bitmap mPointBitmap;
	private Bitmap mLineBitmap;
	private Rect mViewRect;
	Paint mPointPaint;
	Paint mLinePaint;
	float angle; // 主图标角度
	float lineScale;// 巫术综合体缩放
	float lineAngle;// 巫术综合体角度

	Matrix matrix = new Matrix();

	boolean isOpen = false;
	boolean isClose = true;

	static final int duration = 500;
	static final float lineMaxScale = 0.8f;
	/**
	 * Set at construction, so a startAction call within 500 ms of creating the view is ignored.
	 */
	private double lastStartTime = System.currentTimeMillis();
	boolean isRunning = false;
	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuView(Context context) {
		super(context);
		init();
	}

	private void init() {

		mPointBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pbb);
		mLineBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sapi_cancel_pressed);

		mPointPaint = new Paint();
		mPointPaint.setColor(Color.WHITE);
		mPointPaint.setStyle(Style.FILL);
		mPointPaint.setAntiAlias(true);
		
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setStyle(Style.FILL);
		mLinePaint.setAntiAlias(true);

		// 计算图标位置
		int imageStart = 0;
		// With 96 px and 48 px, imageStart is (96 - 48) / 2 = 24, giving a rect from 24 to 72
		// centred in the square.
		imageStart = (backgroudWidth - imageWidth) / 2;
		mViewRect = new Rect(imageStart, imageStart, imageStart + imageWidth,
				imageStart + imageWidth);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The first bitmap is drawn first, so the second one paints on top of it.
		drawThreePoint(canvas);
		drawAngleLine(canvas);
		super.onDraw(canvas);
	}

	public void drawAngleLine(Canvas canvas) {
		canvas.save();
		// Rotation and scale both pivot on the rect's centre, so the bitmap spins and shrinks in
		// place; save/restore keeps these transforms off the other bitmap.
		canvas.rotate(lineAngle, mViewRect.centerX(), mViewRect.centerY());
		canvas.scale(lineScale, lineScale, mViewRect.centerX(),
				mViewRect.centerY());
		// A null source rect draws the whole bitmap stretched into mViewRect.
		canvas.drawBitmap(mLineBitmap, null, mViewRect, mLinePaint);
		canvas.restore();
	}

	public void drawThreePoint(Canvas canvas) {
		canvas.save();
		canvas.rotate(angle, mViewRect.centerX(), mViewRect.centerY());
		canvas.drawBitmap(mPointBitmap, null, mViewRect, mPointPaint);
		canvas.restore();
	}

	public int dpToPx(float dp) {   
	    float density = getResources().getDisplayMetrics().density;    
	    // The cast truncates, so 24 dp at density 1.5 gives 36 px and 25 dp at 1.5 gives 37 px,
	    // not 37.5.
	    return (int) (dp * density);
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}

	public void startAction(){
		// Rejects taps that come within 500 ms of the last accepted one, or while an animation is
		// still running.
		if(System.currentTimeMillis() - lastStartTime < duration || isRunning ){  //为500   判断动作完成的时候  执行时间要计算正确
			return;
		}
		lastStartTime = System.currentTimeMillis();
		if (isOpen) {
			end();
		}else{
			start();
		}
	}
	
	@TargetApi(12)
	public void start() {

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			isRunning = true;
			// The 1 to 100 values are never read; the update listener uses getAnimatedFraction,
			// which goes from 0 to 1.
			final ValueAnimator va = ObjectAnimator.ofFloat(1.0f, 100.0f);
			va.setDuration(duration);
			va.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = va.getAnimatedFraction();
					// At fraction 0.5 this gives point alpha 127, line alpha 127, lineScale 0.4,
					// lineAngle 90 and angle 45, and at fraction 1 the first bitmap is fully
					// transparent.
					mPointPaint.setAlpha((int) (255 - 255 * fraction));
					mLinePaint.setAlpha((int) ( 255 * fraction));
					lineScale = (lineMaxScale * fraction);
					lineAngle = (180f * fraction);
					angle = 90f * fraction;
					invalidate();
				}
			});

			va.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isOpen = true;
					isRunning = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// Cancel is handled the same as a normal end, so a cancelled run still leaves
					// the view open and accepts new taps.
					isOpen = true;
					isRunning = false;
				}
			});
			va.start();
		}

	}

	@TargetApi(12)
	public void end() {
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			isRunning = true;
			if (isOpen) {
				final ValueAnimator va = ObjectAnimator.ofFloat(1.0f, 100.0f);
				va.setDuration(duration);
				va.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float fraction = va.getAnimatedFraction();
						mPointPaint.setAlpha((int) (255 * fraction));
						mLinePaint.setAlpha((int) (255 - 255 * fraction));
						// At fraction 0.5 this gives lineScale 0.4, lineAngle 270 and angle 90; at
						// fraction 1 the second bitmap has scale 0 and a full 360-degree turn.
						lineScale = lineMaxScale - (lineMaxScale * fraction);
						lineAngle = 180f + (180f * fraction);
						angle = 180f * fraction;
						invalidate();
					}
				});

				va.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						isOpen = false;
						isRunning = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						isOpen = false;
						isRunning = false;
					}
				});
				va.start();
			}
		}
	}
}
