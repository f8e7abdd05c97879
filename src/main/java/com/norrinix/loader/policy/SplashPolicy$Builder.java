package com.norrinix.loader.policy;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.listener.SplashViewListener;

/**
 * Setters return this for chaining; any value never set stays null in the built policy.
 */
public class SplashPolicy$Builder implements AdRequestPolicyBuilder{

    private Activity activity;
    private ViewGroup adContainer;
    private TextView skipView;
    private SplashViewListener listener;

    public SplashPolicy$Builder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SplashPolicy$Builder setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
        return this;
    }

    public SplashPolicy$Builder setSkipView(TextView skipView) {
        this.skipView = skipView;
        return this;
    }

    public SplashPolicy$Builder setListener(SplashViewListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AdRequestPolicy build() {
        // Each build copies the current values into a fresh policy, so later setter calls do not
        // alter policies already built.
        SplashPolicy policy = new SplashPolicy();
        policy.mActivity = this.activity;
        policy.mAdContainer = this.adContainer;
        policy.mSkipView = this.skipView;
        policy.mListener = this.listener;
        return policy;
    }
}
