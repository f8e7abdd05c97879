package com.norrinix.loader.policy;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.listener.SplashViewListener;

/**
 * Holds the activity, container, skip view and listener for a splash request, filled in by
 * SplashPolicy$Builder.
 */
public class SplashPolicy implements AdRequestPolicy {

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
        // Type code 2 marks a splash request.
        return 2;
    }
}
