/*
 * Renders a horizontal progress bar with a status label centred on it, and repaints in white the
 * part of the label that lies over the filled progress. Status changes arrive from a
 * ViewDataCallbackAdapter bound through buildDownPackageName or from the public show* methods.
 * Both set mState and paintText, and some also set the progress, then call invalidate. On each
 * onDraw the ProgressBar first draws its bar, then drawIconAndText reapplies the colour and
 * progress for mState and paints the label twice: once plainly and once clipped to the filled
 * width. Label strings come from XML attributes, string resources or the build* setters.
 */
package com.os360.dotstub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.R;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter.ViewDataCallbackAdapterListener;

public class DownloadProgressbarTextView extends ProgressBar {

    private static final String TAG = "DownloadProgressbarTextView";
    private Context mContext;

    /**
     * State codes kept in mState. Drawing tells them apart only through initForState, and every
     * install-related callback reuses STATE_DOWNLOAD_FINISH, so those labels draw white on a full
     * bar.
     */
    private static final int STATE_DEFAULT = 101;
    private static final int STATE_DOWNLOADING = 102;
    private static final int STATE_PAUSE = 103;
    private static final int STATE_DOWNLOAD_FINISH = 104;

    private static final int STATE_PRESTART =105;

    private static final float TEXT_SIZE_SP = 17f;
    private static final float ICON_TEXT_SPACING_DP = 5f;

    private Paint mPaint;
    /**
     * Label drawn on each onDraw; written by the adapter callbacks and the show* methods, and
     * copied into a local at the start of each draw.
     */
    String paintText = "";
    /**
     * Progress on a 0 to 100 scale, kept as a float so the white overlay width is not truncated
     * the way the ProgressBar's int progress is.
     */
    float mProgress;
    private String packageName;
    /**
     * Holds pixels once a constructor has run; -1 is only the value before a constructor
     * overwrites it.
     */
    private int customfontSize = -1;
    /**
     * Set by buildDownPackageName; decides whether downStart and downStartByNet call the adapter's
     * priority variants.
     */
    private boolean isPriority;

    /**
     * Optional initial status, passed to the adapter only if it is set before buildDownPackageName
     * runs.
     */
    private Status dataStatus;

    int mState = STATE_DEFAULT;


    private String customDefaultText;
    String customPredownText;
    String customCompleteText;
    String customInstallText;
    String customPauseText;
    String customInstallCompleteText;
    String customInstallFailText;

    CallbackListener listener;

    /**
     * SRC_IN mode reused on every draw so the white fill survives only where label pixels were
     * already drawn.
     */
    private PorterDuffXfermode mPorterDuffXfermode;

    public DownloadProgressbarTextView(Context context) {
        // The horizontal style makes the bar a filled track rather than a spinner. With no
        // attributes, every label comes straight from string resources.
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

    public DownloadProgressbarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // Each label attribute that is missing or empty falls back below to the same string
        // resource the one-argument constructor uses.
        TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressbarTextView);

        // The font size attribute is read as pixels; when it is absent, 17sp is converted to
        // pixels instead.
        customfontSize = array.getDimensionPixelSize(R.styleable.DownloadProgressbarTextView_progressFontSize,
                MeasureUtil.sp2px(mContext, TEXT_SIZE_SP));

        customDefaultText = array.getString(R.styleable.DownloadProgressbarTextView_defaultText);
        customPredownText = array.getString(R.styleable.DownloadProgressbarTextView_preDownText);
        customCompleteText = array.getString(R.styleable.DownloadProgressbarTextView_completeText);
        customInstallText = array.getString(R.styleable.DownloadProgressbarTextView_installText);
        customPauseText = array.getString(R.styleable.DownloadProgressbarTextView_pauseText);
        customInstallCompleteText = array.getString(R.styleable.DownloadProgressbarTextView_installCompleteText);
        customInstallFailText = array.getString(R.styleable.DownloadProgressbarTextView_installFailText);

        //set text if it's null or empty
        if (TextUtils.isEmpty(customDefaultText)){
            customDefaultText = getResources().
                    getString(R.string.dot_stub_downloadlist_item_progress_pause);
        }
        if (TextUtils.isEmpty(customPredownText)){
            customPredownText = getResources().
                    getString(R.string.dot_stub_downloadlist_item_progress_preDown);
        }
        if (TextUtils.isEmpty(customCompleteText)){
            customCompleteText = getResources().
                    getString(R.string.install_market_download_downcomplete);
        }
        if (TextUtils.isEmpty(customInstallText)){
            customInstallText = getResources().getString(R.string.install_market_install_start);
        }
        if (TextUtils.isEmpty(customPauseText)){
            customPauseText = getResources().
                    getString(R.string.dot_stub_downloadlist_item_progress_pause);
        }
        if (TextUtils.isEmpty(customInstallCompleteText)){
            customInstallCompleteText = getResources().
                    getString(R.string.install_market_install_complete);
        }
        if (TextUtils.isEmpty(customInstallFailText)){
            customInstallFailText = getResources().
                    getString(R.string.install_market_install_fail);
        }


        // Recycled after every attribute has been copied into fields, so init works only from
        // those fields.
        array.recycle();
        init();
    }


    public void setDefaultDataStatus(Status dataStatus){
        this.dataStatus = dataStatus;
    }

    /**
     * Truncates for the ProgressBar while keeping the fraction. For example, 45.7 gives bar
     * progress 45, but mProgress stays 45.7 for the overlay width.
     */
    public synchronized void setProgress(float progress) {
        super.setProgress((int) progress);
        mProgress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn first so the label lands on top of it.
        super.onDraw(canvas);
        drawIconAndText(canvas, mState, false);
    }

    private void init() {
        // Determinate mode makes the set progress drive the fill.
        setIndeterminate(false);
        Drawable drawable = ContextCompat.getDrawable(mContext,
                android.R.drawable.progress_indeterminate_horizontal);
        setIndeterminateDrawable(drawable);
        //初始化paint
        paintText = customDefaultText;

        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(customfontSize);
        mPaint.setTypeface(Typeface.MONOSPACE);
        // Starting colour only; initForState sets the colour again on every draw.
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));

        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Runs at the start of every draw because the overlay step leaves mPaint white. DEFAULT also
     * forces progress to 0 and DOWNLOAD_FINISH forces it to 100 on each draw, so in those states
     * the bar stays at 0 or 100 whatever setProgress was called with before.
     */
    private void initForState(int state) {
        //初始化paint的颜色
        switch (state) {
            case STATE_DEFAULT:
                mProgress = 0f;
                // The int literal resolves to ProgressBar.setProgress(int), not the float
                // overload, which is why mProgress is assigned separately on the line above.
                setProgress(0);
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOADING:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_PAUSE:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOAD_FINISH:
                mProgress = 100f;
                setProgress(100);
                mPaint.setColor(Color.WHITE);
                break;
            case STATE_PRESTART:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
        }
    }

    /**
     * onDraw passes isCentre as false, so the overlay branch runs; the true branch draws only the
     * plain label.
     */
    private void drawIconAndText(Canvas canvas, int state, boolean isCentre) {
        initForState(state);
        float baseline;
        float left;
        Rect rect = new Rect();
        final String paintText = this.paintText;
        // The bounds are relative to the baseline, so their top is negative and centerY is usually
        // negative too.
        mPaint.getTextBounds(paintText, 0, paintText.length(), rect);
        if (isCentre) {
            canvas.drawText(paintText,
                    getWidth() / 2 - rect.centerX(),
                    getHeight() / 2 - rect.centerY(), mPaint);
        } else {
            // Example: width 300 with bounds left 0 and right 80 (centerX 40) gives left 110;
            // height 60 with bounds top -20 and bottom 4 (centerY -8) gives baseline 38.
            // getWidth() / 2 uses integer division.
            left = getWidth() / 2 - rect.centerX();
            baseline = getHeight() / 2 - rect.centerY();
            canvas.drawText(paintText, left, baseline, mPaint);

            // 新建一个与控件大小一致的bitmap
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // 基于bitmap新建一个Canvas
            Canvas tmpCanvas = new Canvas(bitmap);
            // 在bitmap上绘制原文本，主要是为了限定显示为原文本形状
            tmpCanvas.drawText(paintText, left, baseline, mPaint);
            // 之后的绘制使用 SRC_IN 模式，只保留与文本重叠的部分
            mPaint.setXfermode(mPorterDuffXfermode);
            // 绘制矩形到bitmap上
            mPaint.setColor(Color.WHITE);
            // Example: width 200 and mProgress 40 give a rectangle ending at x 80, so only label
            // pixels left of x 80 turn white. In the finished state, progress 100 covers the whole
            // width.
            tmpCanvas.drawRect(new RectF(0f, 0f,
                    this.getWidth() * mProgress / 100,
                    this.getHeight()), mPaint);
            // 在原画布上绘制bitmap
            canvas.drawBitmap(bitmap, 0, 0, null);
            // 恢复模式，避免影响到其他绘制
            mPaint.setXfermode(null);
            // 及时回收
            if (!bitmap.isRecycled()) {
                // Recycled right away because a new bitmap is created on every frame.
                bitmap.recycle();
            }
        }
    }


    //监听view的点击按钮
    public DownloadProgressbarTextView buildCallbackListener(CallbackListener listener) {
        // The callbacks read this field when they fire, so the listener can be set before or after
        // binding.
        this.listener = listener;
        return this;
    }

    /**
     * 目前只支持一个包的绑定
     */
    public DownloadProgressbarTextView buildDownPackageNamePriority(DataInfo dataInfo) {
        return buildDownPackageName(dataInfo, true);
    }

    public DownloadProgressbarTextView buildDownPackageName(DataInfo dataInfo) {
        return buildDownPackageName(dataInfo, false);
    }

    /**
     * 目前只支持一个包的绑定
     */
    public DownloadProgressbarTextView buildDownPackageName(DataInfo dataInfo, boolean isPriority) {
        // The adapter is created only on the first call, with that call's package name. Later
        // calls reuse it and only pass in the new data and priority flag.
        packageName = dataInfo.packageName;
        this.isPriority = isPriority;
        if (callbackAdapter == null) {
            callbackAdapter = new ViewDataCallbackAdapter(mContext, dataInfo.packageName);
        }
        callbackAdapter.setDataInfo(dataInfo);
        callbackAdapter.setPriorityFlag(isPriority);

        if(dataStatus!=null){
            callbackAdapter.setDefaultDataStatus(dataStatus);
        }


        // Each bind installs a new listener on the adapter, and its callbacks drive all the state
        // changes below.
        callbackAdapter.setDataCallbackListener(new ViewDataCallbackAdapterListener() {
            @Override
            public void onClick(Status currStatus) {

                if (listener != null) {
                    // Exceptions from onclick are caught and logged so they do not reach the
                    // adapter; installFail below is not wrapped this way.
                    try {
                        listener.onclick(currStatus);
                    } catch (Throwable t) {
                        Log.e(TAG, " onClick err "+ t.getMessage());
                    }
                }
            }

            @Override
            public void onPreStart() {
                mState = STATE_PRESTART;
                paintText = customPredownText;
                invalidate();
            }

            @Override
            public void errDownSpaceNotEnough(long size) {

            }

            @Override
            public void onProgressMB(String pname, int progress) {
                mState = STATE_DOWNLOADING;
                // The label is built from the number, so 37 becomes "37%". This differs from
                // showDownProgressView(int), which keeps the current label.
                paintText = progress +"%";
                mProgress = progress;
                setProgress(progress);
                invalidate();
            }

            @Override
            public void onDownComplete() {
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customCompleteText;
                invalidate();
            }

            @Override
            public void onSuspend() {
                mState = STATE_PAUSE;
                paintText = customPauseText;
                invalidate();
            }

            @Override
            public void onInstallStart() {
                // Install stages draw as finished: the label is white across a full bar.
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallText;
                invalidate();
            }

            @Override
            public void onInstallComplete() {
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallCompleteText;
                invalidate();
            }

            @Override
            public void onInstallActive() {
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallCompleteText;
                invalidate();
            }

            @Override
            public void onInstallNotActive() {

            }

            @Override
            public void onInstallFail() {
                if (listener != null){
                    // The listener is told before the label changes.
                    listener.installFail();
                }
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallFailText;
                invalidate();
            }
        });

        // The adapter is bound only after its data, flag, status and listener are in place.
        callbackAdapter.bindControllerView(this);
        return this;

    }

    ViewDataCallbackAdapter callbackAdapter;
    /**
     * Needs buildDownPackageName first, because that is where callbackAdapter is created; until
     * then the field is null.
     */
    public void downStart(){
        if (isPriority){
            callbackAdapter.downStartPriority();
        }else{
            callbackAdapter.downStart();
        }
    }

    /**
     * Has the same precondition as downStart; needToast is passed through unchanged.
     */
    public void downStartByNet(boolean needToast){
        if (isPriority){
            callbackAdapter.downStartByNetPriority(needToast);
        }else{
            callbackAdapter.downStartByNet(needToast);
        }
    }

    public void showDownPreStartView(){
        mState = STATE_PRESTART;
        paintText = customPredownText;
        invalidate();
    }

    /**
     * 显示下载进度条
     */
    public void showDownProgressView(int progress){
        // Leaves paintText alone, so the bar moves while the previous label, such as "37%" or the
        // pre-download text, stays.
        mState = STATE_DOWNLOADING;
        mProgress = progress;
        setProgress(progress);
        invalidate();
    }

    public void showDownProgressView(String text ,int progress){
        mState = STATE_DOWNLOADING;
        mProgress = progress;
        this.paintText = text;
        setProgress(progress);
        invalidate();
    }

    /**
     * 显示下载开始view
     */
    public void showDownStartView(){
        // The DEFAULT state makes the next draw reset the progress to 0.
        mState = STATE_DEFAULT;
        paintText = customDefaultText;
        invalidate();
    }

    /**
     * 显示下载完成
     */
    public void showDownCompleteView(){
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customCompleteText;
        invalidate();
    }

    /**
     * 显示暂停状态
     */
    public void showDownSuspendView(){
        mState = STATE_PAUSE;
        paintText = customPauseText;
        invalidate();
    }

    /**
     * 显示准备安装状态
     */
    public void showDownInstallView(){
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customInstallText;
        invalidate();
    }

    public void showDownInstallCompleteView(){
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customInstallCompleteText;
        invalidate();
    }

    public void showDownInstallFailView(){
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customInstallFailText;
        invalidate();
    }
    /**
     * 构建默认开始下载状态的文案
     */
    public DownloadProgressbarTextView buildDefaultText(String defStartText) {
        // Does not redraw or update paintText; the new text appears after the next
        // showDownStartView.
        this.customDefaultText = defStartText;
        return this;
    }

    public DownloadProgressbarTextView buildCompleteText(String completeText) {
        this.customCompleteText = completeText;
        return this;
    }

    public DownloadProgressbarTextView buildInstallText(String installText) {
        this.customInstallText = installText;
        return this;
    }

    public DownloadProgressbarTextView buildPauseText(String pauseText) {
        this.customPauseText = pauseText;
        return this;
    }


    /**
     * 字体大小
     */
    public DownloadProgressbarTextView buildFontSize(int sp) {
        // The argument is treated as sp and converted to pixels. Nothing redraws until invalidate,
        // for example through buildValidate.
        this.customfontSize = sp;
        mPaint.setTextSize(MeasureUtil.sp2px(mContext, this.customfontSize));
        return this;
    }

    public  void buildValidate(){
          invalidate();
    }


    private float getOffsetX(float left, float right, float width, boolean reverse) {
        float offsetx;
        float widthPx = MeasureUtil.dip2px(mContext, width);
        float totalLen = left + widthPx + right * 2;
        if (reverse) {
            offsetx = totalLen / 2 - left - width;
        } else {
            offsetx = totalLen / 2 - left;
        }
        return offsetx;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }


    /**
     * Receives the adapter's click with its current Status, and installFail just before the view
     * switches to the install-fail label.
     */
    public interface CallbackListener {

        void onclick(Status status);

        void installFail();
    }

}
