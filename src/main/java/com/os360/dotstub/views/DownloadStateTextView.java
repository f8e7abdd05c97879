/*
 * Shows one line of text that names the current stage of a download or install, switching among
 * eight preset strings as callers report each stage. The two-argument constructor reads those
 * strings from the DownloadProgressbarTextView styleable and fills any empty one from a string
 * resource, then init shows the default string. Each show method only sets one stored string and
 * invalidates, so the view keeps no other state and its methods can be called in any order.
 */
package com.os360.dotstub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.os360.dotstub.R;

public class DownloadStateTextView extends TextView {


    /**
     * Text for each stage; after the attribute constructor none of these is empty, since every
     * unset or empty attribute is replaced by a resource string.
     */
    private String customDefaultText;
    private String customPredownText;
    private String customDownloadingText;
    private String customCompleteText;
    private String customInstallText;
    private String customPauseText;
    private String customInstallCompleteText;
    private String customInstallFailText;
    private Context mContext;


    public DownloadStateTextView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public DownloadStateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // The TypedArray is read once here and recycled only after every fallback has been
        // resolved, so it is not touched after recycle.
        TypedArray newAttrs = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressbarTextView);
        customDefaultText = newAttrs.getString(R.styleable.DownloadProgressbarTextView_defaultText);
        customPredownText = newAttrs.getString(R.styleable.DownloadProgressbarTextView_preDownText);
        customDownloadingText = newAttrs.getString(R.styleable.DownloadProgressbarTextView_downloadingText);
        customCompleteText = newAttrs.getString(R.styleable.DownloadProgressbarTextView_completeText);
        customInstallText = newAttrs.getString(R.styleable.DownloadProgressbarTextView_installText);
        customPauseText = newAttrs.getString(R.styleable.DownloadProgressbarTextView_pauseText);
        customInstallCompleteText = newAttrs.getString(R.styleable.DownloadProgressbarTextView_installCompleteText);
        customInstallFailText = newAttrs.getString(R.styleable.DownloadProgressbarTextView_installFailText);
        // TextUtils.isEmpty treats a missing attribute (null) and an empty one ("") the same, so
        // both take the resource fallback.
        if(TextUtils.isEmpty(customDefaultText)){
            customDefaultText =getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
        }
        if(TextUtils.isEmpty(customPredownText)){
            customPredownText =getResources().getString(R.string.dot_stub_downloadlist_item_progress_preDown);
        }
        if(TextUtils.isEmpty(customDownloadingText)){
            customDownloadingText =getResources().getString(R.string.dot_stub_downloadlist_item_progress_downloading);
        }
        if(TextUtils.isEmpty(customCompleteText)){
            customCompleteText =getResources().getString(R.string.install_market_download_downcomplete);
        }
        if(TextUtils.isEmpty(customInstallText)){
            customInstallText =getResources().getString(R.string.install_market_install_start);
        }
        if(TextUtils.isEmpty(customPauseText)){
            customPauseText =getResources().getString(R.string.dot_stub_downloadlist_item_progress_pause);
        }
        if(TextUtils.isEmpty(customInstallCompleteText)){
            customInstallCompleteText =getResources().getString(R.string.install_market_install_complete);
        }
        if(TextUtils.isEmpty(customInstallFailText)){
            customInstallFailText =getResources().getString(R.string.install_market_install_fail);
        }
        newAttrs.recycle();
        init();
    }

    /**
     * Called last by both constructors so that the default text is on screen before any stage is
     * reported.
     */
    private void init() {
        setText(customDefaultText);
    }

    public void showDownPreStartView() {
        setText(customPredownText);
        invalidate();
    }

    public void showDownProgressView(int progress) {
        setText(customDownloadingText);
        invalidate();
    }

    public void showDownProgressView(String apkSize,int progress) {
        setText(customDownloadingText);
        invalidate();
    }

    /**
     * Puts back the same text the view showed right after construction.
     */
    public void showDownStartView() {
        setText(customDefaultText);
        invalidate();

    }

    public void showDownCompleteView() {
        setText(customCompleteText);
        invalidate();
    }

    /**
     * Shows the pause text; from XML it falls back to the same resource string as the default
     * text.
     */
    public void showDownSuspendView() {
        setText(customPauseText);
        invalidate();
    }

    public void showDownInstallView() {
        setText(customInstallText);
        invalidate();
    }

    public void showDownInstallCompleteView() {
        setText(customInstallCompleteText);
        invalidate();
    }

    public void showDownInstallFailView() {
        setText(customInstallFailText);
        invalidate();
    }
}
