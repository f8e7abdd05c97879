/*
 * A policy of type 2 that carries references for a splash request. Its package-private constructor
 * means code outside this package gets instances only through Builder. Builder's setters return
 * the builder so calls can be chained, and build copies the current values into a new policy.
 */
package com.norrinix.loader.policy;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.listener.SplashViewListener;

/**
 * Holds the activity, container, skip view and listener for a splash request, filled in by
 * Builder.
 */
public class SplashPolicy implements AdRequestPolicy {

    /**
     * These fields are package-private so Builder.build can assign them directly, and they have no
     * setters.
     */
    Activity mActivity;
    ViewGroup mAdContainer;
    TextView mSkipView;
    SplashViewListener mListener;

    SplashPolicy() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public TextView getSkipView() {
        return mSkipView;
    }

    public SplashViewListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        // Type 2 marks a splash policy, against 1 for NormalPolicy.
        return 2;
    }

    public static class Builder implements AdRequestPolicyBuilder{

        private Activity activity;
        private ViewGroup adContainer;
        private TextView skipView;
        private SplashViewListener listener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setSkipView(TextView skipView) {
            this.skipView = skipView;
            return this;
        }

        public Builder setListener(SplashViewListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unset fields stay null and nothing is checked. Each call yields a separate snapshot, so
         * the builder can be reused.
         */
        @Override
        public AdRequestPolicy build() {
            SplashPolicy policy = new SplashPolicy();
            policy.mActivity = this.activity;
            policy.mAdContainer = this.adContainer;
            policy.mSkipView = this.skipView;
            policy.mListener = this.listener;
            return policy;
        }
    }
}
