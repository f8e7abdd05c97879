/*
 * Draws a download button on a horizontal progress bar: the bar fills with progress while a
 * centered label shows the download state. buildDownPackageName wires a ViewDataCallbackAdapter
 * whose callbacks set mState, paintText and progress, then call invalidate. onDraw maps mState to
 * a drawing mode, and drawIconAndText renders the label. For downloading, pause and pre-start the
 * label is drawn twice, with the second copy cut to the filled width and painted white. Label
 * texts come from XML attributes, builder methods or string resource fallbacks.
 */
package com.os360.dotstub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.R;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter.ViewDataCallbackAdapterListener;

public class DownloadProgressbarItemTextView extends ProgressBar {

	/**
	 * State codes held in mState; they are only compared in the switches below, and any unknown
	 * code is drawn as the default state.
	 */
	private static final int STATE_DEFAULT = 0x65;
	
	private static final int STATE_DOWNLOADING = 0x66;
	
	private static final int STATE_PAUSE = 0x67;
	
	private static final int STATE_DOWNLOAD_FINISH = 0x68;
	
	private static final int STATE_PRESTART= 0x69;

	
	/**
	 * Drawn exactly like STATE_DOWNLOAD_FINISH: centered text with no progress overlay.
	 */
	private static final int STATE_INSTALL_FINISH= 0x6A;
	
	/**
	 * Default label size in sp, converted to pixels when no progressFontSize attribute is given.
	 */
	private static final float TEXT_SIZE_SP = 17;
	
	private static final float ICON_TEXT_SPACING_DP = 5;
	
	private Paint mPaint;
	
	int mState;
	
	/**
	 * Fractional percentage from 0 to 100 that sets the width of the white overlay; the int passed
	 * to ProgressBar drops the fraction.
	 */
	float mProgress;
	
	
	private PorterDuffXfermode mPorterDuffXfermode;
	
	private String packageName;
	
	ViewDataCallbackAdapter callbackAdapter;
	
	private Context mContext;
	
	private int customfontSize = -1;
	
	/**
	 * Shown only in STATE_DEFAULT; every other state draws paintText instead.
	 */
	private String customDefaultText;
	
	String customPredownText;

	String customCompleteText;
	
	String customInstallText;
	
	String customPauseText;
	
    String customInstallCompleteText;

    
	/**
	 * Constructor for views created in code: every label comes from string resources, with the
	 * default, pre-start and pause labels all using the same pause string.
	 */
	public DownloadProgressbarItemTextView(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		this.mContext = context;
		customfontSize = MeasureUtil.sp2px(mContext, TEXT_SIZE_SP);
		customDefaultText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
		customPredownText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
		customCompleteText = getResources().getString(R.string.install_market_download_downcomplete);
		customInstallText = getResources().getString(R.string.install_market_install_start);
		customPauseText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
		customInstallCompleteText = getResources().getString(R.string.install_market_install_complete);
		init();
	}
	
	/**
	 * Constructor for inflated views: each attribute that is missing or empty falls back to the
	 * same resource string the one-argument constructor uses.
	 */
	public DownloadProgressbarItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.DownloadProgressbarTextView);
		customfontSize = typedArray.getDimensionPixelSize(R.styleable.DownloadProgressbarTextView_progressFontSize, MeasureUtil.sp2px(mContext, TEXT_SIZE_SP));
		customDefaultText = typedArray.getString(R.styleable.DownloadProgressbarTextView_defaultText);
		customPredownText = typedArray.getString(R.styleable.DownloadProgressbarTextView_preDownText);
		customCompleteText = typedArray.getString(R.styleable.DownloadProgressbarTextView_completeText);
		customInstallText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installText);
		customPauseText = typedArray.getString(R.styleable.DownloadProgressbarTextView_pauseText);
		customInstallCompleteText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installCompleteText);
		typedArray.recycle();
		if(TextUtils.isEmpty(customDefaultText)) {
			customDefaultText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
		}
		if(TextUtils.isEmpty(customPredownText)) {
			customPredownText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
		}
		if(TextUtils.isEmpty(customCompleteText)) {
			customCompleteText =getResources().getString(R.string.install_market_download_downcomplete);
		}
		if(TextUtils.isEmpty(customInstallText)) {
			customInstallText=getResources().getString(R.string.install_market_install_start);
		}
		if(TextUtils.isEmpty(customPauseText)) {
			customPauseText= getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
		}
		
		if(TextUtils.isEmpty(customInstallCompleteText)) {
			customInstallCompleteText= getResources().getString(R.string.install_market_install_complete);
		}
		init();
	}
	
	
	/**
	 * Stores the code and only schedules a redraw; the label shown still depends on paintText,
	 * which the adapter callbacks set.
	 */
	public synchronized void setState(int state){
		mState = state;
		invalidate();
	}
	
	/**
	 * Float overload. Int arguments such as setProgress(100) resolve to ProgressBar's int version
	 * instead, so they leave mProgress unchanged.
	 */
	public synchronized void setProgress(float progress) {
		super.setProgress((int) progress);
		mProgress = progress;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both finish codes share the centered finish drawing.
		switch (mState) {
		case STATE_DEFAULT:
			drawIconAndText(canvas, STATE_DEFAULT, false);
			break;
		case STATE_DOWNLOADING:
			drawIconAndText(canvas, STATE_DOWNLOADING, false);
			break;
		case STATE_PAUSE:
			drawIconAndText(canvas, STATE_PAUSE, false);
			break;
		case STATE_DOWNLOAD_FINISH:
		case STATE_INSTALL_FINISH:
			drawIconAndText(canvas, STATE_DOWNLOAD_FINISH, true);
			break;
		case STATE_PRESTART:
			drawIconAndText(canvas, STATE_PRESTART, false);
			break;
		default:
			drawIconAndText(canvas, STATE_DEFAULT, false);
			break;
		}		
	}
	
	private void init() {
		setIndeterminate(false);
		setIndeterminateDrawable(ContextCompat.getDrawable(mContext, android.R.drawable.progress_indeterminate_horizontal));
		// Label used for non-default states until an adapter callback replaces it.
		paintText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.FILL_AND_STROKE);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.setTextSize(customfontSize);
		
		mPaint.setTypeface(Typeface.MONOSPACE);
		mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
		// SRC_IN keeps only the destination pixels that already hold text, so the overlay
		// rectangle recolors glyphs rather than filling a box.
		mPorterDuffXfermode = new PorterDuffXfermode(Mode.SRC_IN);
	}

	/**
	 * Runs on every draw to reset the paint color, because the overlay pass leaves mPaint white.
	 * Finish states also force the bar to full.
	 */
	private void initForState(int state) {
		switch (state) {
		case  STATE_DEFAULT:
			mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
			break;
		case  STATE_DOWNLOADING:
			mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
			break;
		case STATE_PAUSE:
			mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
			break;
		case STATE_DOWNLOAD_FINISH:
		case STATE_INSTALL_FINISH:
			setProgress(100);
			mPaint.setColor(Color.WHITE);
			break;
		case STATE_PRESTART:
			mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
			break;

		default:
			break;
		}
	}
	private void drawIconAndText(Canvas canvas,final int type, boolean isCenter) {
		initForState(type);
		// Measures the exact text bounds so the label can be centered by its ink rather than by
		// font metrics.
		String text = type == STATE_DEFAULT ? customDefaultText : paintText;
		Rect textBound = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), textBound);
		if(isCenter) {
			// Bounds are relative to the baseline. For a width of 300, centerX 50, height 60 and
			// bounds from -30 to 0 (centerY -15), the text is drawn at x 100 and baseline y 45,
			// which centers it.
			canvas.drawText(text, getWidth() / 2 - textBound.centerX(), getHeight() / 2 - textBound.centerY(), mPaint);
		} else {
			final float xOffset = getWidth() / 2 - textBound.centerX();
			final float yOffset = getHeight() / 2 - textBound.centerY();
			canvas.drawText(text, xOffset,yOffset, mPaint);
			// Draws the same text again in an offscreen bitmap so only its part under the filled
			// bar turns white.
			if (type != STATE_DEFAULT){
				// 已下载进度覆盖的文字部分以白色重新绘制
				Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);  
				Canvas textCanvas = new Canvas(bitmap);  
				textCanvas.drawText(text, xOffset, yOffset, mPaint);  
				mPaint.setXfermode(mPorterDuffXfermode);
				mPaint.setColor(Color.WHITE);
				// The width follows the fractional progress: with a width of 300 and mProgress 40,
				// the rectangle spans 0 to 120 pixels and whitens only glyph pixels in that span.
				textCanvas.drawRect(new RectF(0, 0, getWidth() * mProgress / 100, getHeight()), mPaint); 
				canvas.drawBitmap(bitmap, 0, 0, null);
				// Clears the transfer mode so later draws with mPaint paint normally; the color is
				// reset by initForState on the next draw.
				mPaint.setXfermode(null);
	            if (!bitmap.isRecycled()) {  
	                bitmap.recycle();
	            }
			}
		}
	}
	
	private float getOffsetX(float lineLeft, float spacing,float iconWidth, boolean isIconLeft) {
		final float endPoint = lineLeft + MeasureUtil.dip2px(mContext, iconWidth) + 2 * spacing;
		return isIconLeft ? endPoint / 2 - lineLeft - iconWidth : endPoint / 2 - lineLeft;
	}
	
	
	private <T extends View> T bindView(int id) {
		return (T) findViewById(id);
	}
	

	String paintText = "";
	
	/**
	 * Must run before downStart or downStartByNet, since callbackAdapter is only created here.
	 */
	public  DownloadProgressbarItemTextView buildDownPackageName(final DataInfo dataInfo) {
		this.packageName = dataInfo.packageName;
		// The adapter is created once with the first package name; later calls reuse it, update
		// its DataInfo and replace the listener.
		if (callbackAdapter == null) {
			callbackAdapter = new ViewDataCallbackAdapter(mContext, dataInfo.packageName);
		}
			callbackAdapter.setDataInfo(dataInfo);
			callbackAdapter.setDataCallbackListener(new ViewDataCallbackAdapterListener() {
				
				@Override
				public void onPreStart() {
					mState = STATE_PRESTART;
					paintText = customPredownText;
					invalidate();
				}
				
				@Override
				public void onInstallStart() {
					// Install start, failure, completion and activation all use the centered
					// finish drawing and differ only in their label.
					mState = STATE_DOWNLOAD_FINISH;
					setProgress(100);
					paintText = customInstallText;
					invalidate();
				}
				
				@Override
				public void onInstallNotActive() {

				}
				
				@Override
				public void onInstallFail() {
					mState = STATE_DOWNLOAD_FINISH;
					// The progress is not forced to full here, so the bar keeps whatever value it
					// already had.
					paintText = getResources().getString(R.string.install_market_install_fail);
					invalidate();
				}
				
				@Override
				public void onInstallComplete() {
					mState = STATE_DOWNLOAD_FINISH;					
					setProgress(100);
					paintText = customInstallCompleteText;
					invalidate();
				}

				@Override
				public void onInstallActive() {
					mState = STATE_DOWNLOAD_FINISH;
					setProgress(100);
			    	paintText = customInstallCompleteText;
					invalidate();
				}
				
				@Override
				public void onDownComplete() {
					mState = STATE_DOWNLOAD_FINISH;
					setProgress(100);
			    	paintText = customCompleteText;
					invalidate();

				}
				
				@Override
				public void onClick(Status dataStatus) {
				}
				
				@Override
				public void onProgressMB(String speedMB, int progress) {
					// mProgress is set directly because the int setProgress call goes to
					// ProgressBar and would not update it; the speed text becomes the label.
					mState = STATE_DOWNLOADING;
					paintText  = speedMB; 
					mProgress = progress;
					setProgress(progress);
					invalidate();
				}
				@Override
				public void onSuspend() {
					mState = STATE_PAUSE;
					paintText  = customPauseText; 
					invalidate();
				}
				@Override
				public void errDownSpaceNotEnough(long remainSize) {
				}
			});
		callbackAdapter.bindControllerView(this);
		return this;
	}
	
	
	/**
	 * Delegates to the adapter, which drives the callbacks above as the download proceeds.
	 */
	public void downStart() {
		callbackAdapter.downStart();
	}
	
	public void downStartByNet(boolean isDown) {
		callbackAdapter.downStartByNet(isDown);
	}
	

	/**
	 * 设置默认显示文本,若不设置取profile中"dot_stub_downloadlist_item_progress_pause"配置的值
	 */
	public DownloadProgressbarItemTextView buildDefaultText(String text) {
		this.customDefaultText = text;
		return this;
	}
	
	/**
	 * 设置完成显示文本,若不设置取profile中的定义
	 */
	public DownloadProgressbarItemTextView buildCompleteText(String text) {
		this.customCompleteText = text;
		return this;
	}
	
	/**
	 * 设置安装显示文本,若不设置取profile中的定义
	 */
	public DownloadProgressbarItemTextView buildInstallText(String text) {
		this.customInstallText = text;
		return this;
	}
	
	
	/**
	 * 设置暂停显示文本,若不设置取profile中的定义
	 */
	public DownloadProgressbarItemTextView buildPauseText(String text) {
		this.customPauseText = text;
		return this;
	}


    /**
     * Takes the size in sp and converts it to pixels, while the XML attribute is read directly in
     * pixels.
     */
    public DownloadProgressbarItemTextView buildFontSize(int customfontSize) {
        this.customfontSize = customfontSize;
        mPaint.setTextSize(MeasureUtil.sp2px(mContext, this.customfontSize));
        return this;
    }

	/**
	 * Redraws after builder calls, which change the texts without invalidating the view
	 * themselves.
	 */
	public void buildValidate() {
		invalidate();
	}
	
}
