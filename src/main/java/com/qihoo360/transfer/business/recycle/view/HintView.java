/*
 * A full-area placeholder that shows loading, error, empty-data or hidden states. It inflates its
 * own layout on construction and immediately starts a spinning loading icon. showStateWithText
 * stops any spin, then sets visibility, the icon, and the title and subtitle for the chosen state.
 * When a given text is empty, it falls back to string resources. Clicks on the whole view go to
 * the retry listener, and the view is unclickable only while loading.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public class HintView extends LinearLayout {
    private Context context;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private ImageView loadingIcon = null;

    public HintView(Context context) {
        super(context, null);
        this.context = context;
        initView();
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout with this view as parent and attaches it, then finds the title, subtitle
     * and icon inside it; these lookups must succeed before any state call.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(
                R.layout.layout_userlogin_default_loading_view, this, true);
        this.titleView = (TextView) this.findViewById(R.id.linearLayout);
        this.subtitleView = (TextView) this.findViewById(R.id.loadingText);
        this.loadingIcon = (ImageView) this.findViewById(R.id.loadingImage);

        this.setBackgroundResource(R.color.bg_default);
        startLoadingAnimation();
    }

    /**
     * title
     */

    private void setTitleResource(int resource) {
        titleView.setText(resource);
    }

    private void setTitleText(String txt) {
        titleView.setText(txt);
    }

    /**
     * Resets the icon background to the loading drawable, since error states replace it. It then
     * rotates the icon around its own centre once every 2 seconds, linearly and endlessly.
     */
    private void startLoadingAnimation() {
        loadingIcon
                .setBackgroundResource(R.drawable.bg_loading_frame_animation);
        Animation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(2000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(anim);
    }

    /**
     * sub title
     */
    private void setSubtitleResource(int resource) {
        subtitleView.setText(resource);
    }

    private void setSubtitleText(String txt) {
        subtitleView.setText(txt);
    }

    public final void setOnRetryClickListener(
            final View.OnClickListener onRetryClickListener) {
        this.setOnClickListener(onRetryClickListener);
    }

    /**
     * Empty strings select each state's default texts.
     */
    public final void showState(final LoadState state) {
        this.showStateWithText(state, "", "");
    }

    /**
     * titleText and subText must be non-null, because isEmpty() is called on them.
     */
    public final void showStateWithText(final LoadState state, String titleText,
            String subText) {
        // stop animation first.
        loadingIcon.clearAnimation();
        this.setClickable(true);
        switch (state) {
            case LOADING:
                this.setVisibility(View.VISIBLE);
                this.setClickable(false);
                startLoadingAnimation();
                subtitleView.setVisibility(View.GONE);
                if (!titleText.isEmpty()) {
                    setTitleText(titleText);
                } else {
                    setTitleResource(R.string.view_loading_default_hint);
                }
                titleView.setVisibility(View.VISIBLE);
                break;
            // NETWORK_ERROR and DATA_ERROR show the same icon and the same default texts.
            case NETWORK_ERROR:
                this.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                loadingIcon.setBackgroundResource(R.drawable.onloading_fail);
                titleView.setVisibility(View.VISIBLE);
                if (!titleText.isEmpty()) {
                    setTitleText(titleText);
                } else {
                    setTitleResource(R.string.view_hint_data_error);
                }
                if (!subText.isEmpty()) {
                    setSubtitleText(subText);
                } else {
                    setSubtitleResource(R.string.view_hint_data_retry);
                }
                break;
            // Only hides the view; texts and icon stay as they were for the next state.
            case HINDDEN:
                this.setVisibility(View.GONE);
                break;
            case DATA_ERROR:
                this.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                loadingIcon.setBackgroundResource(R.drawable.onloading_fail);
                titleView.setVisibility(View.VISIBLE);
                if (!titleText.isEmpty()) {
                    setTitleText(titleText);
                } else {
                    setTitleResource(R.string.view_hint_data_error);
                }
                if (!subText.isEmpty()) {
                    setSubtitleText(subText);
                } else {
                    setSubtitleResource(R.string.view_hint_data_retry);
                }
                break;
            // NO_DATA uses the failure icon too, but with its own default title and subtitle.
            case NO_DATA:
                this.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                loadingIcon.setBackgroundResource(R.drawable.onloading_fail);
                if (!subText.isEmpty()) {
                    setSubtitleText(subText);
                } else {
                    setSubtitleResource(R.string.view_hint_data_no_data);
                }
                titleView.setVisibility(View.VISIBLE);
                if (!titleText.isEmpty()) {
                    setTitleText(titleText);
                } else {
                    setTitleResource(R.string.view_hint_data_empty);
                }
                break;
        }
    }

}
