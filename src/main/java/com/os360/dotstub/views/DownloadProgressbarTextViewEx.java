/*
 * Draws a horizontal progress bar with a centered state label, and changes the label, text color
 * and fill by download and install state. buildDownPackageName creates one ViewDataCallbackAdapter
 * bound to this view. The adapter reports through viewDataCallbackAdapterListener, which sets
 * mState, paintText and progress, notifies the optional CallbackListener and requests a redraw.
 * onDraw then paints the label, lays white text over the filled part and, once the download has
 * finished, animates a spinning arc near the right edge. downStart and downStartByNet use the
 * adapter, so buildDownPackageName has to run before them.
 */
package com.os360.dotstub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.R;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter.ViewDataCallbackAdapterListener;

public class DownloadProgressbarTextViewEx extends ProgressBar {
    private static final String TAG = "DownloadProgressbarTextView";
    private static final float ICON_TEXT_SPACING_DP = 5f;
    /**
     * Default label size in sp; both constructors convert it to pixels with MeasureUtil.sp2px.
     */
    private static final float TEXT_SIZE_SP = 17f;
    String paintText = "";
    /**
     * Holds one of the STATE_* codes. initForState reads it for the text color and forced
     * progress, drawIconAndText reads it to decide whether to draw the white overlay, and onDraw
     * reads it to decide whether to draw the arc.
     */
    int mState = STATE_DEFAULT;
    /**
     * Float copy of the progress. The overlay width is getWidth() * mProgress / 100, so this value
     * has to track the int progress kept by ProgressBar.
     */
    float mProgress;
    private Paint mPaint;
    private PorterDuffXfermode mPorterDuffXfermode;
    private DataInfo dataInfo;
    private Status dataStatus;
    private boolean isPriority;
    private String packageName;
    private ImageView isntallLoadingImg;

    /**
     * State codes are only compared for equality; their numeric values carry no meaning.
     */
    private static final int STATE_DEFAULT = 101;
    private static final int STATE_DOWNLOADING = 102;
    private static final int STATE_PAUSE = 103;
    private static final int STATE_DOWNLOAD_FINISH = 104;
    private static final int STATE_PRESTART = 105;
    private static final int STATE_INSTALL_FINISH = 106;
    private static final int STATE_INSTALL_FAIL = 107;
    /**
     * Download progress is capped at 99, so only the install states push the bar to 100. onDraw
     * also starts the arc once getProgress() reaches this value.
     */
    private int MAX_PROGRESS_VALUE = 99;
    private Paint linePaint;
    private RectF rect;
    private float center;
    private float radius;
    /**
     * margin and lineCoarseness are replaced with dp-based values in init(); the literals here are
     * only placeholders until then.
     */
    private int margin = 20;
    private int lineCoarseness = 6;
    /**
     * Per-frame steps, in degrees, for the arc animation. 1260 degrees is three and a half turns
     * before the arc resets.
     */
    private int startSpeed = 6;
    private int endSpeed = 8;
    private int angleOfRotation = 1260;

    private Paint circlePaint;


    private Context mContext;
    CallbackListener listener;



    public void setDefaultDataStatus(Status dataStatus) {
        this.dataStatus = dataStatus;
    }

    /**
     * Truncates to int for ProgressBar and keeps the exact float for the overlay. Calls that pass
     * an int resolve to ProgressBar.setProgress(int) instead, which is why callers also assign
     * mProgress themselves.
     */
    public synchronized void setProgress(float progress) {
        super.setProgress((int) progress);
        mProgress = progress;
    }

    // Prepare attribute
    private int customfontSize = -1;
    /**
     * Label for each state. Both constructors fill any empty value from string resources; the
     * default text and the pause text use the same resource.
     */
    private String customDefaultText;
    String customCompleteText;
    String customInstallText;
    String customPredownText;
    String customPauseText;
    String customInstallCompleteText;
    String customInstallFailText;

    private int rotate = 0;

    /**
     * In Android arc coordinates, -90 degrees is twelve o'clock. The arc starts there with a 10
     * degree sweep, and drawCricleLoading resets it to these values after each cycle.
     */
    private int startAngle = -90;
    private int sweepAngle = 10;
 /**
  * Converts dp to pixels with the display density and truncates toward zero. For example, at
  * density 2.0, dp2px(18) returns 36.
  */
 private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // center and rect are recomputed on each measure. They depend on radius and margin, which
        // init() sets in both constructors before any measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Horizontal center of the arc, 18 dp in from the right edge. For example, a 400 px width
        // at density 2.0 gives 364.
        center = getWidth() - dp2px(18);
        initCiclLoading();
    }

    public DownloadProgressbarTextViewEx(Context context) {
        // The horizontal style makes the bar draw as a fill line rather than a spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.mContext = context;
        customfontSize = MeasureUtil.sp2px(mContext, TEXT_SIZE_SP);
        customDefaultText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
        customPredownText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_preDown);
        customCompleteText = getResources().getString(R.string.install_market_download_downcomplete);
        customInstallText = getResources().getString(R.string.install_market_install_start);
        customPauseText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
        customInstallCompleteText = getResources().getString(R.string.install_market_install_complete);
        customInstallFailText = getResources().getString(R.string.install_market_install_fail);
        init();
    }

    /**
     * Reads the label texts and font size from XML attributes; the font size attribute is already
     * in pixels. Attributes that are missing or empty fall back to the same resources the
     * one-argument constructor uses.
     */
    public DownloadProgressbarTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressbarTextView);
        customfontSize = typedArray.getDimensionPixelSize(R.styleable.DownloadProgressbarTextView_progressFontSize, MeasureUtil.sp2px(mContext, TEXT_SIZE_SP));
        customDefaultText = typedArray.getString(R.styleable.DownloadProgressbarTextView_defaultText);
        customPredownText = typedArray.getString(R.styleable.DownloadProgressbarTextView_preDownText);
        customCompleteText = typedArray.getString(R.styleable.DownloadProgressbarTextView_completeText);
        customInstallText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installText);
        customPauseText = typedArray.getString(R.styleable.DownloadProgressbarTextView_pauseText);
        customInstallCompleteText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installCompleteText);
        customInstallFailText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installFailText);
        if (TextUtils.isEmpty(customDefaultText)) {
            customDefaultText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
        }
        if (TextUtils.isEmpty(customPredownText)) {
            customPredownText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_preDown);
        }
        if (TextUtils.isEmpty(customCompleteText)) {
            customCompleteText = getResources().getString(R.string.install_market_download_downcomplete);
        }
        if (TextUtils.isEmpty(customInstallText)) {
            customInstallText = getResources().getString(R.string.install_market_install_start);
        }
        if (TextUtils.isEmpty(customPauseText)) {
            customPauseText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
        }
        if (TextUtils.isEmpty(customInstallCompleteText)) {
            customInstallCompleteText = getResources().getString(R.string.install_market_install_complete);
        }
        if (TextUtils.isEmpty(customInstallFailText)) {
            customInstallFailText = getResources().getString(R.string.install_market_install_fail);
        }
        // The TypedArray has to be recycled after the last read; none of the code below touches it
        // again.
        typedArray.recycle();
        init();
    }


    private void init() {
        setIndeterminate(false);
        setIndeterminateDrawable(ContextCompat.getDrawable(mContext, android.R.drawable.progress_indeterminate_horizontal));
        // The first label is the default text as set by the constructor. buildDefaultText called
        // later does not change it until showDownStartView runs.
        paintText = customDefaultText;
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(customfontSize);
        mPaint.setTypeface(Typeface.MONOSPACE);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));

        // SRC_IN keeps the source only where the destination already has pixels. drawIconAndText
        // relies on this to whiten text only inside the filled area.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Integer division happens before the float conversion. At density 2.0 this gives radius
        // 32, lineCoarseness 4 and margin 14.
        radius = dp2px(32) / 2;
        lineCoarseness = dp2px(2);
        margin = dp2px(7);

    }

    private void initCiclLoading() {

        linePaint = new Paint();
        linePaint.setColor(Color.argb(255, 255, 255, 255));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineCoarseness);
        // Builds a square of side 2*radius - 2*margin, centered horizontally on center, with its
        // top at margin. With center 364, radius 32 and margin 14 it is (346, 14, 382, 50).
        rect = new RectF(center - radius + margin, margin, center + radius - margin, radius * 2 - margin);

    }

    /**
     * Runs at the start of each draw, so the text color is reset from the state every frame; this
     * undoes the white that the overlay leaves on mPaint. int literals go to
     * ProgressBar.setProgress(int), and mProgress is assigned beside them.
     */
    private void initForState(int mState) {
        switch (mState) {
            case STATE_DEFAULT:
                mProgress = 0;
                setProgress(0);
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOADING:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_PRESTART:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_PAUSE:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOAD_FINISH:
                // Pins the bar at 99, which also meets onDraw's getProgress() ==
                // MAX_PROGRESS_VALUE test for the arc.
                mProgress = MAX_PROGRESS_VALUE;
                setProgress(MAX_PROGRESS_VALUE);
                mPaint.setColor(Color.WHITE);
                break;
            case STATE_INSTALL_FINISH:
                // mProgress is a float, so this call goes through the class's own
                // setProgress(float).
                mProgress = 100;
                setProgress(mProgress);
                mPaint.setColor(Color.WHITE);
                break;
            case STATE_INSTALL_FAIL:
                mProgress = 100;
                setProgress(mProgress);
                mPaint.setColor(Color.WHITE);
                break;
        }
    }


    private void drawIconAndText(Canvas canvas, int state, boolean hasIcon) {
        rotate = rotate + 10;
        initForState(state);
        String text = paintText;


        Rect bounds = new Rect();
        // paintText must not be null here. The bounds are used to center the glyphs, not the text
        // origin.
        mPaint.getTextBounds(text, 0, text.length(), bounds);

        if (hasIcon) {
            // The only call in this class passes hasIcon as false, so this branch is not reached
            // from onDraw.
            canvas.drawText(text, this.getWidth() / 2 - bounds.centerX(), this.getHeight() / 2 - bounds.centerY(), mPaint); // draw text
        } else {

            Matrix matrix = new Matrix();
            matrix.postScale(1f, 1f);

            // Centers the text horizontally. For example, width 400 and a bounds centerX of 30
            // give x = 170; width / 2 uses integer division.
            float textX = this.getWidth() / 2 - bounds.centerX();
            float textY = this.getHeight() / 2 - bounds.centerY();

            canvas.drawText(text,
                    textX,
                    textY, mPaint); // draw text

            // Draws the same text into an offscreen bitmap, then draws a white rectangle over it
            // with SRC_IN. Only the glyph pixels inside the filled width become white, and the
            // bitmap is composited over the colored text.
            if (state != STATE_DEFAULT) {
                // Repaint the text white over the part covered by the progress
                Bitmap bitmapWithText = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvasWithText = new Canvas(bitmapWithText);
                canvasWithText.drawText(text,
                        textX,
                        textY, mPaint);
                mPaint.setXfermode(mPorterDuffXfermode);


                mPaint.setColor(Color.WHITE);


                // The overlay width follows mProgress. For example, width 400 at mProgress 50
                // whitens text left of x = 200.
                canvasWithText.drawRect(new RectF(0, 0,
                        getWidth() * mProgress / 100, getHeight()), mPaint);

                canvas.drawBitmap(bitmapWithText, 0, 0, null);
                // The xfermode is cleared so that later draws with mPaint, including the next
                // frame's text, composite normally.
                mPaint.setXfermode(null);

                // A new ARGB_8888 bitmap the size of the view is allocated on each draw and
                // released here.
                if (!bitmapWithText.isRecycled()) {
                    bitmapWithText.recycle();
                }
            }
        }

    }

    /**
     * Set by onInstallFail, cleared by onInstallStart and read by onInstallActive.
     */
    boolean isInstallFailedStatus = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawIconAndText calls initForState first, so the install states have already set
        // progress to 100 before the test below. That keeps them out of the arc branch, while
        // DOWNLOAD_FINISH, or any progress that reaches 99, enters it.
        drawIconAndText(canvas, mState, false);
        // Once the download has finished, draw the spinning arc at the end of the bar
        if (mState == STATE_DOWNLOAD_FINISH || getProgress() == MAX_PROGRESS_VALUE) {
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
            measure(widthMeasureSpec, heightMeasureSpec);
            int measuredHeight2 = getMeasuredHeight();
            int measuredWidth2 = getMeasuredWidth();

            drawCricleLoading(canvas, mState);
        }
    }

    /**
     * Draws the arc, then advances it. While the arc's end (start + sweep) is below 1260, start
     * grows by 6 and sweep by 2, so the arc lengthens. After that, start grows by 8 and sweep
     * shrinks by 6 until start reaches 1260. From -90 and 10, the first phase takes 168 frames
     * (start 918, sweep 346), the second takes 43 (start 1262, sweep 88), and then the values
     * reset.
     */
    private void drawCricleLoading(Canvas canvas, int state) {
        canvas.drawArc(rect, startAngle, sweepAngle, false, linePaint);

        if (startAngle + sweepAngle < angleOfRotation) {
            //弧度量  startAngle表示的是初始角度数   sweepAngle表示扫过角度数   useCenter是否显示中心
            startAngle += startSpeed;
            sweepAngle += 2;
        } else {
            if (startAngle < angleOfRotation) {
                startAngle += endSpeed;
                sweepAngle -= endSpeed - 2;
            } else {
                startAngle = -90;
                sweepAngle = 10;
            }
        }
        if (isAnimate) {
            // Each invalidate leads to another onDraw, so the arc keeps moving for as long as
            // onDraw keeps reaching this method.
            invalidate();
        }
    }

    private boolean isAnimate = true;


    /**
     * Callback listener
     */
    public interface CallbackListener{
        public void onclick(Status status);
        public void onPreStart();
        public void onDownComplete();
        public void onSuspend();
        public void onInstallComplete();
        public void onInstallNotActive();
        public void installFail();
        public void errDownSpaceNotEnough(long reservedBytes);
    }


    /**
     * A null listener is accepted, because every forwarding call checks for null first.
     */
    public DownloadProgressbarTextViewEx buildCallbackListener(CallbackListener listener){
        this.listener = listener;
        return this;
    }


    /**
     * Created on the first buildDownPackageName call. Later calls reuse it, so the package name
     * and DataInfo it was created with stay in place, even though this view's own fields are
     * replaced.
     */
    ViewDataCallbackAdapter callbackAdapter;
    /**
     * This is to bind the specific package name to this view
     * Note: controller with packageName
     *
     * @param dataInfo
     * @return
     */
    public DownloadProgressbarTextViewEx buildDownPackageNamePriority(DataInfo dataInfo){
        return buildDownPackageName(dataInfo, true);
    }

    public DownloadProgressbarTextViewEx buildDownPackageName(DataInfo dataInfo) {
        return buildDownPackageName(dataInfo,false);
    }


    public DownloadProgressbarTextViewEx buildDownPackageName(DataInfo dataInfo,boolean prioityFlag) {
        try {
            // A null dataInfo throws here; the catch only logs it and callbackAdapter stays unset.
            packageName = dataInfo.packageName;
            this.dataInfo = dataInfo;
            this.isPriority = prioityFlag;
            if (callbackAdapter == null) {
                callbackAdapter = new ViewDataCallbackAdapter(mContext, dataInfo.packageName);
                callbackAdapter.setDataInfo(dataInfo);
                callbackAdapter.bindControllerView(this);
                // The 4G flag reaches a new adapter only here. After that, buildAllow4GDown pushes
                // changes to the adapter directly.
                if (allow4GDownFlag) {
                    callbackAdapter.allow4GDown(true);
                }
            }
            callbackAdapter.setPriorityFlag(prioityFlag);
            if (dataStatus != null) {
                callbackAdapter.setDefaultDataStatus(dataStatus);
            }
            // The listener is reattached on every call, including when the adapter is reused.
            callbackAdapter.setDataCallbackListener(viewDataCallbackAdapterListener);
        } catch (Throwable e) {
            Log.e(TAG, "[buildDownPackageName][err]" + e.getMessage());
        }
        return this;
    }

    public DownloadProgressbarTextViewEx buildAllow4GDown(boolean flag) {
        allow4GDownFlag = flag;
        // If this runs before buildDownPackageName, the flag is stored and passed on when the
        // adapter is created.
        if(callbackAdapter != null){
            callbackAdapter.allow4GDown(flag);
        }
        return this;
    }

    public void downStart(){
        // isPriority comes from the last buildDownPackageName call and selects the adapter's
        // priority entry points.
        if(isPriority){
            callbackAdapter.downStartPriority();
        }else{
            callbackAdapter.downStart();
        }
    }

    public void downStartByNet(boolean flag) {
        if(isPriority){
            callbackAdapter.downStartByNetPriority(flag);
        }else{
            callbackAdapter.downStartByNet(flag);
        }
    }


    /**
     * Pre download
     */
    public void showDownPreStartView(){
        // The show* methods let a caller set the state by hand, in the same way the adapter
        // callbacks do. Colors and forced progress are applied at draw time by initForState.
        mState = STATE_PRESTART;
        paintText = customPredownText;
        invalidate();
    }

    /**
     * Pre download process
     * @param progress
     */
    public void showDownProgressView(int progress){
        // Uses the same square-root mapping as onProgressMB, but leaves paintText unchanged, so
        // the previous label stays on screen.
        progress = progressCulclate(progress);
        mState = STATE_DOWNLOADING;
        mProgress = progress;
        // An int argument resolves to ProgressBar.setProgress(int), so mProgress is set separately
        // on the line above.
        setProgress(progress);
        invalidate();
    }


    /**
     * Download process(s)
     * @param text
     * @param progress
     */
    public void showDownProgressView(String  text , int progress){
        progress = progressCulclate(progress);
        mState = STATE_DOWNLOADING;
        mProgress = progress;
        paintText = text;
        setProgress(progress);
        invalidate();
    }

    public void showDownStartView(){
        mState = STATE_DEFAULT;
        paintText = customDefaultText;
        invalidate();
    }
    public void showDownCompleteView(){
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customCompleteText;
        invalidate();
    }

    public void showDownSuspendView(){
        mState = STATE_PAUSE;
        paintText = customPauseText;
        invalidate();
    }

    public void showDownInstallView(){
        // Reuses the download-finished state, so the bar stays at 99 and the arc keeps spinning
        // while the install text is shown.
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customInstallText;
        invalidate();
    }

    public void showDownInstallCompleteView(){
        mState = STATE_INSTALL_FINISH;
        paintText = customInstallCompleteText;
        invalidate();
    }
    public void showDownInstallFailView(){
        mState = STATE_INSTALL_FAIL;
        Log.e(TAG, "[mState][showDownInstallFailView][qurryPackageName][" + mState + "]");
        paintText = customInstallFailText;
        invalidate();
    }

    /**
     * Set the default state text
     * @param customDefaultText
     * @return
     */
    public DownloadProgressbarTextViewEx buildDefaultText(String customDefaultText) {
        // Setters only store the text. The label on screen changes when a later state change
        // copies this text into paintText.
        this.customDefaultText = customDefaultText;
        return this;
    }

    /**
     * Set the complete state text
     * @param customCompleteText
     * @return
     */
    public DownloadProgressbarTextViewEx buildCompleteText(String customCompleteText) {
        this.customCompleteText = customCompleteText;
        return this;
    }

    /**
     * Set the install state text
     * @param customInstallText
     * @return
     */
    public DownloadProgressbarTextViewEx buildInstallText(String customInstallText) {
        this.customInstallText = customInstallText;
        return this;
    }
    /**
     * Set the pause state text
     * @param customPauseText
     * @return
     */
    public DownloadProgressbarTextViewEx buildPauseText(String customPauseText) {
        this.customPauseText = customPauseText;
        return this;
    }

    /**
     * Build the font size(sp)
     * @param customfontSize
     * @return
     */
    public DownloadProgressbarTextViewEx buildFontSize(int customfontSize) {
        this.customfontSize = customfontSize;
        // Here the value is taken as sp and converted, while the constructors store pixels. After
        // this call customfontSize holds sp.
        mPaint.setTextSize(MeasureUtil.sp2px(mContext, this.customfontSize));
        return this;
    }

    /**
     * Maps the raw download progress (0~100) onto a square-root curve, capped at MAX_PROGRESS_VALUE
     * @param fileDownProgressValue
     * @return
     */
    public int progressCulclate(int fileDownProgressValue){
        // Square-root curve: 1 maps to 10, 25 to 50, 98 to 98 and 100 to 100, which is then capped
        // to 99. Negative input gives NaN, and (int) of NaN is 0.
        fileDownProgressValue = (int)(100 * Math.sqrt(fileDownProgressValue/100d));
        return fileDownProgressValue > MAX_PROGRESS_VALUE ? MAX_PROGRESS_VALUE : fileDownProgressValue;
    }


    /**
     * A view can be displayed after the view has been configured
     */
    public void buildValidate() {

        invalidate();
    }


    /**
     * Sums the icon width in pixels, the text offset and twice offsetDp, halves that total, then
     * subtracts the text offset, and also iconWidthDp when drawIcon is true. For example, at
     * density 2.0 with icon 10, text 30 and offset 5, the total is 60 and the result is 0, or -10
     * with the icon.
     */
    private float getOffsetX(float txtOffsetX, float offsetDp, float iconWidthDp, boolean drawIcon) {
        float iconWidthPx = MeasureUtil.dip2px(mContext, iconWidthDp);
        float textOffsetByCenterPx = txtOffsetX;
        float allOffset = iconWidthPx + textOffsetByCenterPx + offsetDp * 2;
        return drawIcon ? (allOffset / 2 - textOffsetByCenterPx - iconWidthDp) : (allOffset / 2 - textOffsetByCenterPx);
    }

    /**
     * Bind the view
     * @param viewId
     * @param <T>
     * @return
     */
    private <T extends View> T bindView(int viewId) {
        // Unchecked cast, so a mismatched T fails with ClassCastException where the caller uses
        // the result.
        T view = (T) findViewById(viewId);
        return view;
    }
    /**
     * Bridges adapter events to the view state and the client listener. onClick, onPreStart,
     * onDownComplete and onSuspend catch and log client exceptions; the other forwarding calls do
     * not.
     */
    ViewDataCallbackAdapterListener viewDataCallbackAdapterListener = new ViewDataCallbackAdapterListener() {
        @Override
        public void onClick(Status status) {
            if(listener != null){
                try{
                    listener.onclick(status);
                }catch(Throwable e){
                    Log.e(TAG," onClick err "+e.getMessage());
                }
            }
        }

        @Override
        public void onPreStart() {
            mState = STATE_PRESTART;
            paintText = customPredownText;
            if(listener != null){
                try{
                    listener.onPreStart();
                }catch(Throwable e){
                    Log.e(TAG," onClick err "+e.getMessage());
                }
            }
            invalidate();
        }

        @Override
        public void onProgressMB(String percentageString, int progress) {
            // The adapter's percentageString is ignored. The label shows the mapped value, so a
            // raw 25 appears as "50%".
            int fileDownProgressValue = progressCulclate(progress);
            mState = STATE_DOWNLOADING;
            paintText = fileDownProgressValue + "%";
            mProgress = fileDownProgressValue;
            setProgress(fileDownProgressValue);
            invalidate();
        }

        @Override
        public void onDownComplete() {
            mState = STATE_DOWNLOAD_FINISH;
            paintText = customCompleteText;
            Log.e(TAG, "[mState][onDownComplete][" + mState + "]");
            if(listener != null){
                try{
                    listener.onDownComplete();
                }catch(Throwable e){
                    Log.e(TAG," onClick err "+e.getMessage());
                }
            }
            invalidate();
        }

        @Override
        public void onSuspend() {
            mState = STATE_PAUSE;
            paintText = customPauseText;
            if(listener != null){
                try{
                    listener.onSuspend();
                }catch(Throwable e){
                    Log.e(TAG," onClick err "+e.getMessage());
                }
            }
            invalidate();

        }

        @Override
        public void onInstallStart() {
            mState = STATE_DOWNLOAD_FINISH;
            paintText = customInstallText;
            // Starting a new install clears any earlier failure, so a later onInstallActive shows
            // the complete text again.
            isInstallFailedStatus = false;
            invalidate();
        }

        @Override
        public void onInstallComplete() {
            if(listener != null){
                // The client is notified before the state and text change.
                listener.onInstallComplete();
            }
            mState = STATE_INSTALL_FINISH;
            paintText = customInstallCompleteText;
            Log.e(TAG, "[mState][onInstallComplete][" + mState + "]");
            invalidate();
        }

        @Override
        public void onInstallActive() {
            mState = STATE_INSTALL_FINISH;
            // isInstallFailedStatus is set by onInstallFail and cleared when an install starts.
            // After a failed install, a later active report keeps showing the failure text.
            paintText = isInstallFailedStatus ?customInstallFailText:customInstallCompleteText;
            Log.e(TAG, "[mState][onInstallActive][" + mState + "]");
            invalidate();
        }

        @Override
        public void onInstallFail() {
            if(listener != null){
                listener.installFail();
            }
            mState = STATE_INSTALL_FAIL;
            paintText = customInstallFailText;
            isInstallFailedStatus = true;
            Log.e(TAG, "[mState][onInstallFail][" + mState + "]");
            invalidate();
        }

        @Override
        public void errDownSpaceNotEnough(long reservedBytes) {
            // Only forwarded; the view's state and label stay unchanged.
            if(listener != null){
                listener.errDownSpaceNotEnough(reservedBytes);
            }
        }

        @Override
        public void onInstallNotActive() {
            // Shows the completed text but does not call invalidate(), so the new label appears on
            // the next redraw.
            mState = STATE_INSTALL_FINISH;
            paintText = customInstallCompleteText;
            Log.e(TAG, "[mState][onInstallComplete][" + mState + "]");
            if (listener != null) {
                listener.onInstallNotActive();
            }
        }
    };
    /**
     * Field initializers run before the constructor bodies, so this is false until
     * buildAllow4GDown sets it.
     */
    private boolean allow4GDownFlag = false;
}
