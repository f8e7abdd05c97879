package com.norrinix.loader.view;

import android.content.Context;

/**
 * Lazily creates one process-wide creator that keeps the first Context passed. Later getInstance
 * calls ignore their argument, and every splash builder it makes gets that stored context.
 */
public class AdViewCreator {

    private Context mContext;
    private static AdViewCreator instance;

    private AdViewCreator(Context context) {
        mContext = context;
    }

    public static AdViewCreator getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewCreator(context);
        }
        return instance;
    }

    public SplashView.Builder createSplashViewBuilder() {
        return new SplashView.Builder(mContext);
    }

}
