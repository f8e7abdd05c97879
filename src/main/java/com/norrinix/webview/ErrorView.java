package com.norrinix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.loader.R;

/**
 * Error panel inflated from its own layout. A tap anywhere on it counts as a retry.
 */
public class ErrorView extends FrameLayout {

    private TextView mErrorTextView;
    private ImageView mImageView;
    OnRetryClickListener mOnRetryClickListener;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.webview_layout_area_error, this);
        init();
    }

    private void init() {
        mImageView = (ImageView) findViewById(R.id.imgIcon);
        mErrorTextView = (TextView) findViewById(R.id.txtReason);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onRetryClick();
                }
            }
        });
    }

    /**
     * Shows the panel with whatever text and icon it currently holds.
     */
    public void show() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    public void showBadNetError() {
        setVisibility(VISIBLE);
        requestFocus();

        mErrorTextView.setText(getContext().getString(R.string.tips_error_bad_net));
        mImageView.setImageResource(R.drawable.webview_icon_bad_net);
    }

    public void showBadRequestError() {
        setVisibility(VISIBLE);
        requestFocus();

        mErrorTextView.setText(getContext().getString(R.string.tips_error_bad_request));
        mImageView.setImageResource(R.drawable.webview_icon_request_failed);
    }

    public void gone() {
        setVisibility(GONE);
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    /**
     * Returns this so calls can be chained. Passing null turns retries off.
     */
    public ErrorView setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        mOnRetryClickListener = onRetryClickListener;
        return this;
    }
}
